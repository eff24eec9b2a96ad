package com.lormemex.zsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import com.app.keshi.ClassifyView;
import com.im.EmojiLoader;
import com.lormemex.zsq.duihua.NotifyActionListener;
import com.lormemex.zsq.duihua.NotifyDialog;
import com.lormemex.zsq.keshi.ok分类类别;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: Qidong, the guide, Zhuye with its tabs, the pages the home tabs open, the application. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void host() {
        Host.fresh();
        Host.hostServices();
    }

    /**
     * The app's own launch intent, so Qidong starts the way the launcher starts it.
     */
    static Intent launcher() {
        return Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
    }

    /**
     * Depth-first search that checks the root itself first and returns the first match in tree
     * order, or null when none matches.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the text the way a finger does: the nearest clickable view that holds it. */
    static void clickText(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static View findText(View root, String text) {
        // Only shown views match, so text on hidden tabs is never picked. contentEquals also
        // matches styled text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Lays out a 1080x1920 window so that adapter-backed lists create their rows before the tree
     * is searched.
     */
    static void layout(Activity a) {
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    @Test
    public void firstRunAsksPrivacyThenGuideThenMain() {
        // The receiver for socket messages is registered under the package name plus this suffix.
        String socketAction = Host.app().getPackageName() + ".servicecallback.content";
        // The application holds the SDK init back until the agreement is given.
        assertNotNull("SDK init waits for the privacy agreement", application.initCallback);
        Qidong qidong = Host.open(Qidong.class, launcher());
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.tongyi).performClick();
        assertTrue("agreeing without the box ticked is refused", privacy.isShowing());
        assertEquals(Host.app().getString(R.string.custom_toast), ShadowToast.getTextOfLatestToast());

        ((CheckBox) privacy.findViewById(R.id.yinsi_xz)).setChecked(true);
        privacy.findViewById(R.id.tongyi).performClick();
        // The first agreement only leads to a second dialog. The socket receiver must still be
        // absent until that one is agreed too.
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(privacy.isShowing());
        assertTrue(second != privacy && second.isShowing());
        assertTrue(shadowOf(Host.app()).getRegisteredReceivers().stream()
                .noneMatch(w -> w.intentFilter.hasAction(socketAction)));
        second.findViewById(R.id.tongyi).performClick();
        Yindaotu guide = (Yindaotu) Host.follow(qidong); // through the permission request
        assertNull(application.initCallback);
        assertTrue("the socket messages are heard once agreed", shadowOf(Host.app()).getRegisteredReceivers()
                .stream().anyMatch(w -> w.intentFilter.hasAction(socketAction)));
        // The first run stores 1 here. laterRunOpensMainDirectly relies on that value to skip the
        // guide.
        assertEquals(1, StorageUtil.getInt2("peizhi", "shouciyindao", 0));
        assertEquals(4, guide.pager.getAdapter().getCount());
        // Only the last of the four pages (index 3) starts Zhuye and closes the guide.
        guide.pages.get(3).performClick();
        assertEquals(Zhuye.class.getName(), Host.next(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterRunOpensMainDirectly() {
        StorageUtil.putBoolean("peizhi", "yinsi_zhengce_ty", false);
        StorageUtil.putInt("peizhi", "shouciyindao", 1);
        // With both permissions already granted, no dialog and no permission request comes between
        // the splash and Zhuye.
        shadowOf(Host.app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE);
        Qidong qidong = Host.open(Qidong.class, launcher());
        assertNull(ShadowDialog.getLatestDialog());
        // Advances the looper past the splash's delay before Zhuye is started.
        Host.idle(1500);
        assertEquals(Zhuye.class.getName(), Host.next(qidong).getComponent().getClassName());

        Qidong relay = Host.open(Qidong.class, launcher().putExtra("type", "110"));
        Host.idle(1500);
        assertTrue("type 110 only closes the splash", relay.isFinishing());
        assertNull(Host.next(relay));
    }

    @Test
    public void bottomBarSwitchesTabsAndSecondBackExits() {
        Zhuye zhuye = Host.open(Zhuye.class, new Intent());
        ViewGroup bar = (ViewGroup) zhuye.findViewById(R.id.shouye_bj_dibu);
        // Indexed by bar child. Children 0 and 2 both show mainPage.
        View[] pages = {zhuye.mainPage, zhuye.categoryPage, zhuye.mainPage, zhuye.reportPage, zhuye.minePage};
        // Goes from 4 down to 0 so that each click moves away from the page shown before it.
        for (int i = 4; i >= 0; i--) {
            final int tab = i;
            Host.step("tab " + i, () -> bar.getChildAt(tab).performClick());
            for (View page : new View[] {zhuye.mainPage, zhuye.categoryPage, zhuye.reportPage, zhuye.minePage}) {
                // Exactly one of the four pages may be visible after each click.
                assertEquals("tab " + i, page == pages[i], page.getVisibility() == View.VISIBLE);
            }
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only shows the toast. The second finishes Zhuye.
        zhuye.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(zhuye.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        zhuye.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(zhuye.isFinishing());
    }

    @Test
    public void categoryOpensItsGoodsList() {
        Zhuye zhuye = Host.open(Zhuye.class, new Intent());
        ViewGroup bar = (ViewGroup) zhuye.findViewById(R.id.shouye_bj_dibu);
        Host.step("tab 分类", () -> bar.getChildAt(2).performClick());
        ClassifyView classify = find(zhuye.mainPage, ClassifyView.class);
        assertTrue(classify.isShown());
        // An empty category list comes first and must not spoil the full answer after it.
        classify.onTextResult("{\"data\":[]}", "", 2);
        // the categories as the server sends them
        classify.onTextResult("{\"data\":[{\"cid\":\"7\",\"main_name\":\"女装\",\"data\":[{\"next_name\":\"裙装\","
                + "\"info\":[{\"son_name\":\"连衣裙\",\"imgurl\":\"\"}]}]}]}", "", 2);
        // Without layout, the category rows are not created and "连衣裙" is not found.
        layout(zhuye);
        clickText(classify, "连衣裙");
        Intent started = Host.next(zhuye);
        assertEquals(Fenleimingxi.class.getName(), started.getComponent().getClassName());
        assertEquals("连衣裙", started.getStringExtra("biaoti"));
        // The cid "7" of the main category travels under the key "leobie".
        assertEquals("7", started.getStringExtra("leobie"));
        Fenleimingxi list = (Fenleimingxi) Host.open(Fenleimingxi.class, started);
        assertNotNull(find(list.getWindow().getDecorView(), ok分类类别.class));

        // a lowest price of only a point counts as 0
        list.findViewById(R.id.leibie_tab_tab4).performClick();
        Dialog price = ShadowDialog.getLatestDialog();
        ((TextView) price.findViewById(R.id.zuidi)).setText(".");
        ((TextView) price.findViewById(R.id.zuigao)).setText("20");
        Host.step("确定", () -> clickText(price.getWindow().getDecorView(), "确定"));
        com.app.keshi.Leitab tabs = find(list.getWindow().getDecorView(), com.app.keshi.Leitab.class);
        // Both bounds are sent with two decimals, so "." becomes 0.00 and "20" becomes 20.00.
        assertTrue(tabs.getQueryParams().contains("&price_last_coupon_start=0.00&price_last_coupon_end=20.00"));
    }

    @Test
    public void loggedOutMineEntriesAskForLogin() {
        Zhuye zhuye = Host.open(Zhuye.class, new Intent());
        ViewGroup bar = (ViewGroup) zhuye.findViewById(R.id.shouye_bj_dibu);
        Host.step("tab 我的", () -> bar.getChildAt(4).performClick());
        zhuye.minePage.findViewById(R.id.leiji_bj).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(zhuye).getNextStartedActivityForResult();
        assertEquals(Denglu.class.getName(), login.intent.getComponent().getClassName());
        // Entries of the mine tab open the login for result with request code 601.
        assertEquals(601, login.requestCode);
    }

    @Test
    public void homePagesOpenWithTheirLists() {
        // Each row holds the activity, its intent, and the simple class name of the list view it
        // must contain, matched as written.
        Object[][] pages = {
            {Dianpuyouhui.class, new Intent().putExtra("biaoti", "店铺").putExtra("leibie", "123"), "ok店铺优惠券"},
            {Yifen.class, new Intent(), "oku4e00u5206u8d2d"},
            {Ziwo.class, new Intent(), "CategoryListView3"},
        };
        for (Object[] page : pages) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) page[0];
            // setClass points each intent at the activity under test.
            Activity a = Host.open(c, ((Intent) page[1]).setClass(Host.app(), c));
            assertNotNull(c.getSimpleName(), findByName(a.getWindow().getDecorView(), (String) page[2]));
        }
    }

    static View findByName(View root, String simpleName) {
        if (root.getClass().getSimpleName().equals(simpleName)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByName(((ViewGroup) root).getChildAt(i), simpleName);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void dialogsQueueOneAtATimeAndNotifyWaitsTwoHours() throws Exception {
        Zhuye zhuye = Host.open(Zhuye.class, new Intent());
        zhuye.sendOnce("{\"data\":[{\"type\":8,\"ads\":[{\"id\":5,\"img_url\":\"assets://abz.png\"}]}]}", "");
        // The ad answer is handled off the main looper. This polls up to 50 times (about 1 s of
        // real time plus looper time) until the queue exists.
        for (int i = 0; i < 50 && zhuye.dialogQueue == null; i++) {
            Thread.sleep(20);
            Host.idle(50);
        }
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        NotifyActionListener none = new NotifyActionListener() {
            @Override
            public void onOpen(int index) {
            }

            @Override
            public void onCancel(int index) {
            }
        };
        NotifyDialog notify = new NotifyDialog(zhuye, none, 0);
        notify.showIfNeeded(true);
        // The queue holds the ad on screen and the notify dialog waiting behind it.
        assertEquals(2, zhuye.dialogQueue.size());
        assertTrue("the second waits for the first", ShadowDialog.getLatestDialog() == ad);
        ad.dismiss();
        Host.idle(100);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown != ad && shown.isShowing());
        // Declining stores the time that the next showIfNeeded checks.
        shown.findViewById(R.id.quxiao).performClick();
        Host.idle(100);
        new NotifyDialog(zhuye, none, 0).showIfNeeded(true);
        // Size 0 also shows that the dismissed ad has left the queue.
        assertEquals("declined within two hours: not asked again", 0, zhuye.dialogQueue.size());
    }

    @Test
    public void updateCheckWithoutAnswerShowsNoDialog() {
        Zhuye zhuye = Host.open(Zhuye.class, new Intent());
        Dialog before = ShadowDialog.getLatestDialog();
        // what HttpRequester hands on when the update host can't be reached: an empty text with the mark
        Host.step("update answer", () -> zhuye.updateManager.onTextResult("", Host.app().getString(R.string.app_biaoshi), 206));
        Host.idle(500);
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    @Test
    public void applicationStartsTheImageLoaderAndEmoji() throws Exception {
        // The application sets up the image loader before any activity opens.
        assertTrue(ImageLoader.getInstance().isInited());
        Activity a = Host.open(Qidong.class, launcher());
        TextView t = new TextView(a);
        // Polls up to 100 times, 20 ms apart, because the emoji may still be loading. "[大淘宝]"
        // spans chars 0 to 5.
        for (int i = 0; i < 100; i++) {
            EmojiLoader.setEmojiText(t, "[大淘宝]好物");
            if (((Spanned) t.getText()).getSpans(0, 5, ImageSpan.class).length > 0) break;
            Thread.sleep(20);
        }
        assertEquals("the emoji preloaded from assets", 1, ((Spanned) t.getText()).getSpans(0, 5, ImageSpan.class).length);
    }
}
