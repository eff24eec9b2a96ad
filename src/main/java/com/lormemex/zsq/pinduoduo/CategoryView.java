/*
 * Builds a product grid for one category that refreshes on pull, is set up lazily, and keeps two
 * Leitab sort bars in step: one sits in the adapter's header and one floats over the list inside
 * an AbsoluteLayout. setupViews, reached through refresh or setOn搜索, inflates the views and
 * creates the GoodsFeedAdapter and GoodsListLoader; search, reloadTabs and the tab callbacks all
 * dereference fields it fills, so it must run first. Tab clicks rebuild the loader's query. The
 * loader's callbacks replace or append adapter.secondaryItems in pages of 20, and the scroll
 * listener reads item tags to show the floating bar and back-to-top button and to request the next
 * page.
 */
package com.lormemex.zsq.pinduoduo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lormemex.zsq.R;
import com.lormemex.zsq.net.api.AuthDialogHelper;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryView extends LinearLayout {

    /**
     * Passed to GoodsListLoader as the category whose goods are fetched.
     */
    public String categoryName;
    Leitab tabBar;
    GoodsListLoader dataLoader;
    GoodsFeedAdapter adapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    okGridLayoutManager gridLayoutManager;
    AbsoluteLayout contentLayout;
    LinearLayout rootLayout;
    /**
     * Set by the first refresh and never cleared here, so later refresh calls do not start another
     * load.
     */
    boolean loadRequested = false;
    /**
     * Guards setupViews so that refresh and setOn搜索 build the views only once, whichever is called
     * first.
     */
    boolean initialized = false;
    /**
     * Shared by the header bar and the floating bar. Every tab click first reveals the floating
     * bar at y = 0 when it is hidden, so the toggled state lives on floatingTab and is copied back
     * to tabBar in onRefresh.
     */
    Leitab.TabListener tabListener = new Leitab.TabListener() {
        @Override
        public void onTab1Click() {
            if (floatingTab.getVisibility() == View.GONE) {
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) floatingTab.getLayoutParams();
                params.y = 0;
                floatingTab.setLayoutParams(params);
                floatingTab.setVisibility(View.VISIBLE);
            }
            // toggleDropdown's result drives the mask: true shows the mask that closes the
            // dropdown on touch, false hides it.
            if (floatingTab.toggleDropdown()) {
                maskView.setVisibility(View.VISIBLE);
            } else {
                maskView.setVisibility(View.GONE);
            }
        }
        
        @Override
        public void onTab2Click() {
            if (floatingTab.getVisibility() == View.GONE) {
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) floatingTab.getLayoutParams();
                params.y = 0;
                floatingTab.setLayoutParams(params);
                floatingTab.setVisibility(View.VISIBLE);
            }
            floatingTab.toggleSalesOrder();
        }
        
        @Override
        public void onTab3Click() {
            if (floatingTab.getVisibility() == View.GONE) {
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) floatingTab.getLayoutParams();
                params.y = 0;
                floatingTab.setLayoutParams(params);
                floatingTab.setVisibility(View.VISIBLE);
            }
            floatingTab.toggleRatingOrder();
        }
        
        @Override
        public void onTab4Click() {
            if (floatingTab.getVisibility() == View.GONE) {
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) floatingTab.getLayoutParams();
                params.y = 0;
                floatingTab.setLayoutParams(params);
                floatingTab.setVisibility(View.VISIBLE);
            }
            floatingTab.dismissDropdownAndShowPrice();
        }
        
        @Override
        public void onRefresh() {
            // Sync shared state between floating and inline tabs
            if (floatingTab.getVisibility() == View.GONE) {
                // Coming from inline tab
                floatingTab.couponSwitch.setOn(tabBar.couponSwitch.isOn());
            } else {
                // Coming from floating tab
                tabBar.couponSwitch.setOn(floatingTab.couponSwitch.isOn());
            }
            // floatingTab is the source of the sort state; tabBar only mirrors it, and the loader
            // gets the query built from floatingTab.
            tabBar.setSortType(floatingTab.getSortType());
            dataLoader.setSortType(floatingTab.buildQuery());
            dataLoader.loadGoodsList();
        }
    };

    
    View maskView;
    Leitab floatingTab;
    ImageButton topButton;

    
    public CategoryView(Context context, String name) {
        super(context);
        categoryName = name;
    }

    /**
     * Requires setupViews to have run, because both bars are null until then.
     */
    public void search(String keyword) {
        floatingTab.setKeyword(keyword);
        tabBar.setKeyword(keyword);
    }
    
    
    
   /**
    * Stores the listener that onGoodsList calls after every full reload, with true when at least
    * one item came back.
    */
   public void setOn搜索(final OnLoadListener callback) {
		if(!initialized){
			setupViews();
	        initialized = true;
		}
		// 搜索版本：显示券购筛选
		tabBar.couponOption.setVisibility(View.VISIBLE);
		floatingTab.couponOption.setVisibility(View.VISIBLE);
		// Set on both bars so that either one behaves the same for searches.
		tabBar.searchEnabled = true;
		floatingTab.searchEnabled = true;
        this.callback = callback;
    }
    
    /**
     * Order matters: initViews must create the adapter before the tabBar is inserted into
     * adapter.bannerHolder and before the placeholder item is added.
     */
    private void setupViews() {
        initViews();
        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeResources(
            android.R.color.holo_red_light,
            android.R.color.holo_green_light,
            android.R.color.holo_blue_bright,
            android.R.color.holo_orange_light
        );
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        refreshLayout.setEnabled(true);
        // The RecyclerView goes inside the SwipeRefreshLayout so a pull gesture on the list calls
        // loadData.
        refreshLayout.addView(recyclerView);
        rootLayout.addView(refreshLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        dataLoader = new GoodsListLoader(categoryName, new GoodsListLoader.ListCallback() {
            @Override
            public void onCategories(JSONArray categories) {
            }
            
            @Override
            public void onGoodsList(JSONArray goods, int errorCode, String errorMessage) {
                // For error code 133 the message goes to the Sousuo host when the context is one;
                // otherwise an AuthDialogHelper is shown. The list is still replaced below in both
                // cases.
                if(errorCode == 133 && getContext() instanceof Sousuo){
        			((Sousuo)getContext()).加载(errorMessage);
        		} else if (errorCode == 133) { // 拼多多优惠频道：与搜索页同样的授权弹窗
                    new AuthDialogHelper(errorMessage, getContext(), false, new AuthDialogHelper.AuthCallback() {
                        @Override
                        public void onAllowed() {
                        }
                    });
                }
                refreshLayout.setRefreshing(false);
                // A full load replaces secondaryItems with a new list rather than appending.
                // Entries that getJSONObject rejects are skipped, so the list can hold fewer items
                // than goods.length().
                adapter.secondaryItems = new ArrayList<JSONObject>();
                for (int i = 0; i < goods.length(); i++) {
                    try {
						adapter.secondaryItems.add(goods.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }
                adapter.setLoadingVisible(true);
                // Exactly 20 results is taken as a full page, so another page may exist; for
                // example 13 results turn the footer spinner off and stop paging.
                if (goods.length() == 20) {
                    adapter.setFooterLoading(true);
                    hasMore = true;
                } else {
                    adapter.setFooterLoading(false);
                    hasMore = false;
                }
                // A new result set starts at the top, unlike onGoodsPage, which keeps the scroll
                // position.
                recyclerView.scrollToPosition(0);
                adapter.refresh();
                loadingMore = false;
                if(callback!=null){
				    callback.onLoaded(goods.length() > 0);
                }
            }
            
            @Override
            public void onGoodsPage(JSONArray goods) {
                for (int i = 0; i < goods.length(); i++) {
                    try {
						adapter.secondaryItems.add(goods.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }
                adapter.setLoadingVisible(true);
                if (goods.length() == 20) {
                    adapter.setFooterLoading(true);
                    hasMore = true;
                } else {
                    adapter.setFooterLoading(false);
                    hasMore = false;
                }
                adapter.refresh();
                // Clearing loadingMore here lets onVisibleItemsChanged request the following page.
                loadingMore = false;
            }
        });

        // Copies showError once, so set屏蔽错误 only affects the loader if it is called before
        // setupViews runs.
        dataLoader.silentErrors=showError;
        
        tabBar = new Leitab(getContext());
        tabBar.setOnleibie(tabListener);
        // The header shows no image; it holds the inline sort bar instead.
        adapter.bannerHolder.headerImage.setVisibility(View.GONE);
        adapter.bannerHolder.bannerContainer.addView(tabBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        adapter.setLoadingVisible(false);
        // Puts a single {"hunhe": -1} entry in adapter.items, so items.size() is 1.
        // onVisibleItemsChanged uses that size as the threshold for showing the floating bar.
        JSONObject obj = new JSONObject();
        try {
			obj.put("hunhe",-1);
			adapter.items.add(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

        adapter.refresh();
    }
    
    /**
     * Builds the views if needed, then loads only on the first call.
     */
    public void refresh() {
        if(!initialized){
        	setupViews();
            initialized = true;
        }
        if(!loadRequested){
            loadRequested = true;
            // Posted to the view's queue so the refresh spinner and the load start after the
            // current pass rather than during setup.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    loadData();
                }
            });
        }
    }
    
    /**
     * With nothing loaded yet, the loading indicator is hidden before fetching.
     */
    protected void loadData() {
        if (adapter.secondaryItems.size() == 0) {
            adapter.setLoadingVisible(false);
        }
        dataLoader.loadGoodsList();
    }
    
	/**
	 * Same steps as the tab listener's onRefresh but without syncing the coupon switch.
	 */
	public void reloadTabs() {
        tabBar.setSortType(floatingTab.getSortType());
        dataLoader.setSortType(floatingTab.buildQuery());
        dataLoader.loadGoodsList();
	}
    
    /**
     * Any message, including the delayed empty message 0 sent while scrolling, sets scrollIdle
     * back to true.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrollIdle = true;
        }
    };
    boolean scrollIdle = true;    
    boolean hasMore = false;
    boolean loadingMore = false;

    /**
     * Relies on each item view's tag holding its adapter position as a numeric string; a tag that
     * does not parse as an int throws NumberFormatException.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
            scrollIdle = false;
            // Mark idle again 50 ms after the last scroll event
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 50);
            RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                if (linearLayoutManager.getChildCount() > 0) {
                    View firstChild = linearLayoutManager.getChildAt(0);
                    if (firstChild.getTag() != null) {
                        // The top button appears once the first visible item's index is 9 or more,
                        // and hides again at 8 or below.
                        int index = Integer.parseInt(firstChild.getTag().toString());
                        if (index > 8) {
                            topButton.setVisibility(View.VISIBLE);
                        } else {
                            topButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            super.onScrollStateChanged(rv, newState);
            RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                if (linearLayoutManager.getChildCount() > 0) {
                    View firstChild = linearLayoutManager.getChildAt(0);
                    if (firstChild.getTag() != null) {
                        int index = Integer.parseInt(firstChild.getTag().toString());
                        int visibleCount = linearLayoutManager.getChildCount();
                        int totalCount = adapter.getItemCount();
                        onVisibleItemsChanged(rv, index, visibleCount, totalCount);
                    }
                }
            }
        }
        
        // The floating bar shows once the first visible index reaches the number of header items,
        // meaning the inline bar has scrolled away; with one header item, index 1 shows it.
        public void onVisibleItemsChanged(RecyclerView rv, int firstVisible, int visibleCount, int totalCount) {
            if (firstVisible >= adapter.items.size()) {
                floatingTab.setVisibility(View.VISIBLE);
            } else {
                floatingTab.setVisibility(View.GONE);
            }
            // Loads when the visible range reaches the last three items. For example, first 32,
            // visible 6, total 40 gives 38 > 37, so a load starts; with first 30 it gives 36, so
            // nothing happens.
            if (hasMore && !loadingMore && firstVisible + visibleCount > totalCount - 3) {
                loadingMore = true;
                // Page numbers count from 1 and assume full 20-item pages, so 40 loaded items
                // request page 3.
                int nextPage = adapter.secondaryItems.size() / 20 + 1;
				dataLoader.loadPage(nextPage);
            }
        }
    };

    public interface OnLoadListener {
        public void onLoaded(boolean allZero);
    }
    
    OnLoadListener callback;

    /**
     * Inflates the overlay layout and builds the RecyclerView and adapter; setupViews then wraps
     * the list in the refresh layout.
     */
    public void initViews() {
        contentLayout = (AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj_pdd, null);
        
        rootLayout = (LinearLayout) contentLayout.findViewById(R.id.root);
        floatingTab = (Leitab) contentLayout.findViewById(R.id.tab);
        maskView = contentLayout.findViewById(R.id.fugai);
        topButton = (ImageButton) contentLayout.findViewById(R.id.zhiding);
        // Scrolls to the top and reloads the first page with the current query.
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
                dataLoader.loadGoodsList();
                topButton.setVisibility(View.GONE);
            }
        });
        
        topButton.setColorFilter(Color.parseColor("#808080"));
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                floatingTab.hideDropdown();
                maskView.setVisibility(View.GONE);
                // Returning false leaves the touch unconsumed by this listener after the dropdown
                // closes.
                return false;
            }
        });
        
        floatingTab.setOnleibie(tabListener);
        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
		AppUtils.disableItemAnimations(recyclerView);
		// Six spans let listed view types take the full row (6) and every other type take half
		// (3), giving two product cards per row.
		int col = 6;
		gridLayoutManager = new okGridLayoutManager(getContext(), col);
		recyclerView.setLayoutManager(gridLayoutManager);

		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				switch (recyclerView.getAdapter().getItemViewType(position)) {
					case - 99:
					case - 1:
					case - 2:
					case - 3:
					case - 4:
					case - 12:
					case - 13:
						return 6;
				}
				return 3;
			}
		});

		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
				int spanSize = lp.getSpanSize();
				int spanIndex = lp.getSpanIndex();
				// Full-width items get no offsets. Half-width cards get a wider outer edge: 6
				// units on the left for span index 0, 6 on the right for the other column, and 3
				// on the inner side, top and bottom, all passed through 取绝度像素.
				if (spanSize != gridLayoutManager.getSpanCount()) {
					if (spanIndex == 0) {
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

        // The adapter holds two lists: items for header entries and secondaryItems for the loaded
        // goods.
        adapter = new GoodsFeedAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(scrollListener);
    }

    /**
     * Read only when setupViews builds the loader; see dataLoader.silentErrors.
     */
    boolean showError = true;
	public void set屏蔽错误(boolean b) {
		showError = b;
	}
	
	
	
}
