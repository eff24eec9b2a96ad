package com.lormemex.zsq;

import static com.lormemex.zsq.LoginTest.PHONE;
import static com.lormemex.zsq.LoginTest.click;
import static com.lormemex.zsq.LoginTest.next;
import static com.lormemex.zsq.LoginTest.ok;
import static com.lormemex.zsq.LoginTest.open;
import static com.lormemex.zsq.LoginTest.text;
import static com.lormemex.zsq.LoginTest.toast;
import static com.lormemex.zsq.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.lormemex.zsq.LoginTest.Server;
import com.lormemex.zsq.database.BrowseCacheDatabase;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.BrokerageClient;
import com.lormemex.zsq.net.api.CashAskRequest;
import com.lormemex.zsq.net.api.CashListLoader;
import com.lormemex.zsq.net.api.FansListLoader;
import com.lormemex.zsq.net.api.InvitationPicLoader;
import com.lormemex.zsq.net.api.ProfileUpdater;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The 我的 tab's profile, earnings, withdrawals, fans, invites and favourites, each opened from MinePageView
 * (or, with no starter in the tree, from an explicit intent). Answers come from {@link Server} where the screen's
 * handling of them matters.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Runs before every test so each one starts from the process state Host.fresh sets, not from
     * the static state an earlier test in this JVM left.
     */
    @org.junit.Before
    public void newProcess() {
        Host.fresh();
    }

    /**
     * real_name and alipay_account are empty, so the withdraw screen starts with its bind layout
     * shown. own_code ABC123 reappears in the copied invite link, and nickname in the profile's
     * nicheng field.
     */
    static final String USER = "{\"token\":\"tk1\",\"data\":{\"id\":\"7\",\"phone\":\"" + PHONE + "\",\"nickname\":\"小明\","
            + "\"own_code\":\"ABC123\",\"real_name\":\"\",\"alipay_account\":\"\",\"isAgent\":true}}";
    /**
     * Used for all four periods, so any period shows the same figures. self "0.5" is shown with
     * two decimals as "本人预估¥0.50".
     */
    static final String SUMMARY = "{\"total\":\"1.00\",\"self\":\"0.5\",\"subordinate\":\"0.3\",\"indirect\":\"0.2\"}";

    /** The 我的 tab of a logged-in agent. */
    static Zhuye mine() {
        LoginTest.loggedIn(USER);
        return LoginTest.mine();
    }

    /** Clicks the item titled `title` of one of MinePageView's grids (their adapters keep the titles in `biaoti`). */
    @SuppressWarnings("unchecked")
    static void item(Activity a, int grid, String title) {
        AdapterView<?> g = (AdapterView<?>) a.findViewById(grid);
        List<Map<String, String>> items;
        try {
            // getField finds only public fields, so an adapter without a public items list fails
            // here with an AssertionError rather than being skipped.
            items = (List<Map<String, String>>) g.getAdapter().getClass().getField("items").get(g.getAdapter());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (int i = 0; i < items.size(); i++) {
            if (title.equals(items.get(i).get("biaoti"))) {
                // Builds a fresh row with getView, because the grid need not be laid out. The
                // position and the id are both i.
                g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
                // Lets posted work run, so the started intent can be read right after.
                Host.idle(300);
                return;
            }
        }
        // No row's biaoti equals the title. Titles must match exactly.
        throw new AssertionError("no item " + title);
    }

    /** Lays the screen out at phone size, as the window would. */
    static void layout(Activity a) {
        // Exact 1080x1920 specs. RecyclerView only creates its rows during layout, so list
        // children exist only after this.
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** Whether a shown view of the laid-out screen reads `text`. */
    static boolean shows(Activity a, String text) {
        layout(a);
        return find(a.getWindow().getDecorView(), text) != null;
    }

    static View find(View v, String text) {
        // A view that is not VISIBLE stops the descent, so text under a hidden or gone parent
        // never counts.
        if (v.getVisibility() != View.VISIBLE) return null;
        // The match is exact, with no trimming, unlike SettingsTest.find.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list (RecyclerView) inside a page view. */
    static RecyclerView list(View page) {
        // Depth-first: the first RecyclerView found wins. Null if the page holds none.
        if (page instanceof RecyclerView) return (RecyclerView) page;
        if (page instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) page).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) page).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks a tab title of a SlidingTabLayout. */
    static void tab(ViewGroup tabs, int index) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        Host.idle(500);
    }

    static String dialogText() {
        // The most recently shown dialog. With none shown, d is null and the next line throws.
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder all = new StringBuilder();
        collect(d.getWindow().getDecorView(), all);
        return all.toString();
    }

    static void collect(View v, StringBuilder all) {
        // One line per TextView, hidden ones included, so contains() checks see every text of the
        // dialog.
        if (v instanceof TextView) all.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), all);
        }
    }

    @Test
    public void profileOpensFromMineAndSaves() {
        Zhuye z = mine();
        item(z, R.id.fragment_mine_new_selectGv, "我的");
        Intent in = next(z, Wode.class, 0);
        assertEquals("我的", in.getStringExtra("biaoti"));
        Wode w = open(in);
        assertEquals("小明", text(w, R.id.nicheng));
        assertEquals(PHONE, text(w, R.id.shoujihaoma));
        type(w, R.id.xingming, "李四");
        // With only a name typed, the submit is refused before any request: the click yields ""
        // and view3 gets an animation.
        assertEquals("", click(w, R.id.tijiao));
        assertNotNull(w.findViewById(R.id.view3).getAnimation());
        type(w, R.id.yanzhengma, "1234");
        // An empty nickname does not block the submit once a 4-digit code is typed.
        type(w, R.id.nicheng, "");
        assertTrue(click(w, R.id.tijiao).contains("ProfileUpdater.submitJson"));
        w.findViewById(R.id.img).performClick();
        assertEquals(Intent.ACTION_PICK, Host.next(w).getAction());
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(w).getNextStartedActivityForResult();
        // The picker is started for a result under request code 128, and the result below is
        // delivered under that same code.
        assertEquals(128, pick.requestCode);
        // a picture no provider can read
        shadowOf(w).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://none/1")));
        assertEquals("读取图片失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = Server.class)
    public void earningsShowTheAnswerAndLeadToWithdraw() {
        LoginTest.loggedIn(USER);
        // draw_money_time "1" lets withdrawal start on day 1, so any day passes. With "32" no day
        // of a month qualifies, so the dialog always shows.
        AppConfig.setAppInfoJson("{\"draw_money_time\":\"1\"}");
        Wodezijin e = Host.open(Wodezijin.class, new Intent(Host.app(), Wodezijin.class));
        // Answered after opening, because the screen's request is already pending. balance "10.50"
        // shows as "¥10.50".
        Server.answer(BrokerageClient.class, "{\"code\":200,\"data\":{\"balance\":\"10.50\",\"total_balance\":\"99.00\",\"today\":"
                + SUMMARY + ",\"currentMonth\":" + SUMMARY + ",\"lastmonthexpect\":" + SUMMARY + ",\"lastMonth\":" + SUMMARY + "}}");
        assertEquals("¥10.50", text(e, R.id.zijin_yue));
        assertEquals("¥99.00", text(e, R.id.zijin_leiji));
        assertEquals("本人预估¥0.50", text(e, R.id.benren1));
        // view2 swaps view1_1 for view1_2.
        e.findViewById(R.id.view2).performClick();
        assertEquals(View.VISIBLE, e.findViewById(R.id.view1_2).getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.view1_1).getVisibility());
        e.findViewById(R.id.zijin_tixian).performClick();
        assertEquals("提现", next(e, Wodetixian.class, 0).getStringExtra("biaoti"));
        AppConfig.setAppInfoJson("{\"draw_money_time\":\"32\"}");
        e.findViewById(R.id.zijin_tixian).performClick();
        assertTrue(dialogText().contains("提现时间为每月32日到月底"));
        // While the date dialog shows, no screen is started.
        assertNull(Host.next(e));
    }

    @Test
    @Config(shadows = Server.class)
    public void withdrawBindsAnAccountThenRefusesWhatTheCodeRefuses() {
        Zhuye z = mine();
        AppConfig.setAppInfoJson("{\"draw_money_time\":\"32\"}");
        z.findViewById(R.id.view_mine_income_withdrawTv).performClick();
        assertTrue(dialogText().contains("提现时间为每月32日到月底"));
        // min_show 10 becomes the minimum shown below, "最低提现金额为10元".
        AppConfig.setAppInfoJson("{\"draw_money_time\":\"1\",\"min_show\":\"10\"}");
        z.findViewById(R.id.view_mine_income_withdrawTv).performClick();
        Wodetixian t = open(next(z, Wodetixian.class, 0));
        assertEquals(View.VISIBLE, t.bindLayout.getVisibility());
        // Each bind attempt checks one field in order: name, then account, then code. Only the
        // first failing field's hint animates.
        t.bindButton.performClick();
        assertNotNull(t.nameHint.getAnimation());
        t.nameEdit.setText("张三");
        t.alipayEdit.setText("12345");
        t.bindButton.performClick();
        assertNotNull(t.alipayHint.getAnimation());
        t.alipayEdit.setText("zs@alipay.cn");
        // A 2-digit code is refused. The 4-digit one below is sent.
        t.codeEdit.setText("12");
        t.bindButton.performClick();
        assertNotNull(t.codeHint.getAnimation());
        t.codeEdit.setText("1234");
        t.bindButton.performClick();
        assertTrue(Server.request(ProfileUpdater.class).contains("\"alipay_account\":\"zs@alipay.cn\""));
        Server.answer(ProfileUpdater.class, ok("{}"));
        assertEquals("修改成功", toast());
        // After the save succeeds, the screen reloads the user through getuserinfo. A name plus an
        // account hides the bind layout.
        Server.answer(BrokerageClient.class, "getuserinfo", "{\"code\":200,\"data\":{\"phone\":\"" + PHONE
                + "\",\"real_name\":\"张三\",\"alipay_account\":\"zs@alipay.cn\"}}");
        assertEquals(View.GONE, t.bindLayout.getVisibility());
        assertEquals("zs@alipay.cn", t.accountText.getText().toString());

        Server.answer(BrokerageClient.class, "getDatas", "{\"code\":200,\"data\":{\"balance\":\"10.5\"}}");
        // balance "10.5" shows with two decimals.
        assertEquals("可提现金额10.50元", t.balanceText.getText().toString());
        assertEquals("最低提现金额为10元", t.minAmountText.getText().toString());
        // Cleared so that isEmpty proves the refused amounts sent nothing.
        Server.asked.clear();
        // "0" is refused silently. "20" is above 10.50 and refused with a toast. Neither asks the
        // server.
        t.amountEdit.setText("0");
        t.submitButton.performClick();
        assertTrue(Server.asked.isEmpty());
        t.amountEdit.setText("20");
        t.submitButton.performClick();
        assertEquals("提现金额不可大于可提现金额", toast());
        assertTrue(Server.asked.isEmpty());
        t.amountEdit.setText("5.678");
        // The field cuts to two decimals as it is typed: 5.678 becomes 5.67, not 5.68.
        assertEquals("5.67", t.amountEdit.getText().toString());
        t.submitButton.performClick();
        assertTrue(Server.request(CashAskRequest.class).contains("5.67"));
        Server.answer(CashAskRequest.class, ok("{}"));
        assertEquals("操作成功", toast());
    }

    @Test
    @Config(shadows = Server.class)
    public void withdrawRecordsListByStatusAndPage() {
        LoginTest.loggedIn(USER);
        Wodetixianjilu r = Host.open(Wodetixianjilu.class, new Intent(Host.app(), Wodetixianjilu.class));
        // offset counts pages from 1, not rows: the second page asks offset=2.
        assertTrue(Server.request(CashListLoader.class).contains("/v1/client/cash/list?offset=1&limit=20"));
        StringBuilder rows = new StringBuilder();
        // 20 rows, as many as limit, so the first page is full and scrolling to its end asks for
        // the next.
        for (int i = 0; i < 20; i++) {
            rows.append(i > 0 ? "," : "").append("{\"alipay_account\":\"zs").append(i)
                    .append("@alipay.cn\",\"money\":\"5\",\"status\":1,\"create_time\":1700000000}");
        }
        Server.answer(CashListLoader.class, "{\"data\":{\"data\":[" + rows + "]}}");
        assertTrue(shows(r, "zs0@alipay.cn"));
        // Page 0 is the list without a status filter. 3000 px scrolls past the 20 rows.
        list(r.pages.get(0)).smoothScrollBy(0, 3000);
        Host.idle(1000);
        assertTrue(Server.request(CashListLoader.class).contains("cash/list?offset=2&limit=20"));
        tab(r.tabLayout, 2);
        // A tab restarts at offset=1 and adds its status: tab 2 asks status=1.
        assertTrue(Server.request(CashListLoader.class).contains("cash/list?status=1&offset=1&limit=20"));
    }

    @Test
    @Config(shadows = Server.class)
    public void fansListByLevelAndInvitedList() {
        Zhuye z = mine();
        item(z, R.id.fragment_mine_new_selectGv, "粉丝");
        Wodefensi f = open(next(z, Wodefensi.class, 0));
        // The first tab asks type=1 and the second type=2, each from offset=1.
        assertTrue(Server.request(FansListLoader.class).contains("getFans?type=1&offset=1&limit=20"));
        Server.answer(FansListLoader.class, "{\"data\":{\"data\":[{\"nickname\":\"粉丝甲\",\"phone\":\"139****0000\"}]}}");
        assertTrue(shows(f, "粉丝甲"));
        tab(f.tabLayout, 1);
        assertTrue(Server.request(FansListLoader.class).contains("getFans?type=2&offset=1&limit=20"));
        // An empty answer on tab 2 leaves that page's yaoqing button, which opens the invite
        // screen.
        Server.answer(FansListLoader.class, "{\"data\":{\"data\":[]}}");
        layout(f);
        f.fansPages.get(1).findViewById(R.id.yaoqing).performClick();
        next(f, Wodeyaoqing.class, 0);

        // A class with the same simple name in com.im. Its request carries no type parameter.
        com.im.Wodefensi invited = Host.open(com.im.Wodefensi.class, new Intent(Host.app(), com.im.Wodefensi.class));
        assertEquals("我邀请的", text(invited, R.id.biaoti));
        assertTrue(Server.request(FansListLoader.class).contains("getFans?offset=1&limit=20"));
    }

    @Test
    @Config(shadows = Server.class)
    public void invitePosterIsSavedWithItsQrCodeAndTheLinkCopied() throws Exception {
        Zhuye z = mine();
        item(z, R.id.fragment_mine_new_selectGv, "邀请");
        Wodeyaoqing y = open(next(z, Wodeyaoqing.class, 0));
        String bg = "https://img.example/poster1.png";
        // Same size as picWidth/picHight below, 600x900. The QR box at (150,450) with width 300
        // and the code box at (150,100), 300x40, both fit inside it.
        Bitmap background = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
        background.eraseColor(Color.WHITE);
        ImageLoader.getInstance().getDiskCache().getDirectory().mkdirs();  // made by an earlier test's application
        ImageLoader.getInstance().getDiskCache().save(bg, background);  // the banner has shown (and cached) it
        Server.answer(InvitationPicLoader.class, "getPicUrlWithCoordinate", "{\"data\":[{\"id\":1,\"background_picture_url\":\"" + bg + "\","
                + "\"picWidth\":600,\"picHight\":900,\"coordinateX\":150,\"coordinateY\":450,\"width\":300,"
                + "\"invitationCodeCoordinateX\":150,\"invitationCodeCoordinateY\":100,\"invitationCodeWidth\":300,"
                + "\"invitationCodeHight\":40,\"fontColour\":\"#000000\"}]}");
        // No app for this share is installed here, so only the toast shows.
        y.findViewById(R.id.ll_wx).performClick();
        assertEquals("还未安装微信", toast());
        y.findViewById(R.id.ll_copy_code).performClick();
        ClipboardManager clip = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The link ends with own_code from USER.
        assertEquals("https://share.app.example/down.html?code=ABC123", clip.getPrimaryClip().getItemAt(0).getText().toString());

        y.findViewById(R.id.ll_save).performClick();
        Host.next(y);  // the storage permission, allowed if asked
        // Saving finishes off the main thread: up to 50 rounds of real sleep plus looper idle
        // until the toast shows.
        for (int i = 0; i < 50 && !"已保存到相册".equals(toast()); i++) {
            Thread.sleep(100);
            Host.idle(100);
        }
        assertEquals("已保存到相册", toast());
        // The QR holds the copied link plus an &t= suffix.
        assertTrue(y.qrContent.startsWith("https://share.app.example/down.html?code=ABC123&t="));
        // The saved QR picture is as wide as the 600 px background.
        assertEquals(600, BitmapFactory.decodeFile(y.qrFilePath).getWidth());
        // Exactly one Img_ file, so a single save writes a single picture.
        assertEquals(1, StorageUtils.getOwnCacheDirectory(y, "/DCIM/Camera").list((dir, name) -> name.startsWith("Img_")).length);
    }

    @Test
    public void favouritesListAndDeleteFromTheLocalStore() throws Exception {
        BrowseCacheDatabase db = BrowseCacheDatabase.getInstance(Host.app());
        // Two share records against one browse record: the favourites page must show 2 and the
        // footprints page 1.
        db.saveShareJson("111", "{\"data\":{\"item_id\":\"111\",\"title\":\"收藏一\"}}", 0);  // as the detail screens' ♥ does
        db.saveShareJson("222", "{\"data\":{\"item_id\":\"222\",\"title\":\"收藏二\"}}", 0);
        db.saveBrowseJson("333", "{\"data\":{\"item_id\":\"333\",\"title\":\"看过的\"}}", 0);  // as opening a detail does
        Zhuye z = mine();
        item(z, R.id.fragment_mine_new_selectToolGv, "我的收藏");
        Intent in = next(z, Wodeshouchang.class, 0);
        // jiaodian 0 opens the favourites tab. 1 opens footprints, as at the end of this test.
        assertEquals(0, in.getIntExtra("jiaodian", -1));
        Wodeshouchang s = open(in);
        assertEquals(2, s.favoritesPage.adapter.itemsList.size());
        assertEquals(1, s.footprintPage.adapter.itemsList.size());
        s.findViewById(R.id.gengduo).performClick();
        assertEquals(View.VISIBLE, s.deleteBar.getVisibility());
        layout(s);
        View first = list(s.favoritesPage).getChildAt(0);
        // The row saved last comes first, so row 0 is 222.
        assertTrue(((TextView) first.findViewById(R.id.biaoti)).getText().toString().endsWith("收藏二"));
        first.findViewById(R.id.rowFG).performClick();
        // Deletes only the selected row, from both the adapter and the share table. Browse records
        // are untouched.
        s.deleteBar.findViewById(R.id.xuanzecaozuo4).performClick();
        assertEquals("111", db.loadShareRecords().get(0).getJSONObject("data").getString("item_id"));
        assertEquals(1, db.loadShareRecords().size());
        assertEquals(1, s.favoritesPage.adapter.itemsList.size());
        assertEquals(1, db.loadBrowseRecords().size());

        Wodeshouchang footprints = Host.open(Wodeshouchang.class, new Intent(Host.app(), Wodeshouchang.class).putExtra("jiaodian", 1));
        // jiaodian 1 sets both the pager page and selectedTab.
        assertEquals(1, footprints.viewPager.getCurrentItem());
        assertEquals(1, footprints.selectedTab);
        assertFalse(footprints.footprintPage.adapter.itemsList.isEmpty());
    }
}
