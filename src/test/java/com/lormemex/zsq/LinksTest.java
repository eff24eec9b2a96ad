package com.lormemex.zsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.cymetor.DownloadService;
import com.lormemex.zsq.Jingdong.Jingdongyh;
import com.lormemex.zsq.Jingdong.SearchBar;
import com.lormemex.zsq.pinduoduo.CategoryView;
import com.lormemex.zsq.pinduoduo.GoodsListLoader;
import com.lormemex.zsq.pinduoduo.Pinduoduoyh;
import com.lormemex.zsq.tab.SlidingTabLayout;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.sdf.zhuapp.系统相关类;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The clipboard popup, Caotao's deep links and codes, the channel screens they open, the floating-button
 * relay, 查券 and 一键转链. Requests on the hidden addresses stop where Host reports them; where a screen's answer
 * matters, the server-shaped answer is handed to the screen's own callback.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    /**
     * Long and holding a link, so it passes the popup's checks that turn away short or all-digit
     * text.
     */
    static final String TAOBAO_TEXT = "【淘宝】保温杯大容量 https://m.tb.cn/h.5xYz 复制本条打开";

    @Before
    public void fresh() {
        Host.fresh();
    }

    /** Logs in the way Denglu stores the login answer's data. */
    public static void login() {
        // Only the stored string is set; no request is made. The nickname "n" is what
        // chaquanKeepsEachLookupInItsHistory reads back.
        StorageUtil.putString("zhucepeizhi", "xixni", "{\"token\":\"tk\",\"data\":{\"id\":\"7\",\"phone\":\"13800000000\",\"nickname\":\"n\"}}");
    }

    /** Opens Caotao on a deep link, as the system does for a VIEW intent, and returns the screen it started. */
    public static Intent route(String uri) {
        // Goes through Host.next, so a permission request on the way is granted and the real next
        // screen is returned.
        return Host.next(Host.open(Caotao.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))));
    }

    /**
     * Unlike Host.follow, nothing checks that a screen was started; the intent must name a
     * component.
     */
    public static Activity follow(Intent intent) {
        return Host.open(Host.load(intent, Activity.class), intent);
    }

    public static <V extends View> List<V> find(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        // Parent before children, in layout order; tests pick pages by this index.
        if (type.isInstance(root)) found.add(type.cast(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String screen(Intent i) {
        // A null intent gives null, so assertNull and comparisons with a null screen work.
        return i == null ? null : i.getComponent().getShortClassName();
    }

    @Test
    public void clipboardTextOnResumeOpensThePopupForASearch() {
        系统相关类.置剪贴板文本(TAOBAO_TEXT);
        Activity shown = Host.open(Appyinsi.class, new Intent()); // any OkAppCompatActivity, mode 0 = 所有页面
        Intent popup = Host.next(shown);
        assertEquals(".Caotao", screen(popup));
        // The same value the shop test below passes with plain text.
        assertEquals(2, popup.getIntExtra("leixing", 0));
        assertEquals(TAOBAO_TEXT, popup.getStringExtra("neirong"));

        Caotao caotao = Host.open(Caotao.class, popup);
        assertEquals(TAOBAO_TEXT, text(caotao, R.id.biaoti));
        caotao.findViewById(R.id.dakai).performClick(); // 搜券
        Intent search = Host.next(caotao);
        assertEquals(".Sousuo", screen(search));
        assertEquals(TAOBAO_TEXT, search.getStringExtra("sousuo"));
        // The popup closes itself once it hands the text on.
        assertTrue(caotao.isFinishing());
    }

    @Test
    public void theSameTextIsNotOfferedTwiceAndTheChecksHold() {
        // setup() leaves the screen resumed; each pause().resume() runs the resume check again.
        ActivityController<Appyinsi> c = Robolectric.buildActivity(Appyinsi.class).setup();
        Runnable resume = () -> {
            c.pause().resume();
            Host.idle(300);
        };
        系统相关类.置剪贴板文本(TAOBAO_TEXT);
        resume.run();
        Intent popup = Host.next(c.get());
        assertEquals(".Caotao", screen(popup));
        resume.run();
        // The clipboard is unchanged, so nothing new may start.
        assertNull("same text again", Host.next(c.get()));

        Caotao caotao = Host.open(Caotao.class, popup);
        系统相关类.置剪贴板文本("另一段文字 https://m.tb.cn/h.other 打开");
        resume.run();
        assertNull("no second popup while one is shown", Host.next(c.get()));
        // Once the popup is gone the new text is offered; the first popup's intent was already
        // taken by Host.next.
        caotao.finish();
        resume.run();
        assertEquals("另一段文字 https://m.tb.cn/h.other 打开", Host.next(c.get()).getStringExtra("neirong"));

        系统相关类.置剪贴板文本("短文字");
        resume.run();
        系统相关类.置剪贴板文本("13800000000123");
        resume.run();
        // Host.next returns any queued start, so null shows that neither of the two texts started
        // a screen.
        assertNull("short or all-digit text", Host.next(c.get()));

        StorageUtil.putInt("peizhi", "zidjcjtbnr", 1); // 仅主窗口: only the auto-paste screen (Zhuye) checks
        系统相关类.置剪贴板文本("第三段文字 https://m.tb.cn/h.third 打开");
        resume.run();
        // This text was never offered, so it is still new when the setting is set back below.
        assertNull(Host.next(c.get()));
        StorageUtil.putInt("peizhi", "zidjcjtbnr", 0);
        login(); // logged in, the text goes to the server check (ClipGoodRequest, hidden address) first
        resume.run();
        assertNull(Host.next(c.get()));
        // No popup, but the text is kept under this key, which shows the check ran.
        assertEquals("第三段文字 https://m.tb.cn/h.third 打开", StorageUtil.getStringOrDefault("lishijieantie", "lishijieantie", ""));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture's placeholder decoded as on a phone
    public void recognisedGoodsShowTheCouponCardAndShopLinksOfferConversion() throws Exception {
        // the extras application.Cotaocha puts together from ClipGoodRequest's answer
        JSONObject good = new JSONObject().put("good_type", 0).put("good_item_id", "6543").put("good_title", "保温杯")
                .put("good_main_image", "https://img.example/a.jpg").put("good_price", "59.00").put("coupon_price", 20)
                .put("price_last_coupon", "39.00").put("buy_brokerage", "3.5").put("buy_url", "https://s.click.taobao.com/x");
        Caotao card = Host.open(Caotao.class, new Intent(Host.app(), Caotao.class).putExtra("leixing", 1)
                .putExtra("neirong", good.toString()).putExtra("datacha", TAOBAO_TEXT));
        // The card's fields come from the extras put together above.
        assertEquals("¥59.00", text(card, R.id.yuanjia));
        assertEquals("20", text(card, R.id.quan));
        assertEquals("分享赚3.5元", text(card, R.id.dakai_fenxiang));
        View open = card.findViewById(R.id.dakai); // 查看商品 lies on the screen with its full height
        int[] at = new int[2];
        open.getLocationOnScreen(at);
        // The qualifiers give a phone-sized screen; the button's bottom edge must not fall below
        // the decor view.
        assertTrue(open.getHeight() > 0 && at[1] + open.getHeight() <= card.getWindow().getDecorView().getHeight());
        open.performClick(); // 查看商品
        Intent detail = Host.next(card);
        assertEquals(".okxiangqing", screen(detail));
        assertEquals("6543", new JSONObject(detail.getStringExtra("json2")).getJSONObject("data").getString("good_item_id"));

        Caotao shop = Host.open(Caotao.class, new Intent(Host.app(), Caotao.class).putExtra("leixing", 2)
                .putExtra("neirong", TAOBAO_TEXT).putExtra("datacha", TAOBAO_TEXT).putExtra("ext_data", "{\"sellerid\":\"88\"}"));
        assertEquals("检测到店铺，保留原文案转链", text(shop, R.id.tv_change_link2));
        assertEquals(View.GONE, shop.findViewById(R.id.sousuo).getVisibility());
        // Cleared first, so the check below shows the click wrote the text.
        系统相关类.置剪贴板文本("");
        shop.findViewById(R.id.tv_change_link2).performClick();
        assertEquals(".Activityyijian", screen(Host.next(shop)));
        assertEquals(TAOBAO_TEXT, 系统相关类.取剪贴板文本());
    }

    @Test
    public void deepLinksAndCodesOpenTheirScreens() throws Exception {
        String[][] codes = {{"DQ", ".Douquan"}, {"SS", ".Maixc"}, {"CD", ".Yifen"}, {"CQ", ".Chaquan"},
                {"YJZL", ".Denglu"}, {"JD", ".Jingdong.Jingdongyh"}, {"PDD", ".pinduoduo.Pinduoduoyh"},
                {"JKJBY", ".Activityjkjby"}, {"PP", ".Activitypinpai"}, {"SSFQB", ".Activityssfqb"},
                {"JRZSZ", ".Activityjrzsz"}, {"MRBJ", ".Activitymrbj"}, {"SDYH", ".Aativitysdyh"}, {"ATJDL", ".ATJDL"}};
        for (String[] code : codes) {
            // The code is the assertion message, so a failure names the code that broke.
            assertEquals(code[0], code[1], screen(route("zsqgn://open?gn=" + code[0])));
        }
        // An unknown code starts nothing and only shows a toast.
        assertNull(route("zsqgn://open?gn=XYZ"));
        assertEquals("无法识别标识，请更新至最新版", ShadowToast.getTextOfLatestToast());
        // YJZL opens Denglu when logged out and Activityyijian once logged in.
        login();
        assertEquals(".Activityyijian", screen(route("zsqgn://open?gn=YJZL")));

        Intent web = route("zsqllq://page?url=x");
        assertEquals(".Liulanqi", screen(web));
        // The link itself travels on as the intent's data.
        assertEquals("zsqllq://page?url=x", web.getDataString());
        assertEquals(".Liulanqi", screen(route("zsqllqs://page")));
        assertEquals(".Chaquan", screen(route("zsqJSDfgapp://jump?"
                + Uri.encode("{\"data\":{\"jump_type\":0,\"jump_url\":\"CQ\"}}"))));
        Intent news = route("zsqssxb://s?bt=" + Uri.encode("线报") + "&leibie=2&sousuo=" + Uri.encode("纸巾") + "&fenlei=5");
        assertEquals(".Activityckbss", screen(news));
        assertEquals("线报", news.getStringExtra("biaoti"));
        assertEquals("纸巾", news.getStringExtra("sousuo"));
        assertEquals("5", news.getStringExtra("fenlei"));
        Intent tb = route("zsqsp://g?spid=123&qhjid=q9");
        assertEquals(".okxiangqing", screen(tb));
        assertEquals("123", tb.getStringExtra("item_id"));
        assertEquals("q9", tb.getStringExtra("activityid"));
        Intent jd = route("zsqspjd://g?spid=456");
        assertEquals(".okxiangqingjd", screen(jd));
        assertEquals("http://item.jd.com/456.html", jd.getStringExtra("coupon_url"));
        assertEquals("789", route("zsqsppdd://g?spid=789").getStringExtra("item_id"));
        // This link opens no screen.
        assertNull(route("zsqalisdk://back"));
        Intent invite = route("zsqzc://r?code=A1B2C3"); // the last one started (Yindaotu or Zhuye before it)
        assertEquals(".Denglu", screen(invite));
        assertEquals("A1B2C3", invite.getStringExtra("code"));

        // a link that arrives while the popup is shown (singleTask) is routed by onNewIntent
        ActivityController<Caotao> popup = Robolectric.buildActivity(Caotao.class, new Intent(Host.app(), Caotao.class)
                .putExtra("leixing", 2).putExtra("neirong", TAOBAO_TEXT)).setup();
        // The popup is already shown, so the link arrives through onNewIntent, not a new screen.
        popup.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zsqgn://open?gn=SDYH")));
        assertEquals(".Aativitysdyh", screen(Host.next(popup.get())));
        popup.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zsqsp://g?spid=123&qhjid=q9")));
        assertEquals("123", Host.next(popup.get()).getStringExtra("item_id"));
        popup.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zsqspjd://g?spid=456")));
        assertEquals(".okxiangqingjd", screen(Host.next(popup.get())));
    }

    @Test
    public void jdAndPddChannelsMakeATabPerCategoryAndLoadTheSelectedOne() throws Exception {
        // the category requests stop at their hidden address (JdCategoryRequest / GoodsListLoader.loadCategories);
        // the server's answer is handed to the screen's own callback
        Jingdongyh jd = (Jingdongyh) follow(route("zsqgn://open?gn=JD"));
        // Two categories give three tabs: the first, fixed tab plus one per category.
        jd.categoryListener.onCategories(new JSONArray("[{\"id\":\"9\",\"name\":\"手机\"},{\"id\":\"652\",\"name\":\"数码\"}]"));
        Host.idle(500);
        List<SearchBar> jdPages = find(jd.getWindow().getDecorView(), SearchBar.class);
        assertEquals(3, tabTitles(jd).size());
        assertEquals("手机", tabTitles(jd).get(1));
        assertEquals("9", jdPages.get(1).categoryId);
        // Only the first page loads at once; the others have no refresh layout until their tab is
        // chosen.
        assertTrue("精选 loads at once", jdPages.get(0).refreshLayout.isRefreshing());
        assertNull("the others wait for their tab", jdPages.get(1).refreshLayout);
        tabs(jd).getChildAt(1).performClick();
        Host.idle(500);
        assertTrue(jdPages.get(1).refreshLayout.isRefreshing());

        Pinduoduoyh pdd = (Pinduoduoyh) follow(route("zsqgn://open?gn=PDD"));
        // The answer goes through a loader built on the screen's own callback; one category gives
        // two tabs.
        new GoodsListLoader("", pdd.categoryCallback).onTextResult("{\"data\":[{\"cat_id\":\"1281\",\"cat_name\":\"食品\"}]}", "", 1);
        Host.idle(500);
        assertEquals("[精选, 食品]", tabTitles(pdd).toString());
        List<CategoryView> pddPages = find(pdd.getWindow().getDecorView(), CategoryView.class);
        assertEquals("1281", pddPages.get(1).categoryName);
        // A page with children has loaded; the second stays empty until its tab is clicked.
        assertTrue(pddPages.get(0).getChildCount() > 0);
        assertEquals(0, pddPages.get(1).getChildCount());
        tabs(pdd).getChildAt(1).performClick();
        Host.idle(500);
        assertTrue(pddPages.get(1).getChildCount() > 0);
    }

    static ViewGroup tabs(Activity a) {
        // The first child of SlidingTabLayout holds one title view per tab.
        return (ViewGroup) find(a.findViewById(R.id.shouye_bj1_tab), SlidingTabLayout.class).get(0).getChildAt(0);
    }

    static List<String> tabTitles(Activity a) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs(a).getChildCount(); i++) titles.add(((TextView) tabs(a).getChildAt(i)).getText().toString());
        return titles;
    }

    @Test
    public void theOtherChannelScreensHostTheirViews() {
        Activity sdyh = follow(route("zsqgn://open?gn=SDYH"));
        assertEquals(1, find(sdyh.getWindow().getDecorView(), com.app.keshi.CategoryGoodsView.class).size());
        sdyh.findViewById(R.id.gengduo).performClick(); // 搜索
        assertEquals(".SdSousuo", screen(Host.next(sdyh)));

        Activity news = follow(route("zsqssxb://s?bt=" + Uri.encode("线报搜索") + "&sousuo=" + Uri.encode("纸巾")));
        assertEquals("线报搜索", text(news, R.id.biaoti));
        assertEquals(1, find(news.getWindow().getDecorView(), com.lormemex.zsq.net.category.CategoryFeedView.class).size());

    }

    @Test
    public void pddChannelAsksForAuthorisationOnA133Answer() throws Exception {
        Pinduoduoyh pdd = (Pinduoduoyh) follow(route("zsqgn://open?gn=PDD"));
        // An empty list leaves only the fixed first page.
        new GoodsListLoader("", pdd.categoryCallback).onTextResult("{\"data\":[]}", "", 1);
        Host.idle(500);
        CategoryView page = find(pdd.getWindow().getDecorView(), CategoryView.class).get(0);
        ((GoodsListLoader) SearchTest.field(page, "dataLoader")).onTextResult(
                "{\"code\":133,\"data\":{\"auth_url\":\"https://p.pinduoduo.com/auth\"}}", "", 3);
        Host.idle(500);
        android.app.Dialog auth = ShadowDialog.getLatestDialog();
        assertTrue(auth.isShowing());
        assertEquals("申请拼多多授权", ((TextView) auth.findViewById(R.id.biaoti)).getText().toString());
    }

    @Test
    public void floatingButtonRelaysTheClipboardToTheServerCheck() {
        login();
        // Without overlay permission the service cannot add its floating button to the window
        // manager.
        ShadowSettings.setCanDrawOverlays(true);
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        Host.idle(500);
        ShadowWindowManagerImpl windows = Shadow.extract(service.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        windows.getViews().get(0).performClick(); // the floating button
        // No activity started this; the null is read only if a permission request comes first.
        Intent relay = Host.next(null);
        assertEquals(".Caotao2", screen(relay));

        系统相关类.置剪贴板文本(TAOBAO_TEXT);
        Caotao2 caotao2 = Host.open(Caotao2.class, relay); // stops at ClipGoodRequest (hidden address)
        assertTrue(caotao2.loadingDialog.dialog.isShowing());
        // The text is recorded before the request leaves.
        assertEquals(TAOBAO_TEXT, StorageUtil.getStringOrDefault("lishijieantie", "lishijieantie", ""));

        系统相关类.置剪贴板文本("短文字");
        Caotao2 nothing = Host.open(Caotao2.class, relay);
        // Short text shows no loading dialog and the screen closes at once.
        assertFalse(nothing.loadingDialog.dialog.isShowing());
        assertTrue(nothing.isFinishing());
    }

    @Test
    public void chaquanKeepsEachLookupInItsHistory() {
        login();
        Chaquan chaquan = (Chaquan) follow(route("zsqgn://open?gn=CQ"));
        ((EditText) chaquan.findViewById(R.id.bianji)).setText(TAOBAO_TEXT);
        // Run as a step, since the click throws at the hidden address.
        Host.step("查券", () -> chaquan.findViewById(R.id.chaquan).performClick()); // stops at ClipGoodRequest
        assertEquals(TAOBAO_TEXT, StorageUtil.getStringOrDefault("lishijieantie", "lishijieantie", ""));

        Chaquan again = (Chaquan) follow(route("zsqgn://open?gn=CQ"));
        // The lookup's text is the last message in the history.
        assertEquals(TAOBAO_TEXT, again.adapter.messages.get(again.adapter.messages.size() - 1).get("内容"));
        assertEquals("n", text(again, R.id.you_name)); // the user's message under the user's nickname
        ((EditText) again.findViewById(R.id.bianji)).setText("短");
        again.findViewById(R.id.chaquan).performClick(); // under 11 characters: not looked up
        // The short text adds no record; still only the first lookup.
        assertEquals(1, again.couponCache.loadRecordsBeforeOrdered(Integer.MAX_VALUE).size());

        // long-pressing the message shows its menu; 复制 copies the message
        again.findViewById(R.id.text_bj).performLongClick();
        android.widget.PopupWindow shown = org.robolectric.Shadows.shadowOf(Host.app()).getLatestPopupWindow();
        assertTrue(shown.isShowing());
        ViewGroup menu = (ViewGroup) shown.getContentView();
        assertEquals("复制", ((TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(0)).getText().toString());
        // Clicking the first item, the one labelled 复制.
        menu.getChildAt(0).performClick();
        assertEquals(TAOBAO_TEXT, 系统相关类.取剪贴板文本());
    }

    @Test
    public void yijianConvertsTheClipboardTextAndSharesIt() throws Exception {
        login();
        系统相关类.置剪贴板文本(TAOBAO_TEXT);
        Activityyijian yijian = (Activityyijian) follow(route("zsqgn://open?gn=YJZL"));
        assertEquals(TAOBAO_TEXT, yijian.contentEdit.getText().toString());
        assertEquals("待转换", yijian.stateText.getText().toString());
        Host.step("转换", () -> yijian.changeText.performClick()); // stops at OneKeyConverter (hidden address)
        assertTrue(yijian.loadingDialog.dialog.isShowing());

        // The server answer is handed to the task directly, since the request stopped at its
        // address.
        yijian.convertTask.onTextResult("{\"code\":200,\"info\":{\"ok\":true},\"data\":{\"code\":1,"
                + "\"result\":\"保温杯\\nhttps://s.click.taobao.com/abc\"}}", "", 2);
        assertEquals("转换成功", yijian.stateText.getText().toString());
        assertEquals("保温杯\nhttps://s.click.taobao.com/abc", yijian.contentEdit.getText().toString());
        yijian.shareText.performClick();
        // Sharing shows a dialog and copies the converted text.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("保温杯\nhttps://s.click.taobao.com/abc", 系统相关类.取剪贴板文本());

        // A data code of 2 marks the conversion as failed.
        yijian.convertTask.onTextResult("{\"code\":200,\"info\":{\"ok\":true},\"data\":{\"code\":2,\"msg\":\"无法转链\"}}", "", 2);
        assertEquals("转换失败", yijian.stateText.getText().toString());
    }
}
