/*
 * Builds a two-tab screen: tab 0 is a goods list page and tab 1 is a buyer-video list page, paged
 * by a JazzyViewPager under a SlidingTabLayout. Tapping a video item opens a full-screen
 * VerticalViewPager with one page per entry of videoPage.adapter.items; ProductPagerAdapter builds
 * those pages and records each one in positionViews. Playback goes through playbackHandler:
 * callers clear pending messages and send message 1, and message 2 follows ten milliseconds later
 * to move the single shared VideoPlayerLayout into the current page and set its video path. The
 * render callback and the pause, close and swipe paths use positionViews and playingIndex to show
 * or hide that page's cover and progress bar. Each page also offers favorite, buy, share, comment
 * and video-notification actions; buy and share first check the login state.
 */
package com.lormemex.zsq;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.database.BrowseCacheDatabase;
import com.app.keshi.VerticalViewPager;
import com.app.keshi.CategoryListView;
import com.lormemex.zsq.keshi.ok买家相册实拍视频;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsq.net.api.UrlShortener;
import com.lormemex.zsq.shipei.GoodsAdapter3;
import com.lormemex.zsq.shipei.GoodsAdapter5;
import com.lormemex.zsq.tab.SlidingTabLayout;
import com.lormemex.zsq.tab.TabSelectListeners;
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ok.xsfanyexiaoguo.JazzyViewPager;
import com.ok.xsfanyexiaoguo.OutlineContainer;
import com.evrilix.EvriLix.ImageHelper;
import com.evrilix.EvriLix.MaterialProgressBar;
import com.brineto.okvitamiomg.VideoPlayerLayout;
import com.cymetor.NotifyHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Maixc extends okActivity
{
    /**
     * rootLayout later receives the JazzyViewPager and tabContainer the tab bar; both are added
     * with -1, -1, which is MATCH_PARENT for width and height.
     */
    LinearLayout rootLayout;
    LinearLayout tabContainer;
    TextView titleView;

    // 页面 1：验货精选
    CategoryListView goodsPage;

    // 页面 2：实拍视频
    ok买家相册实拍视频 videoPage;

    // 传给两个子页面的构造参数
    String sourceKeyword;
    String sourceChannel;

    // 加载动画
    LoadingDialog loadingDialog;

    // 本页面在 ActivityCache 中登记的键
    private String pageTag = "";

    /**
     * onDestroy and finish both remove this activity's ActivityCache entry, so the entry is
     * dropped whether the activity closes itself or the system destroys it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCache.getInstance().remove(pageTag);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityCache.getInstance().remove(pageTag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key is the fixed prefix plus ActivityCache's lastTimestamp at creation time. finish
        // and onDestroy remove by this same string, so it must not be reassigned after
        // registration.
        pageTag = "Maixc" + ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(pageTag, this);
        setContentView(R.layout.maijiaxiu);

        // The status-bar helper is given the chenjin view as its only target view.
        StatusBarHelper.applyTo( this, new View[]{findViewById(R.id.chenjin)});
        // 标题栏设置
        titleView = (TextView) findViewById(R.id.biaoti);
        titleView.setTextColor(Color.BLACK);
        titleView.setText("验货精选");
        ImageView backButton = (ImageView) findViewById(R.id.houtui);
        backButton.setColorFilter(Color.BLACK); // 设置图标为黑色
        // The header back arrow closes the whole activity. While the video overlay is open, the
        // hardware back key goes through onKeyDown instead.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Maixc.this.finish();
            }
        });

        // 初始化翻页控件
        jazzyPager = new JazzyViewPager(this);
        // pageViews holds the two tab pages in tab order. ViewListPagerAdapter reads them by
        // index.
        pageViews = new ArrayList<>();

        // root / tab
        rootLayout = (LinearLayout) findViewById(R.id.root);
        tabContainer = (LinearLayout) findViewById(R.id.tab);

        // 创建两个子页面
        goodsPage = new CategoryListView(this, sourceKeyword, sourceChannel);
        videoPage = new ok买家相册实拍视频(this, sourceKeyword, sourceChannel);

        // Add order fixes the page index: 0 is the goods list and 1 is the video list, matching
        // the order of tabTitles.
        pageViews.add(goodsPage);
        pageViews.add(videoPage);

        // 适配器
        viewListAdapter = new ViewListPagerAdapter();
        // The tab pages are fixed views built above. The adapter only attaches and detaches them
        // and never creates new ones.
        jazzyPager.setAdapter(viewListAdapter);

        // Tab 栏
        tabLayout = (SlidingTabLayout) SlidingTabLayout.inflate(this, R.layout.layout_tab_bj, null);
        // Tab selection and reselection have no extra handling here; page switching is left to the
        // tab bar and pager themselves.
        tabLayout.setOnTabSelectListener(new TabSelectListeners.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Tabs are sized to their text rather than equal widths, with a black bottom indicator and
        // black or grey text for the selected or unselected state.
        tabLayout.setTabSpaceEqual(false);
        tabLayout.setIndicatorColor(Color.parseColor("#000000"));
        tabLayout.setTextSelectColor(Color.parseColor("#000000"));
        tabLayout.setTextUnselectColor(Color.parseColor("#666666"));
        tabLayout.setTabPadding(10);
        tabLayout.setTextsize(16);
        tabLayout.setIndicatorGravity(Gravity.BOTTOM);
        // This must come after the inflate above, because setTabFullWidth reads tabLayout's first
        // child.
        setTabFullWidth(true);

        // 关联 ViewPager 和 Tab
        tabLayout.a(jazzyPager, tabTitles);
        // The tab bar and the pager are each added to fill their container.
        tabContainer.addView(tabLayout, -1, -1);
        rootLayout.addView(jazzyPager, -1, -1);

        // 启动数据加载
        goodsPage.startRefresh();
        // Both pages start loading at creation, not when their tab is first shown.
        videoPage.startRefresh();

        // 视频列表点击事件：打开视频播放器
        videoPage.adapter.setListener(new GoodsAdapter3.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opening the overlay jumps the vertical pager to the tapped item and then
                // attaches it full screen. currentIndex and selectedPosition are both set to that
                // item so the scroll listener in initVideoPlayer does not treat the jump as a new
                // swipe.
                verticalPager.setCurrentItem(position);
                showFullscreen(verticalPager);
                currentIndex = position;
                selectedPosition = position;
                // Clearing both message kinds before sending 1 leaves at most one start pending,
                // so rapid taps play only the last tapped item.
                playbackHandler.removeMessages(2);
                playbackHandler.removeMessages(1);
                playbackHandler.sendEmptyMessage(1);
            }
        });

        // This creates verticalPager, positionViews, productAdapter and videoPlayer, which the
        // item-click listener above and the data-change listener below both use when they fire.
        initVideoPlayer();
        // When the video list's data changes, the vertical pager's adapter is refreshed so its
        // page count follows videoPage.adapter.items.size().
        videoPage.setListener(new ok买家相册实拍视频.DataChangeListener() {
            @Override
            public void onDataChanged() {
                productAdapter.notifyDataSetChanged();
            }
        });

        // The loading dialog is only shown and dismissed from the favorite and share request
        // paths.
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * Widens or narrows the tab strip inside the tab bar and centres its tabs. The params object
     * is changed in place, and this runs before the tab bar is attached, so the first layout
     * already uses it. A different child type or params type throws a ClassCastException, which is
     * printed and ignored, leaving the default layout.
     */
    public void setTabFullWidth(boolean full) {
        try {
            LinearLayout layoutParent = (LinearLayout) tabLayout.getChildAt(0);
            layoutParent.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams layoutParams_customtab = (FrameLayout.LayoutParams) layoutParent.getLayoutParams();
            if (full) {
                layoutParams_customtab.width = FrameLayout.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams_customtab.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            }
            layoutParams_customtab.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }catch ( Exception e ){
            e.printStackTrace();
        }
    }

    // ==================== 视频播放器 ====================
    RelativeLayout playerContainer;
    /**
     * verticalPager is the full-screen pager over the video items. It is created once and
     * re-parented into playerContainer each time the overlay opens.
     */
    VerticalViewPager verticalPager;
    Animation slideInAnimation;
    private FrameLayout fullscreenContainer;
    /**
     * fullscreenView is non-null exactly while the overlay is showing. showFullscreen,
     * hideFullscreen, onKeyDown and onResume all branch on it.
     */
    private View fullscreenView;

    // 当前视频索引
    public int currentIndex = 0;
    /**
     * currentIndex is the item the handler will play next; selectedPosition is the page playback
     * was last started for; scrolledPosition is the last page the vertical pager reported as
     * selected. A swipe counts as new only when the last two differ.
     */
    private int selectedPosition = 0;
    private int scrolledPosition = 0;

    // 视频播放器
    VideoPlayerLayout videoPlayer;
    /**
     * Only used to turn a videoId into a playable URL through fixImageUrl.
     */
    GoodsDataLoader videoApi;
    protected static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS =
            new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );

    /**
     * 初始化视频播放器
     */
    public void initVideoPlayer()
    {
        // playerContainer is the layout region that hosts the overlay. It is made visible on open
        // and set to GONE on close.
        playerContainer = (RelativeLayout) findViewById(R.id.bofangqirongqi);
        verticalPager = new VerticalViewPager(this);
        verticalPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This only records the landed page. Playback switches later, when scrolling goes
                // idle, so pages passed mid-fling do not start loading video.
                scrolledPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // If the pager settles back on the page already playing, nothing is restarted.
                if(selectedPosition == scrolledPosition) {
                    return;
                }
                // Example: item 3 is playing and the user swipes to 4. onPageSelected sets
                // scrolledPosition to 4; at idle, 4 differs from 3, so page 3's cover is shown
                // again, the player is detached, the list below is scrolled to 4, and both indexes
                // become 4. Message 1 then starts item 4 ten milliseconds later.
                if(state == ViewPager.SCROLL_STATE_IDLE) {
                    // 显示上个页面封面
                    if( positionViews.get(playingIndex)!=null ) {
                        positionViews.get(playingIndex).findViewById(R.id.thumb).setVisibility(View.VISIBLE);
                    }
                    // 移除视图
                    ViewParent parent = videoPlayer.getParent();
                    if( parent!=null ) {
                        ((ViewGroup) parent).removeView(videoPlayer);
                    }
                    // 滑动视频
                    videoPage.scrollToPage(scrolledPosition);
                    // 开始播放
                    currentIndex = scrolledPosition;
                    selectedPosition = scrolledPosition;
                    playbackHandler.removeMessages(2);
                    playbackHandler.removeMessages(1);
                    playbackHandler.sendEmptyMessage(1);
                }
            }
        });
        // positionViews maps a pager position to the page view built for it. The handler and
        // callbacks look pages up here by index.
        positionViews = new HashMap<>();
        productAdapter = new ProductPagerAdapter();
        verticalPager.setAdapter(productAdapter);

        // The render-start callback hides the cover and spinner of the page that hosts the player,
        // so the first video frame replaces the thumbnail.
        videoPlayer = new VideoPlayerLayout(this, new VideoPlayerLayout.PlayerListener() {
            @Override
            public void onRenderingStart() {
                // 开始渲染后隐藏封面和加载条，并显示商品栏
                if(positionViews.get(playingIndex)!=null) {
                    positionViews.get(playingIndex).findViewById(R.id.thumb).setVisibility(View.GONE);
                    positionViews.get(playingIndex).findViewById(R.id.progress).setVisibility(View.GONE);
                    // The goods bar slides in only when it is still GONE. Later render starts on
                    // the same page, for example after a pause, do not replay the animation.
                    if(positionViews.get(playingIndex).findViewById(R.id.shangpin).getVisibility()==View.GONE) {
                        positionViews.get(playingIndex).findViewById(R.id.shangpin).setVisibility(View.VISIBLE);
                        positionViews.get(playingIndex).findViewById(R.id.shangpin).startAnimation(slideInAnimation);
                    }
                }
            }
            @Override
            public void onCoverClick() {
            }
        });
        // Loaded after the player is created; it is only read inside onRenderingStart, which fires
        // after playback begins.
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.ok_xinshangpin_slide_in_top);
    }

    /**
     * Returns early if the overlay is already open, so a second tap cannot attach the pager twice.
     * The pager is first removed from whatever parent it has, because a view with a parent cannot
     * be added again.
     */
    private void showFullscreen(View fullscreenView) {
        if (this.fullscreenView != null) {
            return;
        }
        getWindow().getDecorView();
        // 移除
        ViewParent parent = verticalPager.getParent();
        if( parent!=null ) {
            ((ViewGroup)parent).removeView(verticalPager);
        }
        // 加入视频
        playerContainer.setBackgroundColor(Color.BLACK);
        playerContainer.setVisibility(View.VISIBLE);
        // The pager fills the container, given as -1 for both width and height.
        playerContainer.addView(fullscreenView, -1, -1);

        this.fullscreenView = fullscreenView;
        // Passing false selects the branch that sets FLAG_FULLSCREEN and hides the status bar.
        setImmersive(false);
    }

    /**
     * Closing is a no-op when the overlay is not open. Pending starts are cancelled first, so a
     * queued message 2 cannot re-attach the player after it is stopped.
     */
    private void hideFullscreen() {
        if (fullscreenView == null) {
            return;
        }
        playbackHandler.removeMessages(2);
        playbackHandler.removeMessages(1);
        try {
            // 显示上个页面封面
            if( positionViews.get(playingIndex)!=null ) {
                positionViews.get(playingIndex).findViewById(R.id.thumb).setVisibility(View.VISIBLE);
            }
            // The player is only stopped when a page view exists for currentIndex. Lookup failures
            // are printed and do not block closing.
            if( positionViews.get(currentIndex)!=null ) {
                videoPlayer.stop();
            }
        } catch (Exception e ){
            e.printStackTrace();
        }
        // Passing true restores the normal window: FLAG_FULLSCREEN is cleared and
        // FLAG_FORCE_NOT_FULLSCREEN is set.
        setImmersive(true);

        fullscreenContainer = null;
        fullscreenView = null;
        // verticalPager stays inside the hidden container. The next showFullscreen detaches it and
        // adds it again.
        playerContainer.setVisibility(View.GONE);
    }

    /**
     * true leads to a non-fullscreen window and false to a fullscreen one; see applyWindowFlags.
     */
    public void setImmersive(boolean immersive) {
        applyWindowFlags(immersive);
    }

    /**
     * Each branch clears the opposite flag before setting its own, so the two fullscreen flags are
     * never both set at once.
     */
    private void applyWindowFlags(boolean immersive) {
        if (immersive) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
            );
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open video overlay and only finishes the activity when none is
        // open. Either way the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullscreenView != null) {
                hideFullscreen();
            } else {
                finish();
            }
            return true;
        }
        // Other keys are reported as not handled, without passing them to the superclass.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page analytics are reported under a fixed page name, and ended here, matching the start
        // in onResume.
        MobclickAgent.onPageEnd("Tuwenliulan");
        MobclickAgent.onPause(this);
        // 移除播放
        playbackHandler.removeMessages(2);
        // Pausing cancels queued starts, shows the playing page's cover again and stops the
        // player. Any exception from the lookups is printed and ignored.
        playbackHandler.removeMessages(1);
        try {
            // 显示上个页面封面
            if( positionViews.get(playingIndex)!=null ) {
                positionViews.get(playingIndex).findViewById(R.id.thumb).setVisibility(View.VISIBLE);
            }
            if( positionViews.get(currentIndex)!=null ) {
                videoPlayer.stop();
            }
        } catch (Exception e ){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Tuwenliulan");
        MobclickAgent.onResume(this);
        // Queued messages are cleared first. Playback restarts only if the overlay was open at
        // pause, and then for currentIndex.
        playbackHandler.removeMessages(2);
        playbackHandler.removeMessages(1);
        if(fullscreenView!=null) {
            // 重新开始播放
            playbackHandler.sendEmptyMessage(1);
        }
    }

    // ==================== 播放控制 ====================
    public int playingIndex = 0;
    /**
     * A two-step start: message 1 only schedules message 2 ten milliseconds later. Because every
     * caller clears both kinds first, a burst of triggers collapses into one start. playingIndex
     * is the page whose view currently hosts the player.
     */
    Handler playbackHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if( msg.what==1 ) {
                // 延迟 10 毫秒后开始播放
                playbackHandler.sendEmptyMessageDelayed(2, 10);
            } else {
                // Message 2 also clears any further pending 2 so the same start does not run
                // twice.
                playbackHandler.removeMessages(2);
                // 播放当前视频
                try {
                    // The videoId is read from the first video of the first comment. A missing key
                    // at any level, or an index outside the item list, throws and is caught below,
                    // so that item simply does not start.
                    JSONObject data = videoPage.adapter.items.get(currentIndex);
                    String videoId = data
                            .getJSONArray("good_comment")
                            .getJSONObject(0)
                            .getJSONArray("videos")
                            .getJSONObject(0)
                            .getString("videoId");
                    if( videoId.length() > 0 ) {
                        // The single player view is detached from the previous page before being
                        // added to the new one.
                        ViewParent parent = videoPlayer.getParent();
                        if( parent!=null ) {
                            ((ViewGroup) parent).removeView(videoPlayer);
                        }
                        // If the page for currentIndex has not been built yet, the player is left
                        // detached and nothing plays. playingIndex only moves when a page view
                        // exists.
                        if(positionViews.get(currentIndex)!=null) {
                            playingIndex = currentIndex;
                            // 显示加载条
                            positionViews.get(playingIndex).findViewById(R.id.progress).setVisibility(View.VISIBLE);
                            // 加入播放器并设置视频地址
                            ((LinearLayout) positionViews.get(currentIndex).findViewById(R.id.video_view)).addView(
                                    videoPlayer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            // The playable URL comes from fixImageUrl applied to the videoId, not
                            // from the video's path field.
                            String videoUrl = videoApi.fixImageUrl(videoId);
                            videoPlayer.setVideoPath(videoUrl);
                        }
                    }
                } catch (Exception e ){
                    e.printStackTrace();
                }
            }
        }
    };

    // ==================== 商品翻页适配器 ====================
    Map<Integer, View> positionViews;
    /**
     * productAdapter shares its item list with the video tab's list adapter, so both always show
     * the same entries in the same order.
     */
    ProductPagerAdapter productAdapter;
    class ProductPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count is read live from the video list, so notifyDataSetChanged after a
            // data change is enough to resize the pager.
            return videoPage.adapter.items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are returned as their own keys, so the identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Inflated without a parent, so it is only attached by the container.addView call at
            // the end of this method.
            final View v = LayoutInflater.from(Maixc.this).inflate(R.layout.item_tik_tok, null, false);
            // Registering the view by position lets the playback handler and callbacks find this
            // page later; an index built again replaces the earlier entry.
            positionViews.put(position, v);
            final MaterialProgressBar progressBar = v.findViewById(R.id.progress);
            final ImageView videoView = v.findViewById(R.id.thumb);
            final TextView authorName = v.findViewById(R.id.authorNameTextView);
            final TextView authorContent = v.findViewById(R.id.authorContentTextView);
            final ImageView header = v.findViewById(R.id.xq_pinglun_user_img);
            final TextView songName = v.findViewById(R.id.songNameMTextView);
            // 商品信息
            TextView goumai_text = v.findViewById(R.id.goumai_text);
            // 佣金
            View view_detail_head_item_moneyTv_bj = v.findViewById(R.id.view_detail_head_item_moneyTv_bj);
            TextView view_detail_head_item_moneyTv = v.findViewById(R.id.view_detail_head_item_moneyTv);
            // 优惠券
            View quan_bj = v.findViewById(R.id.quan_bj);
            TextView xianjia = v.findViewById(R.id.xianjia);
            TextView yuanjia = v.findViewById(R.id.yuanjia);
            TextView xianjia3 = v.findViewById(R.id.xianjia3);
            TextView xbiaoti = v.findViewById(R.id.xbiaoti);
            TextView pai_ji = v.findViewById(R.id.pai_ji);
            ImageView avater = v.findViewById(R.id.avater);
            ImageView shouchang_img = v.findViewById(R.id.shouchang_img);
            TextView shouchang_text = v.findViewById(R.id.shouchang_text);
            // One decimal place: 3.456 prints "3.5", and 12 prints "12.0".
            DecimalFormat dfsx = new DecimalFormat("#0.0");

            // All fields below come from the same item object that the video list shows at this
            // position.
            JSONObject data = videoPage.adapter.items.get(position);

            // 标签
            String quan_fanli_str = GoodsAdapter5.calcPaiCount(
                    Double.valueOf(data.optDouble("good_price")),
                    Double.valueOf(data.optDouble("coupon_price")),
                    Double.valueOf(data.optDouble("coupon_condition")),
                    Double.valueOf(data.optDouble("good_price_last_coupon"))
            );
            // The badge text comes from GoodsAdapter5.calcPaiCount using price, coupon value,
            // coupon threshold and the post-coupon price. An empty result hides the badge.
            if(quan_fanli_str.length()>0){
                pai_ji.setText(quan_fanli_str);
                pai_ji.setVisibility(View.VISIBLE);
            } else {
                pai_ji.setVisibility(View.GONE);
            }
            // 到手价
            xianjia.setText("¥" + GoodsAdapter5.calcCouponPrice(
                    Double.valueOf(data.optDouble("good_price")),
                    Double.valueOf(data.optDouble("coupon_price")),
                    Double.valueOf(data.optDouble("coupon_condition")),
                    Double.valueOf(data.optDouble("good_price_last_coupon"))
            ));
            //  原价
            double dg_price = data.optDouble("good_price");
            // optDouble returns NaN for a missing or non-numeric good_price, which is shown as 0
            // instead, that is "¥0.0".
            if( Double.isNaN(dg_price) ) dg_price = 0;
            // 名
            xbiaoti.setText( data.optString("good_short_title") );

            yuanjia.setText("¥" + dfsx.format(dg_price));
            // Setting the flags replaces the paint's existing flags with strike-through only.
            yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 加删除线
            // 优惠券面值（如"30"）
            try {
                // coupon_price defaults to 0 when absent and is formatted with one decimal (30
                // becomes "30.0"). The result then goes through 文本操作.子文本替换 with ".0" and "" before
                // being parsed again.
                String quanText = 文本操作.子文本替换(
                        dfsx.format(Double.parseDouble(data.optDouble("coupon_price", 0) + "")), ".0", "");
                double dg_quan = Double.parseDouble(quanText);
                // A coupon value of zero hides the coupon block; any other value shows it with the
                // text built above.
                if (dg_quan == 0) {
                    quan_bj.setVisibility(View.GONE);
                } else {
                    quan_bj.setVisibility(View.VISIBLE);
                }
                xianjia3.setText(quanText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // If the text cannot be parsed back into a number, the coupon block is hidden
                // rather than showing a broken value.
                quan_bj.setVisibility(View.GONE);
            }
            String good_moth_amount = videoPage.adapter.items.get(position).optString("good_moth_amount");
            String good_main_image = data.optString("good_main_image");
            // The main image is loaded through its 300-pixel thumbnail URL, with the same drawable
            // used as placeholder and error image.
            loadImage(ImageUrls.toThumbUrl300(good_main_image), avater, R.drawable.mmrr, R.drawable.mmrr);
            // Values longer than four characters are shown in units of ten thousand. Example:
            // "123456" becomes 12.3456, formatted as "12.3" plus the 万 suffix; "9999" is shown
            // unchanged.
            if (good_moth_amount.length() > 4) {
                double dg_good_moth_amount = Double.parseDouble(good_moth_amount);
                if ( Double.isNaN(dg_good_moth_amount) ) dg_good_moth_amount = 0;
                good_moth_amount = dfsx.format(dg_good_moth_amount / 10000) + "万";
            }
            goumai_text.setText(good_moth_amount);
            // The commission row needs the key to be present and non-empty. A negative value,
            // detected by a leading minus sign, is shown as ¥0.0 instead of the raw number.
            if (videoPage.adapter.items.get(position).has("buy_brokerage")) {
                view_detail_head_item_moneyTv_bj.setVisibility(View.VISIBLE);
                if (videoPage.adapter.items.get(position).optString("buy_brokerage").length() == 0) {
                    view_detail_head_item_moneyTv_bj.setVisibility(View.GONE);
                } else {
                    if (videoPage.adapter.items.get(position).optString("buy_brokerage").startsWith("-")) {
                        view_detail_head_item_moneyTv.setText("¥" + "0.0");
                    } else {
                        view_detail_head_item_moneyTv.setText("¥" + videoPage.adapter.items.get(position).optString("buy_brokerage"));
                    }
                }
            } else {
                view_detail_head_item_moneyTv_bj.setVisibility(View.GONE);
            }

            // 收藏
            String curIid = "";
            try {
                // curIid stays empty when good_item_id is missing, and the favorite lookup then
                // uses the empty string.
                curIid = videoPage.adapter.items.get(position).getString("good_item_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The initial favorite state is read from BrowseCacheDatabase by item id each time the
            // page is built.
            if (BrowseCacheDatabase.getInstance(Maixc.this).containsTitle(curIid)) {
                updateFavoriteView(true, shouchang_img, shouchang_text);
            } else {
                updateFavoriteView(false, shouchang_img, shouchang_text);
            }

            v.findViewById(R.id.shouchang).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Ids are re-read from the item at click time. A missing good_item_id or
                        // coupon_activity_id throws and the click does nothing.
                        final String item_id = videoPage.adapter.items.get(position).getString("good_item_id");
                        String coupon_activity_id = videoPage.adapter.items.get(position).getString("coupon_activity_id");
                        // A favorited item is removed locally and its icon reset at once, with no
                        // network request.
                        if ( BrowseCacheDatabase.getInstance(Maixc.this).containsTitle(item_id) ) {
                            BrowseCacheDatabase.getInstance(Maixc.this).deleteShareByTitle(item_id);
                            updateFavoriteView(false, shouchang_img, shouchang_text);
                        } else {
                            // Adding a favorite first fetches the coupon data, then stores the
                            // whole response JSON under the item_id returned in its data object.
                            GoodsDataLoader getgoods = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
                                @Override
                                public void onResult(JSONObject result, int code) {
                                    loadingDialog.dismiss();
                                    // A result code of 122 ends the attempt after the dialog is
                                    // dismissed, so nothing is saved.
                                    if (code == 122) {
                                        return;
                                    }
                                    try {
                                        String item_id2 = result.getJSONObject("data").getString("item_id");
                                        String activityid2 = result.getJSONObject("data").optString("activityid");
                                        BrowseCacheDatabase.getInstance(Maixc.this)
                                                .saveShareJson(item_id2, result.toString(), 0);
                                        updateFavoriteView(true, shouchang_img, shouchang_text);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onItems(JSONArray items) {
                                }

                                @Override
                                public void onImages(List<String> imageUrls2) {
                                }
                            });
                            // The dialog is shown after the request is started and is dismissed in
                            // onResult.
                            getgoods.loadCoupon( item_id, coupon_activity_id);
                            loadingDialog.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            final View kongzhi = v.findViewById(R.id.kongzhi);
            // Tapping this area toggles the kongzhi controls between VISIBLE and INVISIBLE.
            // INVISIBLE keeps their layout space, so the page does not reflow.
            v.findViewById(R.id.danji).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(kongzhi.getVisibility()==View.VISIBLE){
                        kongzhi.setVisibility(View.INVISIBLE);
                    } else {
                        kongzhi.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The buy button and the goods bar (shangpin) both lead to the same buyItem flow for
            // this position.
            v.findViewById(R.id.goumai).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyItem(position);
                }
            });
            v.findViewById(R.id.shangpin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyItem(position);
                }
            });
            // Sharing is handled by shareItem, which requires login.
            v.findViewById(R.id.fenxiang).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareItem(position);
                }
            });
            v.findViewById(R.id.pinglun).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens Liulanqi2 with a URL made of a fixed prefix, returned by
                        // ImageUrls.decryptText, followed by the item's good_item_id, plus the
                        // flag zulian set to 1. Any failure is printed and nothing opens.
                        final Intent intent = new Intent(Maixc.this, Liulanqi2.class);
                        intent.putExtra("url", ImageUrls.decryptText("XENbH+qIWeWxK7KXJohGr7UY3Y1c1TsJmZJiHte6Ax+FH8L5VpcpT0ZVyAs5BLa6Mbpnp+g4Uy+wQdLI8P+xuA90ySMzVz3B9XIdWro/tFo=") + videoPage.adapter.items.get(position).getString("good_item_id"));
                        intent.putExtra("zulian", 1);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            v.findViewById(R.id.xiazai).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String videoId2;
                    try {
                        JSONObject data = videoPage.adapter.items.get(position);
                        // Both the videoId and the path of the first video are required. A missing
                        // field throws and the click does nothing.
                        videoId2 = data.getJSONArray("good_comment").getJSONObject(0)
                                .getJSONArray("videos").getJSONObject(0)
                                .getString("videoId");
                        String videoPath2 = data.getJSONArray("good_comment").getJSONObject(0)
                                .getJSONArray("videos").getJSONObject(0).getString("path");
                        if (videoId2.length() > 0) {
                            try {
                                String good_title = data.getString("good_title");
                                String videoUrl2 = videoApi.fixImageUrl(videoId2);
                                String good_iid = data.getString("good_item_id");
                                String good_coupon_activity_id = data.getString("coupon_activity_id");
                                // The notification gets the title, the URL built from the videoId,
                                // the video path and a custom-scheme link carrying the item id as
                                // spid and the coupon activity id as qhjid.
                                openShareDialog(good_title, videoUrl2, videoPath2, "zsqsp://zsqsp?spid=" + good_iid + "&qhjid=" + good_coupon_activity_id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // The page's own back arrow closes the overlay without leaving the activity.
            v.findViewById(R.id.houtui).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideFullscreen();
                }
            });

            // Author details come from the first buyer comment: its text, the user nickname with
            // an "@ " prefix, and the user avatar.
            try {
                authorContent.setText(videoPage.adapter.items.get(position).optString("good_title"));
                songName.setText(videoPage.adapter.items.get(position).getJSONArray("good_comment")
                        .getJSONObject(0).getString("comment"));
                authorName.setText("@ " + videoPage.adapter.items.get(position).getJSONArray("good_comment")
                        .getJSONObject(0).getJSONObject("user").getString("userNick"));
                String userLogo = videoPage.adapter.items.get(position).getJSONArray("good_comment")
                        .getJSONObject(0).getJSONObject("user").getString("userLogo");
                userLogo = ImageUrls.withHttpPrefix(userLogo);
                ImageHelper.displayImage3(userLogo, header, null);
            } catch (Exception comment) {
                // If any comment field is missing, the shop name and shop icon take the place of
                // the comment text, author and avatar.
                comment.printStackTrace();
                songName.setText(videoPage.adapter.items.get(position).optString("shop_name"));
                authorContent.setText(videoPage.adapter.items.get(position).optString("good_title"));
                authorName.setText("@ " + videoPage.adapter.items.get(position).optString("shop_name"));
                String header2 = videoPage.adapter.items.get(position).optString("shop_icon_url");
                header2 = ImageUrls.withHttpPrefix(header2);
                ImageHelper.displayImage3(header2, header, null);
            }

            // 加载视频封面
            String videoId = "";
            // The cover source falls back in order: first video path, then first comment image,
            // then the item's main image. If all three fail, the empty string is used.
            try {
                videoId = data.getJSONArray("good_comment").getJSONObject(0).getJSONArray("videos").getJSONObject(0).getString("path");
            } catch (Exception e1 ){
                e1.printStackTrace();
                try {
                    videoId = data.getJSONArray("good_comment").getJSONObject(0).getJSONArray("imgs").getString(0);
                } catch (Exception e2 ){
                    e2.printStackTrace();
                    try {
                        videoId = data.getString("good_main_image");
                    } catch (Exception e3 ){
                        e3.printStackTrace();
                    }
                }
            }
            // A cover already in the image cache hides the spinner at once. Otherwise the spinner
            // stays until the load completes or fails.
            if ( ImageHelper.isCached(videoId) ) {
                progressBar.setVisibility(View.GONE);
                // 加载封面
                ImageHelper.displayImage3(videoId, videoView, null);
            } else {
                // 无缓存显示加载进度条
                ImageHelper.displayImage3(videoId, videoView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Success and failure both hide the spinner, so it never stays up after a
                        // finished load.
                        progressBar.setVisibility(View.GONE);
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
            // PagerAdapter requires instantiateItem to add its view to the container; the returned
            // object is the key that isViewFromObject compares.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; its positionViews entry is left in place until the same
            // position is built again.
            container.removeView((View) object);
        }
    }

    /**
     * The arguments are passed to NotifyHelper.showNotification in the order coverUrl, title,
     * videoUrl, scheme.
     */
    private void openShareDialog(String title, String coverUrl, String videoUrl, String scheme) {
        NotifyHelper.showNotification(coverUrl, title, videoUrl, scheme);
    }

    /**
     * 分享商品
     */
    protected void shareItem(int position) {
        // Not logged in leads to the Denglu screen with request code 601 instead of a request.
        if (AppConfig.checkLoginState()) {
            final GoodsDataLoader getgoods = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
                @Override
                public void onResult(final JSONObject result, int code) {
                    // Code 122 creates a TaobaoAuthorizer for this activity and closes the dialog
                    // without sharing.
                    if (code == 122) {
                        new TaobaoAuthorizer(Maixc.this);
                        loadingDialog.dismiss();
                    } else {
                        try {
                            // The share needs both buy_url and buy_tkl from the response; item_id
                            // is passed on to the short-link step.
                            String hfw = result.getJSONObject("data").optString("buy_url");
                            String hfwt = result.getJSONObject("data").optString("buy_tkl");
                            String buy_iid = result.getJSONObject("data").optString("item_id");
                            // Images are gathered in order: every video path of the first comment,
                            // then every image of that comment.
                            JSONArray images = new JSONArray();
                            JSONArray comments = videoPage.adapter.items.get(position).getJSONArray("good_comment");
                            JSONObject selectedComment = comments.getJSONObject(0);
                            String shareText = selectedComment.optString("comment");
                            try {
                                // Videos are optional, so a missing videos array is printed and
                                // skipped. A missing imgs array below, by contrast, throws to the
                                // outer catch and ends the share with the dialog closed.
                                JSONArray videos = selectedComment.getJSONArray("videos");
                                for (int k = 0; k < videos.length(); k++) {
                                    images.put(videos.getJSONObject(k).getString("path"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            JSONArray imgs = selectedComment.getJSONArray("imgs");
                            for (int j = 0; j < imgs.length(); j++) {
                                images.put(imgs.getString(j));
                            }
                            // The gathered list is written into the response as small_images, so
                            // the share page receives the comment media in place of the item's own
                            // images.
                            result.getJSONObject("data").put("small_images", images);
                            // Without both link fields, the dialog is closed and nothing further
                            // happens.
                            if (hfw.length() > 0 && hfwt.length() > 0) {
                                String title33 = result.getJSONObject("data").optString("title");
                                String main_image = result.getJSONObject("data").optString("main_image");
                                // The short-link step receives the buy URL, buy_tkl, item id,
                                // title and main image. Its callback finishes the flow.
                                new UrlShortener(hfw, hfwt, buy_iid, title33, main_image, new UrlShortener.ShortLinkCallback() {
                                    @Override
                                    public void onUrlReady(String newContent) {
                                        loadingDialog.dismiss();
                                        // An empty result means the short link failed: a toast is
                                        // shown and Shengcheng is not opened.
                                        if (newContent.length() > 0) {
                                            Intent intent = new Intent(Maixc.this, Shengcheng.class);
                                            intent.putExtra("json", GoodsDataLoader.buildGoodDataWithHfwa(result, newContent, shareText).toString());
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(getApplication(), "处理短连接失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } else {
                                // This closes the dialog when a link field is missing, since no
                                // callback will follow.
                                loadingDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onItems(JSONArray items) {
                }

                @Override
                public void onImages(List<String> imageUrls) {
                }
            });
            try {
                String item_id = videoPage.adapter.items.get(position).getString("good_item_id");
                String coupon_activity_id = videoPage.adapter.items.get(position).getString("coupon_activity_id");
                getgoods.loadCoupon(item_id,coupon_activity_id);
                // The dialog is shown only after the request has started. If reading the ids
                // throws, no request starts and the dialog is never shown.
                loadingDialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Request code 601 is shared with buyItem.
            startActivityForResult(new Intent(Maixc.this, Denglu.class), 601);
        }
    }

    /**
     * 购买商品
     */
    private void buyItem(int position) {
        // A GoodsDataLoader is constructed here with a result listener, but no load call is made
        // on it.
        if (AppConfig.checkLoginState()) {
            new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
                @Override
                public void onResult(final JSONObject result, int code) {
                    loadingDialog.dismiss();
                    if(code == 122) {
                        new TaobaoAuthorizer(Maixc.this);
                    } else {
                        final Intent intent = new Intent(Maixc.this, okxiangqing.class);
                        intent.putExtra("json2", result.toString());
                        startActivity(intent);
                    }
                }

                @Override
                public void onItems(JSONArray items) {
                }

                @Override
                public void onImages(List<String> imageUrls) {
                }
            });
            try {
                String item_id = videoPage.adapter.items.get(position).getString("good_item_id");
                String coupon_activity_id = videoPage.adapter.items.get(position).getString("coupon_activity_id");
                // The detail page is opened through JumpHelper with the item id, the coupon
                // activity id and an empty last argument.
                JumpHelper.openDetailPageWithActivity(Maixc.this, null, item_id, coupon_activity_id, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Not logged in leads to the login screen, exactly as in shareItem.
            startActivityForResult(new Intent(Maixc.this, Denglu.class), 601);
        }
    }

    /**
     * 加载图片（支持 GIF）
     */
    public void loadImage(final String imageUrl, final ImageView imageView, final int defaultImage, final int showImageIfError) {
        // GIF detection is a plain substring test anywhere in the URL: "a.gif?x=1" matches, while
        // ".Gif" does not.
        if (imageUrl.contains(".gif") || imageUrl.contains(".GIF")) {
            // GIFs are disk-cached as decoded resources through DiskCacheStrategy.RESOURCE. The
            // other branch keeps Glide's default cache strategy.
            Glide.with(Maixc.this)
                    .load(imageUrl)
                    .apply(new RequestOptions()
                            .placeholder(defaultImage)
                            .error(showImageIfError)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .transition( DrawableTransitionOptions.withCrossFade() )
                    .into(imageView);
        } else {
            // Both branches cross-fade in and use the given placeholder and error drawables.
            Glide.with(Maixc.this)
                    .load(imageUrl)
                    .apply(new RequestOptions()
                    .placeholder(defaultImage)
                    .error(showImageIfError))
                    .transition( DrawableTransitionOptions.withCrossFade() )
                    .into(imageView);
        }
    }

    /**
     * 更新收藏图标和文字
     */
    public void updateFavoriteView(boolean isFavorited, ImageView imageView, TextView textView) {
        // A transparent colour filter leaves the icon's own colours visible for the favorited
        // state. The unfavorited state tints the icon white.
        if (isFavorited) {
            imageView.setColorFilter(Color.TRANSPARENT);
            textView.setText("已收藏");
        } else {
            imageView.setColorFilter(Color.WHITE);
            textView.setText("收藏");
        }
    }

    // ==================== 翻页控件（JazzyViewPager） ====================
    public JazzyViewPager jazzyPager;
    /**
     * Reassigned in onCreate before use.
     */
    ArrayList<View> pageViews = new ArrayList<>();

    /**
     * Serves the two fixed tab pages from pageViews. Views are only attached and detached, never
     * rebuilt.
     */
    private class ViewListPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view is added to fill the container, then handed to jazzyPager.a together
            // with its position.
            View view = pageViews.get(position);
            container.addView(view, -1, -1);
            jazzyPager.a(view, position);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(jazzyPager.a(position));
        }

        @Override
        public int getCount() {
            // Always two here: the goods page and the video page.
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // When the container passed in is an OutlineContainer, its first child is what gets
            // compared with the key.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == object;
            }
            return view == object;
        }
    }
    ViewListPagerAdapter viewListAdapter;
    /**
     * Inflated in onCreate from layout_tab_bj; setTabFullWidth depends on its first child.
     */
    SlidingTabLayout tabLayout;

    // Tab 标题
    String[] tabTitles = new String[]{"验货精选", "实拍视频"};
    String[] tabIds = new String[]{"1", "2"};
}
