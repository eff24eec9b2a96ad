/*
 * Builds a home feed view: a pull-to-refresh two-column goods grid backed by GoodsAdapter5, topped
 * by an image carousel and a scrolling notice strip, with a back-to-top button and a floating
 * image button laid over it. The constructor wires every view and loader, and the network requests
 * start only through loadData, which startLoading calls once and each pull-to-refresh calls again.
 * The list, copy, notice and ad requests report back through callbacks that fill the adapter's
 * lists, the banner and the marquee. A shared scroll listener reads the first visible row's
 * position and from it toggles the banner, the background colour and both buttons, and asks for
 * the next page near the end.
 */
package com.lormemex.zsq.keshi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.keshi.BannerColorItem;
import com.app.keshi.VpSwipeRefreshLayout;
import com.app.keshi.ok爱奇艺轮播;
import com.lormemex.zsq.Denglu;
import com.lormemex.zsq.R;
import com.lormemex.zsq.Zhuye;
import com.lormemex.zsq.Ziwo;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsq.update.RemoteConfig;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.AdLoader;
import com.lormemex.zsq.net.api.DtkFindListLoader;
import com.lormemex.zsq.net.api.UserCopyLoader;
import com.lormemex.zsq.net.api.AdListRequest;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.shipei.GoodsAdapter5;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tellelor.hengxiahuadong.BaiGundong;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ok主页 extends LinearLayout implements UserCopyLoader.CopyListener{
	RecyclerView recyclerView;
	okGridLayoutManager gridLayoutManager;
	GoodsAdapter5 adapter;
	UserCopyLoader copyLoader;
	AdListRequest adListRequest;
	boolean dataLoaded = false;
	/**
	 * Guards startLoading so the first automatic refresh runs only once per view.
	 */
	boolean refreshStarted = false;
	//for load more
	boolean scrollIdle = true;
	/**
	 * Each onScrolled removes the pending message and posts a new one 50 ms later, so scrollIdle
	 * turns true only after 50 ms with no scroll event.
	 */
	Handler scrollIdleHandler=new Handler(){
		@Override
		public void dispatchMessage(Message paramMessage) {
			super.dispatchMessage(paramMessage);
			scrollIdle=true;
		}
	};
	/**
	 * hasMore is set when the last page returned at least 20 items, and loadingMore blocks a
	 * second page request until a list callback clears it.
	 */
	boolean hasMore = false;
	boolean loadingMore = false;
	//for load more

	int firstVisiblePosition = 0; // 保存当前滚动位置

	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			
			//for load more
			scrollIdle = false;
			scrollIdleHandler.removeMessages(0);
			scrollIdleHandler.sendEmptyMessageDelayed(0, 50);
			//for load more
			
			RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
			if(lm instanceof LinearLayoutManager){
				final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lm;
				if (linearLayoutManager.getChildCount() > 0) {
					// Index 0 is the first attached child, so position is the top row's adapter
					// position. The tag's string must parse as an int, or parseInt throws
					// NumberFormatException.
					View lastCompletelyVisibleItemView = linearLayoutManager.getChildAt(0);
					Object t = lastCompletelyVisibleItemView.getTag();
					if(t!=null){
						int position = Integer.parseInt(t.toString());
						firstVisiblePosition = position;

						if(hasAds){
							// Hides the floating button near the end of 列表. With 10 entries,
							// position 8 gives 10 >= 10 and hides it, while position 7 shows it.
							if(position+2 >= adapter.列表.size()) {
								pintuanView.setVisibility(GONE);
							} else {
								pintuanView.setVisibility(VISIBLE);
							}
						}
						//if show banner
						if(adapter.getItemViewType(position) == 1){
							bannerVisible = true;  // 标记 Banner 状态
							banner.stopPlay();
							if(!bannerShown) ok主页.this.recyclerView.setBackgroundColor(0);
							bannerShown = true;
							listener.onHeaderStateChanged(true);  // 通知外部状态变化
						}else{
							bannerVisible = false;  // 标记 Banner 不在视野
							banner.startPlay();
							if(bannerShown) ok主页.this.recyclerView.setBackgroundColor(Color.WHITE);
							bannerShown = false;
							listener.onHeaderStateChanged(false);  // 通知外部状态变化
						}

						// The back-to-top button appears from position 9 onward.
						if(position > 8){
							topButton.setVisibility(VISIBLE);
						}else{
							topButton.setVisibility(GONE);
						}





					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);


			//for load more
			RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
			if(lm instanceof LinearLayoutManager){
				final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lm;
				if (linearLayoutManager.getChildCount() > 0) {
					View lastCompletelyVisibleItemView = linearLayoutManager.getChildAt(0);
					Object t = lastCompletelyVisibleItemView.getTag();
					if(t!=null){
						int position = Integer.parseInt(t.toString());
						checkLoadMore(recyclerView, position, linearLayoutManager.getChildCount(), adapter.getItemCount());
					}
				}
			}
			//for load more
		}
		
		//for load more
		public void checkLoadMore(RecyclerView recyclerView, int position, int children, int count){
			// Fires when the visible rows reach the last three items. Example: count 50, 6
			// children, position 42 gives 48 > 47, so a page loads. The page number assumes 20
			// items per page, so 40 items in 备用列表 give page 3.
			if(hasMore && !loadingMore && position + children > count - 3){
				loadingMore = true;

				//计算需要加载的页码
				int page = adapter.备用列表.size() / 20 + 1;
				listLoader.loadPage(page);
			}
		}
		//for load more
	};

	BannerListener listener;
	public boolean bannerShown = true;
	boolean bannerVisible = true;  // 标记 Banner 是否在视野中
	public interface BannerListener{
		void onBannerScrolled(float positionOffset, boolean isScrollingLeft, int offsetPixels, int position);

		void onBannerPageSelected(int position);

		void onAdsReady(List<BannerColorItem> items);

		void onHeaderStateChanged(boolean isBannerVisible);
	}

	/**
	 * Re-enables pull-to-refresh whenever a message is dispatched to this handler.
	 */
	Handler refreshHandler = new Handler(){
		@Override
		public void dispatchMessage(Message paramMessage) {
			super.dispatchMessage(paramMessage);
			swipeRefresh.setEnabled(true);
		}
	};

	AbsoluteLayout rootLayout;
	boolean hasAds = false;
	VpSwipeRefreshLayout swipeRefresh;

	ImageButton topButton;
	ImageView pintuanView;
	
	/**
	 * initRecyclerView must run first, since swipeRefresh wraps recyclerView and later steps use
	 * the adapter's cards.
	 */
	public ok主页(Context context, BannerListener bannerListener) {
		super(context);
		this.listener = bannerListener;

		// Inflated with no parent, so its size comes from addView(-1, -1), which is MATCH_PARENT
		// in both directions.
		rootLayout = (AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
		initRecyclerView();
		//swipeRefresh
		swipeRefresh = new VpSwipeRefreshLayout(getContext());
		swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
				@Override
				public void onRefresh(){
					loadData();
				}
			});
		swipeRefresh.setEnabled(true);
		swipeRefresh.addView(recyclerView);



		LinearLayout root = (LinearLayout) rootLayout.findViewById(R.id.root);
		root.addView(swipeRefresh, -1, -1);
		this.addView(rootLayout, -1, -1);


		topButton = (ImageButton) rootLayout.findViewById(R.id.zhiding);
		//绑定事件
		topButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View paramView) {
					// Besides scrolling to the top, the button also reloads the goods list through
					// listLoader.load.
					recyclerView.scrollToPosition(0);
					listLoader.load();
					topButton.setVisibility(View.GONE);
				}
			});

		pintuanView = (ImageView) rootLayout.findViewById(R.id.pintuan);
		pintuanView.setVisibility(GONE);

		//绑定事件
		pintuanView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View paramView) {
					// Opens Ziwo when AppConfig reports a logged-in state and Denglu otherwise.
					if(AppConfig.checkLoginState()){
						Intent intent21 = new Intent(getContext(), Ziwo.class);
						getContext().startActivity(intent21);
					} else{
						Intent intent21 = new Intent(getContext(), Denglu.class);
						getContext().startActivity(intent21);//去登录
					}
				}
			});


		//数据请求
		copyLoader = new UserCopyLoader("", this);

		topButton.setColorFilter(Color.parseColor("#808080"));

		adListRequest = new AdListRequest(new AdListRequest.AdListCallback() {
				@Override
				public void onAd(JSONObject json) {
					int type = json.optInt("type");
					// Only ad responses of type 1 rebuild the carousel. Any other type is ignored.
					if(type == 1){
						adapter.背景卡片.lunLayout.removeAllViews();
						List<BannerColorItem> colorList = new ArrayList<>();
						//添加轮播图
						try {
							JSONArray ads = json.getJSONArray("ads");
							if(ads.length() > 0){
								// A view can have only one parent, and addView throws
								// IllegalStateException otherwise, so the banner is detached
								// before it goes back into lunLayout.
								ViewParent bannerParent = banner.getParent();
								if(bannerParent != null) {
									((ViewGroup) bannerParent).removeView(banner);
								}
								ImageLoader.getInstance().displayImage(ads.getJSONObject(0).getString("img_url"), adapter.背景卡片.image, adapter.填充参数);
								// INVISIBLE keeps the image's space in the layout even though the
								// banner is drawn in its place.
								adapter.背景卡片.image.setVisibility(View.INVISIBLE);
								adapter.背景卡片.lunLayout.addView(banner, -1, -1);
							}
							int size = ads.length();
							// Clears earlier items so a repeated ad response does not stack a
							// second set of slides.
							banner.reset(); // 清除之前可能存在的旧数据

							for(int i = 0; i < size; i++){
								// The whole ad object is stored as the sixth text field, and
								// onSelect reads it back with getItemText(position, 5) to decide
								// the jump.
								banner.addItem(ads.getJSONObject(i).getString("img_url"), "", "", "", 0, ads.getJSONObject(i).toString());

								colorList.add(new BannerColorItem(ads.getJSONObject(i).optString("banner_color")));
							}


							// With the remote flag off, the listener still gets a call, but with
							// an empty colour list.
							if(RemoteConfig.isCarouselEffectEnabled()){
								listener.onAdsReady(colorList);
							}else{
								listener.onAdsReady(new ArrayList<>());
							}

							banner.initBanner(6000); // 初始化并启动自动轮播

							// 重置到第一页
							banner.setCurrentPage(0);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}

				@Override
				public void onCategories(JSONArray categories){

				}

				@Override
				public void onList(JSONArray list){
					// The list is replaced only when the response has entries. Type 8 entries are
					// skipped, and an entry of type -12 is appended last, which getSpanSize gives
					// the full six-column width.
					if(list.length() > 0){
						adapter.列表 = new ArrayList<JSONObject>();
					}
					for(int i = 0; i < list.length(); i++) {
						//解析数据
						try {
							if(list.getJSONObject(i).getInt("type") != 8){
								adapter.列表.add(list.getJSONObject(i));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					try {
						JSONObject end = new JSONObject();
						end.put("type", -12);
						adapter.列表.add(end);
					}catch (JSONException e) {
						e.printStackTrace();
					}


				}
				@Override
				public void onEmpty() {
					dataLoaded = true;
				}

				@Override
				public void onBottomIcons(JSONArray ads){
					// Any exception here, including a ClassCastException when the context is not a
					// Zhuye, is printed and ignored.
					try {
						((Zhuye)getContext()).applyTabConfig(ads);
					}catch (Exception e) {e.printStackTrace();}
				}
				@Override
				public void onCached() {
				}
			});



		// 初始化轮播图
		banner = new ok爱奇艺轮播(getContext(), new ok爱奇艺轮播.BannerSelectListener() {
				@Override
				public void onSelect(int position) {
					JSONObject data;
					try {
						// If the stored text fails to parse, an empty JSONObject is passed to
						// JumpHelper instead.
						data = new JSONObject(banner.getItemText(position, 5));
					} catch (JSONException e) {
						e.printStackTrace();
						data = new JSONObject();
					}
					JumpHelper.jumpByJumpType(data, getContext());
				}
			}, new ok爱奇艺轮播.BannerScrollListener() {
				@Override
				public void onScrolled(float positionOffset, boolean isScrollingLeft, int offsetPixels, int position) {
					listener.onBannerScrolled(positionOffset, isScrollingLeft, offsetPixels, position);
				}

				@Override
				public void onSelected(int position) {
					listener.onBannerPageSelected(position);
				}
			});

		banner.setIndicatorLayout(1, 2, 0, 0, 0, 系统相关类.取绝对像素(10));
		banner.setIndicatorMargins(系统相关类.取绝对像素(6), 系统相关类.取绝对像素(6), 系统相关类.取绝对像素(3), 系统相关类.取绝对像素(3));
		banner.setIndicatorColors(ContextCompat.getColor(this.getContext(), R.color.app_queren), Color.WHITE);
		
		banner.setAutoScroll(true);

		// Assigned after the ad callback and the scroll listener that use it. This is safe because
		// requests start only in loadData, after construction.
		listLoader = new DtkFindListLoader("", new DtkFindListLoader.DtkFindListCallback(){

				@Override
				public void onList(JSONArray data){
					// onList appends a page to 备用列表 for load-more, while onMore replaces the list
					// and stops the refresh spinner. Both use the same 20-item threshold that
					// checkLoadMore assumes when it computes the page.
					for(int i = 0; i < data.length(); i++){
						try {
							adapter.备用列表.add(data.getJSONObject(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					adapter.切换显示加载状态(true);
					if(data.length() >= 20){
						adapter.切换加载文字(true);
						hasMore = true;
					} else {
						adapter.切换加载文字(false);
						hasMore = false;
					}
					adapter.刷新();
					// Cleared only after the adapter refreshes, so checkLoadMore cannot ask for
					// another page while this one is being applied.
					loadingMore = false;
					

				}
				
				@Override
				public void onMore(JSONArray data){
					swipeRefresh.setRefreshing(false);
					
					adapter.备用列表 = new ArrayList<JSONObject>();
					for(int i = 0; i < data.length(); i++){
						try {
							adapter.备用列表.add(data.getJSONObject(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					adapter.切换显示加载状态(true);
					if(data.length() >= 20){
						adapter.切换加载文字(true);
						hasMore = true;
					} else {
						adapter.切换加载文字(false);
						hasMore = false;
					}
					adapter.刷新();
					loadingMore = false;
				
				}
			});


		//跑马灯
		marquee = new BaiGundong(getContext());
		// The marquee lives inside the adapter's card at a fixed height, so it scrolls with the
		// list.
		adapter.占位卡片.rootView.addView(marquee, -1, 系统相关类.取绝对像素(240));

		noticeLoader = new AdLoader(new AdLoader.AdListCallback() {
				@Override
				public void onAdsLoaded(JSONArray data, String text, String filePath1){
					// An empty notice list hides the strip. Otherwise the items are rebuilt from
					// scratch, rotating every 5000 ms with three lines.
					if(data.length() == 0){
						marquee.setVisibility(GONE);
					}else{
						marquee.titleView.setText(Html.fromHtml(text));
						ImageLoader.getInstance().displayImage(filePath1, marquee.iconView);

						marquee.setVisibility(VISIBLE);
						marquee.clearItems();
						for(int ic = 0; ic < data.length(); ic++) {
							try {
								marquee.addItem(data.getJSONObject(ic));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						marquee.setInterval(5000);
						marquee.setLineCount(3);
					}
				}
			});


		//广告请求
		adListRequest.setListener(new AdLoader.AdCallback(){

				@Override
				public void onAdReady(String text, String filePath1)
				{
					// The ad text goes both to the hosting Zhuye, where a failed cast is caught,
					// and to noticeLoader for the marquee.
					try{
						((Zhuye)getContext()).sendOnce(text, filePath1);
					}catch (Exception ff){

						ff.printStackTrace();
					}
					noticeLoader.onTextResult(text, filePath1, 1);
				}

				});

		// Kept hidden until the notice callback has data.
		marquee.setVisibility(GONE);
	}
	
	public void startLoading(){
		if(!refreshStarted){
			refreshStarted = true;
			// View.post defers the work until the view is attached, so the spinner can show and
			// loadData can run on the UI thread.
			swipeRefresh.post(new Runnable(){

					@Override
					public void run()
					{
						swipeRefresh.setRefreshing(true);
						loadData();
					}

				});
		}
	}

	protected void loadData() {
		// The adapter's loading state is switched only while 备用列表 is still empty, so a refresh
		// over existing goods leaves it as is.
		if(adapter.备用列表.size() == 0){
			adapter.切换显示加载状态(false);
		}
		//加载表格
		listLoader.load();

		copyLoader.requestFirstPage();

		//加载公告
		noticeLoader.buildAuthHeader();


		//加载广告数据
		adListRequest.loadAds();

	}

	public void initRecyclerView() {

		recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
		AppUtils.disableItemAnimations(recyclerView);

		// Six spans: type 0 items take 3 and so sit two per row, while every other type takes all
		// 6.
		gridLayoutManager = new okGridLayoutManager(getContext(), 6);
		recyclerView.setLayoutManager(gridLayoutManager);

		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					int type = recyclerView.getAdapter().getItemViewType(position);
					// 返回每个位置的列占有量
					switch (type) {
						case -99:
							return 6;
						case -16:
							return 6;
						case -13:
							return 6;
						case -12:
							return 6;
						case -4:
							return 6;
						case -3:
							return 6;
						case -2:
							return 6;
						case -1:
							return 6;
						case 0:
							return 3;
						default:return 6;
					}
				}
			});
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
					GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
					int SpanSize = layoutParams.getSpanSize();
					int SpanIndex = layoutParams.getSpanIndex();


					// Only half-width cells get offsets. The left cell gets 6 outside and 3 inside
					// and the right cell the mirror, so the 3 + 3 gutter between them matches the
					// outer edges.
					if (SpanSize != gridLayoutManager.getSpanCount()) {

						if (SpanIndex == 0) {
							//第一列
							outRect.right = 系统相关类.取绝度像素(3);
							outRect.left = 系统相关类.取绝度像素(6);
						} else {
							//第二列
							outRect.left = 系统相关类.取绝度像素(3);
							outRect.right = 系统相关类.取绝度像素(6);
						}
						outRect.top = 系统相关类.取绝度像素(3);
						outRect.bottom = 系统相关类.取绝度像素(3);
					}
				}
			});

		adapter = new GoodsAdapter5(getContext());
		adapter.设置顶部轮播样式(R.layout.shouye_lun2);
		recyclerView.setAdapter(adapter);
		recyclerView.setOnScrollListener(scrollListener);

	}

	@Override
	public void onCopyPage(JSONArray data)
	{
	}

	@Override
	public void onCopyFirstPage(JSONArray data)
	{
		// Visibility is updated only when the first page has entries. An empty page leaves the
		// button as it was.
		if(data.length() > 0){
			hasAds = true;
		}else{
			hasAds = false;
		}

		if(hasAds){
			if(firstVisiblePosition+2 >= adapter.列表.size()) {
				pintuanView.setVisibility(GONE);
			} else {
				pintuanView.setVisibility(VISIBLE);
			}
		}
	}

	public void updatePintuan() {
		// An empty token hides the button. A stored value that differs from the token hides it and
		// re-requests the copy list, whose onCopyFirstPage may show it again. A matching value
		// leaves it unchanged.
		if(AppConfig.getToken().length() == 0){
			pintuanView.setVisibility(GONE);
		}else{
			if(!StorageUtil.getStringOrDefault("peizhi", "scjptg_zs", "").equals(AppConfig.getToken())){
				pintuanView.setVisibility(GONE);
				copyLoader.requestFirstPage();
			}
		}
	}

	public boolean isBannerVisible() {
		return bannerVisible;
	}

	public void setBannerBgColor(int color){
		banner.arcView.setBgColor(color);
	}


	public void pauseBanner() {
		banner.startPlay();
	}

	public void resumeBanner() {
		// Acts only while the scroll listener last marked the banner row as at the top.
		if(isBannerVisible()){
			banner.stopPlay();
		}
	}




	// Banner轮播图相关
	ok爱奇艺轮播 banner;
	AdLoader noticeLoader;
	DtkFindListLoader listLoader;

	BaiGundong marquee;
}
