package com.lormemex.zsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;
import com.brineto.okvitamiomg.MainActivity2;
import com.brineto.okvitamiomg.VideoPlayerLayout;
import com.cymetor.okXiazai;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.g.c;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** Buyer shows, short videos and picture pages from their starters. */
@RunWith(RobolectricTestRunner.class)
public class BuyerShowTest {
    /**
     * Runs before every test, so each test starts from the state Host.fresh sets up and not from
     * what the previous test left behind.
     */
    @org.junit.Before
    public void newProcess() {
        Host.fresh();
    }

    /**
     * Two videos. The second has no good_vid_image and no coupon_price. The Douquan test taps
     * position 1, so it expects 222, a2 and 2.mp4.
     */
    static final String VIDEOS = "{\"data\":{\"data\":[{\"good_item_id\":\"111\",\"coupon_activity_id\":\"a1\","
            + "\"good_title\":\"T1\",\"good_vid\":\"http://v.example/1.mp4\",\"good_vid_image\":\"http://v.example/1.jpg\","
            + "\"good_price\":50,\"coupon_price\":10},{\"good_item_id\":\"222\",\"coupon_activity_id\":\"a2\","
            + "\"good_title\":\"T2\",\"good_vid\":\"http://v.example/2.mp4\",\"good_price\":30}]}}";

    /** Types a short code into the 线报 search, which hands it to Caotao.startTargetActivity. */
    static Activity byShortCode(String code) {
        // Logs in first, then searches the code. Host.follow returns the screen the search
        // started, which callers cast to the screen the code leads to.
        SearchTest.login();
        KbSousuo kb = Host.open(KbSousuo.class, new Intent(Host.app(), KbSousuo.class));
        SearchTest.search(kb, code);
        return Host.follow(kb);
    }

    /**
     * Call this on the VideoPlayerLayout. In the player activity, R.id.video_view is also the
     * container that holds the layout, so a lookup from the activity finds the container first.
     */
    static VideoView videoOf(VideoPlayerLayout player) {
        return (VideoView) player.findViewById(R.id.video_view);
    }

    /** The media system: the player's video prepared and its first frame drawn. */
    static MediaPlayer rendered(VideoPlayerLayout player) throws Exception {
        // The shadow VideoView only records the path. Preparing and the first frame have to be
        // driven by hand.
        ShadowVideoView video = shadowOf(videoOf(player));
        String path = video.getVideoPath();
        // Registers a 10000 ms clip with no preparation delay for this path. Without it, the
        // shadow MediaPlayer does not know the data source and prepare() fails.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(path);
        mp.prepare();
        // Hands the prepared player to the listener the layout installed, as the real VideoView
        // would.
        video.getOnPreparedListener().onPrepared(mp);
        // The first-frame event. The tests expect the thumb to hide and the goods card to show
        // only after it.
        shadowOf(mp).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        return mp;
    }

    @Test
    public void douquanPlaysTheTappedVideoAndItsGoodsCardOpensTheDetail() throws Exception {
        // The "DQ" code leads to Douquan, which opens with a single page.
        Douquan d = (Douquan) byShortCode("DQ");
        assertEquals("抖券", ((TextView) d.findViewById(R.id.biaoti)).getText().toString());
        assertEquals(1, d.pageList.size());
        ((ResponseListener) SearchTest.field(d.videoFeed, "loader")).onTextResult(VIDEOS, "", 1);
        // Lets the posted list binding run before the rows are looked up.
        Host.idle(300);
        RecyclerView list = d.videoFeed.recyclerView;
        // Position 1 is item 222, so the player and the goods card must take the second video's
        // data.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Host.idle(300);
        assertEquals(View.VISIBLE, d.findViewById(R.id.bofangqirongqi).getVisibility());
        assertEquals("http://v.example/2.mp4", shadowOf(videoOf(d.videoPlayerView)).getVideoPath());
        // The page at the tapped position holds that video's thumb and goods card.
        View page = d.pageViews.get(1);
        assertTrue(rendered(d.videoPlayerView).isPlaying());
        assertEquals(View.GONE, page.findViewById(R.id.thumb).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.shangpin).getVisibility());

        // The goods card opens the detail of the video that is playing, not the first one in the
        // list.
        page.findViewById(R.id.shangpin).performClick();
        Intent detail = Host.next(d);
        assertEquals(okxiangqing.class.getName(), detail.getComponent().getClassName());
        assertEquals("222", detail.getStringExtra("item_id"));
        assertEquals("a2", detail.getStringExtra("activityid"));

        // Back with a null event closes the player container and stops the video.
        d.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(View.GONE, d.findViewById(R.id.bofangqirongqi).getVisibility());
        assertEquals(ShadowVideoView.STOP, shadowOf(videoOf(d.videoPlayerView)).getCurrentVideoState());
    }

    @Test
    public void maixcSwitchesTabsAndPlaysABuyerVideo() throws Exception {
        // The "SS" code leads to Maixc.
        Maixc m = (Maixc) byShortCode("SS");
        // The tab views are two ViewGroups below the tab layout.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) m.findViewById(R.id.tab)).getChildAt(0)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        // The second tab is the buyer-video page that the loader answer below goes to.
        tabs.getChildAt(1).performClick();
        assertEquals(1, m.jazzyPager.getCurrentItem());

        ((ResponseListener) SearchTest.field(m.videoPage, "loader")).onTextResult("{\"data\":{\"data\":[{\"good_item_id\":\"333\","
                + "\"coupon_activity_id\":\"b3\",\"good_title\":\"T3\",\"good_comment\":[{\"comment\":\"好看\",\"imgs\":[],"
                + "\"user\":{\"userNick\":\"小王\",\"userLogo\":\"\"},\"videos\":[{\"path\":\"http://v.example/3.jpg\","
                + "\"videoId\":\"http://v.example/3.mp4\"}]}]}]}}", "", 1);
        Host.idle(300);
        m.videoPage.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.idle(300);
        assertEquals(View.VISIBLE, m.findViewById(R.id.bofangqirongqi).getVisibility());
        // The played URL is the comment video's videoId. Its path is the picture.
        assertEquals("http://v.example/3.mp4", shadowOf(videoOf(m.videoPlayer)).getVideoPath());
    }

    @Test
    public void detailBuyerShowsOpenAsPicturePages() throws Exception {
        SearchTest.login();
        okxiangqing detail = Host.open(okxiangqing.class, new Intent(Host.app(), okxiangqing.class)
                .putExtra("json2", "{\"data\":{\"item_id\":\"123\",\"activityid\":\"a\",\"title\":\"T\"}}"));
        // From a goods detail, Douquan opens with that item's id, its own title, and
        // productDetailPage as page 0.
        detail.xiuView.performClick();
        Douquan d = (Douquan) Host.follow(detail);
        assertEquals("123", d.getIntent().getStringExtra("item_id"));
        assertEquals("掌上券买家秀", ((TextView) d.findViewById(R.id.biaoti)).getText().toString());
        // Checks identity, not equality: the first page must be that very view.
        assertTrue(d.pageList.get(0) == d.productDetailPage);
        ((ResponseListener) SearchTest.field(d.productDetailPage, "dataLoader")).onTextResult("{\"data\":{\"list\":[{"
                + "\"itemId\":\"123\",\"title\":\"好评\",\"userInfo\":{\"userNick\":\"小李\",\"userLogo\":\"\"},"
                + "\"coverElement\":{\"path\":\"http://i.example/c.jpg\",\"type\":\"image\"},\"elements\":["
                + "{\"path\":\"http://i.example/c.jpg\",\"type\":\"image\"},{\"path\":\"http://i.example/v.jpg\","
                + "\"type\":\"video\",\"videoPath\":\"http://v.example/v.mp4\"}]}]}}", "", 1);
        Host.idle(300);
        ((RecyclerView) SearchTest.field(d.productDetailPage, "recyclerView")).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pages = Host.next(d);
        // Both elements, the picture and the video, go into zutu, so the viewer has 2 pages.
        assertEquals(2, new JSONObject(pages.getStringExtra("json")).getJSONArray("zutu").length());

        // Host.load resolves the class the intent names.
        Activity viewer = Host.open(Host.load(pages, Activity.class), pages);
        TextView counter = (TextView) viewer.findViewById(R.id.biaotis);
        assertEquals("1/2", counter.getText().toString());
        assertEquals("@ 小李", ((TextView) viewer.findViewById(R.id.xq_pinglun_user_name)).getText().toString());
        // xiazai is hidden on the picture page and shown on the video page.
        assertEquals(View.GONE, viewer.findViewById(R.id.xiazai).getVisibility());
        ((ViewPager) SearchTest.field(viewer, "viewPager")).setCurrentItem(1, false);
        assertEquals("2/2", counter.getText().toString());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.xiazai).getVisibility());
    }

    @Test
    public void aDownloadedVideoPlaysFromTheDownloadsList() throws Exception {
        File video = new File(Host.app().getFilesDir(), "v.mp4");
        // An empty file is enough; only the path has to exist.
        new FileOutputStream(video).close();
        c done = new c();
        done.a = "v1";
        done.d = video.getPath();
        done.j = 5;
        done.n = "MP4";
        done.o = "买家秀视频";
        // The spid=111 and qhjid=a1 in this laiyuan link are what the started screen's item_id and
        // activityid are checked against.
        done.p = "{\"img\":\"http://i.example/v.jpg\",\"laiyuan\":\"xslsp://xslsp?spid=111&qhjid=a1\"}";
        // The record goes straight into the manager's shared list. The finally clears it even when
        // an assert fails, so later tests do not see it.
        DownloadManager.getInstance().list.add(done);
        try {
            Activity downloads = Host.open(okXiazai.class, new Intent(Host.app(), okXiazai.class));
            List<View> open = new ArrayList<>();
            // The first "打开" in tree order belongs to the only record.
            withText(downloads.getWindow().getDecorView(), "打开", open);
            open.get(0).performClick();
            Intent started = Host.next(downloads);
            JSONObject json = new JSONObject(started.getStringExtra("json"));
            assertEquals(video.getPath(), json.getString("shipin"));
            assertEquals("111", json.getString("item_id"));
            assertEquals("a1", json.getString("activityid"));

            MainActivity2 player = (MainActivity2) Host.open(Host.load(started, Activity.class), started);
            // Here video_view is the container; its first child is the player layout.
            VideoPlayerLayout layout = (VideoPlayerLayout) ((ViewGroup) player.findViewById(R.id.video_view)).getChildAt(0);
            assertEquals(video.getPath(), shadowOf(videoOf(layout)).getVideoPath());
            rendered(layout);
            assertEquals(View.GONE, player.findViewById(R.id.thumb).getVisibility());
            player.findViewById(R.id.shangpin).performClick();
            // This test never logs in, so the goods card leads to Denglu.
            assertEquals(Denglu.class.getName(), Host.next(player).getComponent().getClassName());
        } finally {
            DownloadManager.getInstance().list.clear();
        }
    }

    @Test
    public void sharePicturesOpenInTheSelectablePager() throws Exception {
        SearchTest.login();
        JSONObject coupon = new JSONObject("{\"data\":{\"item_id\":\"111\",\"activityid\":\"a1\",\"title\":\"T1\",\"price\":50,"
                + "\"coupon_price\":10,\"price_last_coupon\":40,\"coupon_condition\":0,\"buy_tkl\":\"tkl\","
                + "\"small_images\":[\"http://i.example/1.jpg\",\"http://i.example/2.jpg\"]}}");
        // the share screen as Douquan and Maixc start it with the coupon answer and its short link
        Shengcheng share = Host.open(Shengcheng.class, new Intent(Host.app(), Shengcheng.class)
                .putExtra("json", GoodsDataLoader.buildGoodData(coupon, "http://s.example/x").toString()));
        ((GridView) share.findViewById(R.id.lk_recyclerview)).getChildAt(0).performClick();
        Intent started = Host.next(share);
        // weizhi is the tapped picture's index. Both small_images are passed on.
        assertEquals(0, started.getIntExtra("weizhi", -1));
        assertEquals(2, started.getStringArrayListExtra("img").size());

        Tuwenliulan pager = (Tuwenliulan) Host.open(Tuwenliulan.class, started);
        TextView counter = (TextView) pager.findViewById(R.id.biaotis);
        TextView send = (TextView) pager.findViewById(R.id.fasong);
        assertEquals("1/2", counter.getText().toString());
        // The state is read before the tap, so the check holds whatever the first picture started
        // as.
        String first = share.adapter.items.get(0).get("xuanzhong");
        pager.findViewById(R.id.xuanze).performClick(); // the select box of the first picture, handed back to the share screen
        Host.idle(100);
        assertTrue(!first.equals(share.adapter.items.get(0).get("xuanzhong")));
        // Selecting a first picture that was "0" makes both selected. Otherwise the plain label is
        // shown.
        assertEquals(first.equals("0") ? "发送(2/2)" : "发送", send.getText().toString());
        pager.pager.setCurrentItem(1, false);
        assertEquals("2/2", counter.getText().toString());
        assertEquals(1, pager.currentIndex);
    }

    /**
     * A depth-first walk in child order, so matches come in the order the views are drawn.
     */
    static void withText(View v, String text, List<View> found) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) withText(((ViewGroup) v).getChildAt(i), text, found);
        }
    }
}
