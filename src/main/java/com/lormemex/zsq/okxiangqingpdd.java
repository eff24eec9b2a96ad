/*
 * Shows one goods detail page, built in one of two ways. The first way builds it at once from a
 * JSON string in the launch intent. The second plays a slide-and-zoom entry animation from a
 * shared bitmap while GoodsDetailLoader fetches the detail, and refreshDetail builds the page only
 * after both the animation and the fetch have finished. The page is a six-span RecyclerView driven
 * by GoodsAdapter5: a header card, optional detail-image rows between two marker rows, and a
 * separate list of liked goods. DetailExtraLoader then fills services, comment, tags, shop scores,
 * a countdown block, a video cover and guide cards as its callbacks arrive. The goods fields
 * goodsJson, goodsId, searchId, goodsSign, zsDuoId and buyUrl are shared by the buy, share,
 * favourite, reload and login-return paths.
 */
package com.lormemex.zsq;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.bingoogolapple.flowlayout.BGAFlowLayout;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.database.BrowseCacheDatabase;
import com.lormemex.zsq.duihua.ListDialog;
import com.lormemex.zsq.duihua.OrderReminderDialog;
import com.app.keshi.ok新爱奇艺轮播;
import com.app.keshi.SelectionCallback;
import com.app.keshi.TextSelectHelper;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.AuthDialogHelper;
import com.lormemex.zsq.pinduoduo.DetailExtraLoader;
import com.lormemex.zsq.pinduoduo.GoodsDetailLoader;
import com.lormemex.zsq.shipei.GoodsAdapter5;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.HexUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.hitomi.aslibrary.ActivitySwitcher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.okkeshi.Yinying.ScaleImageView;
import com.widget.popup.menu.CopyPopupWindow;
import com.lormemex.jingdong.huadong.ScreenUtil;
import com.sdf.zhuapp.AppContext;
import com.sdf.zhuapp.系统相关类;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class okxiangqingpdd extends okActivity implements CopyPopupWindow.OnDetailListener {
    /**
     * Read once in onCreate as the image for the entry animation. When it is null, the placeholder
     * mmrr is shown and the animation's start width falls back to the full screen width.
     */
    public static Bitmap sharedBitmap;

    //入场方式。0从传入数据打开，其他从动画打开
    int launchType = 0;
    RelativeLayout rootLayout;
    View retryView;
    View loadingView;
    LoadingDialog loadingDialog;
    ImageView avatarImage;
    View avatarMidBg,avatarBottomBg;
    GoodsDetailLoader dataLoader;
    TranslateAnimation slideAnim;
    /**
     * dataLoaded is set by the first fetch's callback and animDone by the end of the entry
     * animation. refreshDetail does nothing until both are true, so whichever event finishes
     * second builds the page.
     */
    boolean dataLoaded=false;
    boolean animDone=false;
    /**
     * The last fetch result and its code are kept here so that a fetch finishing before the
     * animation can still be used once the animation ends.
     */
    JSONObject resultJson;
    int resultCode;
    /**
     * Set by the banner's first-image listener. If the animation has already ended by then, the
     * loading cover is hidden at once; otherwise onAnimationEnd hides it.
     */
    boolean imageLoaded=false;
    /**
     * Holds the result of parseGoodsData from the last refreshDetail. When it is false, the retry
     * view is shown instead of the page.
     */
    boolean dataValid=false;
    View detailView;
    TextView countdownText;
    String goodsId;
    String goodsDesc;

    String goodsTitleRaw;
    /**
     * Starts empty and is replaced by the search_id extra. It is passed unchanged to every
     * loadDetail call.
     */
    String searchId = "";
    String goodsSign;
    String zsDuoId;
    JSONObject goodsJson;
    ok新爱奇艺轮播 bannerView;
    BGAFlowLayout tagsFlowLayout,tagFlowLayout;
    List<String> detailImages;
    TextView titleText;
    TextView priceText, originalPriceText, monthSalesText, brokerageText,lotteryText,lookText,favText, shareText,couponAmountText,recommendText;
    AutofitTextView couponTimeText;
    View brokerageBg;
    View lotteryLayout;

    View tipBg;
    TextView videoTab,imageTab;
    String goodsUrl;
    String goodsTitle;
    String buyUrl;
    /**
     * Created by initDetailView and used for liked goods and for every reload after the page
     * exists. dataLoader exists only on the animated path and serves the first fetch and the retry
     * view.
     */
    GoodsDetailLoader goodsLoader;
    /**
     * Filled from auth_url in the detail JSON. openAuthPage acts only when this is non-empty.
     */
    String authUrl = "";
    /**
     * Key under which this activity is registered in ActivityCache in onCreate. It is removed
     * again in both finish and onDestroy.
     */
    String windowKey = "";

    /**
     * Stays empty until DetailExtraLoader.onVideo supplies a URL. Once it is set, banner position
     * 0 is the video cover, which shifts the indices used by updateBannerIndicator, openGallery
     * and the banner click handler.
     */
    String videoUrl = "";
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    GoodsAdapter5 adapter;

    RelativeLayout picContainer;
    AbsoluteLayout picBackground;
    LinearLayout headItem,bannerContainer;
    LinearLayout titleBar;
    TextView titleBarText;
    ImageView videoIcon,closeBtn,footprintBtn;
    ImageView backBtn, moreBtn;

    TextView picCountText;

    /**
     * Set by markNeedsRefresh. It is consumed and cleared on the next onResume, which reloads the
     * detail when the user is logged in.
     */
    boolean needsRefresh=false;

    ImageButton topBtn;
    TextView commentTitle;
    TextView shopTitle;
    View commentLayout,shopLayout,serviceLayout, seckillLayout,seckillLayout2,priceLayout,freightBg,guideLayout,guideBg1,guideBg2,descBg;
    LinearLayout commentUserBadge;
    TextView commentUserName, commentUserText;
    DetailExtraLoader detailExtraLoader;
    ImageView commentUserImage,shopImage;
    ScaleImageView seckillImage,shopImage1,shopImage2,guideImage1,guideImage2;
    TextView shopScore1,shopScore2,shopScore3;
    TextView shopText1,shopText2,shopText3;
    TextView couponPriceText,seckillOriginalText,seckillSoldText,seckillSubText;

    TextView guideSub1,guideSub2;
    TextView guideText1,guideText2;
    TextView guideTitle;

    AutofitTextView seckillHour,seckillMinute,seckillSecond,seckillMillis;

    TextView freightText, soldText,shipText;
    View couponBg;
    ListDialog serviceDialog;
    DisplayImageOptions placeholderImageOptions;
    DisplayImageOptions imageOptions;

    TextView serviceText;
    RecyclerView popupList;
    View popupTopBtn;
    View popupView;
    /**
     * Any message hides the loading cover. It then drops pending what=0 messages so a second post
     * cannot run again. refreshDetail posts here 4000 ms after a successful build, as a fallback
     * in case the banner's first image never reports loading. The try block covers a failure in
     * the hide step.
     */
    Handler hideHandler=new Handler()
    {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            try {
                loadingView.setVisibility(View.GONE);
            }catch (Exception e)
            {e.printStackTrace();}
            hideHandler.removeMessages(0);
        }
    };
    /**
     * Start and end of the countdown window, in the same units as DateUtil.getTimestampMillis.
     * onSeckill and onSeckillCount set them before restarting the tick chain.
     */
    long countdownStart=0;
    long countdownEnd=0;
    /**
     * Each tick recomputes the remaining time and posts the next tick 100 ms later while time is
     * left. The result is a single self-rescheduling chain that updates the display about ten
     * times per second.
     */
    Handler countdownHandler=new Handler()
    {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            long now=DateUtil.getTimestampMillis();
            long leftTime;
            // Before the start time it counts down to the start, and afterwards to the end.
            // Example: start=10000, end=70000. At now=5000 it shows 距离开始 with 5000 left; at
            // now=20000 it shows 距离结束 with 50000 left.
            if(countdownStart>now)
            {
                countdownText.setText("距离开始");
                leftTime=countdownStart-now;
            }
            else
            {
                countdownText.setText("距离结束");
                leftTime=countdownEnd-now;
            }

            long shownTime=0;
            // With no time left it stops posting, so the chain ends, and it shows 已结束. shownTime
            // stays 0, so the digits read 00:00:00 and 0.
            if(leftTime<=0)
            {
                countdownText.setText("已结束");
                countdownHandler.removeMessages(0);
            }
            else {
                countdownHandler.sendEmptyMessageDelayed(0, 100);
                shownTime=leftTime;
            }
            updateCountdown(shownTime);
        }
    };
    long lastTick=0;
    Handler idleHandler=new Handler()
    {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };
    // 列表滚动后显示或隐藏回到顶部按钮
    RecyclerView.OnScrollListener popupScrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            try {
                // The first visible child's tag is read as an item index. The button shows when
                // that index is past 0, or when the first item has scrolled up more than
                // 系统相关类.取绝对像素(100). A missing child, null tag or non-numeric tag throws and is
                // swallowed, so the button keeps its current state.
                View firstChild=popupList.getChildAt(0);
                if(Integer.parseInt(firstChild.getTag().toString())>0)
                {
                    popupTopBtn.setVisibility(View.VISIBLE);
                }else if(firstChild.getTop()*-1>系统相关类.取绝对像素(100))
                {
                    popupTopBtn.setVisibility(View.VISIBLE);
                }else
                {
                    popupTopBtn.setVisibility(View.GONE);
                }
            }catch (Exception e)
            {e.printStackTrace();}
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    /**
     * Arrow icons for the expand and collapse label. initHeadItem gives them bounds because
     * setCompoundDrawables draws nothing for a drawable without bounds.
     */
    Drawable navUpDrawable,navDownDrawable;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JumpHelper.destroyTradeSdk();
        try {
            countdownHandler.removeMessages(0);
            idleHandler.removeMessages(0);
        }catch (Exception e)
        {e.printStackTrace();}
        ActivityCache.getInstance().remove(windowKey);
    }

    @Override
    public void finish() {
        super.finish();
        try {
            hideHandler.removeMessages(0);
            dataLoader.setToastSuppressed(true);
        }catch (Exception e)
        {e.printStackTrace();}
        ActivityCache.getInstance().remove(windowKey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key combines a fixed prefix with ActivityCache's lastTimestamp. Registering under it
        // lets the cache reach this instance until finish or onDestroy removes it.
        windowKey="详情窗口"+ ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(windowKey,this);
        setContentView(R.layout.activity_xiangqing_x);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText("获取资料中...");
        StatusBarHelper.setHeightAndPadding(this, new View[]{findViewById(R.id.chenjin)});
        avatarImage = (ImageView) findViewById(R.id.avater);
        avatarMidBg = findViewById(R.id.avater_zhong);
        avatarBottomBg = findViewById(R.id.avater_di);
        rootLayout = (RelativeLayout) findViewById(R.id.abc);
        loadingView=findViewById(R.id.abc2);
        retryView=findViewById(R.id.yanzhengshibai);
        retryView.setVisibility(View.INVISIBLE);
        // Retries only the first fetch, with the same ids. The retry view is made visible only by
        // refreshDetail, which runs only on the animated path where dataLoader exists.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.showLoading();
                dataLoader.loadDetail(goodsId,searchId,goodsSign,zsDuoId);
                retryView.setVisibility(View.INVISIBLE);
            }
        });
        Bitmap bm=sharedBitmap;
        int w=0;int h=0;int dgx=0;int dgy=0;
        try {
            // leixing picks the launch mode. A non-zero value also reads the origin size dgw/dgh
            // and position dgx/dgy of the tapped image, which drive the entry animation.
            launchType = getIntent().getExtras().getInt("leixing");
            if(launchType==0)
            {
            }
            else {
                w = getIntent().getExtras().getInt("dgw");
                h = getIntent().getExtras().getInt("dgh");
                dgx = getIntent().getExtras().getInt("dgx");
                dgy = getIntent().getExtras().getInt("dgy");
            }
            goodsId = getIntent().getExtras().getString("item_id");
            // Without item_id there is nothing to fetch, so the page falls back to being built
            // from the json2 extra.
            if (goodsId == null) {
                launchType = 0;
            }

            searchId = getIntent().getExtras().getString("search_id");
            // searchId is reset to empty only when item_id was missing. Otherwise it keeps
            // whatever search_id gave, including null when that extra is absent.
            if (goodsId == null) {
                searchId = "";
            }

            // goods_sign and zs_duo_id are read in their own try block, so a problem with them
            // does not reset launchType. Absent keys leave null.
            try {
                goodsSign=getIntent().getExtras().getString("goods_sign");
                zsDuoId=getIntent().getExtras().getString("zs_duo_id");
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            launchType=0;
        }
        // A zero origin width or height cannot be animated, so this also forces the intent-data
        // path. On that path w and h were never read, so the check always holds there.
        if(w==0||h==0)
        {
            launchType=0;
        }
        ImageView backView = (ImageView) findViewById(R.id.houtui);
        backView.setColorFilter(Color.parseColor("#FFFFFF"));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Round translucent-dark background behind the white back arrow, so it stays visible over
        // the image.
        backView.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(20), Color.parseColor("#60000000"),Color.parseColor("#60000000"), -2));
        int screenWidth=0;
        // Intent-data path: there is no cover and no fetch. The page is built synchronously and
        // added at child index 0, so it is drawn beneath the root's other children. If
        // loadDataFromIntent finished the activity, detailView is null and nothing is added.
        if(launchType==0) {
            loadingView.setVisibility(View.GONE);
            loadDataFromIntent();
            if(null!=detailView) rootLayout.addView(detailView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }else
        {
            int[] screenSize=ScreenUtil.getScreenSize(this);
            screenWidth=screenSize[0];
            // With no bitmap, or an origin of 1x1 (w+h==2), the image starts at full screen width,
            // so the scale below starts at 1.0 and only the slide is visible.
            if(bm==null||(w+h)==2) {
                w=screenWidth;
            }
            // Slides from the origin (dgx, dgy) to the top-left corner over 400 ms.
            slideAnim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, dgx, TranslateAnimation.ABSOLUTE, 0,
                    TranslateAnimation.ABSOLUTE, dgy, TranslateAnimation.ABSOLUTE, 0);
            slideAnim.setDuration(400);
            // The same factor is used on both axes so the image keeps its aspect ratio. Example:
            // w=360 on a 1080-wide screen gives 0.333, which grows to 1.0 around the pivot (dgx,
            // dgy) over 500 ms.
            float tx=(float)w/(float)screenWidth;
            float ty=tx;

            ScaleAnimation scaleAnimation=new ScaleAnimation(tx,1.0f,ty,1.0f,Animation.ABSOLUTE,dgx,Animation.ABSOLUTE,dgy);

            AnimationSet animationSet=new AnimationSet(false);
            animationSet.addAnimation(slideAnim);
            scaleAnimation.setDuration(500);
            DecelerateInterpolator decelerateInterpolator=new DecelerateInterpolator();
            animationSet.setInterpolator(decelerateInterpolator);
            // Fill-after keeps the image at its final full size and position once the set ends,
            // instead of snapping back to the origin.
            animationSet.setFillAfter(true);
            animationSet.addAnimation(scaleAnimation);
            animationSet.setInterpolator(decelerateInterpolator);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                // Marks the animation as done and tries to build the page. The cover is hidden
                // here only if the banner's first image has already loaded; otherwise the
                // first-image listener or hideHandler hides it later.
                @Override
                public void onAnimationEnd(Animation animation) {
                    animDone=true;
                    refreshDetail();
                    if(imageLoaded) loadingView.setVisibility(View.GONE);
                    else if(dataLoaded)
                    {

                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            try {
                // Makes the animated image as tall as the screen is wide, matching the width it
                // grows to. A layout params type other than RelativeLayout's is caught and
                // skipped.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarImage.getLayoutParams();
                params.height = screenWidth;
                avatarImage.setLayoutParams(params);
            }catch (Exception e)
            {e.printStackTrace();}
            avatarImage.setVisibility(View.INVISIBLE);
            if(bm==null)
            {
                avatarImage.setImageResource(R.drawable.mmrr);
            }else
            {
                avatarImage.setImageBitmap(bm);
            }
            avatarImage.startAnimation(animationSet);
            backView.startAnimation(AnimationUtils.loadAnimation(this,R.anim.ok_xinshangpin_slide_in_top));
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setDuration(400);
            avatarMidBg.startAnimation(alphaAnimation);
            avatarBottomBg.startAnimation(alphaAnimation);
            // The result is stored before the suppression check, so even a late response is kept.
            // After finish, though, refreshDetail is never called from here.
            dataLoader=new GoodsDetailLoader(new GoodsDetailLoader.DetailCallback() {
                @Override
                public void onDetail(JSONObject jsonObject,int code) {
                    resultJson=jsonObject;
                    resultCode=code;
                    if(dataLoader.toastSuppressed)return;
                    dataLoaded=true;
                    refreshDetail();
                }

                @Override
                public void onLikeGoods(JSONArray array) {

                }
            });
            dataLoader.loadDetail(goodsId,searchId,goodsSign,zsDuoId);
        }
    }

    /**
     * Called from both the fetch callback and the animation end, and runs only after both have
     * happened. Code 133 reads auth_url and opens the auth dialog, then still parses the same
     * JSON. A valid result builds the page and schedules the 4000 ms hide fallback. detailView is
     * detached from any earlier parent before being re-added at index 0, because addView throws
     * for a view that already has a parent.
     */
    public void refreshDetail()
    {
        if(dataLoaded&&animDone) {
            if(resultCode==133)
            {
                try {
                    authUrl = resultJson.getJSONObject("data").optString("auth_url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadingDialog.hideLoading();
                openAuthPage();
            }
            dataValid = parseGoodsData(resultJson);
            if (!dataValid) {
                loadingDialog.hideLoading();
                retryView.setVisibility(View.VISIBLE);
            } else {
                initDetailView();
                hideHandler.sendEmptyMessageDelayed(0,4000);
                if(null!=detailView) {
                    ViewParent parent=detailView.getParent();
                    if(parent!=null){((ViewGroup) parent).removeView(detailView);}
                    rootLayout.addView(detailView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    /**
     * Returns true only when data.good_id and data.good_title both exist and good_id is non-empty.
     * As a side effect it replaces goodsJson and goodsId. goodsDesc comes from optString, so it is
     * "" rather than null when absent; showGoodsInfo relies on that when it checks the length.
     */
    boolean parseGoodsData(JSONObject json)
    {
        try {
            goodsJson = json;
            JSONObject dataJson = goodsJson.getJSONObject("data");
            goodsId = dataJson.getString("good_id");
            goodsTitleRaw = dataJson.getString("good_title");
            goodsDesc = dataJson.optString("good_desc");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (goodsId.length() == 0){
            return false;
        } else {
            return true;
        }
    }

    /**
     * Intent-data path. json2 must parse and contain data.good_id and data.good_title, or the
     * activity finishes. Unlike the animated path, goods_sign and zs_duo_id come from the JSON
     * here and override the intent values, with "" for missing keys. An empty good_id also
     * finishes without building, leaving detailView null.
     */
    void loadDataFromIntent()
    {
        try {
            String goodsJsonString = getIntent().getExtras().getString("json2");
            goodsJson = new JSONObject(goodsJsonString);
            JSONObject dataJson = goodsJson.getJSONObject("data");
            goodsId = dataJson.getString("good_id");
            goodsTitleRaw = dataJson.getString("good_title");
            goodsDesc = dataJson.optString("good_desc");
            try {
                goodsSign=dataJson.optString("goods_sign");
                zsDuoId=dataJson.optString("zs_duo_id");
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        if (goodsId.length() == 0){
            finish();
        } else {
            initDetailView();
        }
    }
    /**
     * Builds the page into a fresh detailView. The order matters: the adapter must exist before
     * initHeadItem puts the header into adapter.容器卡片, and the header views must exist before
     * showGoodsInfo and expandImages or collapseImages write to them. goodsLoader's callbacks use
     * the adapter but only fire asynchronously, after it is set.
     */
    void initDetailView()
    {
        detailView= LayoutInflater.from(this).inflate(R.layout.activity_xiangqing,null);
        StatusBarHelper.setHeightAndPadding(this,new View[]{detailView.findViewById(R.id.chenjin)});
        new StatusBarHelper(this).setStatusBarColor(Color.parseColor("#00000000"), detailView.findViewById(R.id.chenjin));
        // Creates the dialog only if none exists yet, so the same loading dialog is reused across
        // rebuilds.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setLoadingText("获取资料中...");
        }
        titleBar=(LinearLayout)detailView.findViewById(R.id.biaotis);
        titleBarText=(TextView)detailView.findViewById(R.id.text);
        titleBarText.setTextColor(Color.parseColor("#00FFFFFF"));
        backBtn=(ImageView)detailView.findViewById(R.id.houtui);
        backBtn.setColorFilter(Color.parseColor("#FFFFFF"));
        moreBtn=(ImageView)detailView.findViewById(R.id.gengduo);
        moreBtn.setColorFilter(Color.parseColor("#FFFFFF"));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySwitcher.getInstance().showSwitch();
            }
        });
        backBtn.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(20), Color.parseColor("#60000000"),Color.parseColor("#60000000"), -2));
        moreBtn.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(20), Color.parseColor("#60000000"),Color.parseColor("#60000000"), -2));
        try {
            // Copies goodsId back into data as item_id before the JSON is stored. The browse
            // record is then saved in BrowseCacheDatabase keyed by goodsId, with the constant 2.
            goodsJson.getJSONObject("data").put("item_id",goodsId);
        }catch (Exception e)
        {e.printStackTrace();}

        BrowseCacheDatabase.getInstance(this).saveBrowseJson(goodsId, goodsJson.toString(), 2);
        goodsLoader=new GoodsDetailLoader(new GoodsDetailLoader.DetailCallback() {
            @Override
            public void onLikeGoods(JSONArray array) {
                adapter.备用列表 = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    try {
                        adapter.备用列表.add(array.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.刷新();
            }

            @Override
            public void onDetail(JSONObject jsonObject,int code) {
                if(code==133) {
                    loadingDialog.hideLoading();
                    try {
                        authUrl = jsonObject.getJSONObject("data").optString("auth_url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    openAuthPage();
                    return;
                }
                showGoodsInfo(jsonObject,false);
                loadingDialog.hideLoading();
            }
        });
        recyclerView=(RecyclerView)detailView.findViewById(R.id.rongqi);
        // The grid has 6 spans. The negative view types used for header, marker and detail-image
        // rows take the full width, and every other item takes 3 spans, so goods sit two to a row.
        gridLayoutManager=new GridLayoutManager(this,6);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                int type=recyclerView.getAdapter().getItemViewType(position);
                switch (type)
                {
                    case -1:
                        return 6;
                    case -2:
                        return 6;
                    case -3:
                        return 6;
                    case -4:
                        return 6;
                    case -11:
                        return 6;
                    case -12:
                        return 6;
                    case -13:
                        return 6;
                    case -14:
                        return 6;
                    default:
                        return 3;
                }
            }
        });
        // Spacing is added only to half-width items. The left column gets 6 outside and 3 inside,
        // and the right column the mirror, so the gap between columns (3+3) equals the outer
        // margin of 6.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams lp=(GridLayoutManager.LayoutParams)view.getLayoutParams();
                int spanSize=lp.getSpanSize();
                int checkIndex=lp.getSpanIndex();
                if(spanSize!=gridLayoutManager.getSpanCount())
                {
                    if(checkIndex==0)
                    {outRect.right=系统相关类.取绝度像素(3);outRect.left=系统相关类.取绝度像素(6);}
                    else
                    {outRect.left=系统相关类.取绝度像素(3);outRect.right=系统相关类.取绝度像素(6);}
                    outRect.top=系统相关类.取绝度像素(3);
                    outRect.bottom=系统相关类.取绝度像素(3);
                }
            }
        });
        adapter=new GoodsAdapter5(this);
        adapter.标记=true;adapter.切换显示底部(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GoodsAdapter5.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter position is passed directly as the start index into detailImages for
                // the gallery.
                openGalleryAt(position);
            }
        });
        // The scroll distance over which the title bar fades in. Example: 1080 - 1080/10 = 972, so
        // the bar is fully opaque after 972 of header scroll.
        scrollRange=getScreenWidth()-getScreenWidth()/10;
        recyclerView.setOnScrollListener(scrollListener);

        // The list is seeded with a -11 row first and a -12 row last. expandImages inserts before
        // the last row and collapseImages removes from index 1, so these two rows always bound the
        // detail-image rows.
        JSONObject bannerItem=new JSONObject();
        try {
            bannerItem.put("hunhe",-11);
            adapter.列表.add(bannerItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject dummyJson2=new JSONObject();
        try {
            dummyJson2.put("hunhe",-12);
            adapter.列表.add(dummyJson2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initHeadItem();
        initCommentSection();
        showGoodsInfo(goodsJson,true);
        List<String> images=new ArrayList<>();
        try {
            JSONArray imageArray=goodsJson.getJSONObject("data").getJSONArray("good_detail_images");
            for(int i=0;i<imageArray.length();i++)
            {
                images.add(imageArray.getString(i));
            }
            detailImages=images;
            // okxiangqing.shouldShowImages decides whether detail images start expanded. Either
            // way the label and arrow are set to match imageListExpanded.
            if(okxiangqing.shouldShowImages(this))
            {
                imageListExpanded=true;
                expandImages();
            }else
            {
                imageListExpanded=false;
                collapseImages();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        goodsLoader.loadLikeGoods();
        topBtn=(ImageButton) detailView.findViewById(R.id.zhiding);
        // Jumps straight to the first item and hides the button at once, without waiting for a
        // scroll event.
        topBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.scrollToPosition(0);
                topBtn.setVisibility(View.GONE);
            }
        });
        topBtn.setColorFilter(Color.parseColor("#808080"));
    }

    public int getScreenWidth()
    {
        DisplayMetrics dm=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
    /**
     * Each image is inserted at size-1, which keeps the order and places it before the final
     * marker row. Example: [A(-11), B(-12)] with images x and y becomes [A,x,B] and then
     * [A,x,y,B]. xvhao records each image's index in detailImages. The label is then switched to
     * its collapse wording with the down arrow.
     */
    protected void expandImages()
    {
        if(detailImages==null)return;if(adapter.列表==null)return;
        for (int i = 0; i < detailImages.size(); i++) {
            JSONObject j = new JSONObject();
            try {
                j.put("hunhe",-14);
                j.put("xvhao",i);
                j.put("img",detailImages.get(i));
                adapter.列表.add(adapter.列表.size()-1, j);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter.刷新();
        lookText.setText(Html.fromHtml("查看宝贝详情<font color='#fe4949'>(点击可收缩)</font>"));
        lookText.setCompoundDrawables(null,null,navDownDrawable,null);
    }

    /**
     * Removes index 1 until only the two marker rows remain, which drops every detail-image row
     * whatever its count, and switches the label to its expand wording.
     */
    protected void collapseImages()
    {
        if(detailImages==null)return;if(adapter.列表==null)return;
        while(adapter.列表.size()>2)adapter.列表.remove(1);
        adapter.刷新();
        lookText.setText(Html.fromHtml("查看宝贝详情<font color='#fe4949'>(点击可展开)</font>"));
        lookText.setCompoundDrawables(null,null,navUpDrawable,null);
    }

    /**
     * Current expand state. The look label's click handler flips it, so expand and collapse
     * alternate.
     */
    boolean imageListExpanded=true;
    /**
     * With showEntireInfo true (only the first build), the banner is filled from good_small_images
     * and the picture count is shown. Both modes then rewrite the title, coupon, prices,
     * brokerage, buy URLs, favourite state and description from the given JSON. Each call also
     * re-registers the long-click copy menus and builds new TextSelectHelper instances.
     */
    public void showGoodsInfo(JSONObject json,boolean showEntireInfo)
    {
        if(showEntireInfo)
        {
            picContainer.setVisibility(View.VISIBLE);
            try {
                JSONArray smallImages=json.getJSONObject("data").getJSONArray("good_small_images");
                if(smallImages.length()>0)
                {
                    for(int i=0;i<smallImages.length();i++)
                    {
                        String image= smallImages.getString(i);
                        bannerView.appendItem(image,"","","",0,"");
                    }
                    // Starts the banner's auto-play with 10000*60 = 600000. The same call follows
                    // when there are fewer than two items, and looping is turned off afterwards.
                    bannerView.startAutoPlay(10000*60);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(bannerView.items.size()<2) bannerView.startAutoPlay(10000*60);
            bannerView.setInfiniteLoop(false);
            // Position 0 starts the indicator at 1/N, or on the video tab if videoUrl is already
            // set.
            updateBannerIndicator(0);
            tipBg.setVisibility(View.GONE);
            picCountText.setVisibility(View.VISIBLE);
        }
        try
        {

            JSONObject data=json.getJSONObject("data");


            // When good_isself is non-zero, the title starts with an img tag whose src is a
            // number. The ImageGetter below parses that number and loads it through
            // ContextCompat.getDrawable. Otherwise only a non-breaking space precedes the title.
            String goodsTitleHtml=(data.optInt("good_isself")==0?"":"<img src='2131231223'>")+"&nbsp;"+
                    data.optString("good_title");
            authUrl = data.optString("auth_url");
            goodsTitle = data.optString("good_title");

            // The coupon counts as absent when coupon_price is "0", "0.0", "0.00" or empty.
            // optString gives "" for a missing key, so a missing price also hides the coupon
            // block.
            if(data.optString("coupon_price").equals("0")||data.optString("coupon_price").equals("0.0")||data.optString("coupon_price").equals("0.00")||data.optString("coupon_price").length()==0)
            {
                couponAmountText.setText("暂无优惠券");
                couponTimeText.setText("");
                couponTimeText.setVisibility(View.GONE);
                couponBg.setVisibility(View.GONE);
            } else
            {
                couponBg.setVisibility(View.VISIBLE);
                // A whole-yuan amount loses its .00: "5.00" shows 5元优惠券, while "5.50" is kept as
                // is.
                couponAmountText.setText(文本操作.子文本替换(data.optString("coupon_price"),".00","")+"元优惠券");
                // Appending "000" multiplies the value by 1000 as text before DateUtil.formatDate,
                // e.g. 1234567890 becomes 1234567890000. A start value of six characters or fewer
                // shows no validity text.
                if(data.optString("coupon_start").length()>6)
                couponTimeText.setText("使用期限:\n"+ DateUtil.formatDate(data.optString("coupon_start")+"000")+"  -  "+DateUtil.formatDate(data.optString("coupon_end")+"000"));
                else couponTimeText.setText("");
            }

            titleText.setText(Html.fromHtml(goodsTitleHtml,
                    new Html.ImageGetter()
                    {
                        @Override
                        public Drawable getDrawable(String source)
                        {
                            // Sets the drawable's bounds to its intrinsic size so Html can lay it
                            // out inline. A missing resource is caught and returns null.
                            int id=Integer.parseInt(source);
                            Drawable d = null;
                            try
                            {
                                d=ContextCompat.getDrawable(okxiangqingpdd.this,id);
                                d.setBounds(0,0,d.getIntrinsicWidth(),d.getIntrinsicHeight());
                            }catch (Resources.NotFoundException e)
                            {
                                e.printStackTrace();
                            }
                            return d;
                        }
                    },null));
            // The price after coupon is split into a large integer part and a small decimal part
            // by formatPriceHtml.
            priceText.setText(Html.fromHtml(formatPriceHtml(data.optString("good_price_last_coupon"))));
            originalPriceText.setText("原价" + data.optString("good_price"));
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            lotteryText.setText("领券购买");
            monthSalesText.setText("已售"+data.optString("moth_amount"));
            buyUrl=data.optString("buy_url");
            goodsUrl=data.optString("url");
            // When buy_brokerage exists, the share label first shows the amount. The block below
            // can then reset it to plain 分享 if the value is not positive.
            if(data.has("buy_brokerage"))
            {

                shareText.setText("分享赚"+data.optString("buy_brokerage")+"元");

            }else
            {
                brokerageBg.setVisibility(View.GONE);
                shareText.setText("分享");
            }
            // optDouble gives NaN for a non-numeric value, which is treated as 0. Example: "0"
            // hides the badge and shows 分享; "1.5" shows ¥1.5 and 分享赚1.5元.
            if(data.has("buy_brokerage"))
            {
                double brokerage=data.optDouble("buy_brokerage");
                if(Double.isNaN(brokerage)) brokerage=0;
                if(brokerage<=0)
                {
                    brokerageBg.setVisibility(View.GONE);
                    shareText.setText("分享");
                }else
                {
                    brokerageBg.setVisibility(View.VISIBLE);
                    brokerageText.setText("¥"+data.optString("buy_brokerage"));
                }
            }else
            {
                brokerageBg.setVisibility(View.GONE);
                shareText.setText("分享");
            }

            // The favourite button's selected state mirrors whether
            // BrowseCacheDatabase.containsTitle finds this goodsId.
            if(BrowseCacheDatabase.getInstance(this).containsTitle(goodsId))favText.setSelected(true);
            else favText.setSelected(false);
            // goodsDesc is never null here because both parse paths fill it with optString.
            if(goodsDesc.length()>0)
            {
                recommendText.setVisibility(View.VISIBLE);
                recommendText.setText(Html.fromHtml(goodsDesc));
            }
            else {
                recommendText.setVisibility(View.GONE);
            }
            recommendText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        TextView tv = (TextView) view;
                        if (tv.getText().toString().length() > 0) {
                            showCopyMenu(tv, tv.getText().toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });

            titleText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try
                    {
                        TextView tv=(TextView) view;
                        if(tv.getText().toString().length()>0){
                            showCopyMenu(tv,tv.getText().toString());
                        }
                    }catch (Exception e){e.printStackTrace();}

                    return true;
                }
            });

            // The touch layer records every MotionEvent for touchProvider and returns false, so
            // the touch still reaches the views beneath it.
            detailView.findViewById(R.id.chumo).setOnTouchListener(touchListener);
            // Both the title and the description get text selection. Selected text goes to
            // selectionCallback, which opens Caotao with it.
            new TextSelectHelper.Builder(titleText)
                    .setContext(this)
                    .setTouchProvider(touchProvider)
                    .setSelectedColor(getResources().getColor(R.color.selected_blue))
                    .setCursorHandleSize(20f)
                    .setCursorHandleColor(getResources().getColor(R.color.cursor_handle_color))
                    .build()
                    .setSelectionCallback(selectionCallback);

            new TextSelectHelper.Builder(recommendText)
                    .setContext(this)
                    .setTouchProvider(touchProvider)
                    .setSelectedColor(getResources().getColor(R.color.selected_blue))
                    .setCursorHandleSize(20f)
                    .setCursorHandleColor(getResources().getColor(R.color.cursor_handle_color))
                    .build()
                    .setSelectionCallback(selectionCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Text captured by showCopyMenu. onOptionSelected copies it later.
     */
    public String copyText="";
    CopyPopupWindow copyPopupWindow;


    @Override
    public void onOptionSelected(int id, int token) {
        系统相关类.置剪贴板文本(Sousuo.filterUrlChars(copyText));
        系统相关类.弹出提示("已复制");
    }

    /**
     * Only the middle of the three items is filled. autoDismiss is set to false on the popup
     * before it is configured against the pressed view and shown.
     */
    public void showCopyMenu(View v,String text)
    {
        copyText=text;
        copyPopupWindow=new CopyPopupWindow(this ,0, this);
        copyPopupWindow.setItems("", "复制", "");
        copyPopupWindow.autoDismiss=false;
        copyPopupWindow.configure(v, 2, 0.2f, Color.WHITE, Color.BLACK, 0, 系统相关类.取绝对像素(120), 系统相关类.取绝对像素(48),系统相关类.取绝对像素(40));
        copyPopupWindow.show();
    }

    /**
     * Inflates the header card and attaches it inside adapter.容器卡片.rootView, then binds its views
     * and handlers. The brokerage badge, lottery and share views are looked up in detailView
     * rather than headItem, because they live outside the header card.
     */
    public void initHeadItem()
    {
        // Bounds are set to each drawable's minimum size because setCompoundDrawables in
        // expandImages and collapseImages does not size drawables itself.
        navUpDrawable=getResources().getDrawable(R.drawable.nav_up);
        navDownDrawable=getResources().getDrawable(R.drawable.nav_below);
        navUpDrawable.setBounds(0,0,navUpDrawable.getMinimumWidth(),navUpDrawable.getMinimumHeight());
        navDownDrawable.setBounds(0,0,navDownDrawable.getMinimumWidth(),navDownDrawable.getMinimumHeight());

        headItem=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.view_detail_head_item,null);
        adapter.容器卡片.rootView.addView(headItem,-1,-2);
        picContainer=(RelativeLayout)headItem.findViewById(R.id.view_detail_head_item_picRl);
        picBackground=(AbsoluteLayout)headItem.findViewById(R.id.view_detail_head_item_picRl_bj);
        bannerContainer=(LinearLayout)headItem.findViewById(R.id.view_detail_head_item_picRl1);
        picCountText= (TextView) headItem.findViewById(R.id.view_detail_head_item_picTv);
        priceText = (TextView) headItem.findViewById(R.id.view_detail_head_item_priceTv);
        couponBg=headItem.findViewById(R.id.lingquandabeijing);
        originalPriceText = (TextView) headItem.findViewById(R.id.view_detail_head_item_originalPriceTv);
        titleText = (TextView) headItem.findViewById(R.id.view_detail_head_item_titleTv);
        tagFlowLayout= (BGAFlowLayout) headItem.findViewById(R.id.flowlayout3);
        monthSalesText = (TextView) headItem.findViewById(R.id.view_detail_head_item_montheTv);
        brokerageBg=detailView.findViewById(R.id.view_detail_head_item_moneyTv_bj);
        brokerageText = (TextView)detailView. findViewById(R.id.view_detail_head_item_moneyTv);
        lotteryText=(TextView) detailView.findViewById(R.id.fragment_detail_lotteryTv);
        couponAmountText=(TextView)headItem.findViewById(R.id.yongquan_jine);
        couponTimeText=(AutofitTextView) headItem.findViewById(R.id.yongquan_shijian);
        footprintBtn=(ImageView)headItem.findViewById(R.id.zuji_anniu);
        closeBtn=(ImageView)headItem.findViewById(R.id.cha_anniu);

        footprintBtn.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(20), Color.parseColor("#60000000"),Color.parseColor("#60000000"), -2));
        closeBtn.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(20), Color.parseColor("#60000000"),Color.parseColor("#60000000"), -2));
        footprintBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(okxiangqingpdd.this,Wodeshouchang.class);
                intent.putExtra("jiaodian",1);
                startActivity(intent);
            }
        });
        // Tapping the coupon block and tapping the lottery bar both go through buyGoods, so both
        // share the same login and buyUrl checks.
        headItem.findViewById(R.id.lingquandabeijing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyGoods();
            }
        });
        lookText=(TextView) headItem.findViewById(R.id.view_detail_head_item_lookTv);
        shareText = (TextView)detailView. findViewById(R.id.fragment_detail_shareTv);
        recommendText = (TextView) headItem.findViewById(R.id.tuijian);
        videoIcon =(ImageView)headItem. findViewById(R.id.view_detail_head_item_videoIv);
        tipBg=headItem.findViewById(R.id.xzhishi_beijing);
        videoTab=(TextView)headItem.findViewById(R.id.lunbo_shipin);
        imageTab=(TextView)headItem.findViewById(R.id.lunbo_tupian);
        // The video tab jumps to banner position 0 (the video cover) and the image tab to position
        // 1 (the first real image).
        videoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerView.setCurrentPosition(0);
            }
        });
        imageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerView.setCurrentPosition(1);
            }
        });
        favText = (TextView)headItem. findViewById(R.id.view_detail_head_item_favTv);
        // The favourite button is hidden, but its toggle handler is still attached.
        favText.setVisibility(View.GONE);
        favText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the stored share record for this goodsId. shareJson is the same object
                // as goodsJson, so the xianjias key is added to goodsJson itself before it is
                // saved with the constant 2.
                if(BrowseCacheDatabase.getInstance(okxiangqingpdd.this).containsTitle(goodsId))
                {
                    BrowseCacheDatabase.getInstance(okxiangqingpdd.this).deleteShareByTitle(goodsId);
                    favText.setSelected(false);
                }else
                {
                    JSONObject shareJson=goodsJson;
                    try {
                        shareJson.put("xianjias",shareJson.optString("price_last_coupon"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    BrowseCacheDatabase.getInstance(okxiangqingpdd.this).saveShareJson(goodsId, shareJson.toString(), 2);
                    favText.setSelected(true);
                }
            }
        });
        videoIcon .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the page for videoUrl. Before onVideo has run, that URL is still empty.
                openShopPage(videoUrl);
            }
        });
        detailView.findViewById(R.id.fragment_detail_shareTv_bj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareGoods();
            }
        });
        lotteryLayout=detailView.findViewById(R.id.fragment_detail_lotteryLayout);
        lotteryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyGoods();
            }
        });
        lookText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageListExpanded=!imageListExpanded;
                if(imageListExpanded)
                {
                    expandImages();
                }else
                {
                    collapseImages();
                }
            }
        });
        bannerView=new ok新爱奇艺轮播(this, new ok新爱奇艺轮播.AutoPlayController() {
            @Override
            public void onItemClicked(int position) {
                // Position 0 opens the video page only when a video cover has been inserted there.
                // Every other tap opens the image gallery at that banner position.
                if(videoUrl.length()>0&&position==0)
                {
                    openShopPage(videoUrl);
                }else
                {
                    openGallery(position);
                }

            }

            @Override
            public void onPageChanged(int position) {
                updateBannerIndicator(position);
            }

            @Override
            public void pauseAutoPlay() {

            }

            @Override
            public void resumeAutoPlay() {

            }
        });
        bannerView.setOn首图加载完成(new ok新爱奇艺轮播.OnFirstImageListener() {
            @Override
            public void onFirstImageLoaded() {
                loadingDialog.hideLoading();
                imageLoaded=true;
                if(animDone)
                {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
        bannerView.fitCenter=true;
        bannerView.placeholderRes=R.drawable.mmrr;
        bannerView.setIndicatorLayout(1,2,0,0,0,0);
        bannerView.setIndicatorSize(系统相关类.取绝对像素(6),系统相关类.取绝对像素(6),系统相关类.取绝对像素(3),系统相关类.取绝对像素(3));
        bannerView.setIndicatorColors(0,0);
        // The banner is added at index 0 of its container, ahead of any children from the layout.
        bannerContainer.addView(bannerView,0,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * With a video, the two tabs are highlighted and the image tab counts only real images.
     * Example: 4 items (cover plus 3) at position 2 shows 2/3. Without a video, position 2 of 3
     * items shows 3/3.
     */
    public void updateBannerIndicator(int position)
    {
        if(videoUrl.length()>0)
        {
            if(position==0)
            {
                videoTab.setTextColor(Color.WHITE);
                videoTab.setBackgroundResource(R.drawable.ok_lunbo_yixuan);
                imageTab.setText("图片");
                imageTab.setTextColor(Color.BLACK);
                imageTab.setBackgroundResource(R.drawable.ok_lunbo_weixuan);
            }else
            {
                imageTab.setText(""+position+"/"+(bannerView.items.size()-1));
                imageTab.setTextColor(Color.WHITE);
                imageTab.setBackgroundResource(R.drawable.ok_lunbo_yixuan);
                videoTab.setTextColor(Color.BLACK);
                videoTab.setBackgroundResource(R.drawable.ok_lunbo_weixuan);
            }
        }else
        {

            picCountText.setText((position+1)+"/"+bannerView.items.size());
        }
    }
    /**
     * Passes the title, the target URL, the first banner image and a zsqsppdd link built from
     * goodsId to the next activity.
     */
    public void openShopPage(String url)
    {
        Intent intent =new Intent(this, com.brineto.okvitamiomg.MainActivity.class);
        intent.putExtra("biaoti", goodsTitle);
        intent.putExtra("dizhi",url);
        intent.putExtra("img",bannerView.items.get(0).getValue("img"));
        intent.putExtra("laiyuan","zsqsppdd://zsqsppdd?spid="+goodsId);
        startActivity(intent);
    }
    /**
     * A logged-in user with a buyUrl goes to Shengcheng with the share JSON. Without a buyUrl, the
     * detail is reloaded; its result updates buyUrl through showGoodsInfo, and the user taps
     * again. A logged-out user goes to login with request code 601, and onActivityResult reloads
     * on return.
     */
    public void shareGoods()
    {
        if(AppConfig.checkLoginState())
        {
            if(buyUrl.length()>0)
            {
                Intent intent=new Intent(this, Shengcheng.class);
                intent.putExtra("json",GoodsDetailLoader.toShareJson(goodsJson,buyUrl).toString());
                startActivityWithSlide(intent);
            }else
            {
                goodsLoader.loadDetail(goodsId,searchId,goodsSign,zsDuoId);
            }
        }else
        {
            startActivityForResult(new Intent(this,Denglu.class),601);
        }
    }

    /**
     * Same gating as shareGoods. With a buyUrl, an OrderReminderDialog is created for "pdd", and
     * its onDone callback opens buyUrl together with goodsUrl through JumpHelper.
     */
    public void buyGoods()
    {
        if(AppConfig.checkLoginState())
        {
            if(buyUrl.length() > 0){
                new OrderReminderDialog(this,"pdd", new OrderReminderDialog.Callback2() {
                    @Override
                    public void onDone() {
                        JumpHelper.openUrlInBrowser(okxiangqingpdd.this,buyUrl,goodsUrl);
                    }
                });
            }
            else{
                goodsLoader.loadDetail(goodsId,searchId,goodsSign,zsDuoId);
            }
        }else{

            startActivityForResult(new Intent(this,Denglu.class),601);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==601&&AppConfig.checkLoginState()){loadingDialog.showLoading(); goodsLoader.loadDetail(goodsId,searchId,goodsSign,zsDuoId);}
    }

    /**
     * The gallery list leaves out the video cover, so the position is shifted down by one when a
     * video exists. Example: items [cover, a, b] at position 2 give the list [a, b] with weizhi 1,
     * which opens b.
     */
    public void openGallery(int position)
    {
        ArrayList<String> imageUrls=new ArrayList<>();
        int startIdx=0;
        if(videoUrl.length()>0) startIdx=1;
        for(int i=startIdx;i<bannerView.items.size();i++)
        {
            imageUrls.add(bannerView.items.get(i).getValue("img"));
        }
        Intent intent=new Intent(this, com.evrilix.EvriLix.MainActivity.class);
        if(videoUrl.length()>0) intent.putExtra("weizhi",position-1);
        else intent.putExtra("weizhi",position);
        intent.putStringArrayListExtra("img",imageUrls);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    /**
     * Opens the gallery on detailImages, starting at the tapped row's position.
     */
    public void openGalleryAt(int position)
    {
        ArrayList<String> imageUrls=new ArrayList<>();
        for(int i=0;i<detailImages.size();i++)
        {
            imageUrls.add(detailImages.get(i));
        }
        Intent intent=new Intent(this, com.evrilix.EvriLix.MainActivity.class);
        intent.putExtra("weizhi",position);
        intent.putStringArrayListExtra("img",imageUrls);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Xiangqing");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("Xiangqing");
        MobclickAgent.onResume(this);
        // A pending refresh reloads only when logged in. A null goodsLoader means the page was
        // never built, so the activity finishes instead. The flag is cleared in every case, so an
        // old request does not fire on a later resume.
        if(needsRefresh&&AppConfig.checkLoginState())
        {
            if(goodsLoader==null) finish();
            else
            {
                loadingDialog.showLoading();
                goodsLoader.loadDetail(goodsId,searchId,goodsSign,zsDuoId);
            }
        }
        needsRefresh=false;
    }

    /**
     * Sets needsRefresh, so the next onResume reloads the detail if the user is logged in.
     */
    public void markNeedsRefresh()
    {
        this.needsRefresh=true;
    }

    /**
     * Binds the extra header sections, wires their clicks and starts DetailExtraLoader for
     * goodsId. Each section is revealed only when its callback arrives, so sections with no data
     * keep their layout visibility.
     */
    public void initCommentSection()
    {
        placeholderImageOptions= application.buildDisplayOptions(R.drawable.mmrr);
        imageOptions=application.buildDisplayOptionsNoPlaceholder();
        commentLayout =headItem. findViewById(R.id.xq_pinglun_dj);
        commentTitle=(TextView)headItem.findViewById(R.id.xq_pinglun);
        freightText=(TextView)headItem.findViewById(R.id.yunfei);
        soldText=(TextView)headItem.findViewById(R.id.yixiaoshou);
        shipText=(TextView)headItem.findViewById(R.id.fahuo);
        priceLayout=headItem.findViewById(R.id.view_detail_head_item_priceLayout);
        commentUserImage=(ImageView)headItem.findViewById(R.id.xq_pinglun_user_img);
        commentUserName=(TextView)headItem.findViewById(R.id.xq_pinglun_user_name);
        commentUserText=(TextView)headItem.findViewById(R.id.xq_pinglun_user_text);
        commentUserBadge=(LinearLayout)headItem.findViewById(R.id.xq_pinglun_user_dj);
        tagsFlowLayout=(BGAFlowLayout) headItem.findViewById(R.id.flowlayout);
        countdownText=(TextView)headItem.findViewById(R.id.jhs_sbj);
        freightBg=headItem.findViewById(R.id.yunfeibeijing);
        descBg=headItem.findViewById(R.id.miaoshubeijing);
        shopLayout=headItem.findViewById(R.id.xq_dianpu);
        shopImage=(ImageView)headItem.findViewById(R.id.xq_dianpu_img);
        shopTitle=(TextView)headItem.findViewById(R.id.xq_dianpu_biaoti);
        shopImage1=(ScaleImageView)headItem.findViewById(R.id.xq_dianpu_img1);
        shopImage2=(ScaleImageView)headItem.findViewById(R.id.xq_dianpu_img2);
        shopScore1=(TextView)headItem.findViewById(R.id.xq_dianpu_fen1);
        shopScore2=(TextView)headItem.findViewById(R.id.xq_dianpu_fen2);
        shopScore3=(TextView)headItem.findViewById(R.id.xq_dianpu_fen3);

        shopText1=(TextView)headItem.findViewById(R.id.xq_dianpu_text1);
        shopText2=(TextView)headItem.findViewById(R.id.xq_dianpu_text2);
        shopText3=(TextView)headItem.findViewById(R.id.xq_dianpu_text3);
        serviceLayout=headItem.findViewById(R.id.xq_fuuw);
        seckillLayout=headItem.findViewById(R.id.jhs);
        seckillLayout2=headItem.findViewById(R.id.jhs2);
        guideLayout=headItem.findViewById(R.id.xq_wen_dj);
        guideBg1=headItem.findViewById(R.id.xq_wen_ti1_bj);
        guideBg2=headItem.findViewById(R.id.xq_wen_ti2_bj);
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(okxiangqingpdd.this,Liulanqi2.class);
                // The URL is the text returned by ImageUrls.decryptText for the constant, with
                // goodsId appended. A failure in startActivity is caught.
                intent.putExtra("url", ImageUrls.decryptText("An+FBxUcjJ7auHfwkY0AoGJUyoEgwfhiRjHQhcgp/jaqTQv4Ou/TNsMyDPW97lBz")+goodsId);
                intent.putExtra("zulian",1);
                try
                {
                    startActivity(intent);
                }catch (Exception e)
                {e.printStackTrace();}
            }
        });
        guideTitle=(TextView)headItem.findViewById(R.id.xq_wen);
        guideImage1=(ScaleImageView)headItem.findViewById(R.id.xq_wen_ti1_img);
        guideImage2=(ScaleImageView)headItem.findViewById(R.id.xq_wen_ti2_img);
        guideText1=(TextView)headItem.findViewById(R.id.xq_wen_ti1_text);
        guideSub1=(TextView)headItem.findViewById(R.id.xq_wen_ti1_xiaobiao);
        guideText2=(TextView)headItem.findViewById(R.id.xq_wen_ti2_text);
        guideSub2=(TextView)headItem.findViewById(R.id.xq_wen_ti2_xiaobiao);
        seckillImage=(ScaleImageView)headItem.findViewById(R.id.jhs2_img);
        seckillSubText=(TextView)headItem.findViewById(R.id.jhs2_xb);
        seckillHour=(AutofitTextView) headItem.findViewById(R.id.jhs_s);
        seckillMinute=(AutofitTextView)headItem.findViewById(R.id.jhs_f);
        seckillSecond=(AutofitTextView)headItem.findViewById(R.id.jhs_m);
        seckillMillis=(AutofitTextView)headItem.findViewById(R.id.jhs_hm);
        couponPriceText=(TextView)headItem.findViewById(R.id.view_detail_head_item_priceTv2);
        seckillOriginalText=(TextView)headItem.findViewById(R.id.jhs_yuanjia);
        seckillSoldText=(TextView)headItem.findViewById(R.id.jhs_yiqiang);

        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // serviceDialog exists only after onServices has delivered a non-empty list. Until
                // then the tap does nothing.
                if(serviceDialog!=null) serviceDialog.show();
            }
        });
        serviceText=(TextView)headItem.findViewById(R.id.xq_fuwu_text);
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyGoods();
            }
        });
        detailExtraLoader=new DetailExtraLoader(new DetailExtraLoader.ExtraCallback() {
            @Override
            public void onServices(String title, List<Map<String, String>> services) {
                // An empty service list leaves the service row in its layout state and creates no
                // dialog.
                if(services.size()>0)
                {
                    serviceText.setText(title);
                    serviceDialog=new ListDialog(okxiangqingpdd.this,services);
                    serviceLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onComment(String imageUrl, String userName, String userText) {
                commentUserBadge.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(imageUrl, commentUserImage,imageOptions);
                commentUserName.setText(userName);
                commentUserText.setText(userText);
            }

            @Override
            public void onTags(List<String> tags) {
                tagsFlowLayout.setVisibility(View.VISIBLE);
                for(int i=0;i<tags.size();i++)
                {
                    TextView textView=createTagView(tags.get(i));
                    tagsFlowLayout.addView(textView,new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,ViewGroup.MarginLayoutParams.WRAP_CONTENT));
                }
            }

            @Override
            public void onShopInfo(String commentCount,String shopImageUrl,String shopName,String shopImageUrl1,String shopImageUrl2,String score1,String score2,String score3,String text1,String text2,String text3) {

                // The literal text "null" hides the comment row, but the title text is still
                // written.
                if(commentCount.equals("null")) commentLayout.setVisibility(View.GONE);
                commentTitle.setText("宝贝评论("+commentCount+")");
                ImageLoader.getInstance().displayImage(shopImageUrl, shopImage,placeholderImageOptions);
                shopTitle.setText(shopName);
                if(shopImageUrl1.length()>0) ImageLoader.getInstance().displayImage(shopImageUrl1, shopImage1,imageOptions); else shopImage1.setVisibility(View.GONE);
                if(shopImageUrl2.length()>0) ImageLoader.getInstance().displayImage(shopImageUrl2, shopImage2,imageOptions);else shopImage2.setVisibility(View.GONE);
                // An empty first label hides the whole score block. Otherwise each score and label
                // is coloured by its label text through setPriceLevelColor and
                // setPriceLevelBackground.
                if(text1.length()==0) descBg.setVisibility(View.GONE); else {
                    shopText1.setText(text1);
                    shopText2.setText(text2);
                    shopText3.setText(text3);
                    shopScore1.setText(score1);
                    setPriceLevelColor(shopScore1,text1);
                    setPriceLevelColor(shopText1,text1);
                    setPriceLevelBackground(shopText1,text1);
                    shopScore2.setText(score2);
                    setPriceLevelColor(shopScore2,text2);
                    setPriceLevelColor(shopText2,text2);
                    setPriceLevelBackground(shopText2,text2);
                    shopScore3.setText(score3);
                    setPriceLevelColor(shopScore3,text3);
                    setPriceLevelColor(shopText3,text3);
                    setPriceLevelBackground(shopText3,text3);

                }
                shopLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSeckill(String couponCountText, int coupCoun, long coupStartTime, long coupEndTime, String imageUrl, String time) {
                try {
                    // The price shown here comes from data.price_last_coupon and the
                    // struck-through price from data.price. These are different keys from the
                    // good_-prefixed ones used in showGoodsInfo.
                    couponPriceText.setText(Html.fromHtml(formatPriceHtml(goodsJson.getJSONObject("data").optString("price_last_coupon"))));
                    seckillOriginalText.setText("¥"+goodsJson.getJSONObject("data").optString("price"));
                    seckillOriginalText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    seckillSoldText.setText(couponCountText);
                    countdownStart=coupStartTime;
                    countdownEnd=coupEndTime;
                    // Pending ticks are removed before the next one is posted 1 ms later, so
                    // repeated callbacks never run two tick chains at once.
                    countdownHandler.removeMessages(0);
                    countdownHandler.sendEmptyMessageDelayed(0,1);
                    if(imageUrl.length()>0)
                    {
                        ImageLoader.getInstance().displayImage(imageUrl,seckillImage,imageOptions);
                        seckillLayout2.setVisibility(View.VISIBLE);
                    }
                    seckillSubText.setText(time);
                    seckillLayout.setVisibility(View.VISIBLE);
                    // The countdown block replaces the normal price layout.
                    priceLayout.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSeckillCount(int coupCoun, long coupStartTime, long coupEndTime, String imageUrl, String time) {
                try {
                    couponPriceText.setText(Html.fromHtml(formatPriceHtml(goodsJson.getJSONObject("data").optString("price_last_coupon"))));
                    seckillOriginalText.setText("¥"+goodsJson.getJSONObject("data").optString("price"));
                    seckillOriginalText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    seckillSoldText.setText(""+coupCoun+"件已售");
                    countdownStart=coupStartTime;
                    countdownEnd=coupEndTime;
                    countdownHandler.removeMessages(0);
                    countdownHandler.sendEmptyMessageDelayed(0,1);
                    if(imageUrl.length()>0)
                    {
                        ImageLoader.getInstance().displayImage(imageUrl,seckillImage,imageOptions);
                        seckillLayout2.setVisibility(View.VISIBLE);
                    }
                    seckillSubText.setText(time);
                    seckillLayout.setVisibility(View.VISIBLE);
                    priceLayout.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVideo(String url) {
                // Only the first non-empty URL is accepted. Later calls cannot insert a second
                // cover.
                if(videoUrl.length()==0&&url.length()>0)
                {
                    videoUrl=url;
                    if(videoUrl.length()>0)
                    {
                        try {
                            // The main image is inserted at banner index 0 tagged bofang as the
                            // video cover. The indicator switches from the count text to the
                            // video/image tabs, and the banner moves to the cover.
                            bannerView.addItem(0, goodsJson.getJSONObject("data").getString("good_main_image"), "", "", "", 0, "bofang");
                            updateBannerIndicator(0);
                            if(videoUrl.length()>0)
                            {
                                tipBg.setVisibility(View.VISIBLE);
                                picCountText.setVisibility(View.GONE);
                            }else
                            {
                                tipBg.setVisibility(View.GONE);
                                picCountText.setVisibility(View.VISIBLE);
                            }
                            bannerView.setCurrentPosition(0);
                            bannerView.startAutoPlay(10000*60);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onGuide(String title, String imageUrl2, String text2, String subText2, String imageUrl3, String text3, String subText3) {
                guideLayout.setVisibility(View.VISIBLE);
                guideTitle.setText(title);
                // Each guide card is shown only when its image, text and subtitle are all
                // non-empty. The section title is shown either way.
                if(imageUrl2.length()>0&&text2.length()>0&&subText2.length()>0)
                {
                    guideBg1.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(imageUrl2,guideImage1,imageOptions);
                    guideText1.setText(text2);
                    guideSub1.setText(subText2);
                }
                if(imageUrl3.length()>0&&text3.length()>0&&subText3.length()>0)
                {
                    guideBg2.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(imageUrl3,guideImage2,imageOptions);
                    guideText2.setText(text3);
                    guideSub2.setText(subText3);
                }

            }
        });
        detailExtraLoader.load(goodsId);
    }

    /**
     * Splits milliseconds into hours, minutes, seconds and tenths. Example: 3723456 gives 3723 s,
     * so hour 1, minute 2, second 3, and (3723456/100)%10 = 4. The display reads 01, 02, 03 and 4.
     */
    public void updateCountdown(long leftTime)
    {
        long leftSeconds=leftTime/1000;
        int hour=(int)(leftSeconds/3600);
        int minute=(int)((leftSeconds%3600)/60);
        int second=(int)(leftSeconds%60);
        int millis=(int)((leftTime/100)%10);
        seckillHour.setText(文本操作.取文本右边("00"+hour,2));
        seckillMinute.setText(文本操作.取文本右边("00"+minute,2));
        seckillSecond.setText(文本操作.取文本右边("00"+second,2));
        seckillMillis.setText(millis+"");
    }
    /**
     * Appending ".0.0" gives the split at least two parts when the price has at most one dot.
     * Example: "12.5" becomes [12, 5, 0, 0] and "12" becomes [12, 0, 0], giving ¥, a large 12,
     * then .5 or .0.
     */
    public  String formatPriceHtml(String price)
    {
        String[] arr=文本操作.分割文本(price+".0.0",".");
        return  "<a>¥</a><a><big><big>"+arr[0]+"</big></big></a><a>."+arr[1]+"</a>";
    }
    /**
     * The level text 低 and 高 each get a fixed colour, and any other text gets a third.
     */
    public void setPriceLevelColor(TextView textView,String level)
    {
        if(level.equals("低"))
        {
            textView.setTextColor(Color.parseColor("#2DA800"));
        }else if(level.equals("高")){
            textView.setTextColor(Color.parseColor("#FF4400"));
        }
        else {
            textView.setTextColor(Color.parseColor("#FFB900"));
        }
    }

    /**
     * Uses the same three hues as setPriceLevelColor with 0x20 alpha, drawn as rounded
     * backgrounds.
     */
    public void setPriceLevelBackground(TextView textView,String level)
    {
        if(level.equals("低"))
        {
            textView.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝对像素(10),Color.parseColor("#202DA800"),Color.parseColor("#202DA800"), -2));
        }else if(level.equals("高")){
            textView.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝对像素(10),Color.parseColor("#20FF4400"),Color.parseColor("#20FF4400"), -2));
        }
        else {
            textView.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝对像素(10),Color.parseColor("#20FFB900"),Color.parseColor("#20FFB900"), -2));
        }
    }

    /**
     * Builds one single-line tag chip that ellipsizes at the end. Its padding comes from
     * BGAFlowLayout.a with 5 and 10.
     */
    private TextView createTagView(String tag){
        TextView tvTag = new TextView(this);
        tvTag.setTextColor(Color.parseColor("#5F646E"));
        tvTag.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝对像素(15),Color.parseColor("#FDECEA"),Color.parseColor("#FDECEA"), -2));
        tvTag.setGravity(Gravity.CENTER);
        tvTag.setSingleLine(true);
        tvTag.setEllipsize(TextUtils.TruncateAt.END);
        tvTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        int verticalPadding = BGAFlowLayout.a(this, 5);
        int horizontalPadding = BGAFlowLayout.a(this, 10);
        tvTag.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        tvTag.setText(tag);
        return tvTag;
    }

    /**
     * Set in initDetailView before the scroll listener is attached. The listener divides by it.
     */
    int scrollRange=0;
    // 随列表滚动渐变标题栏，并控制回到顶部按钮
    RecyclerView.OnScrollListener scrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int alpha=0;
            try {
                // Alpha measures how far the header card, found by its title view, has scrolled
                // above the top. When the first child is not the header, the bar is treated as
                // fully scrolled. Any exception treats it as not scrolled.
                if(okxiangqingpdd.this.recyclerView.getChildAt(0).findViewById(R.id.view_detail_head_item_titleTv)!=null){alpha = okxiangqingpdd.this.recyclerView.getChildAt(0).getTop() * -1;} else {alpha=scrollRange;}
            } catch (Exception e) {
                alpha = 0;
                e.printStackTrace();
            }
            if (alpha > scrollRange){alpha = scrollRange;}
            if (alpha < 0) {alpha = 0;}
            // Scales to 0..255. Example: with scrollRange 972 and 486 scrolled, alpha is 127. The
            // dark button background then takes 255-alpha-96, clamped to 0..96: 96 at the top, 32
            // at alpha 127, and 0 from alpha 159 up, so it fades out as the bar fades in.
            alpha = alpha * 255 / scrollRange;
            int blackAlpha=255-alpha-96;
            if(blackAlpha<0) blackAlpha=0;
            if(blackAlpha>96) blackAlpha=96;
            // The hex text is used as the alpha byte of an eight-digit colour, so parseColor needs
            // HexUtil.toHex to return exactly two digits.
            String alphaStr = HexUtil.toHex(alpha);
            String blackAlphaStr=HexUtil.toHex(blackAlpha);
            titleBar.setBackgroundColor(Color.parseColor("#"+alphaStr+"FFFFFF"));
            titleBarText.setTextColor(Color.parseColor("#"+alphaStr+"000000"));
            backBtn.setColorFilter(Color.parseColor("#"+alphaStr+"000000"));
            backBtn.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(20), Color.parseColor("#"+blackAlphaStr+"000000"),Color.parseColor("#"+blackAlphaStr+"000000"), -2));
            moreBtn.setColorFilter(Color.parseColor("#"+alphaStr+"000000"));
            moreBtn.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(20), Color.parseColor("#"+blackAlphaStr+"000000"),Color.parseColor("#"+blackAlphaStr+"000000"), -2));
            if(alpha>0) alpha=0;
            try {
                AbsoluteLayout.LayoutParams params=(AbsoluteLayout.LayoutParams)picContainer.getLayoutParams();
                params.y=alpha/2;
                picBackground.updateViewLayout(picContainer,params);
            }catch (Exception e)
            {e.printStackTrace();}
            // GridLayoutManager extends LinearLayoutManager, so this branch runs for the grid. The
            // top button shows once the first visible item's tag index is past 1.
            RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
            if (mLayoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mLayoutManager;
                if (linearLayoutManager.getChildCount() > 0) {
                    View firstChild = linearLayoutManager.getChildAt(0);
                    if(firstChild.getTag()!=null)
                    {
                        int firstItemIndex=Integer.parseInt(firstChild.getTag().toString());
                        if(firstItemIndex>1)
                        {
                            topBtn.setVisibility(View.VISIBLE);
                        }else
                        {
                            topBtn.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
            if (mLayoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mLayoutManager;
                if (linearLayoutManager.getChildCount() > 0) {
                    View firstChild = linearLayoutManager.getChildAt(0);
                    if(firstChild.getTag()!=null)
                    {
                        int firstItemIndex=Integer.parseInt(firstChild.getTag().toString());
                        viewChildChanged(recyclerView,firstItemIndex,linearLayoutManager.getChildCount(),adapter.getItemCount());
                    }
                }
            }
        }

        public void viewChildChanged(RecyclerView recyclerView,int firstItemIdx,int childCount,int totalItemCount)
        {

        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back: while the activity switcher is showing, default handling applies. A visible
        // popupView is hidden instead of closing. Otherwise the activity finishes. The key is
        // consumed in every case except the switcher one.
        if(keyCode== KeyEvent.KEYCODE_BACK)
        {
            if(ActivitySwitcher.getInstance().get是否显示中()) return super.onKeyDown(keyCode, event);
            if(popupView!=null)
            {
                if(popupView.getVisibility()==View.VISIBLE)
                {
                    popupView.setVisibility(View.GONE);
                }else
                {
                    finish();
                }
            }else
            {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts Caotao with leixing 2 and the selected text. Because it uses the application context
     * rather than an Activity, FLAG_ACTIVITY_NEW_TASK is required. A failure to start is caught.
     */
    SelectionCallback selectionCallback=new SelectionCallback() {
        @Override
        public void onTextAction(CharSequence charSequence) {
            Intent intent=new Intent(AppContext.getContext(),Caotao.class);
            intent.putExtra("leixing",2);
            intent.putExtra("neirong",charSequence.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try{
                AppContext.getContext().startActivity(intent);
            }catch (Exception e)
            {e.printStackTrace();}
        }

        @Override
        public void onTextSelected(CharSequence charSequence) {

        }
    };
    /**
     * Hands TextSelectHelper the last event recorded by touchListener, which is null before the
     * first touch.
     */
    TextSelectHelper.TouchProvider touchProvider=new TextSelectHelper.TouchProvider() {
        @Override
        public MotionEvent getLastTouchEvent() { return lastTouch; }
    };
    MotionEvent lastTouch;
    View.OnTouchListener touchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            lastTouch=event;

            return  false;
        }
    };

    /**
     * Does nothing when authUrl is empty. Otherwise it creates an AuthDialogHelper for the URL,
     * and its onAllowed callback is empty.
     */
    public void openAuthPage()
    {
        if(authUrl.length()>0)
        {
            new AuthDialogHelper(authUrl,this, false, new AuthDialogHelper.AuthCallback() {
                @Override
                public void onAllowed() {

                }
            });
        }
    }
}
