/*
 * Shows one category's goods in a six-column grid with pull-to-refresh, paging on scroll and a
 * back-to-top button, and builds all of it lazily on the first loadData call. loadData creates the
 * views and loader once through setupRefreshAndLoader, then starts one automatic refresh. The
 * loader callbacks fill the adapter: onListWithCache replaces the lists with a fresh first page,
 * and onList appends a further page. The scroll listener reads the first visible child's tag as
 * its position. It uses that to toggle the back-to-top button and to request the next page with
 * nextCursor, guarded by hasMore and loadingMore.
 */
package com.lormemex.zsq.keshi;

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
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lormemex.jingdong.huadong.Okjingdongrongqi2;
import com.lormemex.zsq.R;
import com.lormemex.zsq.net.api.NineGoodsLoader;
import com.lormemex.zsq.shipei.MixedAdapter;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.update.AppUtils;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ok新包邮9块9类别 extends Okjingdongrongqi2 {
    public String categoryUrl;
    NineGoodsLoader loader;
    okGridLayoutManager gridLayoutManager;
    MixedAdapter adapter;
    AbsoluteLayout rootLayout;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    LinearLayout contentLayout;
    ImageButton toTopButton;
    
    /**
     * Makes the automatic first refresh in loadData happen only once per instance, however often
     * loadData is called.
     */
    boolean firstLoadStarted = false;
    /**
     * Guards setupRefreshAndLoader so the views, adapter and loader are created only once.
     */
    boolean viewCreated = false;
    
    /** 滚动停止 50 毫秒后恢复为 true */
    boolean scrollIdle = true;
    /**
     * Set when a next page is requested and cleared at the end of both loader callbacks, so
     * scroll-state changes in between cannot request the same page again.
     */
    boolean loadingMore = false;
    /**
     * True only while the most recent batch was non-empty; an empty batch stops paging until a new
     * first page arrives.
     */
    boolean hasMore = false;
    /**
     * Cursor returned by the loader with each batch and handed back to loadNextPage; every
     * callback replaces it.
     */
    String nextCursor = "";
    boolean featured;
    
    Handler scrollHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrollIdle = true;
        }
    };
    
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollIdle = false;
            // Removing the pending message before posting a new one restarts the 50 ms countdown
            // on every scroll event, so the flag flips back only after the scrolling has stopped.
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0, 50);
            
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) lm;
                if (llm.getChildCount() <= 0) {
                    return;
                }
                View firstChild = llm.getChildAt(0);
                // Only tagged children count, and the tag is parsed as an integer position; a
                // non-numeric tag would throw NumberFormatException.
                if (firstChild.getTag() != null) {
                    int pos = Integer.parseInt(firstChild.getTag().toString());
                    // A first visible position of 9 or more shows the back-to-top button, so at
                    // tag 9 it appears and at tag 8 it is hidden.
                    if (pos > 8) {
                        toTopButton.setVisibility(VISIBLE);
                    } else {
                        toTopButton.setVisibility(GONE);
                    }
                }
            }
        }
        
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                if (llm.getChildCount() <= 0) {
                    return;
                }
                View firstChild = llm.getChildAt(0);
                if (firstChild.getTag() != null) {
                    int firstVisible = Integer.parseInt(firstChild.getTag().toString());
                    int visibleCount = llm.getChildCount();
                    int totalCount = adapter.getItemCount();
                    // The next-page check runs only on scroll-state changes such as drag start,
                    // settle or idle, not on every scrolled pixel.
                    loadMoreIfNeeded(recyclerView, firstVisible, visibleCount, totalCount);
                }
            }
        }
        
        public void loadMoreIfNeeded(RecyclerView recyclerView, int firstVisible, int visibleCount, int totalCount) {
            if (!hasMore || loadingMore) {
                return;
            }
            // Loads when the visible range comes within three items of the end: firstVisible 30,
            // visibleCount 8 and totalCount 40 give 38 > 37, so it loads; with totalCount 42, 38 >
            // 39 fails and it waits.
            if (firstVisible + visibleCount > totalCount - 3) {
                loadingMore = true;
                int pageIndex = adapter.secondaryItems.size() / 20;
                loader.loadNextPage(nextCursor);
            }
        }
    };
    
    /**
     * Only stores the arguments; no views exist until loadData runs.
     */
    public ok新包邮9块9类别(Context context, String url, boolean foot) {
        super(context);
        categoryUrl = url;
        featured = foot;
    }
    
    private void setupRefreshAndLoader() {
        // Must run first, because the steps below use the recyclerView, contentLayout, rootLayout
        // and adapter that initViews creates.
        initViews();
        
        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        refreshLayout.addView(recyclerView);
        contentLayout.addView(refreshLayout, -1, -1);
        addView(rootLayout, -1, -1);
        
        loader = new NineGoodsLoader(categoryUrl, new NineGoodsLoader.NineGoodsCallback() {
            @Override
            public void onList(JSONArray list, String nextCur) {
                nextCursor = nextCur;
                for (int i = 0; i < list.length(); i++) {
                    try {
                        adapter.secondaryItems.add(list.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.setLoadingVisible(true);
                // An empty page marks the end, so loadMoreIfNeeded returns early from then on.
                if (list.length() > 0) {
                    adapter.setLoadMoreState(true);
                    hasMore = true;
                } else {
                    adapter.setLoadMoreState(false);
                    hasMore = false;
                }
                adapter.refresh();
                loadingMore = false;
            }
            
            @Override
            public void onListWithCache(JSONArray list, JSONArray cached, String nextCur) {
                refreshLayout.setRefreshing(false);
                nextCursor = nextCur;
                
                // Only a non-empty cached array rebuilds the header section, as a title, the
                // cached array wrapped in one entry and a second title; with an empty array the
                // existing items are kept.
                if (cached.length() > 0) {
                    adapter.items = new ArrayList<>();
                    
                    JSONObject durationHeader = new JSONObject();
                    try {
                        durationHeader.put("hunhe", 1);
                        durationHeader.put("biaoti", "近一小时疯抢");
                        adapter.items.add(durationHeader);
                        
                        JSONObject imageList = new JSONObject();
                        imageList.put("hunhe", 4);
                        imageList.put("list", cached);
                        adapter.items.add(imageList);
                        
                        JSONObject featuredHeader = new JSONObject();
                        featuredHeader.put("hunhe", 1);
                        featuredHeader.put("biaoti", "为您精选");
                        adapter.items.add(featuredHeader);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
                // The paged list is always replaced, not appended, so a refresh drops every page
                // loaded earlier.
                adapter.secondaryItems = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    try {
                        adapter.secondaryItems.add(list.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
                adapter.setLoadingVisible(true);
                if (list.length() > 0) {
                    adapter.setLoadMoreState(true);
                    hasMore = true;
                } else {
                    adapter.setLoadMoreState(false);
                    hasMore = false;
                }
                
                // Jumps to the top so the new first page is shown from its start.
                recyclerView.scrollToPosition(0);
                adapter.refresh();
                loadingMore = false;
            }
        });
        // Hides the adapter's loading indicator until the first response sets it visible.
        adapter.setLoadingVisible(false);
    }
    
    @Override
    public void loadData() {
        if (!viewCreated) {
            setupRefreshAndLoader();
            viewCreated = true;
        }
        if (!firstLoadStarted) {
            firstLoadStarted = true;
            // Posted to the view's message queue, so the spinner and first request start after
            // this call returns and the views just added are in place.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    refreshData();
                }
            });
        }
    }
    
    /**
     * Hides the loading indicator only while no goods are shown yet, then asks for the first page;
     * the result arrives through the loader callbacks set in setupRefreshAndLoader.
     */
    public void refreshData() {
        if (adapter.secondaryItems.size() == 0) {
            adapter.setLoadingVisible(false);
        }
        loader.loadFirstPage();
    }
    
    public void initViews() {
        rootLayout = (AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
        contentLayout = (LinearLayout) rootLayout.findViewById(R.id.root);
        toTopButton = (ImageButton) rootLayout.findViewById(R.id.zhiding);
        
        // Tapping the button scrolls to the top, reloads the first page and hides the button until
        // the user scrolls past position 8 again.
        toTopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
                loader.loadFirstPage();
                toTopButton.setVisibility(GONE);
            }
        });
        toTopButton.setColorFilter(Color.parseColor("#808080"));
        
        recyclerView = new RecyclerView(getContext());
        recyclerView.setBackgroundColor(Color.parseColor("#f7f7f7"));
        AppUtils.disableItemAnimations(recyclerView);
        
        // Six spans let full-width rows take 6 and ordinary items take 3, so two goods share a
        // row.
        gridLayoutManager = new okGridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                int viewType = adapter.getItemViewType(position);
                // The view types listed take the whole row; every other type takes half of it.
                switch (viewType) {
                    case -13:
                    case -11:
                    case 1:
                    case -90:
                        return 6;
                    case 4:
                        return 6;
                    default:
                        return 3;
                }
            }
        });
        
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                    RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = params.getSpanSize();
                int spanIndex = params.getSpanIndex();
                // Full-width items get no offsets.
                if (spanSize == gridLayoutManager.getSpanCount()) {
                    return;
                }
                // A half-width item in the left column (span index 0) gets 6 on its left edge and
                // 3 on its right, and the right column the reverse. The gap between the two
                // columns is therefore 3 + 3, matching the outer margins of 6.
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
        });
        
        adapter = new MixedAdapter(getContext());
        adapter.layoutMode = 2;
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(scrollListener);
    }
    
    /**
     * Returns null until loadData has built the views.
     */
    @Override
    public RecyclerView getCurrentChildRecyclerView() {
        return recyclerView;
    }
}
