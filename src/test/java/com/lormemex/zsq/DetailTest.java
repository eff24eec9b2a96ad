package com.lormemex.zsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.lormemex.zsq.database.BrowseCacheDatabase;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The goods detail screens, opened from their real starters (the zsqsp/zsqspjd/zsqsppdd links Caotao
 * routes through JumpHelper). Each screen's first request stops at its hidden address; the tests hand the
 * server-shaped answer to the screen's own loader and check what the screen does with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DetailTest {
    /**
     * vid is empty, so the carousel holds main_image plus the 2 small_images: 3 items, and the
     * counter shows "1/3".
     */
    static final String TB = "{\"code\":200,\"info\":{\"ok\":true},\"data\":{\"item_id\":\"6101\",\"activityid\":\"abc\","
            + "\"title\":\"保温杯\",\"main_image\":\"https://img.example/a.jpg\",\"small_images\":[\"https://img.example/b.jpg\","
            + "\"https://img.example/c.jpg\"],\"price\":\"19.9\",\"price_last_coupon\":\"9.9\",\"coupon_price\":\"10\","
            + "\"coupon_condition\":\"19\",\"buy_url\":\"https://s.click.taobao.com/t\",\"buy_tkl\":\"无淘口令\",\"desc\":\"\","
            + "\"seller_id\":\"77\",\"vid\":\"\"}}";

    /** Opens the link the way the system hands a VIEW intent to Caotao, the app's link router. */
    static Activity link(String uri) {
        // A VIEW intent with the link as data and Caotao as the explicit component.
        return Host.open(Caotao.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri), Host.app(), Caotao.class));
    }

    /** BrowseCacheDatabase is a static singleton: each test starts with its own app's database. */
    @Before
    public void freshDatabase() {
        Host.fresh();
    }

    /** A package-private field of a screen in another package. */
    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) throws Exception {
        // getDeclaredField only looks at the object's own class. A field declared in a superclass
        // throws NoSuchFieldException.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    static boolean browsed(String itemId) throws Exception {
        for (JSONObject o : BrowseCacheDatabase.getInstance(Host.app()).loadBrowseRecords()) {
            // optString gives "" for a record without item_id, so such records never match. A
            // record without "data" throws.
            if (o.getJSONObject("data").optString("item_id").equals(itemId)) return true;
        }
        return false;
    }

    static boolean favourite(String itemId) throws Exception {
        // The favourites are kept among the share records.
        for (JSONObject o : BrowseCacheDatabase.getInstance(Host.app()).loadShareRecords()) {
            if (o.getJSONObject("data").optString("item_id").equals(itemId)) return true;
        }
        return false;
    }

    /** The taobao detail from its link, with the server's answer to its coupon request handed to the screen's loader. */
    static okxiangqing taobao(String json) {
        okxiangqing d = (okxiangqing) Host.follow(link("zsqsp://zsqsp?spid=6101&qhjid=abc"));
        // The coupon request is request 2 for this loader.
        Host.step("coupon answer", () -> d.itemLoader.onTextResult(json, "", 2));
        Host.idle(500);
        return d;
    }

    @Test
    public void taobaoDetailKeepsFootprintAndFavourite() throws Exception {
        okxiangqing d = (okxiangqing) Host.follow(link("zsqsp://zsqsp?spid=6101&qhjid=abc"));
        Bundle x = d.getIntent().getExtras();
        // The router puts leixing 1 and dgw 1 alongside the link's spid and qhjid.
        assertEquals(1, x.getInt("leixing"));
        assertEquals("6101", x.getString("item_id"));
        assertEquals("abc", x.getString("activityid"));
        assertEquals(1, x.getInt("dgw"));
        // The footprint is written only once the coupon answer arrives.
        assertFalse(browsed("6101"));

        Host.step("coupon answer", () -> d.itemLoader.onTextResult(TB, "", 2));
        assertTrue("footprint", browsed("6101"));
        assertFalse(favourite("6101"));
        // Each tap flips both the selected state and the stored favourite.
        d.headFavTv.performClick();
        assertTrue(d.headFavTv.isSelected());
        assertTrue("favourite", favourite("6101"));
        d.headFavTv.performClick();
        assertFalse(d.headFavTv.isSelected());
        assertFalse(favourite("6101"));
    }

    /** A finger tap on a view: down, up, then the double-tap wait that a single tap is confirmed after. */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Longer than the 300 ms double-tap timeout, so the single tap is confirmed within the
        // idle.
        Host.idle(400);
    }

    @Test
    public void carouselOpensTheImageViewer() throws Exception {
        okxiangqing d = taobao(TB);
        // the rest of setupDetailView and of the coupon answer, which the hidden address of the buyer-show request cut off
        d.bindDetail(d.baoJson, true);
        // Index 0 puts the detail view under the screen's other children. -1 is MATCH_PARENT in
        // both directions.
        d.rootLayout.addView(d.detailView, 0, new android.widget.RelativeLayout.LayoutParams(-1, -1));
        assertEquals(3, d.bannerView.items.size());
        assertEquals("1/3", d.headPicTv.getText().toString());
        // Positions count from 0 and the counter from 1: position 1 shows "2/3".
        d.bannerView.setCurrentPosition(1);
        Host.idle(100);
        assertEquals("2/3", d.headPicTv.getText().toString());
        // the recommend list under the details: the answer to the screen's list request
        Host.step("list answer", () -> d.detailLoader.onTextResult("{\"data\":[{\"good_item_id\":\"1\"},{\"good_item_id\":\"2\"}]}", "", 1));
        assertEquals(2, d.detailAdapter.备用列表.size());
        Host.idle(100);
        // At w360dp and xxhdpi, widthPixels is 1080, so the carousel must be taller than 540 px.
        assertTrue(d.bannerView.getHeight() > d.getResources().getDisplayMetrics().widthPixels / 2); // the pictures show

        // A real touch sequence, because the carousel reacts to the gesture and not to
        // performClick.
        tap(d.bannerView.viewPager);
        Intent shown = Host.next(d);
        assertEquals(com.evrilix.EvriLix.MainActivity.class.getName(), shown.getComponent().getClassName());
        // weizhi carries the carousel position the tap was on.
        assertEquals(1, shown.getIntExtra("weizhi", -1));
        assertEquals(3, shown.getStringArrayListExtra("img").size());
        com.evrilix.EvriLix.MainActivity viewer = Host.open(com.evrilix.EvriLix.MainActivity.class, shown);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) viewer.findViewById(R.id.pager);
        TextView count = (TextView) viewer.findViewById(R.id.biaotis);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", count.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());
        // Tapping a picture closes the viewer.
        pager.getChildAt(0).findViewById(R.id.image_detail).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void videoPlaysAndLeadsBackToTheGoods() throws Exception {
        // With a vid, the carousel still has 3 items and item 0 is the "bofang" entry.
        okxiangqing d = taobao(TB.replace("\"vid\":\"\"", "\"vid\":\"https://v.example/v.mp4\""));
        d.bindDetail(d.baoJson, true);
        assertEquals(3, d.bannerView.items.size());
        assertEquals("bofang", d.bannerView.items.get(0).getValue("canshu"));
        assertEquals(View.VISIBLE, d.ShipinView.getVisibility());
        d.headVideoIv.performClick();
        Intent play = Host.next(d);
        assertEquals(com.brineto.okvitamiomg.MainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("保温杯", play.getStringExtra("biaoti"));
        assertEquals("https://v.example/v.mp4", play.getStringExtra("dizhi"));
        assertEquals("https://img.example/a.jpg", play.getStringExtra("img"));
        // laiyuan is the link the detail was opened from. The player's goods card uses it to lead
        // back to the same item.
        assertEquals("zsqsp://zsqsp?spid=6101&qhjid=abc", play.getStringExtra("laiyuan"));

        com.brineto.okvitamiomg.MainActivity player = Host.open(com.brineto.okvitamiomg.MainActivity.class, play);
        assertEquals("保温杯", ((TextView) player.findViewById(R.id.biaotis)).getText().toString());
        View layout = ((android.view.ViewGroup) player.findViewById(R.id.video_view)).getChildAt(0);
        assertTrue(layout instanceof com.brineto.okvitamiomg.VideoPlayerLayout);
        assertEquals("https://v.example/v.mp4", shadowOf((android.widget.VideoView) layout.findViewById(R.id.video_view)).getVideoPath());
        player.findViewById(R.id.shangpin).performClick();
        Intent back = Host.next(player);
        assertEquals(okxiangqing.class.getName(), back.getComponent().getClassName());
        assertEquals("6101", back.getStringExtra("item_id"));
        assertEquals("abc", back.getStringExtra("activityid"));
    }

    static final String JD = "{\"code\":200,\"info\":{\"ok\":true},\"data\":{\"good_id\":\"100012\","
            + "\"good_short_title\":\"京东好物\",\"good_small_images\":[\"https://img.example/j1.jpg\","
            + "\"https://img.example/j2.jpg\"],\"good_price\":\"20\",\"good_price_last_coupon\":\"15\","
            + "\"coupon_price\":\"5\",\"buy_url\":\"https://u.jd.com/x\"}}";
    /** JD's comment answer: JSONP around {"result":{"productCommentSummary":...,"comments":[...]}}. */
    static final String JD_COMMENTS = "fetchJSON_comment98({\"result\":{\"productCommentSummary\":{\"CommentCountStr\":\"2万+\","
            + "\"GoodCountStr\":\"1万+\",\"GeneralCountStr\":\"30\",\"PoorCountStr\":\"5\",\"ShowCountStr\":\"900\"},"
            + "\"hotCommentTagStatistics\":[{\"name\":\"物流快\"}],\"comments\":[{\"content\":\"很好用\",\"nickname\":\"j***1\","
            + "\"userImage\":\"img.example/u.jpg\",\"creationTime\":\"2024-01-02 10:00:00\",\"productColor\":\"白\","
            + "\"videos\":[{\"mainUrl\":\"https://img.example/v.jpg\",\"playUrl\":\"https://v.example/c.mp4\"}],"
            + "\"images\":[{\"imgUrl\":\"//img.example/shaidan/s1.jpg\"}]}]}})";

    @Test
    public void jdDetailWithCommentsScreen() throws Exception {
        okxiangqingjd d = (okxiangqingjd) Host.follow(link("zsqspjd://zsqspjd?spid=100012"));
        assertEquals(1, d.getIntent().getIntExtra("leixing", 0));
        assertEquals("100012", d.getIntent().getStringExtra("item_id"));
        // The coupon_url is built from the link's spid alone.
        assertEquals("http://item.jd.com/100012.html", d.getIntent().getStringExtra("coupon_url"));

        Host.step("item answer", () -> d.detailLoader.onTextResult(JD, "{}", 2));
        assertTrue("footprint", browsed("100012"));
        d.favText.performClick();
        assertTrue(favourite("100012"));
        // the rest of setupDetailView after the comment request's hidden address, then JD's comment answer
        d.bindItemData(d.itemJson, true);
        // JD answers with no main image, so only the 2 small images form the carousel.
        assertEquals(2, d.bannerView.items.size());
        // share, once logged in: the share screen gets the goods with its buy link
        logIn();
        d.detailView.findViewById(R.id.fragment_detail_shareTv_bj).performClick();
        Intent share = Host.next(d);
        assertEquals(Shengcheng.class.getName(), share.getComponent().getClassName());
        // JSONObject.toString escapes "/" as "\/", so the buy link is matched in that form.
        assertTrue(share.getStringExtra("json").contains("https:\\/\\/u.jd.com\\/x"));
        Host.step("comment answer", () -> d.commentLoader.onTextResult(JD_COMMENTS, "", 1));
        // The count comes from CommentCountStr as given, so "2万+" is shown as is.
        assertEquals("评论(2万+)", d.commentCountText.getText().toString());
        assertEquals("很好用", d.commentUserText.getText().toString());
        assertEquals(View.VISIBLE, d.commentLayout.getVisibility());

        d.commentLayout.performClick();
        Intent open = Host.next(d);
        assertEquals("100012", open.getStringExtra("good_id"));
        assertEquals("京东好物", open.getStringExtra("biaotiw"));
        assertEquals("zsqspjd://zsqspjd?spid=100012", open.getStringExtra("laiyuan"));
        com.lormemex.zsq.Jingdong.Jingdongpl pl = Host.open(com.lormemex.zsq.Jingdong.Jingdongpl.class, open);
        com.lormemex.zsq.Jingdong.CommentFetcher fetcher = get(pl, "fetcher");
        Host.step("comments answer", () -> fetcher.onTextResult(JD_COMMENTS, "", 1));
        android.widget.LinearLayout filters = get(pl, "filterBar");
        // One filter per count string in the summary: all, good, general, poor and show.
        assertEquals(5, filters.getChildCount());
        assertEquals("好评(1万+)", ((TextView) filters.getChildAt(1)).getText().toString());
        assertEquals(1, ((com.lormemex.zsq.Jingdong.CommentAdapter) get(pl, "adapter")).moreComments.size());
        // Index 3 is the 差评 filter, which asks for score=1.
        Host.step("filter 差评", () -> filters.getChildAt(3).performClick());
        assertEquals(filters.getChildAt(3), get(pl, "selectedFilter"));
        assertEquals("&score=1", get(fetcher, "scoreParam"));
    }

    static final String PDD = "{\"code\":200,\"info\":{\"ok\":true},\"data\":{\"good_id\":\"555\",\"good_title\":\"拼多多好物\","
            + "\"good_main_image\":\"https://img.example/p0.jpg\",\"good_small_images\":[\"https://img.example/p1.jpg\","
            + "\"https://img.example/p2.jpg\"],\"good_price\":\"30\",\"good_price_last_coupon\":\"25\",\"coupon_price\":\"5\","
            + "\"buy_url\":\"https://p.pinduoduo.com/x\"}}";
    /** The PDD goods page DetailExtraLoader reads: window.rawData={store:{initDataObj:{goods,mall,review}}}. */
    static final String PDD_PAGE = "<script>window.rawData={\"store\":{\"initDataObj\":{\"goods\":{\"serviceTags\":["
            + "{\"desc\":\"全场包邮\",\"detail\":\"所有商品包邮\"},{\"desc\":\"7天无理由退货\",\"detail\":\"满足条件可退\"}],"
            + "\"videoGallery\":[{\"url\":\"//v.example/p.mp4\"}]},\"mall\":{\"mallName\":\"好物旗舰店\",\"logo\":\"//img.example/m.png\","
            + "\"dsr\":{\"mallRatingTextList\":[{\"mallRatingKey\":{\"txt\":\"描述相符\"},\"mallRatingValue\":{\"txt\":\"高\"}}]}},"
            + "\"review\":{\"reviewNum\":\"120\",\"reviewInfoList\":[{\"avatar\":\"//img.example/a.png\",\"name\":\"拼友\","
            + "\"comment\":\"质量不错\"}],\"labels\":[{\"text\":\"质量好\",\"num\":\"30\"}]}}}};</script>";

    @Test
    public void pddDetailWithPageExtras() throws Exception {
        okxiangqingpdd d = (okxiangqingpdd) Host.follow(link("zsqsppdd://zsqsppdd?spid=555"));
        assertEquals("555", d.getIntent().getStringExtra("item_id"));
        assertEquals(1, d.getIntent().getIntExtra("leixing", 0));
        Host.step("detail answer", () -> d.dataLoader.onTextResult(PDD, "", 2));
        // The longer idle lets the detail answer's posted work finish before the footprint and the
        // carousel are checked.
        Host.idle(1000);
        assertTrue("footprint", browsed("555"));
        // Before the page extras, only the 2 small images are shown. The page's videoGallery later
        // adds a third item.
        assertEquals(2, d.bannerView.items.size());
        assertEquals("1/2", d.picCountText.getText().toString());

        Host.step("page answer", () -> d.detailExtraLoader.onTextResult(PDD_PAGE, "", 1));
        // The service tags' desc values, joined with " · ".
        assertEquals("全场包邮 · 7天无理由退货", d.serviceText.getText().toString());
        assertEquals("质量不错", d.commentUserText.getText().toString());
        assertEquals("好物旗舰店", d.shopTitle.getText().toString());
        assertEquals("宝贝评论(120)", d.commentTitle.getText().toString());
        assertEquals(1, d.tagsFlowLayout.getChildCount());
        assertEquals(3, d.bannerView.items.size());
        d.videoIcon.performClick();
        Intent play = Host.next(d);
        assertEquals(com.brineto.okvitamiomg.MainActivity.class.getName(), play.getComponent().getClassName());
        // The page's protocol-relative "//v.example/p.mp4" is played as http.
        assertEquals("http://v.example/p.mp4", play.getStringExtra("dizhi"));
        assertEquals("zsqsppdd://zsqsppdd?spid=555", play.getStringExtra("laiyuan"));
    }

    @Test
    public void brandDetailListsItsGoods() throws Exception {
        Intent intent = new Intent(Host.app(), okxiangqingpinpai.class);
        intent.putExtra("brandId", "88");
        intent.putExtra("json2", "{\"brandName\":\"好牌子\",\"brandWenan\":\"十年老店\",\"brandLogo\":\"https://img.example/l.png\","
                + "\"fansNum\":\"123456\",\"recentSale\":\"900\",\"label\":[\"正品\",\"包邮\"],\"brandDes\":\"介绍\"}");
        // its goods request goes to the public mapi.dataoke.com: through a proxy on this machine that refuses it,
        // whose failed (empty) answer comes in before the server-shaped one below
        try (com.lormemex.zsq.net.category.BrandChannelTest.LocalProxy proxy = new com.lormemex.zsq.net.category.BrandChannelTest.LocalProxy()) {
            // The host and port are read from the stored config. HttpClient.reset makes the client
            // pick up the local proxy.
            com.lormemex.zsqdlb.toos.StorageUtil.putString("peizhi", "atjdl_host", "127.0.0.1");
            com.lormemex.zsqdlb.toos.StorageUtil.putInt("peizhi", "atjdl_duankou", proxy.server.getLocalPort());
            com.lormemex.net.http.HttpClient.reset();
            okxiangqingpinpai b = Host.open(okxiangqingpinpai.class, intent);
            // Waits until the proxy has seen the goods request. The settle gives its failed answer
            // time to come in before the test's own answer.
            com.lormemex.zsq.net.category.BrandChannelTest.waitFor(() -> !proxy.lines.isEmpty());
            com.lormemex.zsq.net.category.BrandChannelTest.settle(20);
            assertEquals("好牌子", b.titleView.getText().toString());
            // fansNum 123456 is shown in units of 万 with one decimal: 12.3456 becomes 12.3万.
            assertEquals("粉丝：12.3万\t|\t近期销售900", b.fansView.getText().toString());
            assertEquals("「正品」\t「包邮」", b.labelView.getText().toString());
            Host.step("goods answer", () -> b.loader.onTextResult("{\"data\":{\"lists\":[{\"id\":\"31\",\"title\":\"杯子\","
                    + "\"pic\":\"https://img.example/g.jpg\",\"originalPrice\":\"20\",\"actualPrice\":\"10\"}]}}", "", 2));
            Host.idle(500);
            assertEquals(1, b.productAdapter.secondaryItems.size());
            android.support.v7.widget.RecyclerView list = b.recyclerView;
            // An exact measure and layout make the RecyclerView create its rows. Without them
            // getChildAt returns null.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 6000);
            // The goods card is in the second child.
            View card = list.getChildAt(1).findViewById(R.id.view1);
            card.performClick();
            Intent open = Host.next(b);
            assertEquals(okxiangqing.class.getName(), open.getComponent().getClassName());
            // The brand goods' id goes to the detail as taoke_id.
            assertEquals("31", open.getStringExtra("taoke_id"));
        }
    }

    /** Logged in the way the login screens store it: the login answer in AppConfig's user info. */
    static void logIn() {
        com.lormemex.zsq.net.api.AppConfig.setUserInfoJson("{\"token\":\"tk1\",\"data\":{\"id\":\"9\",\"phone\":\"13800000000\",\"nickname\":\"小王\"}}");
    }

    @Test
    public void taobaoBuyNeedsLoginThenOpensTaobaoOrTheBrowser() throws Exception {
        okxiangqing d = taobao(TB);
        // Buying while logged out asks Denglu for a result with request code 601.
        d.lotteryLayoutView.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(Denglu.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(601, login.requestCode);

        logIn();
        // The login result makes the screen ask for the coupon again, answered through
        // detailLoader below.
        Host.step("back from login", () -> shadowOf(d).receiveResult(login.intent, Activity.RESULT_OK, null));
        // onActivityResult asks for the coupon again; its answer fills the price and coupon blocks
        Host.step("coupon answer", () -> d.detailLoader.onTextResult(TB, "", 2));
        assertEquals("10元优惠券", d.quanJineTv.getText().toString());
        // coupon_condition "19" is shown as a number, "19.0".
        assertEquals("满19.0元可以使用", d.quanTiaojianTv.getText().toString());
        assertEquals("淘宝价19.9", d.headOriginalPriceTv.getText().toString());
        assertEquals("¥9.9", d.headPriceTv.getText().toString());

        // a phone without Taobao: the Taobao app and its tbopen link fail, the buy link opens in the browser
        shadowOf(Host.app()).checkActivities(true);
        d.lotteryLayoutView.performClick();
        Intent buy = Host.next(d);
        assertEquals(Liulanqi.class.getName(), buy.getComponent().getClassName());
        assertEquals("https://s.click.taobao.com/t", buy.getStringExtra("url"));
    }

    @Test
    public void taobaoAuthorizationAsked() throws Exception {
        // Code 122 with ok false is the answer that asks for Taobao authorization.
        okxiangqing d = taobao("{\"code\":122,\"info\":{\"ok\":false,\"message\":\"请授权\"},\"data\":{\"item_id\":\"6101\"}}");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("申请淘宝授权", ((TextView) ask.findViewById(R.id.biaoti)).getText().toString());
        assertEquals(View.VISIBLE, d.yanzhengshibaiView.getVisibility());
        ask.findViewById(R.id.queding).performClick();
        assertEquals("授权失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // a tap on the failed check asks again; the loading it shows goes once the goods are there
        Host.step("ask again", () -> d.yanzhengshibaiView.performClick());
        // Keeps the dialog the retry showed, so the check is on that dialog after both answers.
        LoadingDialog loading = d.loadingDialog;
        assertTrue(loading.dialog.isShowing());
        Host.step("coupon answer", () -> d.itemLoader.onTextResult(TB, "", 2));
        // Both the coupon and the detail answer must arrive before the retry's loading hides.
        Host.step("detail answer", () -> d.detailLoader.onTextResult(TB, "", 2));
        assertFalse("the retry's loading is hidden", loading.dialog.isShowing());
    }

    @Test
    public void shopCouponsScreen() throws Exception {
        // okxiangqing's 店铺优惠 entry is wired after the buyer-show request, which stops at its hidden address:
        // the screen is opened with the extras that entry puts
        Intent intent = new Intent(Host.app(), Dianpuyouhui.class);
        intent.putExtra("biaoti", "好物旗舰店");
        intent.putExtra("leibie", "77");
        intent.putExtra("dpzj", "{\"dp_name\":\"好物旗舰店\",\"dp_logo\":\"https://img.example/s.png\",\"dp_ms1\":\"4.8\",\"dp_dj1\":\"高\",\"hunhe\":-17}");
        Dianpuyouhui shop = Host.open(Dianpuyouhui.class, intent);
        assertEquals("好物旗舰店", ((TextView) shop.findViewById(R.id.biaoti)).getText().toString());
        com.lormemex.zsq.keshi.ok店铺优惠券 list = shop.fanhuihanshu2setBackBtnNormalImgexia;
        // The dpzj extra reaches the list unchanged, as its first entry.
        assertEquals(-17, list.adapter.列表.get(0).optInt("hunhe"));
        com.lormemex.zsq.net.api.ShopGoodsLoader loader = get(list, "loader");
        Host.step("coupons answer", () -> loader.onTextResult("{\"data\":{\"data\":[{\"good_item_id\":\"1\"},{\"good_item_id\":\"2\"}]}}", "", 1));
        assertEquals(2, list.adapter.备用列表.size());
        // houtui finishes the screen.
        shop.findViewById(R.id.houtui).performClick();
        assertTrue(shop.isFinishing());
    }
}
