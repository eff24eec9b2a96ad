/*
 * Shows one product's detail page and drives every request and timer behind it. When leixing is 0
 * the product JSON arrives in the intent ("json2") and the page is built at once. Otherwise the
 * tapped thumbnail zooms to full screen while GoodsDataLoader fetches the product, and the page is
 * built only after parseItemData accepts the result. setupDetailView inflates the page, builds a
 * grid RecyclerView whose adapter hosts the header, binds the product fields, then starts loaders
 * whose callbacks fill header sections. Shared fields (baoJson, itemId, activityId, vid, buyUrl,
 * baoDesc) are set during parsing and read later by click handlers, and two Handlers tick
 * countdown displays every 100 ms.
 */
package com.lormemex.zsq;

import android.content.Context;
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
import android.widget.Toast;

import com.cn.bingoogolapple.flowlayout.BGAFlowLayout;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.database.BrowseCacheDatabase;
import com.lormemex.zsq.duihua.ListDialog;
import com.lormemex.zsq.duihua.OrderReminderDialog;
import com.app.keshi.ok新爱奇艺轮播;
import com.app.keshi.SelectionCallback;
import com.app.keshi.TextSelectHelper;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.BuyerShowRequest;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.net.api.ProductPageLoader;
import com.lormemex.zsq.net.api.RecommendGoodRequest;
import com.lormemex.zsq.net.api.ShopGoodsLoader;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsq.net.api.UrlShortener;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.shipei.ProductListAdapter3;
import com.lormemex.zsq.shipei.GoodsAdapter5;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.shipei.okLinearLayoutManager;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.HexUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;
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

/**
 * The activity implements the copy-popup callback, so choosing a popup option copies tublitext to
 * the clipboard.
 */
public class okxiangqing extends okActivity implements CopyPopupWindow.OnDetailListener {
	
	/**
	 * onCreate reads this once as the picture shown during the entry animation. When it is null, a
	 * placeholder drawable is shown instead and the starting width of the zoom falls back to the
	 * full screen width.
	 */
	public static Bitmap sharedBitmap;
	
	// 全局商品数据
	List<String> detailImages;
	/**
	 * itemId and activityId are first read from the intent extras and then overwritten from the
	 * "data" object by parseItemData or parseIntentData. loadCoupon and the video source link both
	 * use them.
	 */
	String itemId;
	String activityId;
	/**
	 * Holds the video address. When it is non-empty, banner slot 0 is a video cell, which shifts
	 * the page numbers in baoImageChanged and the image indexes in openBannerBrowser. onVideo can
	 * fill it later if the product JSON had none.
	 */
	String vid;
	String baoTitle;
	/**
	 * Set from buy_url in bindDetail. While it is empty, the buy and share buttons fall back to
	 * detailLoader.loadCoupon instead of acting.
	 */
	String buyUrl;
	/**
	 * The literal "无淘口令" sends onBuyClick down JumpHelper.openInTaobao; any other value uses
	 * openTaokeOrBrowser.
	 */
	String buyTklString;
	/**
	 * Must be non-null before setupDetailView runs, which calls startsWith on it. optString gives
	 * an empty string when the key is missing, so parsing always leaves a value.
	 */
	String baoDesc;
	/**
	 * Holds the whole product response. It is saved to browse history, stored as a favorite, and
	 * passed to the share screen and the flash-sale price rows.
	 */
	JSONObject baoJson;
	
	// 上层view数据
	ok新爱奇艺轮播 bannerView;
	RelativeLayout headPicLayout;
	AbsoluteLayout headPicBgLayout;
	LinearLayout headPicContainer;
	View moneyBgView;
	TextView headPicTv;
	TextView headPriceTv;
	TextView headOriginalPriceTv;
	TextView headTitleTv;
	TextView headMonthSalesTv;
	TextView moneyTv;
	TextView lotteryTv;
	TextView lookDetailTv;
	TextView headFavTv;
	TextView headRecommendTv;
	TextView shareTv;
	// 详情加载器
	GoodsDataLoader detailLoader;
	View couponBgView;
	LinearLayout headView;
	LinearLayout headTitleLayout;
	TextView headTitleTextTv;
	ImageView headBackIv;
	ImageView headMoreIv;
	
	ImageView headHistoryIv;
	ImageView headCloseIv;
	/* 内部列表 */
	okGridLayoutManager detailManager;
	GoodsAdapter5 detailAdapter;
	RecyclerView detailList;
	
	/* 分享商品信息 */
	String shareTitle;
	String shareImage;
	
	/* 商家数据 */
	TextView commentTitleTv;
	TextView shopNameTv;
	TextView serviceTv;
	TextView commentUserNameTv;
	TextView commentTextTv;
	TextView jhsTextView;
	View commentView;
	View shopView;
	View serviceView;
	View commentUserView;
	
	TextView quanJineTv;
	TextView quanTiaojianTv;
	TextView quanLijiTv;
	AutofitTextView quanShijianTv;
	View ShipinView;
	TextView lookVideoTv;
	TextView lookImageTv;
	Drawable arrowUpDrawable;
	Drawable arrowDownDrawable;
	
	ImageView headVideoIv;
	
	View lotteryLayoutView;
	View yushouView;
	TextView headQuanTv;
	TextView yushouTextView;
	TextView muView;
	TextView lookView;
	TextView DingjinTextView;
	MotionEvent mMotionEvent;
	
	// 加载对话框
	LoadingDialog loadingDialog;
	
	AutofitTextView jhsMSecondTv;
	View jhsBgView;
	AutofitTextView jhsHourTv2;
	AutofitTextView jhsMinuteTv2;
	AutofitTextView jhsSecondTv2;
	AutofitTextView jhsCentisecondTv2;
	View wenView;
	View wenView_TiShi1;
	View wenView_TiShi2;
	ScaleImageView wenTextView_TiShi1_Img;
	ScaleImageView wenTextView_TiShi2_Img;
	TextView wenTextView;
	TextView wenTextView_TiShi1;
	TextView wenTextView_TiShi1_SunBiaoti;
	TextView wenTextView_TiShi2;
	TextView wenTextView_TiShi2_SunBiaoti;
	TextView yunfeiTextView;
	TextView yixiaoshouTextView;
	TextView fahuoTextView;
	View yongquanView;
	View shendiView;
	ScaleImageView shendiImageView;
	TextView shendiTextView;
	View xiuView;
	ImageView xiuImage1;
	ImageView xiuImage2;
	View jhsView;
	View jhs2View;
	View priceLayout;
	View yunfeiView;
	ImageView shopImage;
	ImageView commentUserImage;
	ScaleImageView shopImage1;
	ScaleImageView shopImage2;
	ScaleImageView jhsTime2Image;
	TextView shopText1;
	TextView shopText2;
	TextView shopText3;
	TextView shopText4;
	TextView shopText5;
	TextView shopText6;
	DisplayImageOptions imageOptions;
	DisplayImageOptions commentOptions;
	ProductPageLoader shopInfoLoader;
	BGAFlowLayout tagLayout;
	TextView jhsPriceTv;
	TextView jhsOriginalPriceTv;
	TextView jhsSoldTv;
	TextView jhsStatusTv;
	AutofitTextView jhsHourTv;
	AutofitTextView jhsMinTv;
	AutofitTextView jhsSecondTv;
	ImageView xiuImage3;
	ImageView xiuImage4;
	View xiuImageVideo_1;
	View xiuImageVideo_2;
	View xiuImageVideo_3;
	View xiuImageVideo_4;
	ListDialog serviceDialog;
	RecyclerView topRecyclerView;
	View topBackView;
	View sameStyleView;
	RecyclerView sameStyleList;
	View sameStyleTitleView;
	View sameStyleMoreView;
	View sameStyleContainer;
	okLinearLayoutManager sameStyleLayoutManager;
	// 同款布局
	GoodsAdapter5 sameStyleAdapter;
	RecommendGoodRequest sameStyleLoader;
	StatusBarHelper statusBarHelper;
	// 视图
	View detailView;
	ImageView headPicIv;
	View avaterZhong;
	View avaterDi;
	/* 加载遮罩 */
	View loadingMaskView;
	View yanzhengshibaiView;
	RelativeLayout rootLayout;
	GoodsDataLoader itemLoader;
	TranslateAnimation enterAnim;
	RelativeLayout tongzhiLayout;
	// 窗口标识
	String windowTag = "";
	String sellerId = "";
	String taokeId = "";
	String dgImageUrl = "";
	/**
	 * Image-loader URI of a bundled drawable; it is shown in the late-night banner image when that
	 * banner appears.
	 */
	String placeholderUri = "drawable://2131231211";
	String isTmall = "";
	/**
	 * 0 selects the direct path with no entry animation. Non-zero selects the animated open plus a
	 * network fetch, but only when the dgw and dgh extras are both non-zero.
	 */
	int leixing = 0;
	
	/**处理一些特殊情况没有关闭 的遮罩*/
	Handler floeHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			try {
				loadingMaskView.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			floeHandler.removeMessages(0);
		}
	};
	// 打开动画，图片加载完成，关闭加载遮罩
	boolean isImageLoadok = false;
	boolean isOpenAnimEnd = false;
	// 验证是否通过
	boolean isYanzhengOk = false;
	// 验证失败
	boolean isYanzhengEerr = false;
	
	/**
	 * Hands TextSelectHelper the most recent touch recorded by xiangqingTochk.
	 */
	TextSelectHelper.TouchProvider rettr = new TextSelectHelper.TouchProvider() {
		
		@Override
		public MotionEvent getLastTouchEvent() {
			return mMotionEvent;
		}
	};
	/**
	 * Records every touch on the chumo view. It returns false so the event still reaches the
	 * normal view handling.
	 */
	View.OnTouchListener xiangqingTochk = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mMotionEvent = event;
			return false;
		}
	};
	/**
	 * Selected title or recommendation text is sent to Caotao with leixing 2.
	 * FLAG_ACTIVITY_NEW_TASK is required because the launch uses the application context rather
	 * than this activity.
	 */
	SelectionCallback xiangqingsxOnSelectListener = new SelectionCallback() {
		
		@Override
		public void onTextAction(CharSequence selectedText) {
			Intent gle = new Intent(AppContext.getContext(), Caotao.class);
			gle.putExtra("leixing", 2);
			gle.putExtra("neirong", selectedText.toString());
			gle.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				AppContext.getContext().startActivity(gle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onTextDismissed(CharSequence selectedText) {
		}
	};
	public String tublitext = "";
	boolean showImages = true;
	/**
	 * The scroll distance over which the title bar fades fully in, set to 90% of the screen width
	 * in setupDetailView. The scroll listener divides by it, so it must be set before the first
	 * scroll.
	 */
	protected int maxScrollOffset = 0;
	
	RecyclerView.OnScrollListener headScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// 页面标题栏透明渐变
			int scrollOffset;
			try {
				// When the first visible child is the header row (it contains the title view), the
				// offset is how far that row's top sits above the list. If the header has scrolled
				// away, the offset counts as fully scrolled. A missing child throws, which is
				// caught and treated as offset 0.
				if (detailList.getChildAt(0).findViewById(R.id.view_detail_head_item_titleTv) != null) {
					// 头部
					scrollOffset = detailList.getChildAt(0).getTop() * -1;
				} else {
					scrollOffset = maxScrollOffset;
				}
			} catch (Exception e) {
				e.printStackTrace();
				scrollOffset = 0;
			}
			
			if (scrollOffset > maxScrollOffset) {
				scrollOffset = maxScrollOffset;
			}
			if (scrollOffset < 0) {
				scrollOffset = 0;
			}
			// Example on a screen 1080 wide: the maximum offset is 972. At offset 486, alphaInt is
			// 127 (half opaque white bar) and alphaInt2 is 255-127-96 = 32. The button discs stay
			// at 96 (0x60, the starting #60000000) until alphaInt passes 63, then fade to 0 near
			// the maximum.
			int alphaInt = scrollOffset * 255 / maxScrollOffset;
			int alphaInt2 = 255 - alphaInt - 96;
			if (alphaInt2 < 0) {
				alphaInt2 = 0;
			}
			if (alphaInt2 > 96) {
				alphaInt2 = 96;
			}
			// Each string becomes the alpha byte of an #AARRGGBB color passed to Color.parseColor,
			// so it must be exactly two hex digits.
			String alpha = HexUtil.toHex(alphaInt);
			String alpha2 = HexUtil.toHex(alphaInt2);
			
			headTitleLayout.setBackgroundColor(Color.parseColor("#" + alpha + "FFFFFF"));
			headTitleTextTv.setTextColor(Color.parseColor("#" + alpha + "000000"));
			headBackIv.setColorFilter(Color.parseColor("#" + alpha + "000000"));
			headBackIv.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(20), Color.parseColor("#" + alpha2 + "000000"), Color.parseColor("#" + alpha2 + "000000"), -2));
			headMoreIv.setColorFilter(Color.parseColor("#" + alpha + "000000"));
			headMoreIv.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(20), Color.parseColor("#" + alpha2 + "000000"), Color.parseColor("#" + alpha2 + "000000"), -2));
			
			int headPicLayoutScrollOffset = scrollOffset > 0 ? 0 : scrollOffset;
			try {
				// 头部图片位置调整
				AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) headPicLayout.getLayoutParams();
				layoutParams.y = headPicLayoutScrollOffset / 2;
				headPicBgLayout.updateViewLayout(headPicLayout, layoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
			if (manager instanceof LinearLayoutManager) {
				LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
				if (layoutManager.getChildCount() > 0) {
					View firstView = layoutManager.getChildAt(0);
					// Item views carry an integer tag. A value above 1 means the list is past the
					// top rows, so the back-to-top button is shown.
					if (firstView.getTag() != null) {
						if (Integer.parseInt(firstView.getTag().toString()) > 1) {
							// 显示回顶部按钮
							backToTop.setVisibility(View.VISIBLE);
						} else {
							backToTop.setVisibility(View.GONE);
						}
					}
				}
			}
		}
		
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
			if (manager instanceof LinearLayoutManager) {
				LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
				if (layoutManager.getChildCount() > 0) {
					View firstView = layoutManager.getChildAt(0);
					if (firstView.getTag() != null) {
						// Forwards the tag of the first visible child, the child count and the
						// adapter size to onScrollPosition when scrolling state changes.
						onScrollPosition(recyclerView, Integer.parseInt(firstView.getTag().toString()), layoutManager.getChildCount(),
								detailAdapter.getItemCount());
					}
				}
			}
		}
		
		// An empty hook; nothing in this class reacts to the forwarded position.
		public void onScrollPosition(RecyclerView recyclerView, int postion, int numChild, int numAll) {
		}
	};
	
	// === 计时器相关 ===
	// 毫秒：时间戳
	long couponStartMillis = 0L;
	
	/**
	 * Reschedules itself every 100 ms while couponStartMillis is still ahead, then hides the timer
	 * block. Example: with 5,250 ms left, it queues the next tick and shows 00:00:05 with tenths
	 * 2.
	 */
	Handler couponCountdownHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			long curTime = DateUtil.getTimestampMillis();
			long remainTime;
			// Once the start time has passed, the remaining time is clamped to 0 instead of going
			// negative, which takes the stop branch.
			if (couponStartMillis > curTime) {
				remainTime = couponStartMillis - curTime;
			} else {
				remainTime = 0L;
			}
			if (remainTime <= 0L) {
				// 隐藏计时器
				jhsBgView.setVisibility(View.GONE);
				couponCountdownHandler.removeMessages(0);
			} else {
				couponCountdownHandler.sendEmptyMessageDelayed(0, 100L);
				showCouponCountdown(remainTime);
			}
		}
	};
	
	// === 聚划算倒计时相关 ===
	long jhsStartMillis = 0L;
	long jhsEndMillis = 0L;
	
	/**
	 * Counts down to jhsStartMillis before the sale starts and to jhsEndMillis after it. The
	 * status label switches between "距离开始" and "距离结束" on each tick.
	 */
	Handler jhsCountdownHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			long curTime = DateUtil.getTimestampMillis();
			long remainTime;
			if (jhsStartMillis > curTime) {
				jhsStatusTv.setText("距离开始");
				remainTime = jhsStartMillis - curTime;
			} else {
				jhsStatusTv.setText("距离结束");
				remainTime = jhsEndMillis - curTime;
			}
			// showTime stays 0 after the end time, so the last display reads 00:00:00 and 0 next
			// to "已结束".
			long showTime = 0L;
			if (remainTime <= 0L) {
				jhsStatusTv.setText("已结束");
				// 停止计时
				jhsCountdownHandler.removeMessages(0);
			} else {
				jhsCountdownHandler.sendEmptyMessageDelayed(0, 100L);
				showTime = remainTime;
			}
			showJhsCountdown(showTime);
		}
	};
	
	long countdownBaseMillis = 0L;
	
	Handler idleHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
		}
	};
	
	/**
	 * Shows topBackView when the first child's tag is above 0, or when its top is more than 100
	 * converted pixels above the list. Anything thrown, such as an empty list, is printed and
	 * ignored.
	 */
	RecyclerView.OnScrollListener topScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			try {
				View firstView = topRecyclerView.getChildAt(0);
				if (Integer.parseInt(firstView.getTag().toString()) > 0) {
					topBackView.setVisibility(View.VISIBLE);
				} else if (firstView.getTop() * -1 > 系统相关类.取绝对像素(100)) {
					topBackView.setVisibility(View.VISIBLE);
				} else {
					topBackView.setVisibility(View.GONE);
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
	 * Uses the same rule as topScrollListener to show or hide the title bar of the same-style
	 * panel.
	 */
	RecyclerView.OnScrollListener sameStyleScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			try {
				View firstView = sameStyleList.getChildAt(0);
				if (Integer.parseInt(firstView.getTag().toString()) > 0) {
					sameStyleTitleView.setVisibility(View.VISIBLE);
				} else if (firstView.getTop() * -1 > 系统相关类.取绝对像素(100)) {
					sameStyleTitleView.setVisibility(View.VISIBLE);
				} else {
					sameStyleTitleView.setVisibility(View.GONE);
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
	// 店铺信息
	JSONObject shopDescJson = null;
	
	/**
	 * 回顶部
	 */
	ImageButton backToTop;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			couponCountdownHandler.removeMessages(0);
			jhsCountdownHandler.removeMessages(0);
			idleHandler.removeMessages(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ActivityCache.getInstance().remove(windowTag);
	}
	
	@Override
	public void finish() {
		super.finish();
		try {
			floeHandler.removeMessages(0);
			itemLoader.setSilent(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ActivityCache.getInstance().remove(windowTag);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key is unique per window because it combines a fixed prefix with ActivityCache's
		// lastTimestamp. finish and onDestroy both remove the window by this same tag.
		windowTag = "详情窗口" + ActivityCache.getInstance().lastTimestamp;
		ActivityCache.getInstance().add(windowTag, this);
		setContentView(R.layout.activity_xiangqing_x);
		// 显示加载对话框
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage((CharSequence) "获取资料中...");
		
		// 初始化沉浸式
		StatusBarHelper.setImmersive(this, new View[] {findViewById(R.id.chenjin)});
		
		headPicIv = (ImageView) findViewById(R.id.avater);
		avaterZhong = findViewById(R.id.avater_zhong);
		avaterDi = findViewById(R.id.avater_di);
		
		rootLayout = (RelativeLayout) findViewById(R.id.abc);
		
		loadingMaskView = findViewById(R.id.abc2);
		
		// A tap on the verification-failure overlay repeats the request chosen in onCreate: the
		// taoke id wins over the item and activity ids.
		yanzhengshibaiView = findViewById(R.id.yanzhengshibai);
		yanzhengshibaiView.setVisibility(View.INVISIBLE);
		yanzhengshibaiView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadingDialog.showLoading();
				if (taokeId.length() > 0) {
					itemLoader.loadDataokeDetail(taokeId);
				} else {
					itemLoader.loadCoupon(itemId, activityId);
				}
				yanzhengshibaiView.setVisibility(View.INVISIBLE);
			}
		});
		Bitmap btmap = sharedBitmap;
		int kuan = 0;
		int gao = 0;
		int kuanx = 0;
		int kuany = 0;
		try {
			// The animated open needs all four geometry extras: start width, height, x and y. Any
			// exception while reading the extras resets leixing to 0.
			leixing = getIntent().getExtras().getInt("leixing");
			if (leixing != 0) {
				kuan = getIntent().getExtras().getInt("dgw");
				gao = getIntent().getExtras().getInt("dgh");
				kuanx = getIntent().getExtras().getInt("dgx");
				kuany = getIntent().getExtras().getInt("dgy");
			}
			
			itemId = getIntent().getExtras().getString("item_id");
			activityId = getIntent().getExtras().getString("activityid");
			
			// 高清图
			try {
				dgImageUrl = getIntent().getExtras().getString("dgimg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				taokeId = getIntent().getExtras().getString("taoke_id");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (dgImageUrl == null) {
				dgImageUrl = "";
			}
			
			dgImageUrl = ImageUrls.toAbsoluteImageUrl(dgImageUrl);
			if (taokeId == null) {
				taokeId = "";
			}
			// Without a taoke id and without both ids there is nothing to fetch, so the page uses
			// the intent JSON path instead.
			if (taokeId.length() == 0 && (itemId == null || activityId == null)) {
				leixing = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			leixing = 0;
		}
		// A zero width or height cannot size the starting scale, so the JSON path is used. kuan
		// and gao also stay 0 whenever leixing was already 0.
		if (kuan == 0 || gao == 0) {
			leixing = 0;
		}
		
		ImageView fanhuiip = (ImageView) findViewById(R.id.houtui);
		fanhuiip.setColorFilter(Color.parseColor("#FFFFFF"));
		fanhuiip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fanhuiip.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(20), Color.parseColor("#60000000"), Color.parseColor("#60000000"), -2));
		// On the direct path the core data needs no network. detailView is inserted at index 0 so
		// it draws beneath the back button and the mask in rootLayout; a failed parse has already
		// called finish and left detailView null.
		if (leixing == 0) {
			loadingMaskView.setVisibility(View.GONE);
			parseIntentData();
			if (detailView != null) {
				// 添加这个页面
				rootLayout.addView(detailView, 0, new RelativeLayout.LayoutParams(-1, -1));
			}
		} else {
			int mianJI = ScreenUtil.getScreenSize(this)[0];
			// The zoom starts at full screen width when there is no bitmap or when width plus
			// height equals 2 (for example both 1). Otherwise it starts at the tapped view's
			// width.
			int startWidth = btmap == null || gao + kuan == 2 ? mianJI : kuan;
			
			// 平移动画
			enterAnim = new TranslateAnimation(Animation.ABSOLUTE, kuanx, Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, kuany, Animation.ABSOLUTE, 0.0f);
			enterAnim.setDuration(400);
			// 从点击位置的大小放大到全屏
			float bl = (float) startWidth / mianJI;
			ScaleAnimation a = new ScaleAnimation(bl, 1.0f, bl, 1.0f, Animation.ABSOLUTE, kuanx,
					Animation.ABSOLUTE, kuany);
			AnimationSet animationSet = new AnimationSet(false);
			animationSet.addAnimation(enterAnim);
			a.setDuration(500);
			DecelerateInterpolator interpolator = new DecelerateInterpolator();
			animationSet.setInterpolator(interpolator);
			// fillAfter keeps the picture at its final, full-screen transform after the animation
			// ends instead of snapping back.
			animationSet.setFillAfter(true);
			animationSet.addAnimation(a);
			animationSet.setInterpolator(interpolator);
			
			animationSet.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// 隐藏 遮罩
					isOpenAnimEnd = true;
					// If the first banner image is not loaded yet, the mask stays up and
					// onFirstImageLoaded hides it later.
					if (isImageLoadok) {
						loadingMaskView.setVisibility(View.GONE);
					} else if (isYanzhengEerr) {
					}
					floeHandler.removeMessages(0);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			try {
				RelativeLayout.LayoutParams shoujitupian = (RelativeLayout.LayoutParams) headPicIv.getLayoutParams();
				// Sets the picture height to the screen width, giving a square as tall as the
				// screen is wide.
				shoujitupian.height = mianJI;
				headPicIv.setLayoutParams(shoujitupian);
			} catch (Exception e) {
				e.printStackTrace();
			}
			headPicIv.setVisibility(View.INVISIBLE);
			if (btmap == null) {
				headPicIv.setImageResource(R.drawable.mmrr);
			} else {
				headPicIv.setImageBitmap(btmap);
			}
			headPicIv.startAnimation(animationSet);// 启动动画
			
			// 标题
			fanhuiip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.ok_xinshangpin_slide_in_top));
			
			AlphaAnimation ap = new AlphaAnimation(0.0f, 1.0f);
			ap.setFillAfter(true);
			ap.setDuration(400);
			avaterZhong.startAnimation(ap);
			avaterDi.startAnimation(ap);
			
			// 联网后台加载商品数据
			itemLoader = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
				
				@Override
				public void onResult(JSONObject json, int type) {
					if (itemLoader.silent) {
						return;
					}
					isYanzhengEerr = true;
					if (type == 122) {
						loadingDialog.hideLoading();
						// 唤起 授权界面
						new TaobaoAuthorizer(okxiangqing.this);
						yanzhengshibaiView.setVisibility(View.VISIBLE);
					}
					// 检查数据
					isYanzhengOk = parseItemData(json);
					if (!isYanzhengOk) {
						loadingDialog.hideLoading();
						yanzhengshibaiView.setVisibility(View.VISIBLE);
					} else {
						setupDetailView();
						if (detailView != null) {
							// 添加这个页面
							ViewParent view = detailView.getParent();
							if (view != null) {
								((ViewGroup) view).removeView(detailView);
							}
							rootLayout.addView(detailView, 0, new RelativeLayout.LayoutParams(-1, -1));
						}
					}
				}
				
				@Override
				public void onImages(List<String> images) {
				}
				
				@Override
				public void onItems(JSONArray array) {
				}
			});
			if (taokeId.length() > 0) {
				itemLoader.loadDataokeDetail(taokeId);
			} else {
				itemLoader.loadCoupon(itemId, activityId);
			}
		}
	}
	
	// 解析数据，返回是否有效
	boolean parseItemData(JSONObject json) {
		int titleLength;
		try {
			baoJson = json;
			JSONObject jsonData = baoJson.getJSONObject("data");
			itemId = jsonData.getString("item_id");
			activityId = jsonData.optString("activityid");
			vid = jsonData.optString("vid");
			isTmall = jsonData.optString("istmall");
			baoDesc = jsonData.optString("desc");
			sellerId = jsonData.optString("seller_id");
			titleLength = jsonData.optString("title").length();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (titleLength == 0) {
			return false;
		}
		return itemId.length() != 0;
	}
	
	// 从启动参数中的json2解析数据
	void parseIntentData() {
		try {
			baoJson = new JSONObject(getIntent().getExtras().getString("json2"));
			JSONObject jsonData = baoJson.getJSONObject("data");
			itemId = jsonData.getString("item_id");
			activityId = jsonData.optString("activityid");
			vid = jsonData.optString("vid");
			isTmall = jsonData.optString("istmall");
			baoDesc = jsonData.optString("desc");
			sellerId = jsonData.optString("seller_id");
			if (jsonData.optString("title").length() == 0) {
				finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		if (itemId.length() == 0) {
			finish();
			return;
		}
		setupDetailView();
	}
	
	void setupDetailView() {
		detailView = LayoutInflater.from(this).inflate(R.layout.activity_xiangqing, null);
		StatusBarHelper.setImmersive(this, new View[0]);
		
		// Initialises the trade SDK only while the stored "baibuan/chushihua" flag is still 0.
		if (StorageUtil.getInt2("baichuan", "chushihua", 0) == 0) {
			JumpHelper.initTradeSdk(getApplication());
		}
		// 初始化沉浸式工具
		statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setStatusBarColor(Color.parseColor("#00000000"), detailView.findViewById(R.id.chenjin));
		
		// 显示加载对话框
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setMessage((CharSequence) "获取资料中...");
		}
		
		headTitleLayout = (LinearLayout) detailView.findViewById(R.id.biaotis);
		headTitleTextTv = (TextView) detailView.findViewById(R.id.text);
		headTitleTextTv.setTextColor(Color.parseColor("#00FFFFFF"));
		
		headBackIv = (ImageView) detailView.findViewById(R.id.houtui);
		headBackIv.setColorFilter(Color.parseColor("#FFFFFF"));
		headMoreIv = (ImageView) detailView.findViewById(R.id.gengduo);
		headMoreIv.setColorFilter(Color.parseColor("#FFFFFF"));
		headBackIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headMoreIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivitySwitcher.getInstance().showSwitch();
			}
		});
		headBackIv.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(20), Color.parseColor("#60000000"), Color.parseColor("#60000000"), -2));
		headMoreIv.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(20), Color.parseColor("#60000000"), Color.parseColor("#60000000"), -2));
		
		// 保存浏览历史
		BrowseCacheDatabase.getInstance(this).saveBrowseJson(itemId, baoJson.toString(), 0);
		
		// 详情加载器
		detailLoader = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
			
			@Override
			public void onImages(List<String> images) {
				detailImages = images;
				if (shouldShowImages(okxiangqing.this)) {
					showImages = true;
					expandDetailImages();
				} else {
					showImages = false;
					collapseDetailImages();
				}
			}
			
			@Override
			public void onItems(JSONArray array) {
				detailAdapter.备用列表 = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					try {
						detailAdapter.备用列表.add(array.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				detailAdapter.刷新();
			}
			
			@Override
			public void onResult(JSONObject json, int type) {
				bindDetail(json, false);
				loadingDialog.hideLoading();
				if (type == 122) {
					// 唤起 授权界面
					new TaobaoAuthorizer(okxiangqing.this);
				}
			}
		});
		/* 列表初始化 */
		detailList = (RecyclerView) detailView.findViewById(R.id.rongqi);
		// The grid has 6 spans. The marker row types take all 6 spans, and ordinary goods take 3,
		// which gives two columns.
		detailManager = new okGridLayoutManager(this, 6);
		detailList.setLayoutManager(detailManager);
		detailManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			
			@Override
			public int getSpanSize(int position) {
				int type = detailList.getAdapter().getItemViewType(position);
				switch (type) {
					case -14:
					case -13:
					case -12:
					case -11:
					case -4:
					case -3:
					case -2:
					case -1:
						// 整行显示
						return 6;
					default:
						return 3;
				}
			}
		});
		
		// 添加间距
		detailList.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				GridLayoutManager.LayoutParams mParam = (GridLayoutManager.LayoutParams) view.getLayoutParams();
				int colum = mParam.getSpanSize();
				int postion = mParam.getSpanIndex();
				if (colum != detailManager.getSpanCount()) {
					if (postion == 0) {
						// 左边一列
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
		
		detailAdapter = new GoodsAdapter5(this);
		detailAdapter.标记 = true;
		detailAdapter.切换显示底部(false);
		detailList.setAdapter(detailAdapter);
		// 详情图片点击
		detailAdapter.setOnItemClickListener(new GoodsAdapter5.OnItemClickListener() {
			
			@Override
			public void onItemClick(int position) {
				openDetailBrowser(position);
			}
		});
		// Example: a screen 1080 wide gives 1080 - 108 = 972.
		maxScrollOffset = getScreenWidth() - getScreenWidth() / 10;
		detailList.addOnScrollListener(headScrollListener);
		
		// Seeds the list with marker rows -11 and -12. expandDetailImages inserts the image rows
		// just before the last entry, and collapseDetailImages removes entries at index 1 until
		// two remain.
		JSONObject jsonTitle = new JSONObject();
		try {
			jsonTitle.put("hunhe", -11);
			detailAdapter.列表.add(jsonTitle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JSONObject jsonTitle2 = new JSONObject();
		try {
			jsonTitle2.put("hunhe", -12);
			detailAdapter.列表.add(jsonTitle2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The order matters. setupHeadView needs detailAdapter, setupShopAndComments needs
		// headView, and bindDetail needs the views both methods find.
		setupHeadView();
		setupShopAndComments();
		// 绑定宝贝数据
		bindDetail(baoJson, true);
		detailLoader.loadList();
		// 检查Json数据里有没有详情图片
		List<String> images = new ArrayList<String>();
		try {
			JSONArray arr = baoJson.getJSONObject("data").getJSONArray("good_detail_images");
			for (int i = 0; i < arr.length(); i++) {
				images.add(arr.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (images.size() > 0) {
			detailImages = images;
			if (shouldShowImages(this)) {
				showImages = true;
				expandDetailImages();
			} else {
				showImages = false;
				collapseDetailImages();
			}
		} else {
			// 网络请求图文详情
			detailLoader.loadDesc(itemId);
		}
		
		// 深夜福利
		if (baoDesc.startsWith("深夜福利，先抢券，0点后下单")) {
			ImageLoader.getInstance().displayImage(placeholderUri, shendiImageView, commentOptions);
			shendiTextView.setText("深夜福利，先抢券，0点后下单");
			shendiView.setVisibility(View.VISIBLE);
			try {
				// 显示计时器
				couponStartMillis = Long.parseLong(baoJson.getJSONObject("data").optString("coupon_start_time") + "000");
				couponCountdownHandler.removeMessages(0);
				// Only the first tick is posted here, after 1 ms; the handler reschedules every
				// later tick itself.
				couponCountdownHandler.sendEmptyMessageDelayed(0, 1L);
				jhsBgView.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		backToTop = (ImageButton) detailView.findViewById(R.id.zhiding);
		backToTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				detailList.scrollToPosition(0);
				backToTop.setVisibility(View.GONE);
			}
		});
		backToTop.setColorFilter(Color.parseColor("#808080"));
		
		// 同款商品
		setupSameStyleList();
		tongzhiLayout = (RelativeLayout) detailView.findViewById(R.id.tongzhi);
		JumpHelper.getLoginNick().length();
	}
	
	public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	// 展开图文详情
	protected void expandDetailImages() {
		if (detailImages == null) {
			return;
		}
		// 插入图片详情
		for (int i = 0; i < detailImages.size(); i++) {
			JSONObject json = new JSONObject();
			try {
				json.put("hunhe", -14);
				json.put("xvhao", i);
				json.put("img", detailImages.get(i));
				detailAdapter.列表.add(detailAdapter.列表.size() - 1, json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		detailAdapter.刷新();
		// The label and arrow show that tapping the label will collapse the images again.
		lookDetailTv.setText(Html.fromHtml("查看宝贝详情<font color='#fe4949'>(点击可收缩)</font>"));
		lookDetailTv.setCompoundDrawables(null, null, arrowDownDrawable, null);
	}
	
	// 折叠图文详情
	protected void collapseDetailImages() {
		// Keeps the first and last rows. Everything between them, including the image rows, is
		// removed.
		while (detailAdapter.列表.size() > 2) {
			detailAdapter.列表.remove(1);
		}
		detailAdapter.刷新();
		lookDetailTv.setText(Html.fromHtml("查看宝贝详情<font color='#fe4949'>(点击可展开)</font>"));
		lookDetailTv.setCompoundDrawables(null, null, arrowUpDrawable, null);
	}
	
	// 绑定详情数据
	public void bindDetail(JSONObject json, boolean viewLoaded) {
		if (viewLoaded) {
			headPicLayout.setVisibility(View.VISIBLE);
			try {
				// Banner order: when there is a video, slot 0 is the high-resolution image (or the
				// main image) flagged "bofang". Otherwise the high-resolution image comes first
				// and the main image follows unless small_images already contains it. The small
				// images then follow.
				if (vid.length() > 0) {
					// 第一项为视频
					if (dgImageUrl.length() > 0) {
						bannerView.appendItem(dgImageUrl, "", "", "", 0, "bofang");
					} else {
						bannerView.appendItem(json.getJSONObject("data").getString("main_image"), "", "", "", 0, "bofang");
					}
				} else if (dgImageUrl.length() > 0) {
					bannerView.appendItem(dgImageUrl, "", "", "", 0, "");
					
					String zhutu = json.getJSONObject("data").getString("main_image");
					boolean iseeq = false;
					try {
						JSONArray baodianItems = json.getJSONObject("data").getJSONArray("small_images");
						for (int j = 0; j < baodianItems.length(); j++) {
							if (baodianItems.getString(j).equals(zhutu)) {
								iseeq = true;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (!iseeq) {
						bannerView.appendItem(json.getJSONObject("data").getString("main_image"), "", "", "", 0, "");
					}
				} else {
					bannerView.appendItem(json.getJSONObject("data").getString("main_image"), "", "", "", 0, "");
				}
				bannerView.startAutoPlay(600000);
			} catch (JSONException e1) {
				e1.printStackTrace();
				// Without a readable main_image the page cannot show a banner, so the activity
				// closes.
				finish();
				return;
			}
			
			try {
				JSONArray baodianItems = json.getJSONObject("data").getJSONArray("small_images");
				if (baodianItems.length() > 0) {
					for (int j = 0; j < baodianItems.length(); j++) {
						bannerView.appendItem(baodianItems.getString(j), "", "", "", 0, "");
					}
					bannerView.startAutoPlay(600000);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if (bannerView.items.size() < 2) {
				bannerView.startAutoPlay(600000);
			}
			
			// Turning looping off keeps the indexes passed to onPageChanged and onItemClicked the
			// same as positions in items.
			bannerView.setInfiniteLoop(false);
			// 更新页码
			baoImageChanged(0);
			if (vid.length() > 0) {
				ShipinView.setVisibility(View.VISIBLE);
				headPicTv.setVisibility(View.GONE);
			} else {
				ShipinView.setVisibility(View.GONE);
				headPicTv.setVisibility(View.VISIBLE);
			}
		}
		
		try {
			JSONObject jsonData = json.getJSONObject("data");
			// istmall 1 prefixes "[天猫]"; any other value, or a missing key, prefixes "[淘宝]".
			String title = (jsonData.optInt("istmall") == 1 ? "[天猫]" : "[淘宝]") + "" + jsonData.optString("title");
			
			baoTitle = jsonData.optString("title");
			// A coupon counts as present unless coupon_price is empty or exactly "0", "0.0" or
			// "0.00".
			if (!jsonData.optString("coupon_price").equals("0") && !jsonData.optString("coupon_price").equals("0.0")
					&& !jsonData.optString("coupon_price").equals("0.00")
					&& jsonData.optString("coupon_price").length() != 0) {
				couponBgView.setVisibility(View.VISIBLE);
				// 显示优惠券
				quanJineTv.setText(jsonData.optString("coupon_price") + "元优惠券");
				quanLijiTv.setText("立即用券");
				// A value longer than 6 characters is treated as a seconds timestamp and "000" is
				// appended for formatting. If the start is still ahead, the button asks the user
				// to take the coupon first and buy after midnight.
				if (jsonData.optString("coupon_start_time").length() > 6) {
					quanShijianTv.setText("使用期限:" + DateUtil.formatDate(jsonData.optString("coupon_start_time") + "000") + "-" + DateUtil.formatDate(jsonData.optString("coupon_end_time") + "000"));
					try {
						if (Integer.parseInt(jsonData.optString("coupon_start_time")) > DateUtil.getTimestampSeconds()) {
							quanLijiTv.setText(Html.fromHtml("<a>先领券</a><br/><small>0点后立即抢购</small>"));
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else {
					quanShijianTv.setText("");
				}
				quanTiaojianTv.setVisibility(View.VISIBLE);
				// optDouble prints a decimal, so a condition of "99" shows as "满99.0元可以使用".
				quanTiaojianTv.setText("满" + jsonData.optDouble("coupon_condition") + "元可以使用");
			} else {
				quanJineTv.setText("暂无优惠券");
				quanShijianTv.setText("");
				quanLijiTv.setText("暂无优惠券");
				quanShijianTv.setVisibility(View.GONE);
				quanTiaojianTv.setVisibility(View.GONE);
				couponBgView.setVisibility(View.GONE);
			}
			
			com.im.EmojiLoader.setEmojiText(headTitleTv, title);
			headPriceTv.setText(Html.fromHtml(formatPriceHtml(jsonData.optString("price_last_coupon")) + formatSoldCountHtml(jsonData.optString("buy_num"))));
			
			lotteryTv.setText("领券购买");
			String ysjg = jsonData.optString("presale_deposit", "");
			
			// A non-zero presale_deposit switches the header to presale style: purple price,
			// deposit line, payment windows, and a button that reads "付定金" followed by the amount.
			if (ysjg.length() > 0 && !ysjg.equals("0") && !ysjg.equals("0.0") && !ysjg.equals("0.00")) {
				// 预售
				headQuanTv.setBackgroundResource(R.drawable.shape_btn_red_yushou);
				headQuanTv.setText("预售价");
				headPriceTv.setTextColor(Color.parseColor("#9013FE"));
				
				String maiqilai = jsonData.optString("uv_sum_pre_sale", "").length() > 0
						? "&nbsp;&nbsp;&nbsp;&nbsp;<a><big>已预订&nbsp;</big></a>" + "<a><big>" + jsonData.optString("uv_sum_pre_sale", "") + "人</big></a>"
						: "";
				yushouTextView.setText(Html.fromHtml("<a><big><big>定金</big></big></a>&nbsp;" + formatPriceHtml(jsonData.optString("presale_deposit", "")) + maiqilai));
				
				if (jsonData.optString("presale_discount_fee_text", "").length() > 0) {
					muView.setText(jsonData.optString("presale_discount_fee_text", ""));
				}
				lotteryTv.setText("付定金" + jsonData.optString("presale_deposit", ""));
				
				detailView.findViewById(R.id.fragment_detail_lotteryLayout).setBackgroundColor(Color.parseColor("#9013FE"));
				lookView.setText("付定金时间:" + DateUtil.formatFullDateTime(jsonData.optString("presale_start_time", "") + "000") + "  -  " + DateUtil.formatFullDateTime(jsonData.optString("presale_end_time", "") + "000"));
				DingjinTextView.setText("付尾款时间:" + DateUtil.formatFullDateTime(jsonData.optString("presale_tail_start_time", "") + "000") + "  -  " + DateUtil.formatFullDateTime(jsonData.optString("presale_tail_end_time", "") + "000"));
				yushouView.setVisibility(View.VISIBLE);
			}
			headOriginalPriceTv.setText((jsonData.optInt("istmall") == 1 ? "天猫价" : "淘宝价") + jsonData.optString("price"));
			headOriginalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			headMonthSalesTv.setText("已售" + jsonData.optString("moth_amount"));
			buyUrl = jsonData.optString("buy_url");
			buyTklString = jsonData.optString("buy_tkl");
			shareTitle = jsonData.optString("title");
			shareImage = jsonData.optString("main_image");
			if (jsonData.has("buy_brokerage")) {
				shareTv.setText("分享赚" + jsonData.optString("buy_brokerage") + "元");
			} else {
				moneyBgView.setVisibility(View.GONE);
				shareTv.setText("分享");
			}
			
			// 显示底部金额
			if (jsonData.has("buy_brokerage")) {
				moneyBgView.setVisibility(View.VISIBLE);
				// A negative brokerage is shown as ¥0.0.
				if (jsonData.optString("buy_brokerage").startsWith("-")) {
					moneyTv.setText("¥0.0");
				} else {
					moneyTv.setText("¥" + jsonData.optString("buy_brokerage"));
				}
			} else {
				moneyBgView.setVisibility(View.GONE);
			}
			
			// The favorite star reflects whether itemId is stored; the header click handler
			// toggles the same entry.
			if (BrowseCacheDatabase.getInstance(this).containsTitle(itemId)) {
				headFavTv.setSelected(true);
			} else {
				headFavTv.setSelected(false);
			}
			
			// 推荐文字
			if (baoDesc.length() > 0) {
				headRecommendTv.setVisibility(View.VISIBLE);
				headRecommendTv.setText(Html.fromHtml(baoDesc));
			} else {
				headRecommendTv.setVisibility(View.GONE);
			}
			
			// The chumo view records touches so that both TextSelectHelpers below can anchor their
			// selection at the last touch point.
			detailView.findViewById(R.id.chumo).setOnTouchListener(xiangqingTochk);
			// 标题和推荐文字可选择复制
			new TextSelectHelper.Builder(headTitleTv).setContext(this)
					.setTouchProvider(rettr).setSelectedColor(getResources().getColor(R.color.selected_blue))
					.setCursorHandleSize(20.0f).setCursorHandleColor(getResources().getColor(R.color.cursor_handle_color))
					.build().setSelectionListener(xiangqingsxOnSelectListener);
			new TextSelectHelper.Builder(headRecommendTv).setContext(this)
					.setTouchProvider(rettr).setSelectedColor(getResources().getColor(R.color.selected_blue))
					.setCursorHandleSize(20.0f).setCursorHandleColor(getResources().getColor(R.color.cursor_handle_color))
					.build().setSelectionListener(xiangqingsxOnSelectListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onOptionSelected(int code, int mYDown) {
		// Copies tublitext, whatever it currently holds, and shows a short "已复制" toast.
		系统相关类.置剪贴板文本(tublitext);
		系统相关类.弹出提示("已复制");
	}
	
	/**
	 * Must run after detailAdapter exists, because the header is added into the adapter's 容器卡片
	 * root and scrolls as a list row. Bottom-bar views are looked up in detailView, and header
	 * views in headView.
	 */
	public void setupHeadView() {
		arrowUpDrawable = getResources().getDrawable(R.drawable.nav_up);
		arrowDownDrawable = getResources().getDrawable(R.drawable.nav_below);
		// setCompoundDrawables uses the drawable's own bounds, so the arrows need explicit bounds
		// or they draw with zero size.
		arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getMinimumWidth(), arrowUpDrawable.getMinimumHeight());
		arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(), arrowDownDrawable.getMinimumHeight());
		// 头部布局
		headView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_detail_head_item, null);
		detailAdapter.容器卡片.rootView.addView(headView, -1, -2);
		// 图片
		headPicLayout = (RelativeLayout) headView.findViewById(R.id.view_detail_head_item_picRl);
		headPicBgLayout = (AbsoluteLayout) headView.findViewById(R.id.view_detail_head_item_picRl_bj);
		headPicContainer = (LinearLayout) headView.findViewById(R.id.view_detail_head_item_picRl1);
		
		// 显示图片页码
		headPicTv = (TextView) headView.findViewById(R.id.view_detail_head_item_picTv);
		// 显示当前价格
		headPriceTv = (TextView) headView.findViewById(R.id.view_detail_head_item_priceTv);
		couponBgView = headView.findViewById(R.id.lingquandabeijing);
		yushouView = headView.findViewById(R.id.yushou_bj);
		yushouTextView = (TextView) headView.findViewById(R.id.yushou_text0);
		muView = (TextView) headView.findViewById(R.id.yushou_text1);
		lookView = (TextView) headView.findViewById(R.id.yushou_text2);
		DingjinTextView = (TextView) headView.findViewById(R.id.yushou_text3);
		headQuanTv = (TextView) headView.findViewById(R.id.view_detail_head_item_quanMarkTv);
		// 显示折前价格
		headOriginalPriceTv = (TextView) headView.findViewById(R.id.view_detail_head_item_originalPriceTv);
		// 显示标题
		headTitleTv = (TextView) headView.findViewById(R.id.view_detail_head_item_titleTv);
		// 显示月销量
		headMonthSalesTv = (TextView) headView.findViewById(R.id.view_detail_head_item_montheTv);
		// 显示底部金额和背景块
		moneyBgView = detailView.findViewById(R.id.view_detail_head_item_moneyTv_bj);
		moneyTv = (TextView) detailView.findViewById(R.id.view_detail_head_item_moneyTv);
		lotteryTv = (TextView) detailView.findViewById(R.id.fragment_detail_lotteryTv);
		quanJineTv = (TextView) headView.findViewById(R.id.yongquan_jine);
		quanTiaojianTv = (TextView) headView.findViewById(R.id.yongquan_jine_tiaojian);
		quanLijiTv = (TextView) headView.findViewById(R.id.yongquan_lijiyongjuan);
		quanShijianTv = (AutofitTextView) headView.findViewById(R.id.yongquan_shijian);
		
		headHistoryIv = (ImageView) headView.findViewById(R.id.zuji_anniu);
		headCloseIv = (ImageView) headView.findViewById(R.id.cha_anniu);
		headHistoryIv.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(20), Color.parseColor("#60000000"), Color.parseColor("#60000000"), -2));
		headCloseIv.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝度像素(20), Color.parseColor("#60000000"), Color.parseColor("#60000000"), -2));
		headHistoryIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(okxiangqing.this, Wodeshouchang.class);
				intent.putExtra("jiaodian", 1);
				startActivity(intent);
			}
		});
		headCloseIv.setVisibility(View.VISIBLE);
		headCloseIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The header button with id cha_anniu opens the same-style panel by requesting
				// similar items.
				requestSimilarItems();
			}
		});
		headView.findViewById(R.id.lingquandabeijing).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBuyClick();
			}
		});
		
		lookDetailTv = (TextView) headView.findViewById(R.id.view_detail_head_item_lookTv);
		shareTv = (TextView) detailView.findViewById(R.id.fragment_detail_shareTv);
		headRecommendTv = (TextView) headView.findViewById(R.id.tuijian);
		
		headVideoIv = (ImageView) headView.findViewById(R.id.view_detail_head_item_videoIv);
		ShipinView = headView.findViewById(R.id.xzhishi_beijing);
		lookVideoTv = (TextView) headView.findViewById(R.id.lunbo_shipin);
		lookImageTv = (TextView) headView.findViewById(R.id.lunbo_tupian);
		lookVideoTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bannerView.setCurrentPosition(0);
			}
		});
		lookImageTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bannerView.setCurrentPosition(1);
			}
		});
		headFavTv = (TextView) headView.findViewById(R.id.view_detail_head_item_favTv);
		headFavTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the favorite: an existing entry is deleted, otherwise baoJson is stored
				// with an added xianjias field.
				if (BrowseCacheDatabase.getInstance(okxiangqing.this).containsTitle(itemId)) {
					BrowseCacheDatabase.getInstance(okxiangqing.this).deleteShareByTitle(itemId);
					headFavTv.setSelected(false);
				} else {
					try {
						baoJson.put("xianjias", baoJson.optString("price_last_coupon"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					BrowseCacheDatabase.getInstance(okxiangqing.this).saveShareJson(itemId, baoJson.toString(), 0);
					headFavTv.setSelected(true);
				}
			}
		});
		headVideoIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openVideoActivity(GoodsDataLoader.fixImageUrl(vid));
			}
		});
		
		detailView.findViewById(R.id.fragment_detail_shareTv_bj).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onShareClick();
			}
		});
		lotteryLayoutView = detailView.findViewById(R.id.fragment_detail_lotteryLayout);
		lotteryLayoutView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBuyClick();
			}
		});
		// 展开/折叠图文详情
		lookDetailTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips showImages, then expands or collapses the detail images to match.
				showImages ^= true;
				if (showImages) {
					expandDetailImages();
				} else {
					collapseDetailImages();
				}
			}
		});
		
		// 轮播图
		bannerView = new ok新爱奇艺轮播(this, new ok新爱奇艺轮播.AutoPlayController() {
			
			@Override
			public void onItemClicked(int index) {
				// When there is a video, a tap on slot 0 opens the player and every other slot
				// opens the image browser.
				if (vid.length() > 0 && index == 0) {
					openVideoActivity(GoodsDataLoader.fixImageUrl(vid));
				} else {
					openBannerBrowser(index);
				}
			}
			
			@Override
			public void onPageChanged(int current) {
				// 页码变化
				baoImageChanged(current);
			}
			
			@Override
			public void resumeAutoPlay() {
			}
			
			@Override
			public void pauseAutoPlay() {
			}
		});
		bannerView.fitCenter = true;
		bannerView.setOn首图加载完成(new ok新爱奇艺轮播.OnFirstImageListener() {
			
			@Override
			public void onFirstImageLoaded() {
				// The first banner image counts as the page being ready. The mask hides now if the
				// entry animation has already ended, otherwise onAnimationEnd hides it.
				loadingDialog.hideLoading();
				isImageLoadok = true;
				if (isOpenAnimEnd) {
					loadingMaskView.setVisibility(View.GONE);
				}
			}
		});
		
		bannerView.placeholderRes = R.drawable.mmrr;
		bannerView.setIndicatorLayout(1, 2, 0, 0, 0, 0);
		bannerView.setIndicatorSize(系统相关类.取绝对像素(6), 系统相关类.取绝对像素(6), 系统相关类.取绝对像素(3), 系统相关类.取绝对像素(3));
		bannerView.setIndicatorColors(0, 0);
		headPicContainer.addView(bannerView, 0, new RelativeLayout.LayoutParams(-1, -2));
	}
	
	// 更新页码
	public void baoImageChanged(int index) {
		if (vid.length() > 0) {
			// 视频
			if (index == 0) {
				lookVideoTv.setTextColor(Color.WHITE);
				lookVideoTv.setBackgroundResource(R.drawable.ok_lunbo_yixuan);
				
				lookImageTv.setText("图片");
				lookImageTv.setTextColor(Color.BLACK);
				lookImageTv.setBackgroundResource(R.drawable.ok_lunbo_weixuan);
			} else {
				lookImageTv.setText(index + "/" + (bannerView.items.size() - 1));
				lookImageTv.setTextColor(Color.WHITE);
				lookImageTv.setBackgroundResource(R.drawable.ok_lunbo_yixuan);
				
				lookVideoTv.setTextColor(Color.BLACK);
				lookVideoTv.setBackgroundResource(R.drawable.ok_lunbo_weixuan);
			}
		} else {
			headPicTv.setText((index + 1) + "/" + bannerView.items.size());
		}
	}
	
	// 打开视频播放
	public void openVideoActivity(String videoUrl) {
		Intent gle = new Intent(this, com.brineto.okvitamiomg.MainActivity.class);
		gle.putExtra("biaoti", baoTitle);
		gle.putExtra("dizhi", videoUrl);
		gle.putExtra("img", bannerView.items.get(0).getValue("img"));
		gle.putExtra("laiyuan", "zsqsp://zsqsp?spid=" + itemId + "&qhjid=" + activityId);
		startActivity(gle);
	}
	
	// 分享
	public void onShareClick() {
		if (AppConfig.isLoggedIn()) {
			if (buyUrl.length() > 0 && buyTklString.length() > 0) {
				loadingDialog.showLoading();
				new UrlShortener(buyUrl, buyTklString, itemId, shareTitle, shareImage, new UrlShortener.ShortLinkCallback() {
					
					@Override
					public void onUrlReady(String shortUrl) {
						if (shortUrl.length() > 0) {
							loadingDialog.hideLoading();
							Intent it = new Intent(okxiangqing.this, Shengcheng.class);
							it.putExtra("json", GoodsDataLoader.buildGoodDataWithTm(baoJson, shortUrl).toString());
							startActivityWithSlide(it);
						} else {
							Toast.makeText(getApplication(), "处理短连接失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else {
				// 需要联网请求
				detailLoader.loadCoupon(itemId, activityId);
			}
		} else {
			startActivityForResult(new Intent(this, Denglu.class), 601);
		}
	}
	
	// 购买
	public void onBuyClick() {
		if (AppConfig.isLoggedIn()) {
			if (buyUrl.length() > 0) {
				new OrderReminderDialog(this, "taobao", new OrderReminderDialog.Callback2() {
					
					@Override
					public void onDone() {
						if (buyTklString.equals("无淘口令")) {
							JumpHelper.openInTaobao(okxiangqing.this, buyUrl);
						} else {
							JumpHelper.openTaokeOrBrowser(okxiangqing.this, buyUrl);
						}
					}
				});
			} else {
				// 需要联网请求
				detailLoader.loadCoupon(itemId, activityId);
			}
		} else {
			startActivityForResult(new Intent(this, Denglu.class), 601);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful login (601), the coupon info is fetched again so buyUrl and
		// buyTklString get filled.
		if (requestCode == 601 && AppConfig.isLoggedIn()) {
			loadingDialog.showLoading();
			detailLoader.loadCoupon(itemId, activityId);
		}
		// For request 602, a failed verification repeats the item fetch. Otherwise the coupon info
		// is fetched only when buyUrl is still empty.
		if (requestCode == 602) {
			if (!isYanzhengOk) {
				loadingDialog.showLoading();
				if (taokeId.length() > 0) {
					itemLoader.loadDataokeDetail(taokeId);
				} else {
					itemLoader.loadCoupon(itemId, activityId);
				}
				yanzhengshibaiView.setVisibility(View.INVISIBLE);
			} else if (buyUrl.length() == 0) {
				loadingDialog.showLoading();
				detailLoader.loadCoupon(itemId, activityId);
			}
		}
	}
	
	// 点击轮播图查看大图
	public void openBannerBrowser(int index) {
		ArrayList<String> imgs2 = new ArrayList<String>();
		int kaishi;
		if (vid.length() > 0) {
			kaishi = 1;
		} else {
			kaishi = 0;
		}
		for (int i = kaishi; i < bannerView.items.size(); i++) {
			imgs2.add(bannerView.items.get(i).getValue("img"));
		}
		Intent intent = new Intent(this, com.evrilix.EvriLix.MainActivity.class);
		if (vid.length() > 0) {
			intent.putExtra("weizhi", index - 1);
		} else {
			intent.putExtra("weizhi", index);
		}
		intent.putStringArrayListExtra("img", imgs2);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	// 点击详情图查看大图
	public void openDetailBrowser(int index) {
		ArrayList<String> imgs2 = new ArrayList<String>();
		for (int i = 0; i < detailImages.size(); i++) {
			imgs2.add(detailImages.get(i));
		}
		Intent intent = new Intent(this, com.evrilix.EvriLix.MainActivity.class);
		intent.putExtra("weizhi", index);
		intent.putStringArrayListExtra("img", imgs2);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The page-end and pause calls mirror the start and resume calls in onResume, so the
		// analytics agent can time this page.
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
	 * Needs headView from setupHeadView, and itemId, sellerId and isTmall already parsed. It
	 * starts three requests (buyer shows, shop coupons, page info) whose callbacks fill header
	 * sections.
	 */
	public void setupShopAndComments() {
		// 配置图片
		imageOptions = application.buildDisplayOptions(R.drawable.mmrr);
		commentOptions = application.buildDisplayOptionsNoPlaceholder();
		commentTitleTv = (TextView) headView.findViewById(R.id.xq_pinglun);
		priceLayout = headView.findViewById(R.id.view_detail_head_item_priceLayout);
		// 宝贝评论
		commentUserImage = (ImageView) headView.findViewById(R.id.xq_pinglun_user_img);
		commentUserNameTv = (TextView) headView.findViewById(R.id.xq_pinglun_user_name);
		commentTextTv = (TextView) headView.findViewById(R.id.xq_pinglun_user_text);
		commentUserView = headView.findViewById(R.id.xq_pinglun_user_dj);
		tagLayout = (BGAFlowLayout) headView.findViewById(R.id.flowlayout);
		jhsStatusTv = (TextView) headView.findViewById(R.id.jhs_sbj);
		serviceView = headView.findViewById(R.id.xq_fuuw);
		
		jhsView = headView.findViewById(R.id.jhs);
		jhs2View = headView.findViewById(R.id.jhs2);
		priceLayout = headView.findViewById(R.id.view_detail_head_item_priceLayout);
		
		yunfeiView = headView.findViewById(R.id.yunfeibeijing);
		yunfeiTextView = (TextView) headView.findViewById(R.id.yunfei);
		yixiaoshouTextView = (TextView) headView.findViewById(R.id.yixiaoshou);
		fahuoTextView = (TextView) headView.findViewById(R.id.fahuo);
		
		wenView = headView.findViewById(R.id.xq_wen_dj);
		
		yongquanView = headView.findViewById(R.id.chakanyouhui);
		xiuView = headView.findViewById(R.id.xq_xiu_dj);
		xiuImage1 = (ImageView) headView.findViewById(R.id.xiu_img1);
		xiuImage2 = (ImageView) headView.findViewById(R.id.xiu_img2);
		xiuImage3 = (ImageView) headView.findViewById(R.id.xiu_img3);
		xiuImage4 = (ImageView) headView.findViewById(R.id.xiu_img4);
		xiuImageVideo_1 = headView.findViewById(R.id.xiu_img1_vd);
		xiuImageVideo_2 = headView.findViewById(R.id.xiu_img2_vd);
		xiuImageVideo_3 = headView.findViewById(R.id.xiu_img3_vd);
		xiuImageVideo_4 = headView.findViewById(R.id.xiu_img4_vd);
		
		xiuView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent gle = new Intent(okxiangqing.this, Douquan.class);
				gle.putExtra("item_id", itemId);
				startActivity(gle);
			}
		});
		
		// 买家秀
		new BuyerShowRequest(itemId, "", new BuyerShowRequest.BuyerShowListener() {
			
			@Override
			public void onFirstPage(JSONArray allArray) {
				if (allArray.length() > 0) {
					// Shows at most 4 buyer-show covers. Example: 2 results fill xiuImage1 and
					// xiuImage2 and leave the other two empty.
					int shu = 4;
					try {
						if (allArray.length() < 4) {
							shu = allArray.length();
						}
						for (int i = 0; i < shu; i++) {
							JSONObject lems = allArray.getJSONObject(i).getJSONObject("coverElement");
							switch (i) {
								case 0:
									ImageLoader.getInstance().displayImage(ImageUrls.toAbsoluteImageUrl(lems.getString("path")), xiuImage1, imageOptions);
									// 判断是不是视频
									if (lems.getString("type").equals("video")) {
										xiuImageVideo_1.setVisibility(View.VISIBLE);
									}
									break;
								case 1:
									ImageLoader.getInstance().displayImage(ImageUrls.toAbsoluteImageUrl(lems.getString("path")), xiuImage2, imageOptions);
									if (lems.getString("type").equals("video")) {
										xiuImageVideo_2.setVisibility(View.VISIBLE);
									}
									break;
								case 2:
									ImageLoader.getInstance().displayImage(ImageUrls.toAbsoluteImageUrl(lems.getString("path")), xiuImage3, imageOptions);
									if (lems.getString("type").equals("video")) {
										xiuImageVideo_3.setVisibility(View.VISIBLE);
									}
									break;
								case 3:
									ImageLoader.getInstance().displayImage(ImageUrls.toAbsoluteImageUrl(lems.getString("path")), xiuImage4, imageOptions);
									if (lems.getString("type").equals("video")) {
										xiuImageVideo_4.setVisibility(View.VISIBLE);
									}
									break;
								default:
									break;
							}
						}
						if (allArray.length() > 0) {
							xiuView.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onMorePages(JSONArray arr) {
			}
		}).loadSingle();
		shendiView = headView.findViewById(R.id.shenye_bj);
		shendiImageView = (ScaleImageView) headView.findViewById(R.id.shenye_bj_img);
		shendiTextView = (TextView) headView.findViewById(R.id.shenye_bj_xb);
		
		wenView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The page URL is built by appending itemId to a prefix decoded by
				// ImageUrls.decryptText.
				JumpHelper.openInBrowser(okxiangqing.this, ImageUrls.decryptText("XENbH+qIWeWxK7KXJohGr5U38Me7MkAQi1Dd7B5E5Bz6E6znzQgiQsD9oLWZpTrFIF6dI+q532Q7CPGDiPaNlA==") + itemId);
			}
		});
		// 问大家
		wenView_TiShi1 = headView.findViewById(R.id.xq_wen_ti1_bj);
		wenView_TiShi2 = headView.findViewById(R.id.xq_wen_ti2_bj);
		wenTextView = (TextView) headView.findViewById(R.id.xq_wen);
		wenTextView_TiShi1_Img = (ScaleImageView) headView.findViewById(R.id.xq_wen_ti1_img);
		wenTextView_TiShi2_Img = (ScaleImageView) headView.findViewById(R.id.xq_wen_ti2_img);
		wenTextView_TiShi1 = (TextView) headView.findViewById(R.id.xq_wen_ti1_text);
		wenTextView_TiShi1_SunBiaoti = (TextView) headView.findViewById(R.id.xq_wen_ti1_xiaobiao);
		wenTextView_TiShi2 = (TextView) headView.findViewById(R.id.xq_wen_ti2_text);
		wenTextView_TiShi2_SunBiaoti = (TextView) headView.findViewById(R.id.xq_wen_ti2_xiaobiao);
		
		// 聚划算
		jhsTime2Image = (ScaleImageView) headView.findViewById(R.id.jhs2_img);
		jhsTextView = (TextView) headView.findViewById(R.id.jhs2_xb);
		
		jhsHourTv = (AutofitTextView) headView.findViewById(R.id.jhs_s);
		jhsMinTv = (AutofitTextView) headView.findViewById(R.id.jhs_f);
		jhsSecondTv = (AutofitTextView) headView.findViewById(R.id.jhs_m);
		jhsMSecondTv = (AutofitTextView) headView.findViewById(R.id.jhs_hm);
		// 深夜福利的倒计时
		jhsBgView = headView.findViewById(R.id.shenye_jhs_sbj_bj);
		jhsHourTv2 = (AutofitTextView) headView.findViewById(R.id.shenye_jjhs_s);
		jhsMinuteTv2 = (AutofitTextView) headView.findViewById(R.id.shenye_jjhs_f);
		jhsSecondTv2 = (AutofitTextView) headView.findViewById(R.id.shenye_jjhs_m);
		jhsCentisecondTv2 = (AutofitTextView) headView.findViewById(R.id.shenye_jjhs_hm);
		jhsPriceTv = (TextView) headView.findViewById(R.id.view_detail_head_item_priceTv2);
		jhsOriginalPriceTv = (TextView) headView.findViewById(R.id.jhs_yuanjia);
		jhsSoldTv = (TextView) headView.findViewById(R.id.jhs_yiqiang);
		
		serviceView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog exists only after onServiceList has delivered a non-empty list; until
				// then a tap does nothing.
				if (serviceDialog != null) {
					serviceDialog.show();
				}
			}
		});
		serviceTv = (TextView) headView.findViewById(R.id.xq_fuwu_text);
		commentView = headView.findViewById(R.id.xq_pinglun_dj);
		commentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(okxiangqing.this, Liulanqi2.class);
				it.putExtra("url", ImageUrls.decryptText("XENbH+qIWeWxK7KXJohGr7UY3Y1c1TsJmZJiHte6Ax+FH8L5VpcpT0ZVyAs5BLa6Mbpnp+g4Uy+wQdLI8P+xuA90ySMzVz3B9XIdWro/tFo=") + itemId);
				it.putExtra("zulian", 1);
				try {
					startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// 店铺
		shopView = headView.findViewById(R.id.xq_dianpu);
		shopImage = (ImageView) headView.findViewById(R.id.xq_dianpu_img);
		shopNameTv = (TextView) headView.findViewById(R.id.xq_dianpu_biaoti);
		shopImage1 = (ScaleImageView) headView.findViewById(R.id.xq_dianpu_img1);
		shopImage2 = (ScaleImageView) headView.findViewById(R.id.xq_dianpu_img2);
		shopText1 = (TextView) headView.findViewById(R.id.xq_dianpu_fen1);
		shopText2 = (TextView) headView.findViewById(R.id.xq_dianpu_fen2);
		shopText3 = (TextView) headView.findViewById(R.id.xq_dianpu_fen3);
		shopText4 = (TextView) headView.findViewById(R.id.xq_dianpu_text1);
		shopText5 = (TextView) headView.findViewById(R.id.xq_dianpu_text2);
		shopText6 = (TextView) headView.findViewById(R.id.xq_dianpu_text3);
		
		yongquanView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent gle = new Intent(okxiangqing.this, Dianpuyouhui.class);
				gle.putExtra("biaoti", shopNameTv.getText().toString());
				gle.putExtra("leibie", sellerId);
				if (shopDescJson != null) {
					gle.putExtra("dpzj", shopDescJson.toString());
				}
				startActivity(gle);
			}
		});
		// 请求店铺优惠券信息
		new ShopGoodsLoader(sellerId, new ShopGoodsLoader.ShopGoodsCallback() {
			
			@Override
			public void onMore(JSONArray array) {
				// The shop coupon entry shows only when the shop returns more than one item.
				if (array.length() > 1) {
					yongquanView.setVisibility(View.VISIBLE);
				} else {
					yongquanView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onList(JSONArray array) {
				if (array.length() > 1) {
					yongquanView.setVisibility(View.VISIBLE);
				} else {
					yongquanView.setVisibility(View.GONE);
				}
			}
		}).load();
		
		// 加载评论、店铺、服务、标签、聚划算、视频、问大家、运费等信息
		shopInfoLoader = new ProductPageLoader(new ProductPageLoader.DetailListener() {
			
			@Override
			public void onServiceList(String pinglunshu, List<Map<String, String>> serviceList) {
				// An empty service list leaves the service row hidden and serviceDialog null.
				if (serviceList.size() > 0) {
					serviceTv.setText(pinglunshu);
					serviceDialog = new ListDialog(okxiangqing.this, serviceList);
					serviceView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onSellerInfo(String shopComment,
					String shopLogo,
					String shareName,
					String filter1Url,
					String filter2Url,
					String shopcomtent1,
					String shopcomtent2,
					String shopcomtent3,
					String fuwu1Text,
					String fuwu2Text,
					String fuwu3Text) {
				// Collects the shop summary with hunhe -17 so the shop coupon screen can render it
				// from the "dpzj" extra.
				shopDescJson = new JSONObject();
				try {
					shopDescJson.put("dp_logo", shopLogo);
					shopDescJson.put("dp_name", shareName);
					shopDescJson.put("dp_dpdj1", filter1Url);
					shopDescJson.put("dp_dpdj2", filter2Url);
					shopDescJson.put("dp_ms1", shopcomtent1);
					shopDescJson.put("dp_ms2", shopcomtent2);
					shopDescJson.put("dp_ms3", shopcomtent3);
					shopDescJson.put("dp_dj1", fuwu1Text);
					shopDescJson.put("dp_dj2", fuwu2Text);
					shopDescJson.put("dp_dj3", fuwu3Text);
					shopDescJson.put("hunhe", -17);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				commentTitleTv.setText("宝贝评论(" + shopComment + ")");
				ImageLoader.getInstance().displayImage(shopLogo, shopImage, imageOptions);
				shopNameTv.setText(shareName);
				if (filter1Url.length() > 0) {
					ImageLoader.getInstance().displayImage(filter1Url, shopImage1, commentOptions);
				} else {
					shopImage1.setVisibility(View.GONE);
				}
				if (filter2Url.length() > 0) {
					ImageLoader.getInstance().displayImage(filter2Url, shopImage2, commentOptions);
				} else {
					shopImage2.setVisibility(View.GONE);
				}
				shopText4.setText(fuwu1Text);
				shopText5.setText(fuwu2Text);
				shopText6.setText(fuwu3Text);
				shopText1.setText(shopcomtent1);
				// Each rating is coloured by its level: the score and level text get the text
				// colour, and the level text also gets a tinted background.
				setLevelColor(shopText1, fuwu1Text);
				setLevelColor(shopText4, fuwu1Text);
				setLevelBackground(shopText4, fuwu1Text);
				shopText2.setText(shopcomtent2);
				setLevelColor(shopText2, fuwu2Text);
				setLevelColor(shopText5, fuwu2Text);
				setLevelBackground(shopText5, fuwu2Text);
				shopText3.setText(shopcomtent3);
				setLevelColor(shopText3, fuwu3Text);
				setLevelColor(shopText6, fuwu3Text);
				setLevelBackground(shopText6, fuwu3Text);
				
				shopView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onComment(String imageUrl, String nickName, String content) {
				commentUserView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imageUrl, commentUserImage, commentOptions);
				commentUserNameTv.setText(nickName);
				commentTextTv.setText(content);
			}
			
			@Override
			public void onKeywords(List<String> keywork) {
				tagLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < keywork.size(); i++) {
					TextView textView = createTagView(keywork.get(i));
					tagLayout.addView(textView, new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
				}
			}
			
			@Override
			public void onFlashSale(String sold, int count, long start, long end, String imageUrl, String sellText) {
				try {
					jhsPriceTv.setText(Html.fromHtml(formatPriceHtml(baoJson.getJSONObject("data").optString("price_last_coupon")) + formatSoldCountHtml(baoJson.getJSONObject("data").optString("buy_num"))));
					jhsOriginalPriceTv.setText("¥" + baoJson.getJSONObject("data").optString("price"));
					jhsOriginalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					jhsSoldTv.setText(sold);
					jhsStartMillis = start;
					jhsEndMillis = end;
					jhsCountdownHandler.removeMessages(0);
					jhsCountdownHandler.sendEmptyMessageDelayed(0, 1L);
					if (imageUrl.length() > 0) {
						ImageLoader.getInstance().displayImage(imageUrl, jhsTime2Image, commentOptions);
						jhs2View.setVisibility(View.VISIBLE);
					}
					jhsTextView.setText(sellText);
					jhsView.setVisibility(View.VISIBLE);
					priceLayout.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onGroupBuy(int sold, long start, long end, String imageUrl, String sellText) {
				try {
					jhsPriceTv.setText(Html.fromHtml(formatPriceHtml(baoJson.getJSONObject("data").optString("price_last_coupon")) + formatSoldCountHtml(baoJson.getJSONObject("data").optString("buy_num"))));
					jhsOriginalPriceTv.setText("¥" + baoJson.getJSONObject("data").optString("price"));
					jhsOriginalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					jhsSoldTv.setText(sold + "件已售");
					jhsStartMillis = start;
					jhsEndMillis = end;
					jhsCountdownHandler.removeMessages(0);
					jhsCountdownHandler.sendEmptyMessageDelayed(0, 1L);
					if (imageUrl.length() > 0) {
						ImageLoader.getInstance().displayImage(imageUrl, jhsTime2Image, commentOptions);
						jhs2View.setVisibility(View.VISIBLE);
					}
					jhsTextView.setText(sellText);
					jhsView.setVisibility(View.VISIBLE);
					priceLayout.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onVideo(String videoUrl) {
				// Used only when the product JSON had no video and the page loader supplies one.
				// With a high-resolution image already in slot 0, that item is flagged as video
				// rather than a new one inserted.
				if (vid.length() == 0 && videoUrl.length() > 0) {
					vid = videoUrl;
					// 加载视频
					if (vid.length() > 0) {
						try {
							if (dgImageUrl.length() > 0) {
								if (bannerView.items.size() > 0) {
									bannerView.items.get(0).setValue("canshu", "bofang");
								} else {
									bannerView.addItem(0, dgImageUrl, "", "", "", 0, "bofang");
								}
							} else {
								bannerView.addItem(0, baoJson.getJSONObject("data").getString("main_image"), "", "", "", 0, "bofang");
							}
							baoImageChanged(0);
							if (vid.length() > 0) {
								// 显示视频切换布局
								ShipinView.setVisibility(View.VISIBLE);
								headPicTv.setVisibility(View.GONE);
							} else {
								ShipinView.setVisibility(View.GONE);
								headPicTv.setVisibility(View.VISIBLE);
							}
							bannerView.setCurrentPosition(0);
							bannerView.startAutoPlay(600000);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			@Override
			public void onQuestions(String beiqinwen, String imageUrl1,
					String biaoti1, String text1, String imageUrl2, String biaoti2, String text2) {
				wenView.setVisibility(View.VISIBLE);
				wenTextView.setText(beiqinwen);
				
				// Each question preview appears only when its image, title and text are all
				// non-empty.
				if (imageUrl1.length() > 0 && biaoti1.length() > 0 && text1.length() > 0) {
					wenView_TiShi1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(imageUrl1, wenTextView_TiShi1_Img, commentOptions);
					wenTextView_TiShi1.setText(biaoti1);
					wenTextView_TiShi1_SunBiaoti.setText(text1);
				}
				
				if (imageUrl2.length() > 0 && biaoti2.length() > 0 && text2.length() > 0) {
					wenView_TiShi2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(imageUrl2, wenTextView_TiShi2_Img, commentOptions);
					wenTextView_TiShi2.setText(biaoti2);
					wenTextView_TiShi2_SunBiaoti.setText(text2);
				}
			}
			
			@Override
			public void onDelivery(String yunfei, String soldString, String mijieText) {
				yunfeiView.setVisibility(View.VISIBLE);
				yunfeiTextView.setText(yunfei);
				
				// A detail text longer than 3 characters is shown as is; anything shorter falls
				// back to "已销售" followed by moth_amount.
				if (mijieText.length() > 3) {
					yixiaoshouTextView.setText(mijieText);
				} else {
					try {
						yixiaoshouTextView.setText("已销售" + baoJson.getJSONObject("data").optString("moth_amount"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				fahuoTextView.setText(soldString);
			}
		});
		shopInfoLoader.load(itemId, isTmall);
	}
	
	// 聚划算倒计时显示
	public void showJhsCountdown(long remainTime) {
		long second = remainTime / 1000L;
		int hour = (int) (second / 3600L);
		int minute = (int) (second % 3600L / 60L);
		int second2 = (int) (second % 60L);
		int millisecond = (int) (remainTime / 100L % 10L);
		jhsHourTv.setText(文本操作.取文本右边("00" + hour, 2));
		jhsMinTv.setText(文本操作.取文本右边("00" + minute, 2));
		jhsSecondTv.setText(文本操作.取文本右边("00" + second2, 2));
		jhsMSecondTv.setText("" + millisecond);
	}
	
	// 深夜福利倒计时显示
	public void showCouponCountdown(long remainTime) {
		long second = remainTime / 1000L;
		int hour = (int) (second / 3600L);
		int minute = (int) (second % 3600L / 60L);
		int second2 = (int) (second % 60L);
		int millisecond = (int) (remainTime / 100L % 10L);
		jhsHourTv2.setText(文本操作.取文本右边("00" + hour, 2));
		jhsMinuteTv2.setText(文本操作.取文本右边("00" + minute, 2));
		jhsSecondTv2.setText(文本操作.取文本右边("00" + second2, 2));
		jhsCentisecondTv2.setText("" + millisecond);
	}
	
	/**
	 * Appending ".0.0" guarantees at least two parts. Example: "19.9" gives ¥ with a large "19"
	 * followed by ".9", and "20" gives "20" followed by ".0".
	 */
	public String formatPriceHtml(String price) {
		String[] priceParts = 文本操作.分割文本(price + ".0.0", ".");
		return "<a>¥</a><a><big><big>" + priceParts[0] + "</big></big></a><a>." + priceParts[1] + "</a>";
	}
	
	// 格式化购买件数
	public static String formatSoldCountHtml(String num) {
		if (num.length() > 0 && application.isAllDigits(num)) {
			try {
				if (Integer.parseInt(num) > 1) {
					return "<small><small><a>拍" + num + "件<a/><small/><small/>";
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	/**
	 * "低" is green, "高" is orange-red, and every other value, including an empty one, is amber.
	 */
	public static void setLevelColor(TextView view, String siji) {
		if (siji.equals("低")) {
			view.setTextColor(Color.parseColor("#2DA800"));
		} else if (siji.equals("高")) {
			view.setTextColor(Color.parseColor("#FF4400"));
		} else {
			view.setTextColor(Color.parseColor("#FFB900"));
		}
	}
	
	/**
	 * Uses the same three colours at alpha 0x20 as rounded background tints.
	 */
	public static void setLevelBackground(TextView view, String siji) {
		if (siji.equals("低")) {
			view.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝对像素(10), Color.parseColor("#202DA800"), Color.parseColor("#202DA800"), -2));
		} else if (siji.equals("高")) {
			view.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝对像素(10), Color.parseColor("#20FF4400"), Color.parseColor("#20FF4400"), -2));
		} else {
			view.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝对像素(10), Color.parseColor("#20FFB900"), Color.parseColor("#20FFB900"), -2));
		}
	}
	
	/**
	 * Builds one keyword chip: single-line text, ellipsized at the end, 12sp, on a rounded pink
	 * background.
	 */
	private TextView createTagView(String siji) {
		TextView tagTextView = new TextView(this);
		tagTextView.setTextColor(Color.parseColor("#5F646E"));
		tagTextView.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝对像素(15), Color.parseColor("#FDECEA"), Color.parseColor("#FDECEA"), -2));
		tagTextView.setGravity(Gravity.CENTER);
		tagTextView.setSingleLine(true);
		tagTextView.setEllipsize(TextUtils.TruncateAt.END);
		tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
		int paddingY = BGAFlowLayout.a(this, 5.0f);
		int paddingX = BGAFlowLayout.a(this, 10.0f);
		tagTextView.setPadding(paddingX, paddingY, paddingX, paddingY);
		tagTextView.setText(siji);
		return tagTextView;
	}
	
	/**
	 * Builds the same-style panel, hidden until requestSimilarItems returns results. It needs
	 * statusBarHelper, which setupDetailView creates earlier.
	 */
	public void setupSameStyleList() {
		// 同款列表
		sameStyleContainer = detailView.findViewById(R.id.tongkuan_bj);
		sameStyleView = sameStyleContainer;
		sameStyleList = (RecyclerView) detailView.findViewById(R.id.rongqi_tongkuan);
		
		AppUtils.disableItemAnimations(sameStyleList);
		
		statusBarHelper.setStatusBarColor(Color.parseColor("#00000000"), detailView.findViewById(R.id.chenjin_tongkuan));
		sameStyleTitleView = detailView.findViewById(R.id.biaotis_tongkuan);
		
		sameStyleMoreView = detailView.findViewById(R.id.gengduo_tongkuan);
		sameStyleMoreView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sameStyleContainer.setVisibility(View.GONE);
			}
		});
		
		sameStyleLayoutManager = new okLinearLayoutManager(this);
		// 底部对齐
		sameStyleLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		// stackFromEnd lays the rows out from the bottom of the panel.
		sameStyleLayoutManager.setStackFromEnd(true);
		sameStyleList.setLayoutManager(sameStyleLayoutManager);
		
		sameStyleAdapter = new GoodsAdapter5(this);
		sameStyleAdapter.进度卡片.rootView.setBackgroundColor(0xFFFFFFFF);
		sameStyleAdapter.setHeaderClickListener(new ProductListAdapter3.HeaderClickListener() {
			
			@Override
			public void onHeaderClick() {
				sameStyleContainer.setVisibility(View.GONE);
			}
		});
		sameStyleList.setAdapter(sameStyleAdapter);
		sameStyleAdapter.notifyDataSetChanged();
		sameStyleAdapter.切换加载文字(false);
		
		sameStyleLoader = new RecommendGoodRequest(new RecommendGoodRequest.RecommendListener() {
			
			// An empty result only shows a toast. Otherwise the visible list gets a single -21
			// header row, and every result after index 0 goes into the backup list, because index
			// 0 is the current product.
			@Override
			public void onResult(JSONArray list) {
				loadingDialog.hideLoading();
				if (list.length() == 0) {
					系统相关类.弹出提示("未查询到同款商品");
					return;
				}
				
				sameStyleAdapter.列表 = new ArrayList<JSONObject>();
				sameStyleAdapter.备用列表 = new ArrayList<JSONObject>();
				JSONObject json = new JSONObject();
				try {
					json.put("type", -21);
					sameStyleAdapter.列表.add(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// 第一项是当前商品，跳过
				for (int i = 1; i < list.length(); i++) {
					try {
						sameStyleAdapter.备用列表.add(list.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				sameStyleAdapter.切换显示加载状态(true);
				sameStyleAdapter.切换加载文字(false);
				sameStyleAdapter.notifyDataSetChanged();
				sameStyleContainer.setVisibility(View.VISIBLE);
				sameStyleList.scrollToPosition(0);
				sameStyleAdapter.进度卡片.rootView.setBackgroundColor(0xFFFFFFFF);
			}
		});
		sameStyleList.setOnScrollListener(sameStyleScrollListener);
	}
	
	public void requestSimilarItems() {
		// The loading dialog opened here is hidden in the RecommendGoodRequest onResult callback.
		sameStyleLoader.loadRecommend(itemId);
		loadingDialog.showLoading();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the activity switcher is showing, keys get default handling so the switcher can
		// react to them.
		if (ActivitySwitcher.getInstance().get是否显示中()) {
			return super.onKeyDown(keyCode, event);
		}
		// Back first closes an open same-style panel, and only a second back closes the page.
		// Returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (sameStyleView != null && sameStyleContainer != null) {
				if (sameStyleView.getVisibility() != View.VISIBLE && sameStyleContainer.getVisibility() != View.VISIBLE) {
					finish();
				} else {
					// 关闭同款
					sameStyleView.setVisibility(View.GONE);
					sameStyleContainer.setVisibility(View.GONE);
				}
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public static boolean shouldShowImages(Context context) {
		// Always returns true, so detail images are expanded whenever they arrive.
		return true;
	}
}
