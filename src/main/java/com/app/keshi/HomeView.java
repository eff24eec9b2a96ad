/*
 * Builds a home screen whose tab strip drives a JazzyViewPager: page 0 is the featured view, and
 * each later page wraps one ok类别 built from the matching tab id. show and hide swap between that
 * layout and a category panel. The featured view reports banner events through pageCallback, which
 * fills imageContainer with one PaletteImageView per banner and keeps them in step with the banner
 * through selectPage and slideTo. currentTab and the featured view's bannerShown flag decide
 * whether those background images are shown.
 */
package com.app.keshi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lormemex.zsq.Denglu;
import com.lormemex.zsq.Liulanqi;
import com.lormemex.zsq.R;
import com.lormemex.zsq.Sousuo;
import com.lormemex.zsq.StatusBarHelper;
import com.lormemex.zsq.duihua.TagPickerDialog;
import com.app.keshi.BannerColorItem;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.keshi.ok主页;
import com.lormemex.zsq.keshi.ok类别;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.tab.SlidingTabLayout;
import com.lormemex.zsq.tab.listener.OnTabSelectListener;
import com.ok.xsfanyexiaoguo.JazzyViewPager;
import com.ok.xsfanyexiaoguo.OutlineContainer;
import com.okkeshi.Yinying.PaletteImageView;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.List;

public class HomeView  extends LinearLayout{
	public ok主页 featuredView;
	public JazzyViewPager viewPager;


	SlidingTabLayout tabLayout;
	HomePagerAdapter pagerAdapter;
	TagPickerDialog categoryMenu;



	LinearLayout tabContainer, rootContainer, homeLayout, categoryLayout;
	ClassifyView categoryView;
	ArcView arcView;
	View rootView, mainContent,unreadBadge;
	LinearLayout contentHeader;
	View tabBackground;
	RelativeLayout topBarLayout;
	public ImageView menuButton;  //菜单按钮


	RelativeLayout imageContainer;
	public Okpaomagg noticeBar;


	/**
	 * Order matches tabTitles: index 0 is featuredView, and index i is a LinearLayout wrapping
	 * subFragments.get(i - 1).
	 */
	ArrayList<View> pageViews = new ArrayList<View>();
	List<ok类别> subFragments;
	int arcHeight;  // 圆弧的高度
	int currentTab;

	/**
	 * tabTitles and tabIds are parallel arrays; tabIds[0] is empty because the first tab is the
	 * featured page rather than a category.
	 */
	String[] tabTitles = {"精选","女装", "男装", "内衣",  "美妆", "鞋包配饰", "母婴", "居家", "美食", "数码家电", "文体车品"};
	String[] tabIds = {"", "1",  "2", "3",  "4", "5", "6", "7", "8", "9", "10"};

	/**
	 * 构造
	 * @param context
	 */
	public HomeView(Context context) {
		super(context);

		
		// initTopBar must run after initViews, because its findViewById can only find R.id.rootbj
		// once rootView has been added as a child.
		initViews();
		initTopBar();
		
	}
	
	/**
	 * 显示
	 */
	public void show(){
		this.homeLayout.setVisibility(View.VISIBLE);
		this.categoryLayout.setVisibility(View.GONE);
		
		showContent();
	}
	
	/**
	 * 隐藏
	 */
	public void hide(){
		this.homeLayout.setVisibility(View.GONE);
		this.categoryLayout.setVisibility(View.VISIBLE);
		// The category panel is re-initialised on every hide, before the background images are
		// hidden.
		categoryView.init();
		
		hideContent();
	}


	int topMargin = 0;
	/**
	 * Set in initViews to half of topMargin, negated; a topMargin of 90 gives -45.
	 */
	int topOffset = 0;
	int bottomOffset= 0;
	int pendingIndex = 0;
	int screenWidth = 0;  //屏幕宽度
	int slideOffset = 0;     //图片总的滑动距离（屏宽的1.5倍）
	int screenHeight = 0;  //屏幕高度
	int currentPage = 0;

	private void initMetrics(){
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		arcHeight = 系统相关类.取绝对像素(223);  // 圆弧的弧高度
		// For example, a 1080-pixel-wide screen gives 1080 + 540 = 1620, the offset selectPage
		// passes to slideTo for the centred image.
		slideOffset = screenWidth + (screenWidth/2);   //图片总的滑动距离（屏宽的1.5倍）
	}


	public void showContent(){
		contentHeader.setBackgroundColor(0x00000000);
		tabBackground.setBackgroundColor(0x00000000);
		mainContent.setBackgroundColor(0x00000000);
		homeLayout.setBackgroundColor(0x00000000);

		imageContainer.setVisibility(View.VISIBLE);

		// The banner images stay visible only on tab 0 while the featured banner is shown;
		// otherwise hideContent sets INVISIBLE, which keeps the container's layout space.
		if (currentTab == 0 && featuredView.bannerShown){
			imageContainer.setVisibility(View.VISIBLE);
		} else {
			hideContent();
		}
	}

	public void hideContent(){
		imageContainer.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 初始化
	 */
	private void initViews() {
		topMargin = 系统相关类.取绝对像素(90);
		topOffset = (topMargin / 2) * -1;
		bottomOffset = 系统相关类.取绝对像素(80);
		initMetrics();

		subFragments = new ArrayList<ok类别>();
		// pageCallback is a field initializer, so it is already assigned when the constructor body
		// reaches this line.
		featuredView = new ok主页(getContext(), pageCallback);  // 精选页面
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.shouye_bj2, null, false);  // 主界面
		arcView = (ArcView)rootView.findViewById(R.id.qiongdings); // arc
		StatusBarHelper sb = new StatusBarHelper((Activity)getContext());
		sb.setStatusBarColor(Color.parseColor("#00000000"),rootView.findViewById(R.id.chenjin)); //状态栏初始化


		addView(rootView, -1, -1);
		imageContainer = (RelativeLayout)rootView.findViewById(R.id.rongqis);
		tabContainer = (LinearLayout)rootView.findViewById(R.id.shouye_bj1_tab);  // Tab容器
		unreadBadge = rootView.findViewById(R.id.xioaxishu);  //消息未读
		rootContainer = (LinearLayout)rootView.findViewById(R.id.shouye_bj1_root); //主要内容的容器
		homeLayout = (LinearLayout)rootView.findViewById(R.id.wo_zhuye);
		categoryLayout = (LinearLayout)rootView.findViewById(R.id.wo_fenlei);
		mainContent = rootView.findViewById(R.id.main_content);   // 主内容
		contentHeader = (LinearLayout)rootView.findViewById(R.id.main_content_tou);
		tabBackground = rootView.findViewById(R.id.shouye_bj1_tab_bj); //tab背景图片
		categoryView = new ClassifyView(getContext());
		categoryLayout.addView(categoryView, -1 ,-1);

		menuButton = (ImageView)rootView.findViewById(R.id.shouye_bj1_caidan); //菜单点击按钮
		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int tbY = 0;

				int[] tb_xy = new int[2];

				// Dismisses any earlier picker first, so repeated taps leave one dialog open.
				if (categoryMenu != null){
					categoryMenu.dismiss();
				}
				// The dialog receives rootContainer's vertical position in the window as its y
				// coordinate.
				rootContainer.getLocationInWindow(tb_xy);
				tbY = tb_xy[1];


				categoryMenu = new TagPickerDialog(getContext(), tabTitles, tabIds, tabLayout.getCurrentTab(), tbY, new TagPickerDialog.OnTagSelectedListener() {
					@Override
					public void onTagSelected(int index) {
						tabLayout.setCurrentTab(index);
						// Index 0 is the featured page and has no entry in subFragments, hence the
						// index - 1 offset.
						if (index > 0){
							subFragments.get(index - 1).show();
						}
					}
				});

			}
		});

		final View searchBar = rootView.findViewById(R.id.fragment_home_searchLayout);  // 搜索框
		searchBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), Sousuo.class);
				getContext().startActivity(intent);
				((Activity)getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		rootView.findViewById(R.id.fragment_home_msgIv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-in user gets a message page whose URL joins a decrypted base, a path
				// and the current token; anyone else is sent to the login screen.
				if (AppConfig.checkLoginState()){
					Intent intent = new Intent(getContext(), Liulanqi.class);
					intent.putExtra("biaoti", "消息");
					intent.putExtra("url", ImageUrls.decryptText("8G+A7sSatS8VTxnMN+aCpoiQ07N4njIHEEfCp3Dh5fc=") + "/news?token=" + AppConfig.getToken());
					getContext().startActivity(intent);
				} else {
					Intent intent = new Intent(getContext(), Denglu.class);
					getContext().startActivity(intent);
				}
			}
		});


		viewPager = new JazzyViewPager(getContext()); // 显示分类内容的容器ViewPager
		pageViews = new ArrayList<View>();
		pageViews.add(featuredView);   // 添加精选
		// Only the featured page starts loading here; each category page is only shown when its
		// tab or picker entry is chosen.
		featuredView.startLoading();

		// Starts at 1 because page 0 is already featuredView.
		for (int i = 1; i < tabTitles.length; i ++) {  // 每页内容
			LinearLayout pageContainer = new LinearLayout(getContext());
			ok类别 sub = new ok类别(getContext(), tabIds[i]);
			pageContainer.addView(sub, -1, -1);
			subFragments.add(sub);
			pageViews.add(pageContainer);
		}

		pagerAdapter = new HomePagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		tabLayout = (SlidingTabLayout) LinearLayout.inflate(getContext(), R.layout.layout_tab_bj, null);
		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				currentTab = position;
				if (position > 0){
					subFragments.get(position - 1).show();
				}

				// Leaving tab 0 pauses the featured banner and hides its background images;
				// returning shows them and resumes the banner.
				if (currentTab == 0){
					showContent();
					onFirstTabSelected();
				} else {
					pauseFeatured();
					hideContent();
				}
				
			}

			@Override
			public void onTabReselect(int position) {

			}
		});
		tabLayout.setIndicatorColor(Color.parseColor("#F42F19"));//下标颜色
		tabLayout.setTextSelectColor(Color.parseColor("#F42F19"));//被选时的颜色
		tabLayout.setTextUnselectColor(Color.parseColor("#000000"));//未选时的颜色
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "BigYoungBoldGB.TTF");
		tabLayout.setTypeface(tf);
		tabLayout.setTextsize(14);// 未选字体大小
		tabLayout.setTextSelectsize(18);//被选字体大小
		tabLayout.setIndicatorWidth(-2);
		tabLayout.setTabPadding(10);
		tabLayout.setIndicatorGravity(Gravity.BOTTOM);
		// Binds the tabs to the pager using tabTitles, so the number of titles must equal
		// pageViews.size().
		tabLayout.setViewPager(viewPager, tabTitles);

		tabContainer.addView(tabLayout, -1, -1);

		rootContainer.addView(viewPager, -1 ,-1);
	}

	
	/**
	 * 设置未读消息数
	 * @param count
	 */
	public void set未读(long count){
		// The badge stays hidden for a logged-out user, whatever the count.
		if (!AppConfig.checkLoginState()){
			unreadBadge.setVisibility(View.GONE);
		} else {
			unreadBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}
	
	public void pauseFeatured(){
		featuredView.pauseBanner();
	}
	
	/**
	 * Does nothing unless tab 0 is current.
	 */
	public void onFirstTabSelected(){
		if (currentTab == 0){
			showContent();
			featuredView.resumeBanner();
		}
	}
	
	
	/**
	 * Applies one colour to the root view, the arc and the featured banner so they match.
	 */
	public void applyBackground(int color){
		rootView.setBackgroundColor(color);
		arcView.setBgColor(color);
		featuredView.setBannerBgColor(color);
	}

	/**
	 * 底部通知栏
	 */
	private void initTopBar(){
		topBarLayout = (RelativeLayout) findViewById(R.id.rootbj);
		noticeBar = new Okpaomagg(getContext(), "首页窗口");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, 系统相关类.取绝对像素(38));
		params.bottomMargin = 系统相关类.取绝对像素(5);
		params.leftMargin = 系统相关类.取绝对像素(8);
		params.rightMargin = 系统相关类.取绝对像素(8);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The notice bar is pinned to the bottom of the rootbj layout with side and bottom
		// margins.
		topBarLayout.addView(noticeBar, params);
	}

	/**
	 * 首页分类适配器
	 */
	private class HomePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The pager may wrap a page in an OutlineContainer, so the page is then compared with
			// the container's first child.
			return arg0 instanceof OutlineContainer ? ((OutlineContainer) arg0).getChildAt(0) == arg1 : arg0 == arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are built once in initViews and re-added here rather than recreated.
			View view = pageViews.get(position);
			container.addView(view, -1, -1);
			// Registering the view per position lets destroyItem find it again through
			// findViewFromObject.
			viewPager.setObjectForPosition(view, position);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewPager.findViewFromObject(position));
		}
	}
	
	ok主页.BannerListener pageCallback = new ok主页.BannerListener() {

		@Override
		public void onAdsReady(List<BannerColorItem> data) {

			// A fresh list and a cleared container stop images from an earlier ad set from
			// lingering.
			imageViews = new ArrayList<>();
			imageContainer.removeAllViews();
			if (data.size() > 0) {
				for (int i = 0; i < data.size(); i++) {
					PaletteImageView bitImageView = new PaletteImageView(getContext());
					RelativeLayout.LayoutParams rpIm = new RelativeLayout.LayoutParams(-1, -1);
					imageContainer.addView(bitImageView, rpIm);//添加背景图片
					imageViews.add(bitImageView); //滑动控件 推拉效果做
					bitImageView.setImg(data.get(i).imageUrl);
				}
			}
			// Resetting to -1 before and after selectPage(0) stops the same-page guard from
			// skipping the first layout, or a later banner callback for page 0.
			selectedPage = -1;
			selectPage(0);
			selectedPage = -1;
		}

		@Override
		public void onBannerPageSelected(int i) {
			//滑动了几页
			if (imageViews.size() > 0) {
				// Maps the banner position onto an image; for example, position 7 with 3 images
				// selects image 1.
				currentPage = (i % imageViews.size());
				selectPage(currentPage);//下标移动
			}
		}

		@Override
		public void onBannerScrolled(float a, boolean b, int i, int g) {
			//滑动距离，是否是反向，相邻图片下标1，2
			if (imageViews.size() > 0 && currentPage != i) {

				lastSlideIndex = i;

				// Offsets outside 0 to 1 are ignored.
				if (a < 0 || a > 1) {
					return;
				}
				if (b) {
					// In the reverse direction the neighbour is the previous image, wrapping
					// around; with 3 images, i = 0 gives (3 + 0 - 1) % 3 = 2.
					int targetIndex = (imageViews.size() + i - 1) % imageViews.size();
					imageViews.get(i).slideTo(1 - a, false);
					imageViews.get(targetIndex).slideTo(a, false);

					    //向负方向位移
				} else {
					// In the forward direction the neighbour is the next image, wrapping from the
					// last image back to 0.
					int targetIndex = (i + 1) % imageViews.size();
					imageViews.get(i).slideTo(1 - a, true);
					imageViews.get(targetIndex).slideTo(a, false);

						//向正方向位移
				}
			}

		}

		@Override
		public void onHeaderStateChanged(boolean visible) {
			// Shows or hides the background images to follow the featured header's visibility.
			if (visible) {
				showContent();
			} else {
				hideContent();
			}
		}

	};

	List<PaletteImageView> imageViews;
	/**
	 * -1 means no image is selected yet, so any page passes the same-page guard in selectPage.
	 */
	int selectedPage = -1;  // 当前应该选择的下标
	int lastSlideIndex = -1; //拖动最后位置

	int prevIndex = 0;
	int currentIndex = 0;
	int nextIndex = 0;

	/**
	 * 选择
	 * @param page
	 */
	public void selectPage(int page){
		List<PaletteImageView> riv = imageViews;

		// Before the first onAdsReady there are no images to arrange.
		if (riv == null){
			return;
		}
		if (selectedPage == page){
			return;
		}

		selectedPage = page;

		// With a single image it is the centred one and is moved to slideOffset.
		if (riv.size() == 1){
			imageViews.get(page).setVisibility(View.VISIBLE);
			imageViews.get(page).slideTo(slideOffset, true);

		} else if (imageViews.size() > 0){

			// The page must be a valid image index; the neighbours wrap around, so with 4 images
			// page 0 gives prev 3 and next 1, and page 3 gives prev 2 and next 0.
			prevIndex = page - 1;
			currentIndex = page;
			nextIndex = page + 1;
			if (prevIndex == -1)
			{
				prevIndex = imageViews.size() - 1;
			}

			if (nextIndex == imageViews.size())
			{
				nextIndex = 0;
			}



			// The previous and next images are made visible, reset to 0 and brought to the front,
			// the current image is moved to slideOffset, and every other image is set to GONE.
			for (int i = 0;i < imageViews.size();i ++ ){

				if (i == prevIndex) {
					// 滑动,前面
					imageViews.get(i).setVisibility(VISIBLE);
					imageViews.get(i).slideTo(0, true);
					imageViews.get(i).bringToFront();  // 置顶
				} else if (i == nextIndex) {
					// 滑动,后面
					imageViews.get(i).setVisibility(VISIBLE);
					imageViews.get(i).bringToFront();  // 置顶
					imageViews.get(i).slideTo(0, true);
				} else if (i == currentIndex) {
					// 结束,中间
					imageViews.get(i).setVisibility(VISIBLE);
					imageViews.get(i).slideTo(slideOffset, true);

				} else {
					// 结束,消失
					imageViews.get(i).setVisibility(GONE);
				}
			}

		}


	}
}
