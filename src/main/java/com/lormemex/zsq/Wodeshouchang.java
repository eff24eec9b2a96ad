/*
 * An activity that shows two lists, favorites and footprints, as swipeable pages under a sliding
 * tab strip, with an edit mode for selecting and deleting items. Both pages are the same list
 * class and differ only in the second constructor argument. Each page's adapter keeps its own
 * editMode flag and its own selectedMap of goods ids. The tab listener records selectedTab, and
 * both the top "more" button and the bottom delete bar use that index to choose which adapter to
 * act on. The activity adds itself to ActivityCache under pageKey in onCreate and removes that key
 * in finish and in onDestroy.
 */
package com.lormemex.zsq;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.keshi.ok我的收藏;
import com.lormemex.zsq.tab.SlidingTabLayout;
import com.lormemex.zsq.tab.listener.TabSelectListener;
import com.ok.xsfanyexiaoguo.JazzyViewPager;
import com.ok.xsfanyexiaoguo.OutlineContainer;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.HashMap;

public class Wodeshouchang extends okActivity {

	/**
	 * Cache key for this instance; it stays empty until onCreate builds it, so the removals in
	 * finish and onDestroy depend on onCreate having run.
	 */
	String pageKey = "";

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Runs on every destroy, including one that finish() did not start, so the cache entry is
		// also cleared then.
		ActivityCache.getInstance().remove(pageKey);
	}

	@Override
	public void finish() {
		super.finish();
		ActivityCache.getInstance().remove(pageKey);
	}

	/**
	 * Index of the page shown first, taken from the "jiaodian" extra; it stays 0 when the extra
	 * cannot be read.
	 */
	int initialTab;

	LinearLayout tabContainer;
	TextView titleView;
	TextView moreButton;
	String[] tabTitles = new String[] { "收藏", "足迹" };

	SlidingTabLayout tabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key joins a fixed prefix with the cache's lastTimestamp, so two instances get
		// different keys only if that timestamp differs between them.
		pageKey = "Gouwuchacj" + ActivityCache.getInstance().lastTimestamp;
		// 存入缓存
		ActivityCache.getInstance().add(pageKey, this);
		setContentView(R.layout.shoucang_dftb);
		try {
			// getExtras() returns null when the intent has no extras; the exception is caught and
			// initialTab keeps its default of 0.
			initialTab = getIntent().getExtras().getInt("jiaodian");
		} catch (Exception e) {
			e.printStackTrace();
		}

		StatusBarHelper.applyPadding(this, new View[] { findViewById(R.id.chenjin) });

		tabContainer = (LinearLayout) findViewById(R.id.tabs);

		titleView = (TextView) findViewById(R.id.biaoti);
		titleView.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));
		titleView.setText("购物车查券");
		titleView.setVisibility(View.GONE);

		moreButton = (TextView) findViewById(R.id.gengduo);
		moreButton.setText("");
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setBackgroundResource(R.mipmap.taopai_video_delete);
		moreButton.setTextColor(Color.BLACK);
		// Switches edit mode for the current tab. Entering edit mode shows "完成", clears the icon
		// background, starts an empty selectedMap and shows the delete bar. Leaving it restores
		// the icon and hides the bar, but keeps the old selections until the next entry replaces
		// the map.
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedTab == 0) {
					if (favoritesPage.adapter.editMode) {
						favoritesPage.adapter.editMode = false;
						deleteBar.setVisibility(View.GONE);
						moreButton.setText("");
						moreButton.setBackgroundResource(R.mipmap.taopai_video_delete);
						favoritesPage.adapter.notifyDataSetChanged();
					} else {
						favoritesPage.adapter.editMode = true;
						moreButton.setText("完成");
						moreButton.setBackgroundColor(0);
						favoritesPage.adapter.selectedMap = new HashMap<String, String>();
						favoritesPage.adapter.notifyDataSetChanged();
						deleteBar.setVisibility(View.VISIBLE);
					}
				} else if (selectedTab == 1) {
					if (footprintPage.adapter.editMode) {
						footprintPage.adapter.editMode = false;
						deleteBar.setVisibility(View.GONE);
						moreButton.setText("");
						moreButton.setBackgroundResource(R.mipmap.taopai_video_delete);
						footprintPage.adapter.notifyDataSetChanged();
					} else {
						footprintPage.adapter.editMode = true;
						deleteBar.setVisibility(View.VISIBLE);
						moreButton.setText("完成");
						moreButton.setBackgroundColor(0);
						footprintPage.adapter.selectedMap = new HashMap<String, String>();
						footprintPage.adapter.notifyDataSetChanged();

					}
				}
			}
		});
		ImageView houtuibt = (ImageView) findViewById(R.id.houtui);
		houtuibt.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));
		houtuibt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rootLayout = (LinearLayout) findViewById(R.id.root);

		viewPager = new JazzyViewPager(this);
		pageViews = new ArrayList<View>();

		// The second argument picks the list: "" for favorites and "2" for footprints. Pages are
		// added in the same order as tabTitles, so page index and tab index match.
		favoritesPage = new ok我的收藏(this, "");// 收藏
		pageViews.add(favoritesPage);
		footprintPage = new ok我的收藏(this, "2");// 足迹
		pageViews.add(footprintPage);

		pagerAdapter = new FavoritesPagerAdapter();
		viewPager.setAdapter(pagerAdapter);

		tabLayout = (SlidingTabLayout) LinearLayout.inflate(this, R.layout.layout_tab_bj, null);
		tabLayout.setOnTabSelectListener(new TabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// On a tab change the bar and button text are reset, and the newly selected page
				// leaves edit mode if it was in it. Its adapter is refreshed only when that flag
				// actually changed.
				selectedTab = position;
				moreButton.setText("");
				deleteBar.setVisibility(View.GONE);
				switch (position) {
				case 0:
					// 收藏
					if (favoritesPage.adapter.editMode) {
						favoritesPage.adapter.editMode = false;
						favoritesPage.adapter.notifyDataSetChanged();
					}
					moreButton.setBackgroundResource(R.mipmap.taopai_video_delete);
					break;
				case 1:
					// 足迹
					if (footprintPage.adapter.editMode) {
						footprintPage.adapter.editMode = false;
						footprintPage.adapter.notifyDataSetChanged();
					}
					moreButton.setBackgroundResource(R.mipmap.taopai_video_delete);
					break;
				}
			}

			@Override
			public void onTabReselect(int position) {

			}
		});

		// 大黑体
		Typeface typeface = Typeface.createFromAsset(getAssets(), "BigYoungBoldGB.TTF");
		tabLayout.setTabSpaceEqual(false);
		tabLayout.setIndicatorColor(Color.parseColor("#F42F19"));
		tabLayout.setTextSelectColor(Color.parseColor("#F42F19"));
		tabLayout.setTextUnselectColor(Color.parseColor("#000000"));
		tabLayout.setTypeface(typeface);
		tabLayout.setTextsize(14);
		tabLayout.setTextSelectsize(18);
		tabLayout.setIndicatorGravity(Gravity.BOTTOM);
		// This must run after tabLayout is inflated, because the method reads tabLayout's first
		// child.
		this.setTabsFullWidth(true);// 撑满全屏
		tabLayout.a(viewPager, tabTitles);
		tabContainer.addView(tabLayout, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		// 删除
		deleteBar = LayoutInflater.from(this).inflate(R.layout.view_shanchu, null);

		// Width and height are -1 (MATCH_PARENT) with weight 1, so the pager fills the space the
		// fixed-height delete bar leaves.
		LinearLayout.LayoutParams vplayoutparams = new LinearLayout.LayoutParams(-1, -1, 1);
		rootLayout.addView(viewPager, vplayoutparams);
		rootLayout.addView(deleteBar, -1, 系统相关类.取绝对像素(50));
		deleteBar.setVisibility(View.GONE);

		// Called after setAdapter, so the page index is checked against the two pages that already
		// exist.
		viewPager.setCurrentItem(initialTab);
		favoritesPage.startRefresh();
		footprintPage.startRefresh();

		// All four bar buttons share one listener, which branches on the clicked view's id.
		deleteBar.findViewById(R.id.xuanzecaozuo1).setOnClickListener(editClickListener);
		deleteBar.findViewById(R.id.xuanzecaozuo2).setOnClickListener(editClickListener);
		deleteBar.findViewById(R.id.xuanzecaozuo3).setOnClickListener(editClickListener);
		deleteBar.findViewById(R.id.xuanzecaozuo4).setOnClickListener(editClickListener);
	}

	View.OnClickListener editClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int i = v.getId();
			if (i == R.id.xuanzecaozuo1) {
				// 全部选中
				if (selectedTab == 0) {
					// Select all: the map is used as a set whose key and value are both the goods
					// id. Items A, B, C with B already selected end up with A, B and C selected;
					// entries already present are skipped.
					for (int i1 = 0; i1 < favoritesPage.adapter.itemsList.size(); i1++) {
						String s = favoritesPage.adapter.getGoodsId(i1);
						if (favoritesPage.adapter.selectedMap.get(s) == null) {
							favoritesPage.adapter.selectedMap.put(s, s);
						}
					}
					favoritesPage.adapter.notifyDataSetChanged();
				} else if (selectedTab == 1) {
					for (int i1 = 0; i1 < footprintPage.adapter.itemsList.size(); i1++) {
						String s = footprintPage.adapter.getGoodsId(i1);
						if (footprintPage.adapter.selectedMap.get(s) == null) {
							footprintPage.adapter.selectedMap.put(s, s);
						}
					}
					footprintPage.adapter.notifyDataSetChanged();
				}
			} else if (i == R.id.xuanzecaozuo2) {
				// 反选
				if (selectedTab == 0) {
					// Invert: each id is removed if present and added if absent. Items A, B, C
					// with B selected end up with A and C selected.
					for (int i12 = 0; i12 < favoritesPage.adapter.itemsList.size(); i12++) {
						String s1 = favoritesPage.adapter.getGoodsId(i12);
						if (favoritesPage.adapter.selectedMap.get(s1) == null) {
							favoritesPage.adapter.selectedMap.put(s1, s1);
						} else {
							favoritesPage.adapter.selectedMap.remove(s1);
						}
					}
					favoritesPage.adapter.notifyDataSetChanged();
				} else if (selectedTab == 1) {
					for (int i12 = 0; i12 < footprintPage.adapter.itemsList.size(); i12++) {
						String s = footprintPage.adapter.getGoodsId(i12);
						if (footprintPage.adapter.selectedMap.get(s) == null) {
							footprintPage.adapter.selectedMap.put(s, s);
						} else {
							footprintPage.adapter.selectedMap.remove(s);
						}
					}
					footprintPage.adapter.notifyDataSetChanged();
				}
			} else if (i == R.id.xuanzecaozuo3) {
				// 取消
				deleteBar.setVisibility(View.GONE);
				moreButton.setText("");
				moreButton.setBackgroundResource(R.mipmap.taopai_video_delete);
				if (selectedTab == 0) {
					if (favoritesPage.adapter.editMode) {
						favoritesPage.adapter.editMode = false;
						favoritesPage.adapter.notifyDataSetChanged();
					}
				} else if (selectedTab == 1) {
					if (footprintPage.adapter.editMode) {
						footprintPage.adapter.editMode = false;
						footprintPage.adapter.notifyDataSetChanged();
					}
				}
			} else if (i == R.id.xuanzecaozuo4) {
				// 删除
				if (selectedTab == 0) {
					if (favoritesPage.adapter.editMode) {
						favoritesPage.applyFavoriteChanges();
						favoritesPage.adapter.notifyDataSetChanged();
					}
				} else if (selectedTab == 1) {
					if (footprintPage.adapter.editMode) {
						footprintPage.applyFavoriteChanges();
						footprintPage.adapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	LinearLayout rootLayout;
	public JazzyViewPager viewPager;
	FavoritesPagerAdapter pagerAdapter;
	ok我的收藏 favoritesPage;
	ok我的收藏 footprintPage;

	View deleteBar;

	/**
	 * Only onTabSelect updates this value. Every handler branches on 0 or 1 and does nothing for
	 * any other value.
	 */
	public int selectedTab = 0;

	ArrayList<View> pageViews = new ArrayList<View>();

	/**
	 * Serves the two prebuilt page views. instantiateItem attaches the page to the container and
	 * registers it with the pager, and destroyItem removes the view the pager returns for that
	 * position. No page is inflated here.
	 */
	private class FavoritesPagerAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pageViews.get(position);
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			viewPager.a(view, position);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewPager.a(position));
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// When the container is an OutlineContainer, the page is its first child, so that
			// child is what gets compared with the key object.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == object;
			} else {
				return view == object;
			}
		}
	}

	/**
	 * 撑满全部宽度
	 */
	public void setTabsFullWidth(boolean isChecked) {
		LinearLayout localLinearLayout;
		try {
			// Throws if the first child is not a LinearLayout or its params are not FrameLayout
			// params; the exception is caught and printed, and the tab layout is left unchanged.
			localLinearLayout = (LinearLayout) tabLayout.getChildAt(0);
			localLinearLayout.setGravity(Gravity.CENTER);
			android.widget.FrameLayout.LayoutParams localLayoutParams = (android.widget.FrameLayout.LayoutParams) localLinearLayout.getLayoutParams();
			if (isChecked) {
				// -1 is MATCH_PARENT and -2 is WRAP_CONTENT. The params object is changed in
				// place, and the height is always set to MATCH_PARENT.
				localLayoutParams.width = -1;
			} else {
				localLayoutParams.width = -2;
			}
			localLayoutParams.height = -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
