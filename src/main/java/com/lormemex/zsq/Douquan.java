/*
 * Shows a feed of product videos, or a single product page when an item id is passed in, and lets
 * the user open any feed entry in a full-screen vertical pager that plays one video at a time.
 * onCreate builds the one-page horizontal pager and wires a feed tap to showFullScreen and a
 * Handler message; initPlayer creates the vertical pager, its adapter and the single shared
 * VideoPlayerLayout. The player moves between page views: a tap or a settled scroll sets
 * selectedPosition, message 1 schedules message 2, and message 2 moves the player into that page's
 * video_view, starts the video and records playingPosition. Both pagers read the same list,
 * videoFeed.adapter.items, so the feed's data-changed callback refreshes the vertical pager's
 * adapter. Buy, share and favorite actions check login, fetch coupon data through GoodsDataLoader,
 * and then open other screens or update BrowseCacheDatabase.
 */
package com.lormemex.zsq;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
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
import com.lormemex.zsq.database.BrowseCacheDatabase;
import com.lormemex.zsq.action.JumpHelper;
import com.app.keshi.CategoryListView;
import com.lormemex.zsq.keshi.ok抖券相册实拍视频;
import com.app.keshi.VerticalViewPager;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsq.net.api.UrlShortener;
import com.lormemex.zsq.shipei.GoodsAdapter4;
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

public class Douquan extends okActivity{

    /**
     * Key under which this instance is registered in ActivityCache; it is built in onCreate and
     * removed again in both finish and onDestroy.
     */
    String trackTag="";
    /**
     * Never null after onCreate: a missing extra or any error while reading it leaves the empty
     * string, which selects the video feed page.
     */
    String itemId="";//如果是详情，那么只会加载商品ID的页面

    String[] tabTitles = {"抖券"};
    String[] tabTypes = {"2"};
    /**
     * Pages served to mainPager by ViewListPagerAdapter; onCreate puts exactly one view into it,
     * chosen by itemId.
     */
    ArrayList<View> pageList = new ArrayList<>();
    ViewListPagerAdapter mainAdapter;//页面管理适配器

    //布局管理
    CategoryListView productDetailPage;    //商品页
    ok抖券相册实拍视频 videoFeed;  //视频流
    LinearLayout rootLayout;
    public JazzyViewPager mainPager;
    LinearLayout tabContainer;
    TextView titleView;

    /**
     * One player instance is shared by every page of videoPager; it is detached from its current
     * parent before being added to another page, because a view can have only one parent.
     */
    VideoPlayerLayout videoPlayerView;
    VerticalViewPager videoPager;
    VideoPagerAdapter videoPagerAdapter;
    String sourceId ;
    String category ;
    SlidingTabLayout tabLayout;
    Animation slideInAnim;
    private FrameLayout fullScreenView;
    RelativeLayout playerContainer;
    protected static final FrameLayout.LayoutParams FILL_PARAMS = new FrameLayout.LayoutParams(-1, -1);
    /**
     * Maps an adapter position to the page view inflated for it, so the handler and player
     * callbacks can reach that page's thumb, progress and shangpin views; re-inflating a position
     * overwrites its entry.
     */
    Map<Integer, View> pageViews;
    /**
     * Non-null exactly while the full-screen viewer is showing; showFullScreen, exitFullScreen,
     * onKeyDown and onResume all branch on it.
     */
    View fullScreenChild;
    /**
     * Position that last triggered playback; a scroll that settles on it again is ignored by the
     * page listener.
     */
    private int lastSelectedPosition =0;
    /**
     * Position most recently reported by onPageSelected; it is acted on only once scrolling
     * becomes idle.
     */
    private int settledPosition =0;
    /**
     * Position whose video message 2 will start.
     */
    public int selectedPosition =0;
    /**
     * Position whose page currently holds the player; used to show that page's thumbnail again
     * when playback moves away or stops.
     */
    public int playingPosition =0;
    /**
     * Used here only through fixImageUrl, applied to video URLs before playback and sharing.
     */
    GoodsDataLoader bridge;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the tag in both finish and onDestroy drops this instance from the cache whether
        // the screen is closed by the user or destroyed by the system.
        ActivityCache.getInstance().remove(trackTag);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityCache.getInstance().remove(trackTag);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag is the fixed prefix plus ActivityCache's lastTimestamp; the same string is used
        // later to remove this instance.
        trackTag="Maixc"+ ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(trackTag, this);

        setContentView(R.layout.maijiaxiu);
        View[] viewsVoke = { findViewById(R.id.chenjin) };
        StatusBarHelper.applyImmersive(this, viewsVoke);
        //商品ID输入
        try{
            // getExtras returns null when the intent carries no extras; the resulting
            // NullPointerException is caught below and leaves itemId empty.
            itemId=getIntent().getExtras().getString("item_id");
            if(itemId==null){ itemId=""; }
        }catch(Exception e){
            e.printStackTrace();itemId="";
        }

        titleView=(TextView)findViewById(R.id.biaoti);
        titleView.setTextColor(Color.BLACK);
        titleView.setVisibility(View.VISIBLE);
        // An empty itemId means feed mode; it decides both the title and which page is added to
        // the pager below.
        if(itemId.length()==0) {titleView.setText("抖券");}
        else {titleView.setText("掌上券买家秀");}

        final ImageView besizhi=(ImageView) findViewById(R.id.houtui);
        besizhi.setColorFilter(Color.BLACK);
        besizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The pager is created in code and added to rootLayout only after the tab layout has been
        // bound to it.
        mainPager = new JazzyViewPager(this);
        pageList =new ArrayList<>();

        rootLayout = (LinearLayout) findViewById(R.id.root);
        tabContainer = (LinearLayout) findViewById(R.id.tab);


        // Both pages are built and refreshed below whatever the mode, but only one of them is
        // added to the pager.
        productDetailPage = new CategoryListView(this,itemId,category);
        videoFeed = new ok抖券相册实拍视频(this,sourceId,category);

        //有商品ID时只加载商品ID的页面
        if(itemId.length()==0){pageList.add(videoFeed);}
        else{pageList.add(productDetailPage);}

        mainAdapter = new ViewListPagerAdapter();
        mainPager.setAdapter(mainAdapter);

        tabLayout = (SlidingTabLayout) LinearLayout.inflate(this,
                R.layout.layout_tab_bj, null);
        // The select and reselect callbacks are empty.
        tabLayout.setOnTabSelectListener(new TabSelectListeners.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }
            @Override
            public void onTabReselect(int position) {
            }
        });

        tabLayout.setTabSpaceEqual(false);
        tabLayout.setIndicatorColor(Color.parseColor("#000000"));
        tabLayout.setTextSelectColor(Color.parseColor("#000000"));
        tabLayout.setTextUnselectColor(Color.parseColor("#666666"));
        tabLayout.setTabPadding(10);
        tabLayout.setTextsize(16);
        // 80 equals Gravity.BOTTOM, so the indicator sits under the tab text.
        tabLayout.setIndicatorGravity(80);
        // Has to run after the tab layout is inflated, because setTabFillWidth reads its first
        // child.
        setTabFillWidth(true);
        // tabTitles has a single entry, matching the single page in pageList.
        tabLayout.setViewPager(mainPager, tabTitles);

        rootLayout.addView(mainPager, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        productDetailPage.startRefresh();
        videoFeed.refreshData();

        // A tap in the feed opens the full-screen pager at the same position; this works because
        // both pagers index the same items list.
        videoFeed.adapter.setItemClickListener(new GoodsAdapter4.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // videoPager is created by initPlayer further down; this listener runs only on a
                // later tap, after initPlayer has run.
                videoPager.setCurrentItem(position);
                showFullScreen(videoPager); //全屏观看

                // Both selection fields take the tapped position, so message 2 plays it and a
                // later scroll that settles back on it is ignored.
                selectedPosition=position;
                lastSelectedPosition= position;
                // Clearing pending messages 1 and 2 before sending 1 leaves a single start request
                // queued, so rapid taps start only the last chosen video.
                pageHandler.removeMessages(2);
                pageHandler.removeMessages(1);
                pageHandler.sendEmptyMessage(1);
            }
        });

        initPlayer();

        // The vertical pager's count is read live from the feed's items, so it is refreshed
        // whenever the feed reports new data.
        videoFeed.setListener(new ok抖券相册实拍视频.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                videoPagerAdapter.notifyDataSetChanged();
            }
        });
        // Created last; only the click handlers and network results use it.
        loadingHelper = new LoadingDialog(this);
    }

    LoadingDialog loadingHelper;
    /**
     * Casts the tab layout's first child to a LinearLayout and centres its content; any failure,
     * such as a child of another type or layout params that are not FrameLayout ones, is printed
     * and ignored.
     */
    public void setTabFillWidth(boolean fillWidth) {
        try {
        LinearLayout layout = (LinearLayout)tabLayout.getChildAt(0);
        layout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)layout.getLayoutParams();
        // true stretches the tab row to the strip's width and false wraps it to its content; the
        // height always matches the parent.
        if (fillWidth) {
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
    }catch(Exception e){e.printStackTrace();}
    }



    /**
     * Builds the full-screen viewer: a vertical pager over the feed items, a listener that moves
     * playback once a scroll settles, and the shared player whose render callback reveals the
     * video. onCreate calls it after the feed tap listener is set and before the data-changed
     * listener, which uses videoPagerAdapter.
     */
    public void initPlayer(){//全屏功能
        playerContainer = (RelativeLayout) findViewById(R.id.bofangqirongqi);

        videoPager = new VerticalViewPager(this);
        videoPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only records the position; playback waits for the scroll to go idle, so passing
                // over pages during a fling does not start each of their videos.
                settledPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag that ends back on the page already chosen returns here without restarting
                // its video.
                if(lastSelectedPosition == settledPosition){//已经选择这个页面
                    return;
                }
                // Example: with position 3 playing, the user swipes to 4; once idle, page 3 shows
                // its thumbnail again, the player is detached, the feed jumps to 4, and message 1
                // later attaches the player to page 4.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // 更新选中页面位置（播放完整视频）
                    //暂停正在播放
                    if(pageViews.get(playingPosition)!=null) {
                        pageViews.get(playingPosition).findViewById(R.id.thumb).setVisibility(View.VISIBLE);
                    }

                    // The player has to leave the old page before message 2 adds it to the new
                    // one.
                    ViewParent parent = videoPlayerView.getParent();
                    if(parent!=null){
                        ((ViewGroup)parent).removeView(videoPlayerView);
                    }

                    // Keeps the feed behind the full-screen viewer on the same entry.
                    videoFeed.jumpToPage(settledPosition);
                    selectedPosition=settledPosition;
                    lastSelectedPosition= settledPosition;
                    pageHandler.removeMessages(2);
                    pageHandler.removeMessages(1);
                    pageHandler.sendEmptyMessage(1);
                    return;
                }
            }
        });

        // Created before the adapter so instantiateItem can record each page into it.
        pageViews = new HashMap<>();
        videoPagerAdapter = new VideoPagerAdapter();
        videoPager.setAdapter(videoPagerAdapter);
        videoPlayerView = new VideoPlayerLayout(this,new VideoPlayerLayout.PlayerListener() {
            @Override
            public void onCoverClick() {

            }

            // Runs once video frames render: the playing page's thumbnail and spinner are hidden,
            // and its product bar slides in if it was hidden.
            @Override
            public void onRenderingStart() {
                if(pageViews.get(playingPosition)!=null) {
                    pageViews.get(playingPosition).findViewById(R.id.thumb).setVisibility(View.GONE);
                    pageViews.get(playingPosition).findViewById(R.id.progress).setVisibility(View.GONE);
                    //关闭进度条
                    if(pageViews.get(playingPosition).findViewById(R.id.shangpin).getVisibility()==View.GONE) {
                        // Only animated when it was GONE, so later renders on the same page do not
                        // replay the slide-in.
                        pageViews.get(playingPosition).findViewById(R.id.shangpin).setVisibility(View.VISIBLE);
                        pageViews.get(playingPosition).findViewById(R.id.shangpin).startAnimation(slideInAnim);//得到加载动画并且开始动画
                    }
                }
            }
        });
        // Loaded after the player is built; the render callback that uses it only runs once a
        // video is playing.
        slideInAnim = AnimationUtils.loadAnimation(this, R.anim.ok_xinshangpin_slide_in_top);

    }



    /**
     * Builds one full-screen page per feed item on demand. It fills prices, coupon, sales count,
     * commission, favorite state, author info and a thumbnail from the item's JSON, and wires the
     * page's buttons to the activity's buy, share, comment and download handlers.
     */
    class VideoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reads the feed's list directly, so any change to that list must be followed by
            // notifyDataSetChanged.
            return videoFeed.adapter.items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
            View view = LayoutInflater.from(Douquan.this).inflate(R.layout.item_tik_tok, null, false);
            // Stored under its position so the handler can later attach the player to this page.
            pageViews.put(position,view);

            final MaterialProgressBar progressBar = (MaterialProgressBar) view.findViewById(R.id.progress);
            final ImageView thumbView = (ImageView) view.findViewById(R.id.thumb);
            TextView authorNameTextView = (TextView) view.findViewById(R.id.authorNameTextView);
            // The author name, content and avatar frame start hidden; their text is still filled
            // in further down.
            authorNameTextView.setVisibility(View.GONE);
            TextView authorContentTextView = (TextView) view.findViewById(R.id.authorContentTextView);
            authorContentTextView.setVisibility(View.GONE);

            View xq_pinglun_user_img_bj = (View) view.findViewById(R.id.xq_pinglun_user_img_bj);
            xq_pinglun_user_img_bj.setVisibility(View.GONE);
            ImageView xq_pinglun_user_img = (ImageView) view.findViewById(R.id.xq_pinglun_user_img);
            TextView songNameMTextView = (TextView) view.findViewById(R.id.songNameMTextView);
            TextView goumaidfg2 = (TextView) view.findViewById(R.id.goumai_text);//人已买
            View moneyTvBg = view.findViewById(R.id.view_detail_head_item_moneyTv_bj);//佣金背景

            View quan_bj = (View) view.findViewById(R.id.quan_bj);//带券的背景
            TextView taobaoShowPrice = (TextView) view.findViewById(R.id.xianjia);
            TextView tuiguangche = (TextView) view.findViewById(R.id.yuanjia);
            TextView shouhoufuwu0 = (TextView) view.findViewById(R.id.xianjia3);
            TextView xbiaoti = (TextView) view.findViewById(R.id.xbiaoti);
            TextView pai_ji=(TextView) view.findViewById(R.id.pai_ji);
            ImageView avater=(ImageView) view.findViewById(R.id.avater);
            ImageView shouchang_img=(ImageView) view.findViewById(R.id.shouchang_img);
            TextView shouchang_text=(TextView) view.findViewById(R.id.shouchang_text);


            // One decimal place; for example 12.34 is formatted as "12.3".
            DecimalFormat df = new DecimalFormat("#0.0");//保留1为小数点
            JSONObject jsonObject=videoFeed.adapter.items.get(position);

            // calcPaiCount and calcCouponPrice both take the price, coupon value, coupon threshold
            // and final price; an empty label hides the pai_ji badge.
            String couponLabel= GoodsAdapter5.calcPaiCount(jsonObject.optDouble("good_price"),jsonObject.optDouble("coupon_price"),jsonObject.optDouble("coupon_condition"),jsonObject.optDouble("good_price_last_coupon"));
            if(couponLabel.length()>0) {
                pai_ji.setText(couponLabel);
                pai_ji.setVisibility(View.VISIBLE);
            }else{
                pai_ji.setVisibility(View.GONE);
            }
            String tmpLastPrice= GoodsAdapter5.calcCouponPrice(jsonObject.optDouble("good_price"),jsonObject.optDouble("coupon_price"),jsonObject.optDouble("coupon_condition"),jsonObject.optDouble("good_price_last_coupon"));//券后价
            // The post-coupon price is shown as returned; the original price below is struck
            // through.
            taobaoShowPrice.setText("¥" + tmpLastPrice);
            //原价
            Double oldPrice=jsonObject.optDouble("good_price");
            // optDouble gives NaN when the field is missing or not numeric; treating that as 0
            // shows ¥0.0.
            if(oldPrice.isNaN()){
                oldPrice=0.0;
            }
            xbiaoti.setText(jsonObject.optString("good_short_title"));
            tuiguangche.setText("¥" + df.format(oldPrice));
            tuiguangche.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间划线

            try {
                // The coupon value defaults to 0 when missing, is formatted to one decimal, and is
                // passed through 文本操作.子文本替换 with ".0" and ""; the coupon background hides when the
                // result parses as zero, and also when parsing throws.
                String coupon = df.format( Double.parseDouble(jsonObject.optDouble("coupon_price",0.00)+"")  );//获取优惠券金额
                coupon= 文本操作.子文本替换( coupon,".0","");
                if(Double.parseDouble(coupon)==0){//表示这里的无优惠券
                    quan_bj.setVisibility(View.GONE);
                }else{
                    quan_bj.setVisibility(View.VISIBLE);
                }
                shouhoufuwu0.setText(coupon);
            }catch(NumberFormatException e){e.printStackTrace();quan_bj.setVisibility(View.GONE);}

            String goumai= videoFeed.adapter.items.get(position).optString("good_amount");
            String mainImage=jsonObject.optString("good_main_image");
            loadImage(ImageUrls.toThumbUrl300(mainImage), avater, R.drawable.mmrr,R.drawable.mmrr);

            // Counts longer than four characters are shown in units of 万: "12345" becomes 1.2345,
            // formatted as "1.2万". Shorter strings are shown unchanged.
            if(goumai.length()>4){
                Double num = Double.parseDouble(goumai);
                num = Double.isNaN(num) ? 0 : num;
                goumai=df.format( num/10000)+"万";
            }

            goumaidfg2.setText(goumai);

            //如果有佣金显示佣金
            if(videoFeed.adapter.items.get(position).has("good_brokerage")) {
                // Commission is shown only when the key exists and its value is non-empty; a value
                // starting with "-" is displayed as ¥0.0.
                moneyTvBg.setVisibility(View.VISIBLE);

                if(videoFeed.adapter.items.get(position).optString("good_brokerage").length()==0){
                    moneyTvBg.setVisibility(View.GONE);
                }else{
                    if(videoFeed.adapter.items.get(position).optString("good_brokerage").startsWith("-")){
                        ((TextView) view.findViewById(R.id.view_detail_head_item_moneyTv)).setText("¥0.0");
                    }else{
                        ((TextView) view.findViewById(R.id.view_detail_head_item_moneyTv)).setText("¥"+videoFeed.adapter.items.get(position).optString("good_brokerage"));
                    }
                }
            }else{
               moneyTvBg.setVisibility(View.GONE);
            }
            //处理收藏状态
            String com=""; try{com= videoFeed.adapter.items.get(position).getString("good_item_id");
            }catch (JSONException e){e.printStackTrace();}
            // Favorite state is looked up in BrowseCacheDatabase by the item's good_item_id, which
            // is empty when the key is missing.
            if(BrowseCacheDatabase.getInstance(Douquan.this).containsTitle(com)){
              updateFavoriteState(true,shouchang_img,shouchang_text);
            }else{
               updateFavoriteState(false,shouchang_img,shouchang_text);
            }


            // Final copies so the click listener and the later network result can update this
            // page's favorite controls.
            final ImageView fiendimg=shouchang_img;
            final TextView fiendtxt=shouchang_text;


            view.findViewById(R.id.shouchang).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The click toggles: an item already stored is deleted and shown as not
                    // favorited; otherwise the coupon data is fetched and, on success, stored and
                    // shown as favorited.
                    try {
                        final String goodItemId = videoFeed.adapter.items.get(position).getString("good_item_id");
                        final String activityId = videoFeed.adapter.items.get(position).getString("coupon_activity_id");

                        //取消收藏
                        if(BrowseCacheDatabase.getInstance(Douquan.this).containsTitle(goodItemId)){
                            BrowseCacheDatabase.getInstance(Douquan.this).deleteShareByTitle(goodItemId);
                            updateFavoriteState(false,fiendimg,fiendtxt);
                            return;
                        }

                        //实现收藏
                        GoodsDataLoader goodsDataLoader=new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
                            @Override
                            public void onItems(JSONArray j) {

                            }

                            @Override
                            public void onImages(List<String> imgs) {

                            }

                            @Override
                            public void onResult(JSONObject object, int code) {
                                // Code 122 only hides the loading dialog; any other code stores
                                // the whole response under data.item_id and marks the page as
                                // favorited.
                                loadingHelper.hideLoading();
                                if (code == 122) {
                                } else {
                                    String itemId="";
                                    try {
                                        itemId = object.getJSONObject("data").getString("item_id");
                                        object.getJSONObject("data").optString("activityid");
                                        BrowseCacheDatabase.getInstance(Douquan.this).saveShareJson(itemId,object.toString(),0);
                                        updateFavoriteState(true,fiendimg,fiendtxt);

                                        //收藏成功
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
               
                                }

                            }
                        });


                        // The loading dialog shown next is hidden in onResult.
                        goodsDataLoader.loadCoupon(goodItemId,activityId);
                        loadingHelper.showLoading();
                    } catch (JSONException e) {
                        // A missing good_item_id or coupon_activity_id key skips the request
                        // entirely.
                        e.printStackTrace();
                    }


                }
            });

            //居右功能展开查看
            final View kongzhi=view.findViewById(R.id.kongzhi);
            view.findViewById(R.id.danji).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // INVISIBLE rather than GONE keeps the kongzhi view's space, so the layout
                    // does not shift when it is toggled.
                    if(kongzhi.getVisibility()==View.VISIBLE){
                        kongzhi.setVisibility(View.INVISIBLE);
                    }else{
                        kongzhi.setVisibility(View.VISIBLE);
                    }
                }
            });

            //右边功能  购买商品
            view.findViewById(R.id.goumai).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyItem(position);
                }
            });
            //上边商品
            view.findViewById(R.id.shangpin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product bar opens the same flow as the buy button.
                    buyItem(position);
                }
            });
            view.findViewById(R.id.fenxiang).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    generateShareLink(position);
                }
            });
            view.findViewById(R.id.pinglun).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    try {
                    Intent intent = new Intent(Douquan.this, Liulanqi2.class);
                    // The URL is a prefix returned by ImageUrls.decryptText followed by the item's
                    // good_item_id; any exception, including a missing id, is only printed.
                    intent.putExtra("url",ImageUrls.decryptText("XENbH+qIWeWxK7KXJohGr7UY3Y1c1TsJmZJiHte6Ax+FH8L5VpcpT0ZVyAs5BLa6Mbpnp+g4Uy+wQdLI8P+xuA90ySMzVz3B9XIdWro/tFo=")+ videoFeed.adapter.items.get(position).getString("good_item_id"));
                    intent.putExtra("zulian",1);
                    startActivity(intent);

                    }catch (Exception e){e.printStackTrace();}




                }
            });
            view.findViewById(R.id.xiazai).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    try {
                        // Both keys must exist or the outer catch skips the action; an empty video
                        // URL does nothing.
                        String url = videoFeed.adapter.items.get(position).getString("good_vid");//视频地址
                        String image = videoFeed.adapter.items.get(position).getString("good_vid_image");

                        try {
                            if (url.length() > 0) {
                                String title;
                                title = videoFeed.adapter.items.get(position).getString("good_title");
                                // The last argument is an xslsp link carrying spid (the item id)
                                // and qhjid (the coupon activity id) as query parameters.
                                shareVideo(title, bridge.fixImageUrl(url), image,"xslsp://xslsp?" + "spid=" +
                                        videoFeed.adapter.items.get(position).getString("good_item_id") + "&" +
                                        "qhjid=" + videoFeed.adapter.items.get(position).getString("coupon_activity_id"));
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }catch(JSONException e){e.printStackTrace();}




                }
            });

            view.findViewById(R.id.houtui).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each page's back control leaves full screen rather than closing the
                    // activity.
                    exitFullScreen();
                }
            });
            // Uploader fields are read first with getString, which throws on a missing key; the
            // catch then fills the same views from shop_name and shop_icon_url with optString,
            // which returns empty strings for missing keys.
            try {
                authorContentTextView.setText( videoFeed.adapter.items.get(position).optString("good_title"));
                songNameMTextView.setText( videoFeed.adapter.items.get(position).getString("good_desc"));

                authorNameTextView.setText("@ "+videoFeed.adapter.items.get(position).getString("uploader_name"));
                String url6=videoFeed.adapter.items.get(position).getString("uploader_avatar");
                url6=ImageUrls.withHttpPrefix(url6);
                ImageHelper.displayImage3(url6,xq_pinglun_user_img,null);
            } catch (Exception e) {
                e.printStackTrace();
                songNameMTextView.setText(videoFeed.adapter.items.get(position).optString("shop_name") );
                authorContentTextView.setText(videoFeed.adapter.items.get(position).optString("good_title"));
                authorNameTextView.setText("@ "+videoFeed.adapter.items.get(position).optString("shop_name"));
                String url6=videoFeed.adapter.items.get(position).optString("shop_icon_url");
                url6=ImageUrls.withHttpPrefix(url6);
                ImageHelper.displayImage3(url6,xq_pinglun_user_img,null);
            }

            // The thumbnail source falls back in order: good_vid_image, the first image of the
            // first good_comment entry, then good_main_image; if all three fail the URL stays
            // empty.
            String url="";
            try {
                url = videoFeed.adapter.items.get(position).getString("good_vid_image");
            }catch (Exception e)
            {e.printStackTrace();
                    try{
                       url=videoFeed.adapter.items.get(position).getJSONArray("good_comment").getJSONObject(0).getJSONArray("imgs").getString(0);
                    }catch (Exception ee)
                    {ee.printStackTrace();
                        try{
                            url=videoFeed.adapter.items.get(position).getString("good_main_image");
                        }catch(Exception pos){pos.printStackTrace();}
                    }
            }

            // A cached image loads without the spinner; otherwise the spinner hides on completion
            // or on failure, so a failed load does not leave it spinning.
            if (ImageHelper.isCached(url)) {
                progressBar.setVisibility(View.GONE);
                ImageHelper.displayImage3(url,thumbView,null);
            } else {

                ImageHelper.displayImage3(url, thumbView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }

            // The page is added to the container here; destroyItem removes it from the container
            // but leaves its pageViews entry.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }



    /**
     * 页面适配器实现
     */
    private class ViewListPagerAdapter extends PagerAdapter {


        /**
         * Serves the prebuilt views from pageList and registers each one with mainPager, so
         * destroyItem can find it again by position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageList.get(position);
            container.addView(view,ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);
            mainPager.setObjectForPosition(view, position);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mainPager.findViewFromObject(position));
        }

        @Override
        public int getCount() {
            return pageList.size();//这个方法用来返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // mainPager may wrap a page in an OutlineContainer, so a wrapped view matches when its
            // first child is the page object.
            if(view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == object;
            }else {
                return view == object;
            }
        }
    }
    /**
     * Moves the given view into playerContainer on a black background and switches the window to
     * full screen; a call made while already in full screen returns at once.
     */
    private void showFullScreen(View view){
        if(fullScreenChild !=null){
            return;
        }

        getWindow().getDecorView();

        // Detaches videoPager from any earlier parent, which can be playerContainer from a
        // previous session, because exitFullScreen hides that container without removing the
        // pager.
        ViewParent parent = videoPager.getParent();

        if(parent!=null){
            ((ViewGroup)parent).removeView(videoPager);
        }
        playerContainer.setBackgroundColor(Color.BLACK);

        //隐藏状态栏和TAITool

        playerContainer.setVisibility(View.VISIBLE);
        playerContainer.addView(view,FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        fullScreenChild = view;

        // false means enter full screen; see applyWindowFlags.
        setFullScreenMode(false);

    }

    /**
     * 取消全屏
     */
    private void exitFullScreen(){
        if(fullScreenChild == null){
            return;
        }
        // Pending start messages are dropped first, so the handler cannot reattach and restart the
        // player after it has been stopped.
        pageHandler.removeMessages(2);
        pageHandler.removeMessages(1);

        try {
            if (pageViews.get(playingPosition) != null) {
                pageViews.get(playingPosition).findViewById(R.id.thumb).setVisibility(View.VISIBLE);
            }
            // stop is called only when the selected page still has a view in pageViews.
            if (pageViews.get(selectedPosition) != null) {
                videoPlayerView.stop();
            }
        }catch(Exception e){e.printStackTrace();}

        // true means leave full screen.
        setFullScreenMode(true);

        fullScreenView = null;
        fullScreenChild = null;
        // videoPager stays inside the hidden playerContainer; showFullScreen removes it before
        // adding it again.
        playerContainer.setVisibility(View.GONE);
    }
    private void setFullScreenMode(boolean mode){

        applyWindowFlags(mode);
    }
    /**
     * true clears FLAG_FULLSCREEN and sets FLAG_FORCE_NOT_FULLSCREEN; false does the reverse. Each
     * branch clears the opposite flag first, so the two are not set together.
     */
    private void applyWindowFlags(boolean mode) {

        if (mode) {
            //退出全屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            //全屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves full screen if it is on, otherwise it finishes the activity; other
        // keys return false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullScreenChild != null) {
                exitFullScreen();
                return true;
            }
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // These analytics calls pair with the page start and resume calls in onResume.
        MobclickAgent.onPageEnd("Tuwenliulan");
        MobclickAgent.onPause(this);
        // Pausing cancels queued start messages and stops the player the same way exitFullScreen
        // does, but keeps the full-screen state so onResume can restart the same video.
        pageHandler.removeMessages(2);
        pageHandler.removeMessages(1);

        try{
        if(pageViews.get(playingPosition)!=null) {
            pageViews.get(playingPosition).findViewById(R.id.thumb).setVisibility(View.VISIBLE);
        }
            if(pageViews.get(selectedPosition)!=null) {
                videoPlayerView.stop();
            }
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Tuwenliulan");
        MobclickAgent.onResume(this);

        pageHandler.removeMessages(2);
        pageHandler.removeMessages(1);

        // Playback restarts through message 1 only when the full-screen viewer was open;
        // selectedPosition still holds the video to play.
        if(fullScreenChild !=null){
            pageHandler.sendEmptyMessage(1);
            return;
        }

    }




    //消息1延时发出消息2，消息2把播放器放到选中页面并播放
    Handler pageHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // 判断handle发送的消息
            if(msg.what == 1){
                // Message 1 only schedules message 2 after 10 ms; callers clear both before
                // sending 1, so only the latest request reaches message 2.
                pageHandler.sendEmptyMessageDelayed(2,10);
            }else{
                // Any other message is treated as message 2: it drops other queued 2s, then plays
                // the selected item if its good_vid is non-empty and its page has been inflated.
                pageHandler.removeMessages(2);
                try {
                    String videoUrl = videoFeed.adapter.items.get(selectedPosition).getString("good_vid");
                    if (videoUrl.length() > 0) {
                        //描述：播放下一条视频
                        ViewParent parent = videoPlayerView.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(videoPlayerView);
                        }

                        // If the selected page is not in pageViews, nothing plays and
                        // playingPosition keeps its old value.
                        if (pageViews.get(selectedPosition) != null) {
                            playingPosition=selectedPosition;
                            // The spinner stays visible until onRenderingStart hides it.
                            pageViews.get(playingPosition).findViewById(R.id.progress).setVisibility(View.VISIBLE);
                            ((LinearLayout) pageViews.get(selectedPosition).findViewById(R.id.video_view)).addView(videoPlayerView, ViewPager.LayoutParams.MATCH_PARENT,
                                    ViewPager.LayoutParams.MATCH_PARENT);

                            videoUrl=bridge.fixImageUrl(videoUrl);
                            videoPlayerView.setVideoPath(videoUrl);
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        }
    };



    /**
     * Hands the video URL, description, thumbnail and app link to NotifyHelper.showNotification.
     */
    private void shareVideo(String description, String url, String thumb, String appUrl){
        NotifyHelper.showNotification(url,description,thumb,appUrl);
    }


    /**
     * When not logged in, opens Denglu for a result with request code 601. When logged in, opens
     * the detail page through JumpHelper with the item id and coupon activity id; a missing key is
     * printed and nothing opens.
     */
    private void buyItem(int position) {
        //是否登陆
        if(AppConfig.checkLoginState()) {


            new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
                @Override
                public void onItems(JSONArray j) {

                }

                @Override
                public void onImages(List<String> imgs) {

                }

                @Override
                public void onResult(JSONObject object, int code) {
                    loadingHelper.hideLoading();
                    if (code == 122) {//获取失败直接进行淘宝授权
                        new TaobaoAuthorizer(Douquan.this);
                    } else {
                        Intent intent = new Intent(Douquan.this, okxiangqing.class);
                        intent.putExtra("json2", object.toString());
                        startActivity(intent);
                    }

                }
            });


            try {
                JumpHelper.openDetailPageWithActivity(this, null, videoFeed.adapter.items.get(position).getString("good_item_id"), videoFeed.adapter.items.get(position).getString("coupon_activity_id"),"");
            }catch (JSONException e){e.printStackTrace();}
        }else{
            Intent intent = new Intent(Douquan.this, Denglu.class);//登陆
            startActivityForResult(intent,601);
        }
    }


    /**
     * Kept as a field because its own result callback calls buildGoodData on it.
     */
    GoodsDataLoader buyRequest;
    /**
     * When logged in, fetches the item's coupon data, shortens data.buy_url together with buy_tkl,
     * item id, title and main image, and opens Shengcheng with buildGoodData(response, short link)
     * as "json". Code 122 starts the authorizer instead, and a logged-out user gets the login
     * screen with request code 601.
     */
    protected void generateShareLink(int position) {
        if(AppConfig.checkLoginState()) {
            //分享请求
            buyRequest = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
                @Override
                public void onItems(JSONArray j) {

                }

                @Override
                public void onImages(List<String> imgs) {

                }

                @Override
                public void onResult(final JSONObject object, int code) {
                    if (code == 122) {//获取失败直接进行淘宝授权
                        new TaobaoAuthorizer(Douquan.this);
                        loadingHelper.hideLoading();
                    } else {
                        try {
                            final String url = object.getJSONObject("data").optString("buy_url");
                            String buy_tkl = object.getJSONObject("data").optString("buy_tkl");
                            final String goods_id = object.getJSONObject("data").optString("item_id");
                            final String goods_title = object.getJSONObject("data").optString("title");
                            final String thumb = object.getJSONObject("data").optString("main_image");
                            //网络短连接处理
                            new UrlShortener(url,buy_tkl,goods_id,goods_title,thumb, new UrlShortener.ShortLinkCallback() {
                                @Override
                                public void onUrlReady(final String r) {
                                    // An empty short link only shows a toast.
                                    if(r.length()>0){
                                        loadingHelper.hideLoading();
                                        Intent intent = new Intent(Douquan.this, Shengcheng.class);
                                        intent.putExtra("json", buyRequest.buildGoodData(object, r).toString());
                                        startActivity(intent);
                                    }else{
                                      Toast.makeText(Douquan.this.getApplication(),"处理短连接失败",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingHelper.hideLoading();
                        }

                    }

                }
            });
            try {
                buyRequest.loadCoupon(videoFeed.adapter.items.get(position).getString("good_item_id"), videoFeed.adapter.items.get(position).getString("coupon_activity_id"));
                loadingHelper.showLoading();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Intent intent = new Intent(Douquan.this, Denglu.class);
            startActivityForResult(intent,601);
        }
    }

/**
 * Chooses Glide options by URL: an address containing ".gif" or ".GIF" is disk-cached as a decoded
 * resource, others use Glide's default disk caching, and both get the placeholder, the error image
 * and a cross-fade. A mixed-case suffix such as ".Gif" counts as not GIF.
 */
public void loadImage(String url,ImageView target,int placehold,int loadingError) {
    //检查后缀是否存在
    boolean isGif=(url.contains(".gif")||url.contains(".GIF"));//是否存在后缀
    if(isGif){
        Glide.with(this)
                .load(url)
                .apply(new RequestOptions().placeholder(placehold).error(loadingError).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(target);

    }else{
        //普通模式
        Glide.with(this)
                .load(url)
                .apply(new RequestOptions().placeholder(placehold).error(loadingError))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(target);
    }
}

    /**
     * Favorited clears the icon's tint with a transparent filter and shows 已收藏; not favorited
     * tints it white and shows 收藏.
     */
    public void updateFavoriteState(boolean yishoucang, ImageView imageView,TextView textView){
        if(yishoucang){
            imageView.setColorFilter(Color.TRANSPARENT);//已收藏
            textView.setText("已收藏");

        }else{
            imageView.setColorFilter(Color.WHITE);
            textView.setText("收藏");

        }
    }

}
