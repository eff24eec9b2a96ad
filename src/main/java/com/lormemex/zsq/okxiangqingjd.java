/*
 * Shows one item's detail page and drives buying, sharing, marking and same-item lookup from it.
 * There are two ways in: with pageType 0 the item JSON comes from the "json2" extra and the
 * content is built at once, while any other pageType plays a grow-and-slide transition from the
 * tapped thumbnail as detailLoader fetches the item by id and coupon URL. Both ways end in
 * setupDetailView. That method inflates the content, builds a six-span grid whose adapter holds a
 * header card plus marker entries, fills the header through initHeadView, initHeadExtras and
 * bindItemData, and starts the comment, FAQ and like-goods loads. State shared across callbacks
 * includes itemJson, itemId and buyUrl, plus the imageLoaded/animDone pair that decides when the
 * loading mask is hidden.
 */
package com.lormemex.zsq;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.signature.EmptySignature;
import com.cn.bingoogolapple.flowlayout.BGAFlowLayout;
import com.lormemex.zsq.Jingdong.CommentFetcher;
import com.lormemex.zsq.Jingdong.CommentMediaAdapter;
import com.lormemex.zsq.Jingdong.FaqRequest;
import com.lormemex.zsq.Jingdong.Jingdongpl;
import com.lormemex.zsq.database.BrowseCacheDatabase;
import com.lormemex.zsq.duihua.OrderReminderDialog;
import com.lormemex.zsq.duihua.ListDialog;
import com.lormemex.zsq.action.JumpHelper;
import com.app.keshi.ok新爱奇艺轮播;
import com.app.keshi.SelectionCallback;
import com.app.keshi.TextSelectHelper;
import com.lormemex.net.http.DataCacheKey;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.CouponRequest;
import com.lormemex.zsq.net.api.PhotoBuyRequest;
import com.lormemex.zsq.shipei.GoodsAdapter5;
import com.lormemex.zsq.shipei.ProductListAdapter3;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.shipei.okLinearLayoutManager;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.FileUtil;
import com.lormemex.zsqdlb.toos.HexUtil;
import com.lormemex.zsqdlb.toos.Md5Util;
import com.lormemex.zsqdlb.toos.文本操作;
import com.hitomi.aslibrary.ActivitySwitcher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.okkeshi.Yinying.ScaleImageView;
import com.widget.popup.menu.CopyPopupWindow;
import com.lormemex.jingdong.huadong.ScreenUtil;
import com.sdf.zhuapp.AppContext;
import com.sdf.zhuapp.系统相关类;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CopyPopupWindow.OnDetailListener so the popup opened by showCopyMenu reports back
 * through onOptionSelected, which copies whatever text showCopyMenu last stored in copiedText.
 */
public class okxiangqingjd extends okActivity implements CopyPopupWindow.OnDetailListener {
    /* 过渡动画 */
    public static Bitmap sharedBitmap;
    /**
     * Set from good_short_title each time bindItemData runs; the title view itself gets a possibly
     * prefixed version.
     */
    String shortTitle;
    /**
     * Filled from the intent, then overwritten by good_id whenever item JSON is parsed; every
     * loader, database call and outgoing intent keys on it.
     */
    String itemId;
    /**
     * Read by bindItemData for the description block, but only set by parseItemJson or
     * loadItemFromIntent, so a later rebind from a network response still shows the first parsed
     * text.
     */
    String goodDesc;
    /**
     * Passed with itemId to dataLoader.requestItem when a buy or share tap finds buyUrl empty.
     */
    String goodUrl;
    String goodShortTitle;

    /* 商品数据 */
    JSONObject itemJson;
    /**
     * Built in onCreate from ActivityCache's lastTimestamp and used to register this activity;
     * both finish and onDestroy remove the entry under this key.
     */
    String windowKey = "";

    /* 主列表 */
    RecyclerView mainList;
    /**
     * Adapter for the main grid; its 列表 holds the header card, the two marker entries and any
     * expanded detail-image entries, and its 备用列表 receives like-goods from dataLoader.
     */
    GoodsAdapter5 detailAdapter;
    GridLayoutManager gridManager;
    LinearLayout headLayout;

    /* 网络请求 */
    CouponRequest detailLoader;
    /**
     * Created in setupDetailView; its object result rebinds the item (refreshing buyUrl) and its
     * array result fills the main list's 备用列表.
     */
    CouponRequest dataLoader;
    LoadingDialog loadingDialog;

    /* 动画 */
    TranslateAnimation slideAnim;
    /**
     * Transition image: shown with sharedBitmap or a placeholder and animated from the thumbnail's
     * position to full width on the animated path.
     */
    ImageView avatarImg;
    View avatarMid;
    View avatarBg;

    /* 页面根容器 */
    RelativeLayout rootLayout;
    RelativeLayout picContainer;
    AbsoluteLayout picLayer;
    /**
     * Overlay covering the page during the transition; hidden by whichever of the animation end,
     * first banner image or 4-second hideHandler timer fires in the right state.
     */
    View loadingMask;
    /**
     * Retry view made visible when the fetched JSON fails parseItemJson; tapping it re-sends the
     * same request.
     */
    View verifyFailView;

    /**
     * 0 selects the direct path that builds from the "json2" extra; any other value selects the
     * animated path. onCreate forces 0 when extras are missing, item_id or coupon_url is null, or
     * the thumbnail width or height is 0.
     */
    int pageType = 0;
    /**
     * Scroll distance in pixels over which the title bar fades in; setupDetailView sets it to
     * screen width minus a tenth, e.g. 1080 - 108 = 972.
     */
    int scrollRange = 0;
    /**
     * Set by the banner's first-image callback; together with animDone it decides who hides
     * loadingMask, so the mask goes away only after both the image and the transition are done.
     */
    boolean imageLoaded = false;
    boolean animDone = false;
    /**
     * Result of parseItemJson for the fetched response; false shows verifyFailView instead of
     * building content.
     */
    boolean hasData = false;
    /**
     * Set once the detail response arrives, before it is parsed; onAnimationEnd reads it in an
     * empty branch.
     */
    boolean pendingFlag = false;

    /* 头部控件 */
    TextView titleTv;
    ImageView backBtn;
    ImageView moreBtn;

    /* 商品详情 */
    String couponUrl = "";
    ok新爱奇艺轮播 bannerView;
    LinearLayout picBox;
    TextView picIndexText;
    ImageView chaBtn;
    ImageView zujiBtn;
    View claimBg;
    TextView shareText;
    AutofitTextView couponTimeText;
    BGAFlowLayout tagFlowLayout;
    TextView couponAmountText;
    Drawable arrowUpDrawable;
    Drawable arrowDownDrawable;
    TextView soldText;
    TextView shippingText;
    String buyUrl;
    View couponBg;
    View shippingLayout;
    View moneyLayout;
    TextView videoTabText;
    TextView picTabText;
    ImageView videoIv;
    /**
     * URLs from good_detail_images; expandDetailImages turns them into list entries and
     * openAllImagesViewer passes them to the viewer. Stays null if that array is missing.
     */
    List<String> detailImages;

    TextView priceText;
    TextView originalPriceText;
    TextView titleText;
    TextView salesText;
    TextView lookDetailText;
    TextView descText;
    TextView brokerageText;
    TextView favText;
    View lotteryLayout;
    View detailView;
    TextView lotteryText;

    /**
     * Most recent touch on the R.id.chumo view, stored by touchListener and handed to each
     * TextSelectHelper through menuTouchSupplier; null until the first touch.
     */
    MotionEvent lastTouch;//手指Touch事件

    CopyPopupWindow menuPopup;
    LinearLayout titleBar;
    DisplayImageOptions defaultOptions;
    DisplayImageOptions avatarOptions;
    BGAFlowLayout commentTags;
    TextView priceText2;
    TextView jhsOriginalPriceText;
    TextView jhsSoldOutText;
    TextView countdownText;
    AutofitTextView hourText;
    AutofitTextView minuteText;
    AutofitTextView secondText;
    AutofitTextView tenthText;
    View wenLayout;
    View wenBg1;
    View wenBg2;
    ScaleImageView wenImg1;
    ScaleImageView wenImg2;
    TextView wenText;
    TextView wenText1;
    TextView wenSubText1;
    TextView wenText2;
    TextView wenSubText2;
    /**
     * Fallback timer for the loading mask: after a successful fetch a message is posted with a
     * 4000 ms delay, and when it is dispatched the mask is hidden even if the first banner image
     * has not loaded yet.
     */
    Handler hideHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // There is no handleMessage override, so the work below runs for every message this
            // handler dispatches, whatever its what value.
            super.dispatchMessage(msg);

            try {
                loadingMask.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clears any other pending 0 messages so the hide runs once per round.
            hideHandler.removeMessages(0);
        }
    };
    StatusBarHelper shareHelper;
    View shopLayout;
    ImageView shopImg;
    TextView shopTitleText;
    ScaleImageView shopImg1;
    ScaleImageView shopImg2;
    TextView shopScore1;
    TextView shopScore2;
    TextView shopScore3;
    TextView shopText1;
    TextView shopText2;
    TextView shopText3;
    FaqRequest wenLoader;
    CommentFetcher commentLoader;
    TextView serviceText;
    View serviceLayout;
    TextView deliveryText;
    TextView commentCountText;
    ImageView commentUserImg;
    TextView commentUserText;
    TextView commentUserName;
    LinearLayout commentTagBox;
    View commentLayout;
    View jhsLayout;
    View priceLayout;
    View jhs2Layout;
    ScaleImageView jhs2Img;
    TextView jhs2Text;
    /**
     * Only used by the service-row click, which does nothing while this is null.
     */
    ListDialog purchaseHelper;
    /**
     * Scrolls the main list back to the start; mainScrollListener shows it when the first visible
     * child's tag is above 1.
     */
    ImageButton toTopBtn;
    /* 同款列表 */
    View likeTitleBar;
    View likeMoreBtn;
    RecyclerView likeList;
    View likeLayer;
    okLinearLayoutManager likeLayoutManager;
    GoodsAdapter5 likeAdapter;
    /**
     * Same-item search request started by copyCachedImage; its result fills likeAdapter and opens
     * the like overlay.
     */
    PhotoBuyRequest imageSaver;
    /**
     * Points at the same view as likeLayer once initLikeList runs, so the back-key check below
     * tests one overlay twice.
     */
    View hintLayout;
    View topTagBar;
    RecyclerView topTagList;

    /**
     * Tears down the trade SDK held by JumpHelper, stops the countdown's self-rescheduling 100 ms
     * ticks and drops this window from ActivityCache.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        JumpHelper.destroyTradeSdk();

        try {
            countdownHandler.removeMessages(0);
            unusedHandler.removeMessages(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        com.lormemex.zsq.ActivityCache.getInstance().remove(windowKey);
    }

    /**
     * Stops the mask timer first, then marks detailLoader silent so a response that arrives after
     * closing returns early from onObjectResult. detailLoader exists only on the animated path; on
     * the direct path that call throws and the catch absorbs it, which is why the timer removal
     * comes before it.
     */
    @Override
    public void finish() {
        super.finish();

        try {
            hideHandler.removeMessages(0);
            detailLoader.setSilent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        com.lormemex.zsq.ActivityCache.getInstance().remove(windowKey);
    }

    @Override
    protected void onCreate(Bundle ps) {
        super.onCreate(ps);

        /* 生成窗口标记 */
        windowKey = "详情窗口" + com.lormemex.zsq.ActivityCache.getInstance().lastTimestamp;

        /* 注册窗口 */
        com.lormemex.zsq.ActivityCache.getInstance().add(windowKey, this);

        // The shell layout holds the transition views, loading mask and retry view; the detail
        // content is inflated separately and later inserted at child index 0 so it sits underneath
        // these overlays.
        setContentView(R.layout.activity_xiangqing_x);

        loadingDialog = new LoadingDialog(okxiangqingjd.this);
        loadingDialog.setMessage("获取资料中...");
        // Immersive status bar for the shell's R.id.chenjin view; setupDetailView repeats this for
        // the content's own R.id.chenjin.
        StatusBarHelper.immerse(this, new View[]{findViewById(R.id.chenjin)});

        avatarImg = (ImageView) findViewById(R.id.avater);
        avatarMid = findViewById(R.id.avater_zhong);
        avatarBg = findViewById(R.id.avater_di);

        rootLayout = (RelativeLayout) findViewById(R.id.abc);
        loadingMask = (View) findViewById(R.id.abc2);
        verifyFailView = findViewById(R.id.yanzhengshibai);
        verifyFailView.setVisibility(View.INVISIBLE);

        verifyFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                // Re-sends the same itemId/couponUrl pair; the response goes back through the
                // detailLoader callback, which again either builds the page or shows this view.
                detailLoader.requestItem(itemId,couponUrl);
                verifyFailView.setVisibility(View.INVISIBLE);
            }
        });

        // sharedBitmap is the static hand-off image from the caller; it may be null, which
        // switches the transition to the placeholder and to full-width scaling below.
        Bitmap toolTipImg = sharedBitmap;
        int imgw = 0;
        int imgh = 0;
        int imgx = 0;
        int imgy = 0;
        try {
            // Any exception here, such as getExtras() returning null, is caught below and forces
            // the direct path.
            pageType = getIntent().getExtras().getInt("leixing");

            if (pageType == 0) {

            } else {
                imgw = getIntent().getExtras().getInt("dgw");
                imgh = getIntent().getExtras().getInt("dgh");
                imgx = getIntent().getExtras().getInt("dgx");
                imgy = getIntent().getExtras().getInt("dgy");
            }

            itemId = getIntent().getExtras().getString("item_id");
            couponUrl = getIntent().getExtras().getString("coupon_url");

            // The animated path needs both values for its request; without them it falls back to
            // the direct path, which needs "json2" instead.
            if (itemId == null || couponUrl == null) {
                pageType = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();

            pageType = 0;
        }

        // A zero dimension cannot drive the scale animation, so the direct path is used; on
        // pageType 0 the sizes are never read and stay 0 anyway.
        if (imgw == 0 || imgh == 0) {
            pageType = 0;
        }

        ImageView backView = (ImageView) findViewById(R.id.houtui);
        backView.setColorFilter(Color.parseColor("#FFFFFF"));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                okxiangqingjd.this.finish();
            }
        });
        // Rounded translucent-black background so the white arrow stays visible over any banner
        // image.
        backView.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(20), Color.parseColor("#60000000"), Color.parseColor("#60000000"), -2));

        if (pageType == 0) {
            // No transition runs here, so the mask is hidden straight away rather than waiting for
            // animDone.
            loadingMask.setVisibility(View.GONE);

            loadItemFromIntent();

            // detailView is null when loadItemFromIntent called finish on bad JSON or an empty
            // good_id.
            if (detailView != null) {
                rootLayout.addView(detailView, 0, new RelativeLayout.LayoutParams(-1, -1));
            }
        } else {
            int screenWidth = ScreenUtil.getScreenSize(this)[0];
            // With no bitmap, or a 1x1 thumbnail (both sizes are nonzero by now, so a sum of 2
            // means both are 1), the start width becomes the screen width, so the scale factor
            // below is 1 and the image only slides.
            if (toolTipImg == null || imgh + imgw == 2) {
                imgw = screenWidth;
            }
            /* 绘制过渡动画 */
            slideAnim = new TranslateAnimation(0, imgx, 0, 0,
                    0, imgy, 0, 0);
            // With every type argument 0 (Animation.ABSOLUTE), the constructor above moves the
            // image from (imgx, imgy) to its laid-out origin over 400 ms.
            slideAnim.setDuration(400);

            // Start scale is thumbnail width over screen width, used for both axes so the aspect
            // ratio holds; e.g. a 360 px thumbnail on a 1080 px screen starts at 0.333 and grows
            // to 1 over 500 ms around the absolute point (imgx, imgy).
            float v = (float) imgw / (float) screenWidth;

            float scaleX = v;
            float scaleY = v;

            ScaleAnimation pa = new ScaleAnimation(scaleX, 1f, scaleY, 1f, Animation.ABSOLUTE, imgx, Animation.ABSOLUTE, imgy);
            AnimationSet aniSet = new AnimationSet(false);
            aniSet.addAnimation(slideAnim);
            pa.setDuration(500);
            DecelerateInterpolator aniInterp = new DecelerateInterpolator();
            aniSet.setInterpolator(aniInterp);
            // Keeps the last frame after the set ends so the image stays at full size in place.
            aniSet.setFillAfter(true);
            aniSet.addAnimation(pa);
            aniSet.setInterpolator(aniInterp);

            aniSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Half of the mask handshake: the first-image callback in initHeadView is the
                    // other half, and each side hides the mask only if the other has already
                    // happened.
                    animDone = true;

                    if (imageLoaded) {
                        loadingMask.setVisibility(View.GONE);
                    } else if (pendingFlag) {
                    }

                    // Clears the 4-second fallback, so once the animation has ended the mask is
                    // hidden only through the first-image callback.
                    hideHandler.removeMessages(0);
                }
            });

            try {
                // Makes the transition image a square as wide as the screen, which is the size the
                // scale animation grows it to.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) avatarImg.getLayoutParams();
                lp.height = screenWidth;
                avatarImg.setLayoutParams(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }

            avatarImg.setVisibility(View.INVISIBLE);

            if (toolTipImg == null) {
                avatarImg.setImageResource(R.drawable.mmrr);
            } else {
                avatarImg.setImageBitmap(toolTipImg);
            }

            avatarImg.startAnimation(aniSet);

            backView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.ok_xinshangpin_slide_in_top));

            // One alpha animation instance is started on both background layers so they fade in
            // together over 400 ms.
            Animation alphaAni = new AlphaAnimation(0f, 1f);
            alphaAni.setFillAfter(true);
            alphaAni.setDuration(400);
            avatarMid.startAnimation(alphaAni);
            avatarBg.startAnimation(alphaAni);

            detailLoader = new CouponRequest(new CouponRequest.Callback2() {
                @Override
                public void onArrayResult(JSONArray response) {
                }

                @Override
                public void onObjectResult(JSONObject response) {
                    // Set by finish so a late response does not build views for a closing
                    // activity.
                    if (detailLoader.silent) {
                        return;
                    }

                    pendingFlag = true;

                    hasData = parseItemJson(response);

                    if (hasData == false) {
                        loadingDialog.dismiss();
                        verifyFailView.setVisibility(View.VISIBLE);
                    } else {
                        // Builds and fills the content; the loading dialog is dismissed later, by
                        // the banner's first-image callback.
                        setupDetailView();

                        // Posts the 4-second fallback in case the first banner image never reports
                        // loaded.
                        hideHandler.sendEmptyMessageDelayed(0, 4000);

                        if (detailView != null) {
                            // addView throws IllegalStateException for a view that already has a
                            // parent, so any existing parent is detached first.
                            ViewParent parent = detailView.getParent();
                            if (parent != null) {
                                ((ViewGroup) parent).removeView(detailView);
                            }

                            // Index 0 puts the content behind the shell's overlays; -1, -1 are
                            // MATCH_PARENT for both sizes.
                            rootLayout.addView(detailView, 0, new RelativeLayout.LayoutParams(-1, -1));
                        }
                    }
                }
            });

            detailLoader.requestItem(itemId, couponUrl);

        }

    }

    /**
     * Stores the response as itemJson, even when parsing fails, and copies its "data" fields into
     * the string fields. getString throws for a missing good_id or good_short_title, which is
     * caught and yields false; the opt fields default to empty strings. Returns true only when
     * good_id is present and non-empty.
     */
    boolean parseItemJson(JSONObject json) {
        boolean 成功 = false;

        try {
            itemJson = json;
            JSONObject dataJson = itemJson.getJSONObject("data");
            itemId = dataJson.getString("good_id");
            goodUrl = dataJson.optString("good_url");
            couponUrl = dataJson.optString("coupon_url");
            goodShortTitle = dataJson.getString("good_short_title");
            goodDesc = dataJson.optString("good_desc");

            if (itemId.length() != 0) {
                成功 = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 成功;
    }

    /* 加载商品并解析 */
    void loadItemFromIntent() {
        // Direct path: the "json2" extra must parse and contain "data" with good_id and
        // good_short_title, otherwise the activity finishes and detailView stays null.
        try {
            itemJson = new JSONObject(getIntent().getExtras().getString("json2"));
            JSONObject dataJson = itemJson.getJSONObject("data");
            itemId = dataJson.getString("good_id");
            goodUrl = dataJson.optString("good_url");
            couponUrl = dataJson.optString("coupon_url");
            goodShortTitle = dataJson.getString("good_short_title");
            goodDesc = dataJson.optString("good_desc");

        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        // An empty good_id also ends the activity instead of showing a page with no item.
        if (itemId.length() == 0) {
            finish();
            return;
        }

        setupDetailView();
    }

    /**
     * Inflates the content fresh on every call and replaces every view field it touches, so the
     * earlier listeners and adapters are replaced too. Order matters: the grid and detailAdapter
     * must exist before initHeadView adds its header into the adapter's card, and bindItemData
     * must run before the expand/collapse step that writes to lookDetailText.
     */
    void setupDetailView() {
        /* 加载主视图（含头部轮播区域） */
        detailView = LayoutInflater.from(this).inflate(R.layout.activity_xiangqing, null);
        StatusBarHelper.immerse(this, new View[]{detailView.findViewById(R.id.chenjin)});
        /* 顶栏背景 */
        shareHelper = new StatusBarHelper(this);
        shareHelper.setStatusBarColor(Color.parseColor("#00000000"), detailView.findViewById(R.id.chenjin));

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(okxiangqingjd.this);
            loadingDialog.setMessage("获取资料中...");
        }

        /* 初始化标题栏 */
        titleBar = (LinearLayout) detailView.findViewById(R.id.biaotis);
        titleTv = (TextView) detailView.findViewById(R.id.text);
        // Starts fully transparent (alpha 00); mainScrollListener raises the alpha as the header
        // scrolls away.
        titleTv.setTextColor(Color.parseColor("#00FFFFFF"));

        backBtn = (ImageView) detailView.findViewById(R.id.houtui);
        backBtn.setColorFilter(Color.parseColor("#FFFFFF"));
        moreBtn = (ImageView) detailView.findViewById(R.id.gengduo);
        moreBtn.setColorFilter(Color.parseColor("#FFFFFF"));

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The more button opens ActivitySwitcher's switcher; onKeyDown leaves back presses
                // to the default handling while it is showing.
                ActivitySwitcher.getInstance().showSwitch();
            }
        });

        backBtn.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(20), Color.parseColor("#60000000"), Color.parseColor("#60000000"), -2));
        moreBtn.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(20), Color.parseColor("#60000000"), Color.parseColor("#60000000"), -2));

        /* 将商品ID写入商品JSON */
        try {
            // Copies itemId into "data" as item_id so the JSON saved below, and any later save
            // from it, carries the id under that key.
            JSONObject 商品数据1 = itemJson.getJSONObject("data");
            商品数据1.put("item_id", itemId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Records the item in browse history as soon as the page is built, before any network data
        // arrives.
        BrowseCacheDatabase.getInstance(okxiangqingjd.this).saveBrowseJson(itemId, itemJson.toString(), 1);

        /* 设置数据加载回调 */
        dataLoader = new CouponRequest(new CouponRequest.Callback2() {
            @Override
            public void onArrayResult(JSONArray response) {
                // Replaces rather than appends, so each like-goods result fully replaces the
                // previous one; entries that fail getJSONObject are skipped.
                detailAdapter.备用列表 = new ArrayList<JSONObject>();

                for (int a = 0; a < response.length(); a++) {
                    try {
                        detailAdapter.备用列表.add(response.getJSONObject(a));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                detailAdapter.刷新();
            }

            @Override
            public void onObjectResult(JSONObject response) {
                // Response to requestItem from a buy, share or post-login action: rebinds without
                // touching the banner, which refreshes buyUrl so the next tap can go through.
                bindItemData(response, false);
                loadingDialog.dismiss();
            }
        });

        /* 创建网格主滚动列表 */
        mainList = (RecyclerView) detailView.findViewById(R.id.rongqi);
        // Six spans, so full-width rows take 6 and other cells take 3, giving two product columns.
        gridManager = new GridLayoutManager(okxiangqingjd.this, 6);
        mainList.setLayoutManager(gridManager);

        /* 设置网格中每个Item占的列数 */
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int sizes = 0;

                // View types -1 to -4 and -11 to -14 take the full row (these include the -11/-12
                // markers and the -14 detail images added here); every other type gets half a row.
                switch (mainList.getAdapter().getItemViewType(position)) {
                    case -14:
                        sizes = 6;
                        break;
                    case -13:
                        sizes = 6;
                        break;
                    case -12:
                        sizes = 6;
                        break;
                    case -11:
                        sizes = 6;
                        break;
                    case -4:
                        sizes = 6;
                        break;
                    case -3:
                        sizes = 6;
                        break;
                    case -2:
                        sizes = 6;
                        break;
                    case -1:
                        sizes = 6;
                        break;

                    default:
                        sizes = 3;
                }

                return sizes;
            }
        });

        mainList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = lp.getSpanSize();
                int spanIdx = lp.getSpanIndex();

                // Only half-width cells get spacing. The left column (span index 0) gets 6 outside
                // and 3 inside and the right column the mirror, so the gap between columns is 3 +
                // 3 = 6, matching the outer margins.
                if (spanSize != gridManager.getSpanCount()) {
                    if (spanIdx == 0) {
                        outRect.right = 系统相关类.取绝度像素(3);
                        outRect.left = 系统相关类.取绝度像素(6);
                    } else {
                        outRect.left = 系统相关类.取绝度像素(3);
                        outRect.right = 系统相关类.取绝度像素(6);
                    }

                    outRect.top = 系统相关类.取绝度像素(3);
                    outRect.bottom = 系统相关类.取绝度像素(3);
                }
            }
        });

        /* 初始化适配器 */
        detailAdapter = new GoodsAdapter5(okxiangqingjd.this);
        detailAdapter.标记 = true;
        detailAdapter.切换显示底部(false);

        mainList.setAdapter(detailAdapter);

        /* 设置详情图片点击监听 */
        detailAdapter.setOnItemClickListener(new GoodsAdapter5.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
             openAllImagesViewer(position);
            }
        });

        // e.g. a 1080 px wide window gives 1080 - 108 = 972.
        scrollRange = screenWidth() - screenWidth() / 10;
        mainList.setOnScrollListener(mainScrollListener);

        JSONObject distanceFooter = new JSONObject();

        try {
            // Marker entries with hunhe -11 and -12 bracket the detail images: expandDetailImages
            // inserts before the last entry and collapseDetailImages removes from index 1, so
            // images always land between these two.
            distanceFooter.put("hunhe", -11);
            detailAdapter.列表.add(distanceFooter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject 商品评论描述 = new JSONObject();

        try {
            商品评论描述.put("hunhe", -12);
            detailAdapter.列表.add(商品评论描述);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // initHeadView creates the banner and header views that bindItemData writes to;
        // initHeadExtras uses itemId and headLayout to start the comment and FAQ loads.
        initHeadView();
        initHeadExtras();
        bindItemData(itemJson, true);

        List<String> list11 = new ArrayList<String>();
        try {
            // If good_detail_images is missing, the exception skips both expand and collapse, so
            // detailImages stays null and lookDetailText keeps its layout text.
            JSONArray array = itemJson.getJSONObject("data").getJSONArray("good_detail_images");
            for (int i = 0; i < array.length(); i++) {
                list11.add(array.getString(i));
            }
            detailImages = list11;
            // okxiangqing.shouldShowImages decides the starting state, and expanded is kept in
            // step with it so the first tap on lookDetailText flips it correctly.
            if(okxiangqing.shouldShowImages(okxiangqingjd.this)){
            expanded = true;
            expandDetailImages();
            }else {
                expanded = false;
                collapseDetailImages();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Like-goods arrive through dataLoader's onArrayResult, which fills detailAdapter's 备用列表.
        dataLoader.requestLikeGoods();

        toTopBtn = (ImageButton) detailView.findViewById(R.id.zhiding);
        toTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainList.scrollToPosition(0);
                toTopBtn.setVisibility(View.GONE);
            }
        });
        toTopBtn.setColorFilter(Color.parseColor("#808080"));
        // Runs last because it uses shareHelper and detailView, both created earlier in this
        // method.
        initLikeList();
    }
    /**
     * Width in pixels from the window's default display metrics; used only for scrollRange.
     */
    public int screenWidth(){
        int screenWidth = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);//取得窗口属性
        screenWidth = metrics.widthPixels;  //窗口的宽度
        return screenWidth;
    }
    /**
     * Adds one -14 entry per image holding its index (xvhao) and URL, then refreshes once. Does
     * nothing, not even the label change, when detailImages is null.
     */
    protected void expandDetailImages() {
        if (detailImages == null) {
            return;
        }

        for (int i = 0; i < detailImages.size(); i++) {
            JSONObject imgObj = new JSONObject();

            try {
                imgObj.put("hunhe", -14);
                imgObj.put("xvhao", i);
                imgObj.put("img", detailImages.get(i));

                // Inserting at size()-1 each time keeps the original order: image 0 goes just
                // before the last marker, image 1 goes after image 0 and still before that marker,
                // and so on.
                detailAdapter.列表.add(detailAdapter.列表.size() - 1, imgObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        detailAdapter.刷新();
        // The label and the down arrow show the expanded state; collapseDetailImages sets the
        // other label and the up arrow.
        lookDetailText.setText(Html.fromHtml("查看宝贝详情<font color='#fe4949'>(点击可收缩)</font>"));
        lookDetailText.setCompoundDrawables(null, null, arrowDownDrawable, null);
    }

    /**
     * Removes index 1 until two entries remain, so only the first and last entries survive; e.g.
     * [-11, img0, img1, -12] becomes [-11, -12].
     */
    protected void collapseDetailImages() {
        while (true) {
            if (detailAdapter.列表.size() > 2) {
                detailAdapter.列表.remove(1);
            } else {
                break;
            }
        }

        detailAdapter.刷新();
        lookDetailText.setText(Html.fromHtml("查看宝贝详情<font color='#fe4949'>(点击可展开)</font>"));
        lookDetailText.setCompoundDrawables(null, null, arrowUpDrawable, null);
    }

    /* 绑定商品数据到控件 */
    public void bindItemData(JSONObject json, boolean doBanner) {
        // doBanner is true only for the first bind from setupDetailView; network rebinds pass
        // false because the banner appends items and would otherwise show each image twice.
        if (doBanner) {
            picContainer.setVisibility(View.VISIBLE);
            try {
                JSONArray images = json.getJSONObject("data").getJSONArray("good_small_images");

                if (images.length() > 0) {
                    for (int a = 0; a < images.length(); a++) {
                        bannerView.appendItem(images.getString(a), "", "", "", 0, "");
                    }

                    bannerView.startAutoPlay(600000);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Also reached when good_small_images is empty or missing, so the banner gets the same
            // startAutoPlay call with fewer than two items.
            if (bannerView.items.size() < 2) {
                bannerView.startAutoPlay(600000);
            }

            bannerView.setInfiniteLoop(false);
            // Starts the counter at "1/N" for the N banner items just added.
            showPageIndex(0);
            couponBg.setVisibility(View.GONE);
            picIndexText.setVisibility(View.VISIBLE);

        }
        try {
            JSONObject dataJson = json.getJSONObject("data");

            // optInt gives 0 when good_isself is missing, so the bracketed prefix appears only for
            // a nonzero value.
            String title = "" + (dataJson.optInt("good_isself") == 0 ? "" : "[京东自营]") + "" + dataJson.optString("good_short_title");
            shortTitle = dataJson.optString("good_short_title");

            // The four listed strings "0", "0.0", "0.00" and "" all count as no coupon, which
            // hides the claim background and the validity line.
            if (dataJson.optString("coupon_price").equals("0") || dataJson.optString("coupon_price").equals("0.0")
                    || dataJson.optString("coupon_price").equals("0.00") || dataJson.optString("coupon_price").length() == 0) {
                couponAmountText.setText("暂无优惠券");
                couponTimeText.setText("");
                couponTimeText.setVisibility(View.GONE);
                claimBg.setVisibility(View.GONE);
            } else {
                claimBg.setVisibility(View.VISIBLE);
                couponAmountText.setText(文本操作.子文本替换(dataJson.optString("coupon_price"), ".00", "") + "元优惠券");

                // Only values longer than six characters are treated as times; appending "000"
                // multiplies the numeric string by 1000 before DateUtil.formatDate, e.g. "1234567"
                // becomes "1234567000".
                if (dataJson.optString("coupon_start").length() > 6) {
                    couponTimeText.setText("使用期限:\n"
                            + DateUtil.formatDate(dataJson.optString("coupon_start") + "000")
                            + "  -  " + DateUtil.formatDate(dataJson.optString("coupon_end") + "000"));
                } else {
                    couponTimeText.setText("");
                }
            }

            com.im.EmojiLoader.setEmojiText(titleText, title);
            priceText.setText(Html.fromHtml(buildPriceHtml(dataJson.optString("good_price_last_coupon"))));

            originalPriceText.setText("原价" + dataJson.optString("good_price"));
            // Paint.setFlags replaces all paint flags with STRIKE_THRU_TEXT_FLAG alone rather than
            // adding it.
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            lotteryText.setText("领券购买");
            salesText.setText("已售" + dataJson.optString("moth_amount"));
            // An empty buyUrl makes onBuyClicked and onShareClicked request the item again instead
            // of acting.
            buyUrl = dataJson.optString("buy_url");

            // The first check sets share text with the raw value; the block below then overrides
            // it, keeping the earnings row only for a positive number.
            if (dataJson.has("buy_brokerage")) {
                shareText.setText("分享赚" + dataJson.optString("buy_brokerage") + "元");
            } else {
                moneyLayout.setVisibility(View.GONE);
                shareText.setText("分享");
            }

            if(dataJson.has("buy_brokerage")) {
               // optDouble returns NaN for a non-numeric value, which is treated as 0; e.g. "0" or
               // "abc" hides the earnings row and resets the label to plain "分享".
               double money = dataJson.optDouble("buy_brokerage");
               if(Double.isNaN(money)){
                   money = 0;
               }
               if(money>0){
                   moneyLayout.setVisibility(View.VISIBLE);
                   brokerageText.setText("¥"+dataJson.optString("buy_brokerage"));
               }else {
                   moneyLayout.setVisibility(View.GONE);
                   shareText.setText("分享");
               }
            } else {
                moneyLayout.setVisibility(View.GONE);
                shareText.setText("分享");
            }

            /* 收藏按钮状态 */
            if (BrowseCacheDatabase.getInstance(okxiangqingjd.this).containsTitle(itemId)) {
                favText.setSelected(true);
            } else {
                favText.setSelected(false);
            }

            /* 推荐理由 */
            if (goodDesc.length() > 0) {
                descText.setVisibility(View.VISIBLE);
               descText.setText(Html.fromHtml(goodDesc));
            } else {
                descText.setVisibility(View.GONE);
            }

            // Long press offers the whole text for copying and returns true so the press is
            // consumed.
            descText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        TextView textView = (TextView) view;

                        if (textView.getText().toString().length() > 0) {
                            showCopyMenu(textView, textView.getText().toString());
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
                    try {
                        TextView textView = (TextView) view;

                        if (textView.getText().toString().length() > 0) {
                            showCopyMenu(textView, textView.getText().toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }
            });

            // touchListener only records the event and returns false, so touches still reach the
            // views.
            detailView.findViewById(R.id.chumo).setOnTouchListener(touchListener);

            // Each bind builds a new TextSelectHelper for the title and description, wired to the
            // last recorded touch and to selectionListener.
            new TextSelectHelper.Builder(titleText)
                    .setContext(okxiangqingjd.this).setTouchProvider(menuTouchSupplier).setSelectedColor(getResources().getColor(R.color.selected_blue))
                    .setCursorHandleSize(20.0F).setCursorHandleColor(getResources().getColor(R.color.cursor_handle_color)).build().setSelectionListener(selectionListener);

            new TextSelectHelper.Builder(descText)
                    .setContext(okxiangqingjd.this).setTouchProvider(menuTouchSupplier).setSelectedColor(getResources().getColor(R.color.selected_blue))
                    .setCursorHandleSize(20.0F).setCursorHandleColor(getResources().getColor(R.color.cursor_handle_color)).build().setSelectionListener(selectionListener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* 提供最近一次触摸事件 */
    TextSelectHelper.TouchProvider menuTouchSupplier = new TextSelectHelper.TouchProvider() {
        // Returns whatever touchListener stored last, which is null before any touch on
        // R.id.chumo.
        @Override
        public MotionEvent getLastTouchEvent() {
            return lastTouch;
        }
    };

    /* 选择文本监听 */
    SelectionCallback selectionListener = new SelectionCallback() {
        @Override
        public void onTextSelected(CharSequence text) {

        }

        // Opens Caotao with leixing 2 and the chosen text. It starts from the application context
        // rather than an Activity, which Android allows only with FLAG_ACTIVITY_NEW_TASK, hence
        // the flag.
        @Override
        public void onTextAction(CharSequence text) {
            Intent intent = new Intent(AppContext.getContext(), Caotao.class);
            intent.putExtra("leixing", 2);
            intent.putExtra("neirong", text.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                AppContext.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /* 触控监听 */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            lastTouch = motionEvent;
            return false;
        }
    };

    /**
     * The popup has only one item, so index and length are ignored; the text stored by
     * showCopyMenu is passed through Sousuo.filterUrlChars and put on the clipboard.
     */
    @Override
    public void onOptionSelected(int index, int length) {
        系统相关类.置剪贴板文本(Sousuo.filterUrlChars(copiedText));
        系统相关类.弹出提示("已复制");
    }

    public String copiedText = "";

    /**
     * Stores the text first because the popup's callback does not carry it. A new popup is built
     * on each call, with only the middle of its three item slots labelled.
     */
    public void showCopyMenu(View anchor, String text) {
        copiedText = text;

        menuPopup = new CopyPopupWindow(okxiangqingjd.this,
                0, okxiangqingjd.this);
        menuPopup.setItems("", "复制", "");

        menuPopup.autoDismiss = false;
        menuPopup.configure(anchor, 2,
                0.2f, Color.WHITE, Color.BLACK, 0,
                系统相关类.取绝对像素(120), 系统相关类.取绝对像素(48),
                系统相关类.取绝对像素(40));

        menuPopup.show();
    }

    /* 初始化头部视图 */
    public void initHeadView() {
        // setCompoundDrawables draws a drawable at its own bounds, so both arrows get their
        // minimum size here; without setBounds they would have zero size.
        arrowUpDrawable = getResources().getDrawable(R.drawable.nav_up);
        arrowDownDrawable = getResources().getDrawable(R.drawable.nav_below);
        arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getMinimumWidth(), arrowUpDrawable.getMinimumHeight());
        arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(), arrowDownDrawable.getMinimumHeight());

        headLayout = (LinearLayout) LayoutInflater.from(okxiangqingjd.this).inflate(R.layout.view_detail_head_item, null);
        // The header is placed inside the adapter's 容器卡片 root view, so it scrolls as part of the
        // grid; -1, -2 are MATCH_PARENT width and WRAP_CONTENT height.
        detailAdapter.容器卡片.rootView.addView(headLayout, -1, -2);

        picContainer = (RelativeLayout) headLayout.findViewById(R.id.view_detail_head_item_picRl);
        picLayer = (AbsoluteLayout) headLayout.findViewById(R.id.view_detail_head_item_picRl_bj);

        picBox = (LinearLayout) headLayout.findViewById(R.id.view_detail_head_item_picRl1);
        picIndexText = (TextView) headLayout.findViewById(R.id.view_detail_head_item_picTv);

        priceText = (TextView) headLayout.findViewById(R.id.view_detail_head_item_priceTv);
        claimBg = headLayout.findViewById(R.id.lingquandabeijing);
        originalPriceText = (TextView) headLayout.findViewById(R.id.view_detail_head_item_originalPriceTv);
        titleText = (TextView) headLayout.findViewById(R.id.view_detail_head_item_titleTv);
        tagFlowLayout = (BGAFlowLayout) headLayout.findViewById(R.id.flowlayout3);
        salesText = (TextView) headLayout.findViewById(R.id.view_detail_head_item_montheTv);

        moneyLayout = detailView.findViewById(R.id.view_detail_head_item_moneyTv_bj);
        brokerageText = (TextView) detailView.findViewById(R.id.view_detail_head_item_moneyTv);
        lotteryText = (TextView) detailView.findViewById(R.id.fragment_detail_lotteryTv);
        couponAmountText = (TextView) headLayout.findViewById(R.id.yongquan_jine);
        couponTimeText = (AutofitTextView) headLayout.findViewById(R.id.yongquan_shijian);
        zujiBtn = (ImageView) headLayout.findViewById(R.id.zuji_anniu);
        chaBtn = (ImageView) headLayout.findViewById(R.id.cha_anniu);

        zujiBtn.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(20), Color.parseColor("#60000000"), Color.parseColor("#60000000"), -2));
        chaBtn.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(20), Color.parseColor("#60000000"), Color.parseColor("#60000000"), -2));

        zujiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Wodeshouchang with jiaodian set to 1.
                Intent pl = new Intent(okxiangqingjd.this, Wodeshouchang.class);
                pl.putExtra("jiaodian", 1);
                startActivity(pl);
            }
        });

        // Hidden, but when tapped it starts the same-item search from the first banner image's
        // cached file.
        chaBtn.setVisibility(View.GONE);
        chaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyCachedImage();
            }
        });

        // The coupon area and the bottom lottery button both go through onBuyClicked.
        headLayout.findViewById(R.id.lingquandabeijing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBuyClicked();
            }
        });

        /* 查看详情 */
        lookDetailText = (TextView) headLayout.findViewById(R.id.view_detail_head_item_lookTv);
        shareText = (TextView) detailView.findViewById(R.id.fragment_detail_shareTv);
        descText = (TextView) headLayout.findViewById(R.id.tuijian);
        videoIv = (ImageView) headLayout.findViewById(R.id.view_detail_head_item_videoIv);

        couponBg = headLayout.findViewById(R.id.xzhishi_beijing);
        videoTabText = (TextView) headLayout.findViewById(R.id.lunbo_shipin);
        picTabText = (TextView) headLayout.findViewById(R.id.lunbo_tupian);

        videoTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two tabs jump the banner to position 0 and 1.
                bannerView.setCurrentPosition(0);
            }
        });

        picTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerView.setCurrentPosition(1);
            }
        });

        favText = (TextView) headLayout.findViewById(R.id.view_detail_head_item_favTv);
        favText.setVisibility(View.GONE);

        // Toggles the mark: deletes the stored record if itemId is present, otherwise saves
        // itemJson with an added xianjias field and selects the view.
        favText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BrowseCacheDatabase.getInstance(okxiangqingjd.this).containsTitle(itemId)) {
                    BrowseCacheDatabase.getInstance(okxiangqingjd.this).deleteShareByTitle(itemId);
                    favText.setSelected(false);
                } else {
                    try {
                  itemJson.put("xianjias",itemJson.optString("price_last_coupon"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    BrowseCacheDatabase.getInstance(okxiangqingjd.this).saveShareJson(itemId, itemJson.toString(), 1);
                    favText.setSelected(true);
                }
            }
        });
        videoIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        detailView.findViewById(R.id.fragment_detail_shareTv_bj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareClicked();
            }
        });

        lotteryLayout = detailView.findViewById(R.id.fragment_detail_lotteryLayout);

        lotteryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBuyClicked();
            }
        });

        lookDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the state first, so the branch shows the new state.
                expanded = !expanded;

                if (expanded) {
                    expandDetailImages();
                } else {
                    collapseDetailImages();
                }
            }
        });

        // Banner taps open every banner image in the viewer at the tapped index; page changes
        // update the "i/N" counter.
        bannerView = new ok新爱奇艺轮播(okxiangqingjd.this, new ok新爱奇艺轮播.AutoPlayController() {
            @Override
            public void onItemClicked(int index) {
                openImageViewer(index);

            }

            @Override
            public void onPageChanged(int index) {
                showPageIndex(index);
            }

            @Override
            public void pauseAutoPlay() {

            }

            @Override
            public void resumeAutoPlay() {

            }
        });

        // The other half of the mask handshake with onAnimationEnd: it always dismisses the dialog
        // and marks the image loaded, but hides the mask only if the transition has already
        // finished.
        bannerView.setOn首图加载完成(new ok新爱奇艺轮播.OnFirstImageListener() {
            @Override
            public void onFirstImageLoaded() {
                loadingDialog.dismiss();
                imageLoaded = true;

                if (animDone) {
                    loadingMask.setVisibility(View.GONE);
                }
            }
        });

        bannerView.fitCenter = true;
        bannerView.placeholderRes = R.drawable.mmrr;
        bannerView.setIndicatorLayout(1, 2, 0, 0, 0, 0);
        bannerView.setIndicatorSize(系统相关类.取绝对像素(6), 系统相关类.取绝对像素(6),
                系统相关类.取绝对像素(3), 系统相关类.取绝对像素(3));
        bannerView.setIndicatorColors(0, 0);

        // Inserted first in picBox so the banner sits under the counter and tab views already
        // there.
        picBox.addView(bannerView, 0, new RelativeLayout.LayoutParams(-1, -2));
    }

    /* 显示页码 */
    public void showPageIndex(int index) {
        // e.g. index 2 with 5 banner items shows "3/5".
        picIndexText.setText((index + 1) + "/" + bannerView.items.size());
    }

    /**
     * Logged out: opens Denglu with request code 601. Logged in with a buyUrl: passes the item
     * converted by CouponRequest.convertToItem to Shengcheng. Logged in without one: requests the
     * item, whose result refreshes buyUrl so a second tap succeeds.
     */
    public void onShareClicked() {
        if (AppConfig.checkLoginState()) {
            if (buyUrl.length() > 0) {
                Intent intent = new Intent(okxiangqingjd.this, Shengcheng.class);
                intent.putExtra("json", CouponRequest.convertToItem(itemJson, buyUrl).toString());

                startActivityWithSlide(intent);
            } else {
                dataLoader.requestItem(itemId, goodUrl);
            }
        } else {
            startActivityForResult(new Intent(okxiangqingjd.this, Denglu.class), 601);
        }
    }

    /**
     * Same three-way split as onShareClicked; with a buyUrl, the OrderReminderDialog callback's
     * onDone opens buyUrl through JumpHelper.openJdApp.
     */
    public void onBuyClicked() {
        if (AppConfig.checkLoginState()) {
            if (buyUrl.length() > 0) {
                new OrderReminderDialog(okxiangqingjd.this, "jd", new OrderReminderDialog.Callback2() {
                    @Override
                    public void onDone() {
                        JumpHelper.openJdApp(okxiangqingjd.this, buyUrl);
                    }
                });
            } else {
                dataLoader.requestItem(itemId, goodUrl);
            }
        } else {
            startActivityForResult(new Intent(okxiangqingjd.this, Denglu.class), 601);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After returning from Denglu, a successful login fetches the item so buyUrl is filled;
        // the user still has to tap buy or share again.
        if (requestCode == 601) {
            if (AppConfig.checkLoginState()) {
                loadingDialog.show();
                dataLoader.requestItem(itemId, goodUrl);
            }
        }
    }

    /* 打开图片浏览器 */
    public void openImageViewer(int position) {
        // Collects the "img" value of every banner item in order so the viewer pages through
        // exactly what the banner shows, starting at position.
        ArrayList<String> images = new ArrayList<String>();
        for (int a = 0; a < bannerView.items.size(); a++) {
            images.add(bannerView.items.get(a).getValue("img"));
        }

        Intent intent = new Intent(okxiangqingjd.this, com.evrilix.EvriLix.MainActivity.class);
        intent.putExtra("weizhi", position);
        intent.putStringArrayListExtra("img", images);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void openAllImagesViewer(int position) {
        ArrayList<String> images1 = new ArrayList<String>();
        // Copied into an ArrayList because putStringArrayListExtra requires one; throws if
        // detailImages is null.
        for (int i = 0; i < detailImages.size(); i++) {
            images1.add(detailImages.get(i));
        }

        Intent intent = new Intent(okxiangqingjd.this, com.evrilix.EvriLix.MainActivity.class);
        intent.putExtra("weizhi", position);
        intent.putStringArrayListExtra("img", images1);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Starting value only; setupDetailView overwrites it from okxiangqing.shouldShowImages.
     */
    boolean expanded = true;

    @Override
    protected void onPause() {
        super.onPause();
        // Page tracking under "Xiangqing" is paired: onPageEnd here, onPageStart in onResume.
        MobclickAgent.onPageEnd("Xiangqing");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Xiangqing");
        MobclickAgent.onResume(this);
    }

    /**
     * Binds the comment, FAQ, shop, service and countdown views in headLayout, then starts
     * CommentFetcher and FaqRequest for itemId. Must run after initHeadView has created headLayout
     * and after itemId is set.
     */
    public void initHeadExtras() {
        defaultOptions = application.buildDisplayOptions(R.drawable.mmrr);
        avatarOptions = application.buildDisplayOptionsNoPlaceholder();

        commentCountText = (TextView) headLayout.findViewById(R.id.xq_pinglun);
        priceLayout = headLayout.findViewById(R.id.view_detail_head_item_priceLayout);
        commentUserImg = (ImageView) headLayout.findViewById(R.id.xq_pinglun_user_img);
        commentUserName = (TextView) headLayout.findViewById(R.id.xq_pinglun_user_name);
        commentUserText = (TextView) headLayout.findViewById(R.id.xq_pinglun_user_text);
        commentTagBox = (LinearLayout) headLayout.findViewById(R.id.xq_pinglun_user_dj);
        commentTags = (BGAFlowLayout) headLayout.findViewById(R.id.flowlayout);
        countdownText = (TextView) headLayout.findViewById(R.id.jhs_sbj);

        serviceLayout = headLayout.findViewById(R.id.xq_fuuw);
        jhsLayout = headLayout.findViewById(R.id.jhs);
        jhs2Layout = headLayout.findViewById(R.id.jhs2);
        shippingLayout = headLayout.findViewById(R.id.yunfeibeijing);
        shippingText = (TextView) headLayout.findViewById(R.id.yunfei);
        soldText = (TextView) headLayout.findViewById(R.id.yixiaoshou);
        deliveryText = (TextView) headLayout.findViewById(R.id.fahuo);
        wenLayout = headLayout.findViewById(R.id.xq_wen_dj);

        wenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent 商品咨询 = new Intent(okxiangqingjd.this, Liulanqi2.class);
                // The request URL is the decrypted text with itemId appended; zulian is set to 1.
                商品咨询.putExtra("url", ImageUrls.decryptText("An+FBxUcjJ7auHfwkY0AoGJUyoEgwfhiRjHQhcgp/jaqTQv4Ou/TNsMyDPW97lBz") + itemId);
                商品咨询.putExtra("zulian", 1);

                try {
                    startActivity(商品咨询);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        wenBg1 = headLayout.findViewById(R.id.xq_wen_ti1_bj);
        wenBg2 = headLayout.findViewById(R.id.xq_wen_ti2_bj);
        wenText = (TextView) headLayout.findViewById(R.id.xq_wen);
        wenImg1 = (ScaleImageView) headLayout.findViewById(R.id.xq_wen_ti1_img);
        wenImg2 = (ScaleImageView) headLayout.findViewById(R.id.xq_wen_ti2_img);
        wenText1 = (TextView) headLayout.findViewById(R.id.xq_wen_ti1_text);
        wenSubText1 = (TextView) headLayout.findViewById(R.id.xq_wen_ti1_xiaobiao);
        wenText2 = (TextView) headLayout.findViewById(R.id.xq_wen_ti2_text);
        wenSubText2 = (TextView) headLayout.findViewById(R.id.xq_wen_ti2_xiaobiao);

        jhs2Img = (ScaleImageView) headLayout.findViewById(R.id.jhs2_img);
        jhs2Text = (TextView) headLayout.findViewById(R.id.jhs2_xb);

        hourText = (AutofitTextView) headLayout.findViewById(R.id.jhs_s);
        minuteText = (AutofitTextView) headLayout.findViewById(R.id.jhs_f);
        secondText = (AutofitTextView) headLayout.findViewById(R.id.jhs_m);
        tenthText = (AutofitTextView) headLayout.findViewById(R.id.jhs_hm);

        priceText2 = (TextView) headLayout.findViewById(R.id.view_detail_head_item_priceTv2);
        jhsOriginalPriceText = (TextView) headLayout.findViewById(R.id.jhs_yuanjia);
        jhsSoldOutText = (TextView) headLayout.findViewById(R.id.jhs_yiqiang);

        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (purchaseHelper != null) {
                    purchaseHelper.show();
                }
            }
        });

        serviceText = (TextView) headLayout.findViewById(R.id.xq_fuwu_text);
        commentLayout = headLayout.findViewById(R.id.xq_pinglun_dj);
        // Stays hidden until the comment callback finds at least one comment.
        commentLayout.setVisibility(View.GONE);

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes id, short title, the first banner image and a source link built from
                // itemId; bannerView.items.get(0) throws when the banner is empty, which the catch
                // here does not cover.
                Intent intent = new Intent(okxiangqingjd.this, Jingdongpl.class);
                intent.putExtra("good_id", itemId);
                intent.putExtra("biaotiw", goodShortTitle);
                intent.putExtra("img", bannerView.items.get(0).getValue("img"));
                intent.putExtra("laiyuan", "zsqspjd://zsqspjd?spid=" + itemId);

                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        shopLayout = headLayout.findViewById(R.id.xq_dianpu);
        shopImg = (ImageView) headLayout.findViewById(R.id.xq_dianpu_img);
        shopTitleText = (TextView) headLayout.findViewById(R.id.xq_dianpu_biaoti);
        shopImg1 = (ScaleImageView) headLayout.findViewById(R.id.xq_dianpu_img1);
        shopImg2 = (ScaleImageView) headLayout.findViewById(R.id.xq_dianpu_img2);
        shopScore1 = (TextView) headLayout.findViewById(R.id.xq_dianpu_fen1);
        shopScore2 = (TextView) headLayout.findViewById(R.id.xq_dianpu_fen2);
        shopScore3 = (TextView) headLayout.findViewById(R.id.xq_dianpu_fen3);
        shopText1 = (TextView) headLayout.findViewById(R.id.xq_dianpu_text1);
        shopText2 = (TextView) headLayout.findViewById(R.id.xq_dianpu_text2);
        shopText3 = (TextView) headLayout.findViewById(R.id.xq_dianpu_text3);

        commentLoader = new CommentFetcher(new CommentFetcher.CommentCallback() {
            @Override
            public void onDetailLoaded(JSONObject detail, JSONArray comments) {
                if (detail != null) {
                    try {
                        // The count label comes from productCommentSummary.CommentCountStr; a
                        // missing key throws and skips the rest of this block.
                        commentCountText.setText("评论(" + detail.getJSONObject("productCommentSummary").getString("CommentCountStr") + ")");
                        JSONArray hotTags = detail.getJSONArray("hotCommentTagStatistics");

                        // Each hot tag becomes a rounded chip from createTagView, added to the
                        // flow layout after it is made visible.
                        if (hotTags.length() > 0) {
                            commentTags.setVisibility(View.VISIBLE);
                        }

                        for (int a = 0; a < hotTags.length(); a++) {
                            TextView tag = createTagView(hotTags.getJSONObject(a).getString("name"));
                            commentTags.addView(tag, new ViewGroup.MarginLayoutParams(-2, -2));
                        }

                        // Only the first comment is previewed: avatar via ImageUrls.toThumbUrl300,
                        // nickname and content.
                        if (comments.length() > 0) {
                            commentLayout.setVisibility(View.VISIBLE);
                            commentTagBox.setVisibility(View.VISIBLE);

                            String userImage = ImageUrls.toThumbUrl300(comments.getJSONObject(0).getString("userImage"));
                            ImageLoader.getInstance().displayImage(userImage, commentUserImg, avatarOptions);
                            commentUserName.setText(comments.getJSONObject(0).getString("nickname"));
                            commentUserText.setText(comments.getJSONObject(0).getString("content"));
                        }

                        // Media come from the first comment; a missing videos or images array is
                        // treated as empty.
                        JSONArray videos = comments.getJSONObject(0).optJSONArray("videos");
                        JSONArray images1 = comments.getJSONObject(0).optJSONArray("images");

                        if (videos == null) {
                            videos = new JSONArray();
                        }

                        if (images1 == null) {
                            images1 = new JSONArray();
                        }

                        if (videos.length() > 0 || images1.length() > 0) {
                            RecyclerView videoContainer = new RecyclerView(okxiangqingjd.this);

                            videoContainer.setLayoutManager(new okGridLayoutManager(okxiangqingjd.this, 4));
                            CommentMediaAdapter adapter8 = new CommentMediaAdapter(okxiangqingjd.this, goodShortTitle, "zsqspjd://zsqspjd?spid="+itemId, bannerView.items.get(0).getValue("img"));
                            videoContainer.setAdapter(adapter8);

                            for (int a = 0; a < videos.length(); a++) {
                                adapter8.videoList.add(videos.getJSONObject(a));
                            }

                            for (int a = 0; a < images1.length(); a++) {
                                adapter8.imageList.add(ImageUrls.stripShaidanPath(images1.getJSONObject(a)));
                            }

                            // Sizes the grid so every cell is a square a quarter of the width.
                            // Rows are the media count divided by 4, rounded up; e.g. 5 items give
                            // 5/4 = 1, and 1*4 < 5 raises it to 2, so the height is width/4*2.
                            int containerWidth = ScreenUtil.getScreenSize(okxiangqingjd.this)[0] - 系统相关类.取绝对像素(26);
                            int rows = (videos.length() + images1.length()) / 4;

                            if (rows * 4 < videos.length() + images1.length()) {
                                rows += 1;
                            }

                            commentTagBox.addView(videoContainer, -1, containerWidth / 4 * rows);
                            adapter8.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPriceLoaded(String couponText, String taxText) {
                // Shows the shipping row when at least one text is non-empty, joining both with a
                // newline when both are present; if both are empty, visibility is left as it was.
                if (couponText.length() > 0 && taxText.length() > 0) {
                    shippingLayout.setVisibility(View.VISIBLE);
                    shippingText.setText(Html.fromHtml(couponText) + "\n" + Html.fromHtml(taxText));
                } else if (couponText.length() > 0) {
                    shippingLayout.setVisibility(View.VISIBLE);
                    shippingText.setText(Html.fromHtml(couponText));
                } else if (taxText.length() > 0) {
                    shippingLayout.setVisibility(View.VISIBLE);
                    shippingText.setText(Html.fromHtml(taxText));
                }
            }

            @Override
            public void onCommentsLoaded(JSONArray comments) {

            }

        }, itemId);

        // Two separate requests on the same fetcher; the detail summary and first comments come
        // back through onDetailLoaded, and the price texts through onPriceLoaded.
        commentLoader.loadFirstPage();
        commentLoader.loadItemInfo();

        wenLoader = new FaqRequest(new FaqRequest.FaqCallback() {
            @Override
            public void onFaqLoaded(String polymerization, String img1, String txt1, String xiaobiao1, String img2, String txt2, String xiaobiao2) {
                // The FAQ block appears on any result, but each of the two question rows appears
                // only when its image, text and subtitle are all non-empty.
                wenLayout.setVisibility(View.VISIBLE);
                wenText.setText(polymerization);

                if (img1.length() > 0 && txt1.length() > 0 && xiaobiao1.length() > 0) {
                    wenBg1.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(img1, wenImg1, avatarOptions);
                    wenText1.setText(txt1);
                    wenSubText1.setText(xiaobiao1);
                }

                if (img2.length() > 0 && txt2.length() > 0 && xiaobiao2.length() > 0) {
                    wenBg2.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(img2, wenImg2, avatarOptions);
                    wenText2.setText(txt2);
                    wenSubText2.setText(xiaobiao2);
                }
            }
        }, itemId);

        wenLoader.prepareHeaders();
    }

    /**
     * Millisecond times compared with DateUtil.getTimestampMillis() on each countdown tick.
     */
    long countdownStart = 0;
    long countdownEnd = 0;

    /**
     * Each tick counts down to countdownStart if that is still ahead, otherwise to countdownEnd.
     * When the remaining time reaches zero or less it shows "已结束", stops and shows zeros;
     * otherwise it reschedules itself 100 ms later until onDestroy removes the message.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            long ms = 0;
            long time = DateUtil.getTimestampMillis();

            if (countdownStart > time) {
                countdownText.setText("距离开始");
                ms = countdownStart - time;
            } else {
                countdownText.setText("距离结束");
                ms = countdownEnd - time;
            }

            if (ms <= 0) {
                countdownText.setText("已结束");

                countdownHandler.removeMessages(0);
                ms = 0;
            } else {
                countdownHandler.sendEmptyMessageDelayed(0, 100);
            }

            updateCountdown(ms);
        }
    };

    /**
     * Splits the remaining milliseconds into hours, minutes, seconds and tenths; e.g. 3723456 ms
     * gives 3723 s, so hour 1, minute 123/60 = 2, second 3 and tenth 37234 % 10 = 4, shown as
     * "01", "02", "03", "4".
     */
    public void updateCountdown(long ms) {
        long seconds = ms / 1000;
        int hour = (int) (seconds / 3600);
        int minute = (int) (seconds % 3600 / 60);
        int second = (int) (seconds % 60);
        int hm = (int) (ms / 100 % 10);

        hourText.setText(文本操作.取文本右边("00" + hour, 2));
        minuteText.setText(文本操作.取文本右边("00" + minute, 2));
        secondText.setText(文本操作.取文本右边("00" + second, 2));
        tenthText.setText(hm + "");
    }

    long unusedTime = 0;

    Handler unusedHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };

    public String buildPriceHtml(String priceText) {
        String[] lastPrices = 文本操作.分割文本(priceText + ".0.0", ".");
        return "<a>¥</a><a><big><big>" + lastPrices[0] + "</big></big></a><a>." + lastPrices[1] + "</a>";
    }

    /* 创建评论标签视图 */
    private TextView createTagView(String text) {
        // Builds one single-line, end-ellipsized 12 dp tag chip on a rounded light background,
        // with wider horizontal than vertical padding.
        TextView textView = new TextView(okxiangqingjd.this);
        textView.setTextColor(Color.parseColor("#5F646E"));
        textView.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝对像素(15), Color.parseColor("#FDECEA"), Color.parseColor("#FDECEA"), -2));
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        int p = BGAFlowLayout.a(okxiangqingjd.this, 5.0F);
        int p2 = BGAFlowLayout.a(okxiangqingjd.this, 10.0F);
        textView.setPadding(p2, p, p2, p);
        textView.setText(text);
        return textView;
    }

    /* 同款列表 */
    public void initLikeList() {
        // The like overlay is closed by its more button, by a tap on its header, or by the back
        // key.
        likeLayer = detailView.findViewById(R.id.tongkuan_bj);
        hintLayout = likeLayer;

        likeList = (RecyclerView) detailView.findViewById(R.id.rongqi_tongkuan);
        AppUtils.disableItemAnimations(likeList);
        shareHelper.setStatusBarColor(Color.parseColor("#00000000"), detailView.findViewById(R.id.chenjin_tongkuan));

        likeTitleBar = detailView.findViewById(R.id.biaotis_tongkuan);
        likeMoreBtn = detailView.findViewById(R.id.gengduo_tongkuan);

        likeMoreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                likeLayer.setVisibility(View.GONE);
            }
        });

        likeLayoutManager = new okLinearLayoutManager(okxiangqingjd.this);
        likeLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // stackFromEnd makes the list fill from the bottom when its content is shorter than the
        // view.
        likeLayoutManager.setStackFromEnd(true);
        likeList.setLayoutManager(likeLayoutManager);
        likeAdapter = new GoodsAdapter5(okxiangqingjd.this);

        likeAdapter.进度卡片.rootView.setBackgroundColor(Color.WHITE);

        likeAdapter.setHeaderClickListener(new ProductListAdapter3.HeaderClickListener() {
            @Override
            public void onHeaderClick() {
                likeLayer.setVisibility(View.GONE);
            }
        });

        likeList.setAdapter(likeAdapter);
        likeAdapter.notifyDataSetChanged();
        likeAdapter.切换加载文字(false);
        imageSaver = new PhotoBuyRequest(new PhotoBuyRequest.PhotoBuyListener() {
            @Override
            public void onResult(JSONArray items) {
                loadingDialog.dismiss();

                // An empty result only shows a toast and leaves the overlay as it was.
                if (items.length() == 0) {
                    系统相关类.弹出提示("未查询到同款商品");
                } else {
                    // New lists replace the old ones, so each search starts clean with a -21
                    // header entry in 列表 and the results in 备用列表.
                    likeAdapter.列表 = new ArrayList<JSONObject>();
                    likeAdapter.备用列表 = new ArrayList<JSONObject>();

                    JSONObject headObj = new JSONObject();
                    try {
                        headObj.put("type", -21);
                        likeAdapter.列表.add(headObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Starts at 1, so the first returned item is not added to 备用列表.
                    for (int a = 1; a < items.length(); a++) {
                        try {
                            likeAdapter.备用列表.add(items.getJSONObject(a));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    likeAdapter.切换显示加载状态(true);
                    likeAdapter.切换加载文字(false);
                    likeAdapter.notifyDataSetChanged();

                    likeLayer.setVisibility(View.VISIBLE);
                    likeList.scrollToPosition(0);
                    likeAdapter.进度卡片.rootView.setBackgroundColor(Color.WHITE);
                }
            }
        });

        likeList.setOnScrollListener(likeScrollListener);
    }

    /* 主列表滚动：标题栏渐变、头图位置与置顶按钮 */
    RecyclerView.OnScrollListener mainScrollListener = new RecyclerView.OnScrollListener() {
        // Derives the header's scroll offset y: the first child's top (negated) while that child
        // still contains the header title, otherwise scrollRange, clamped to 0..scrollRange. Bar
        // opacity is 255*y/scrollRange and button darkness is 255 - alpha - 96 clamped to 0..96;
        // e.g. with range 972, y 0 gives 0 and 96, y 486 gives 127 and 32, and y 972 gives 255 and
        // 0.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int y = 0;

            try {
                View firstChild = mainList.getChildAt(0);
                View headTitleView = firstChild.findViewById(R.id.view_detail_head_item_titleTv);

                if (headTitleView != null) {
                    y = mainList.getChildAt(0).getTop() * -1;
                } else {
                    y = scrollRange;
                }
            } catch (Exception e) {
                e.printStackTrace();
                y = 0;
            }

            if (y > scrollRange) {
                y = scrollRange;
            }

            if (y < 0) {
                y = 0;
            }

            int alpha = 255 * y / scrollRange;
            int alpha2 = 255 - alpha - 96;

            if (alpha2 < 0) {
                alpha2 = 0;
            }

            if (alpha2 > 96) {
                // The 96 cap (hex 60) matches the #60000000 background the buttons start with, so
                // there is no jump at the top.
                alpha2 = 96;
            }

            String alphaHex = HexUtil.toHex(alpha);
            String alpha2Hex = HexUtil.toHex(alpha2);

            titleBar.setBackgroundColor(Color.parseColor("#" + alphaHex + "FFFFFF"));
            titleTv.setTextColor(Color.parseColor("#" + alphaHex + "000000"));
            backBtn.setColorFilter(Color.parseColor("#" + alphaHex + "000000"));
            backBtn.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(20), Color.parseColor("#" + alpha2Hex + "000000"), Color.parseColor("#" + alpha2Hex + "000000"), -2));
            moreBtn.setColorFilter(Color.parseColor("#" + alphaHex + "000000"));
            moreBtn.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(20), Color.parseColor("#" + alpha2Hex + "000000"), Color.parseColor("#" + alpha2Hex + "000000"), -2));

            if (y > 0) {
                y = 0;
            }

            try {
                AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) picContainer.getLayoutParams();
                lp.y = y / 2;
                picLayer.updateViewLayout(picContainer, lp);
            } catch (Exception e) {
                e.printStackTrace();
            }

            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager ll = (LinearLayoutManager) lm;

                if (ll.getChildCount() > 0) {
                    View child0 = ll.getChildAt(0);

                    // The first child's tag is read as its position; past position 1 the
                    // back-to-top button appears.
                    if (child0.getTag() != null) {
                        int position = Integer.parseInt(child0.getTag().toString());

                        if (position > 1) {
                            toTopBtn.setVisibility(View.VISIBLE);
                        } else {
                            toTopBtn.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager ll = (LinearLayoutManager) lm;

                if (ll.getChildCount() > 0) {
                    View child0 = ll.getChildAt(0);

                    if (child0.getTag() != null) {
                        int position = Integer.parseInt(child0.getTag().toString());
                        // Reports the first position, child count and item count to
                        // onScrollPosition, which has an empty body.
                        onScrollPosition(recyclerView, position, ll.getChildCount(), detailAdapter.getItemCount());
                    }
                }
            }
        }

        public void onScrollPosition(RecyclerView recyclerView, int firstPosition, int childCount, int itemCount) {

        }
    };

    /**
     * Shows topTagBar once the first visible child is past position 0 or its top has scrolled more
     * than 系统相关类.取绝对像素(100) above the list; any exception is caught and leaves the bar as it was.
     */
    RecyclerView.OnScrollListener topTagScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            try {
                View child0 = topTagList.getChildAt(0);
                int position = Integer.parseInt(child0.getTag().toString());

                if (position > 0) {
                    topTagBar.setVisibility(View.VISIBLE);
                } else {
                    int top = child0.getTop() * -1;

                    if (top > 系统相关类.取绝对像素(100)) {
                        topTagBar.setVisibility(View.VISIBLE);
                    } else {
                        topTagBar.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    /**
     * Same rule as topTagScrollListener, applied to the like list and its likeTitleBar.
     */
    RecyclerView.OnScrollListener likeScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            try {
                View child0 = likeList.getChildAt(0);
                int position = Integer.parseInt(child0.getTag().toString());

                if (position > 0) {
                    likeTitleBar.setVisibility(View.VISIBLE);
                } else {
                    int top = child0.getTop() * -1;

                    if (top > 系统相关类.取绝对像素(100)) {
                        likeTitleBar.setVisibility(View.VISIBLE);
                    } else {
                        likeTitleBar.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    /**
     * Takes the first banner item's value, finds its file in the image disk cache, hashes the
     * bytes with Md5Util.encodeBytes and starts the same-item search. A missing item, empty value,
     * cache miss or empty file makes it return without any message.
     */
    public void copyCachedImage() {
        if (bannerView.items.size() > 0) {
            String src = bannerView.getItemValue(0, 0);

            if (src.length() > 0) {
                File file = getCachedImageFile(src);

                if (file != null && file.exists()) {
                    byte[] bytes = FileUtil.readBytesFromFile(file);

                    if (bytes.length > 0) {
                        imageSaver.queryPhotoBuy(Md5Util.encodeBytes(bytes));
                        loadingDialog.show();
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the switcher is showing, back keeps its default handling.
            if(ActivitySwitcher.getInstance().get是否显示中()){
                return super.onKeyDown(keyCode, event);
            }
            // If the like overlay is open, back only closes it and the activity stays open;
            // otherwise back finishes. Either way the key is consumed by returning true.
            if (hintLayout != null && likeLayer != null) {
                if (hintLayout.getVisibility() == View.VISIBLE || likeLayer.getVisibility() == View.VISIBLE) {
                    hintLayout.setVisibility(View.GONE);
                    likeLayer.setVisibility(View.GONE);
                } else {
                    finish();
                }
            } else {
                finish();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebuilds the Glide disk-cache key for a URL (GlideUrl plus DataCacheKey with EmptySignature,
     * passed through SafeKeyGenerator) and looks it up in a DiskLruCache under application.rootDir
     * + "/Cache". Returns the entry's first file, or null on a miss or IOException.
     */
    public File getCachedImageFile(String url) {
        GlideUrl glideUrl = new GlideUrl(url);
        DataCacheKey key = new DataCacheKey(glideUrl, EmptySignature.obtain());

        SafeKeyGenerator keyGenerator = new SafeKeyGenerator();
        String cacheKey = keyGenerator.getSafeKey(key);

        try {
            // Version 1 and one value per entry; the size limit is 1024 * 1024 * 1000 =
            // 1,048,576,000 bytes.
            DiskLruCache diskLruCache = DiskLruCache.open(StorageUtils.getOwnCacheDirectory(okxiangqingjd.this, application.rootDir + "/Cache"), 1, 1, 1024 * 1024 * 1000);
            DiskLruCache.Value value = diskLruCache.get(cacheKey);

            if (value != null) {
                return value.getFile(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
