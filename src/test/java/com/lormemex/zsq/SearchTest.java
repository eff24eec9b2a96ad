package com.lormemex.zsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.app.keshi.Gaojishaixuan;
import com.app.keshi.Gaojishaixuan2;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsqdlb.toos.StorageUtil;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The search screens from their starters. Sousuo (taobao), the JD and PDD searches stop in onCreate at
 * HotSearchRequest (hidden address); the 线报 and 首单 searches run on to their result loads.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The same text must arrive as each search's "sousuo" extra.
     */
    static final String CLIP = "夏季新款连衣裙女装长款显瘦";

    /** A new process: the search screens' static history stores start unset. */
    @Before
    public void newProcess() {
        Host.fresh();
    }

    /** Logged in the way the login screens store it. */
    static void login() {
        // Written straight into the store and key the login screens use, without going through
        // AppConfig.
        StorageUtil.putString("zhucepeizhi", "xixni", "{\"token\":\"tk\",\"data\":{\"phone\":\"13800138000\",\"id\":\"7\"}}");
    }

    static Zhuye zhuye() {
        return Host.open(Zhuye.class, new Intent(Host.app(), Zhuye.class));
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only one class's own fields, so the walk climbs superclasses. It
        // rethrows once Object is reached without a match.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // Only the top class rethrows. Lower misses try the superclass.
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    /** Types a text into a search screen's box and presses its 搜索 button. */
    static void search(Activity a, String text) {
        ((EditText) a.findViewById(R.id.text)).setText(text);
        // The click is run through Host.step under a label naming the search text.
        Host.step("search " + text, () -> a.findViewById(R.id.gengduo).performClick());
        Host.idle(300);
    }

    /** What the JD, PDD and taobao searches build before their hot-word request: the 筛选 panel. */
    static void assertFilterPanelBuilt(Activity s) {
        // Child 1 of shaixuanneirong holds the panel.
        assertTrue(((ViewGroup) s.findViewById(R.id.shaixuanneirong)).getChildAt(1) instanceof Gaojishaixuan);
    }

    @Test
    public void taobaoSearchOpensFromTheHomeAndDiscoverSearchBars() {
        Zhuye z = zhuye();
        z.mainPage.findViewById(R.id.fragment_home_searchLayout).performClick();
        Sousuo s = (Sousuo) Host.follow(z);
        // Opened from a search bar, the screen gets no extras, unlike the popup's leixing and
        // sousuo.
        assertNull(s.getIntent().getExtras());
        assertTrue(((ViewGroup) s.findViewById(R.id.rizhi)).getChildAt(0) instanceof Gaojishaixuan2);
        assertFilterPanelBuilt(s);
        // shown as 筛选 shows it (its click first hides the keyboard, whose views onCreate sets after the hot-word
        // request), the panel's tag flow layouts measure their tags
        View panel = s.findViewById(R.id.shaixuanneirong);
        panel.setVisibility(View.VISIBLE);
        View root = s.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertTrue(((ViewGroup) panel).getChildAt(1).getHeight() > 0);

        ((ViewGroup) z.findViewById(R.id.shouye_bj_dibu)).getChildAt(1).performClick();
        Host.idle(300);
        z.categoryPage.findViewById(R.id.fragment_home_searchLayout).performClick();
        // Only the started intent is checked. The screen is not opened.
        assertEquals(Sousuo.class.getName(), Host.next(z).getComponent().getClassName());
    }

    @Test
    public void popupStartsTheThreeShopSearchesWithItsText() {
        // the popup as application.handleClipboardText opens it for a plain text (LinksTest follows that part)
        Intent popup = new Intent(Host.app(), Caotao.class).putExtra("leixing", 2).putExtra("neirong", CLIP);
        Class<?>[] searches = {Sousuo.class, com.lormemex.zsq.Jingdong.Sousuo.class, com.lormemex.zsq.pinduoduo.Sousuo.class};
        int[] buttons = {R.id.taobao, R.id.jingdong, R.id.pinduoduo};
        for (int i = 0; i < 3; i++) {
            // A fresh popup for each button, because every click finishes the popup.
            Caotao c = Host.open(Caotao.class, popup);
            c.findViewById(buttons[i]).performClick();
            assertTrue(c.isFinishing());
            Intent started = Host.next(c);
            assertEquals(searches[i].getName(), started.getComponent().getClassName());
            // The popup is opened with leixing 2, and each search it starts receives leixing 1.
            assertEquals(1, started.getIntExtra("leixing", 0));
            assertEquals(CLIP, started.getStringExtra("sousuo"));
            assertFilterPanelBuilt(Host.open(Host.load(started, Activity.class), started));
        }
    }

    @Test
    public void xianbaoSearchKeepsShowsAndClearsTheHistory() throws Exception {
        login();
        Zhuye z = zhuye();
        ((ViewGroup) z.findViewById(R.id.shouye_bj_dibu)).getChildAt(3).performClick();
        Host.idle(300);
        z.reportPage.findViewById(R.id.sousuo).performClick();
        KbSousuo kb = (KbSousuo) Host.follow(z);

        search(kb, "连衣裙");
        // getQuery keeps the typed text after the search.
        assertEquals("连衣裙", kb.getQuery());
        kb.findViewById(R.id.fugai).performClick();
        ViewGroup history = (ViewGroup) kb.findViewById(R.id.flowlayout);
        assertEquals(1, history.getChildCount());
        assertEquals(View.VISIBLE, kb.findViewById(R.id.lishi).getVisibility());

        kb.findViewById(R.id.qklishi).performClick();
        // Clearing empties the tags, hides lishi and empties the static store.
        assertEquals(0, history.getChildCount());
        assertEquals(View.GONE, kb.findViewById(R.id.lishi).getVisibility());
        assertTrue(KbSousuo.historyDao.getRecentRecords().isEmpty());
    }

    @Test
    public void firstOrderSearchOpensFromItsListAndShowsTheGoodsFound() throws Exception {
        login();
        KbSousuo kb = Host.open(KbSousuo.class, new Intent(Host.app(), KbSousuo.class));
        search(kb, "SDYH"); // a typed short code goes to Caotao.startTargetActivity
        Activity list = Host.follow(kb);
        assertTrue(list instanceof Aativitysdyh);
        list.findViewById(R.id.gengduo).performClick();
        SdSousuo sd = (SdSousuo) Host.follow(list);

        search(sd, "零食");
        // Newest record first, under key "标题".
        assertEquals("零食", SdSousuo.searchHistory.getRecentRecords().get(0).get("标题"));
        // the first-order list answer, as the server sends it, to the loader the search started
        Object goods = field(sd.searchPanel, "searchView");
        ((ResponseListener) field(goods, "dataLoader")).onTextResult("{\"data\":{\"data\":[{\"id\":\"88\",\"good_item_id\":\"555\","
                + "\"good_title\":\"零食大礼包\",\"good_price\":20,\"coupon_price\":5}]}}", "", 1);
        Host.idle(300);
        assertEquals(View.GONE, ((View) field(sd.searchPanel, "emptyView")).getVisibility());
        // Position 1: the first goods card comes after position 0.
        View card = ((RecyclerView) field(goods, "recyclerView")).findViewHolderForAdapterPosition(1).itemView;
        assertTrue(((TextView) card.findViewById(R.id.biaoti)).getText().toString().endsWith("零食大礼包"));
    }

    @Test
    public void anEmptySearchIsRefusedAndALoggedOutOneAsksForLogin() {
        KbSousuo kb = Host.open(KbSousuo.class, new Intent(Host.app(), KbSousuo.class));
        search(kb, "连衣裙");
        // Logged out, a search opens Denglu and is not recorded in the history.
        assertEquals(Denglu.class.getName(), Host.next(kb).getComponent().getClassName());
        assertTrue(KbSousuo.historyDao.getRecentRecords().isEmpty());

        login();
        SdSousuo sd = Host.open(SdSousuo.class, new Intent(Host.app(), SdSousuo.class));
        for (Activity a : new Activity[]{kb, sd}) {
            // An empty text starts nothing, records nothing and leaves the query "".
            search(a, "");
            assertNull(Host.next(a));
        }
        assertTrue(KbSousuo.historyDao.getRecentRecords().isEmpty());
        assertEquals("", kb.getQuery());
        assertEquals("", sd.getQuery());
    }
}
