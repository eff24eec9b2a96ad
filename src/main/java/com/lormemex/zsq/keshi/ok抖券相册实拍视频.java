/*
 * Shows goods records in a two-column staggered grid with pull-to-refresh, loading them twenty at
 * a time from a DouquanGoodsLoader built with the given name and parameter. The constructor runs
 * createViews, which builds the grid, adapter and top button, then wraps the grid in a
 * SwipeRefreshLayout and creates the loader. A pull, refreshData or the top button calls
 * loader.load. The loader's onMore callback replaces the whole list and stops the spinner, while
 * onList appends a page. The scroll listener and jumpToPage request the next page through
 * loadPage, and hasMore and loadingMore stop a second loadPage call from starting before a
 * callback arrives.
 */
package com.lormemex.zsq.keshi;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lormemex.zsq.R;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsq.net.api.DouquanGoodsLoader;
import com.lormemex.zsq.shipei.GoodsAdapter4;
import com.lormemex.zsq.shipei.okStaggeredGridLayoutManager;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ok抖券相册实拍视频 extends LinearLayout {
    public RecyclerView recyclerView;
    public String categoryName;
    ImageButton topButton;
    public String categoryParam = "";
    public GoodsAdapter4 adapter;
    okStaggeredGridLayoutManager layoutManager;
    LinearLayout container;
    View cover;
    AbsoluteLayout inflatedRoot;
    SwipeRefreshLayout refreshLayout;
    boolean showMixed = false;
    /**
     * Set by refreshData and cleared in onMore; while it is true, further refreshData calls return
     * without reloading.
     */
    boolean loading = false;
    boolean scrollIdle = true;
    /**
     * Marks scrolling idle 50 ms after the last onScrolled call; each scroll event cancels the
     * pending message and posts a new one, so scrollIdle stays false while events keep arriving
     * within 50 ms.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrollIdle = true;
        }
    };
    DouquanGoodsLoader loader;
    /**
     * hasMore is true only when the last callback delivered exactly 20 records; loadingMore is set
     * when a loadPage request starts and cleared by either loader callback.
     */
    boolean hasMore = false;
    boolean loadingMore = false;
    
    // Interface for data changes
    public interface OnDataChangedListener {
        void onDataChanged();
    }
    
    /**
     * Notified after every list change; it is set through setListener after construction, so it is
     * still null while initialize runs.
     */
    OnDataChangedListener listener;
    
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollIdle = false;
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0, 50);

            // 检查当前位置，决定是否显示置顶按钮
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager grid = (StaggeredGridLayoutManager) layoutManager;
                if (grid.getChildCount() > 0) {
                    View firstView = grid.getChildAt(0);
                    if (firstView.getTag() != null) {
                        // The tag on the first laid-out child is read as its position; a tag whose
                        // text is not an integer makes parseInt throw NumberFormatException.
                        int position = Integer.parseInt(firstView.getTag().toString());
                        // Tag 9 shows the top button and tag 8 hides it.
                        if (position > 8) {
                            topButton.setVisibility(VISIBLE);
                        } else {
                            topButton.setVisibility(GONE);
                        }
                    }
                }
            }
        }
        
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Drops the grid's remembered column assignments and requests a layout, so items are
            // placed into columns afresh on each scroll state change.
            ok抖券相册实拍视频.this.layoutManager.invalidateSpanAssignments();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager grid = (StaggeredGridLayoutManager) layoutManager;
                if (grid.getChildCount() > 0) {
                    View firstView = grid.getChildAt(0);
                    if (firstView.getTag() != null) {
                        int position = Integer.parseInt(firstView.getTag().toString());
                        // The first visible position is passed as lastVisibleItem, and the visible
                        // child count is added to it to estimate how far down the screen reaches.
                        checkLoadMore(recyclerView, position, grid.getChildCount(), adapter.getItemCount());
                    }
                }
            }
        }
        
        public void checkLoadMore(RecyclerView recyclerView, int lastVisibleItem, int visibleCount, int totalCount) {
            // Example: with 23 adapter items, 6 visible children and first position 15, 15 + 6 =
            // 21 > 23 - 3 = 20, so the next page is requested.
            if (hasMore && !loadingMore && lastVisibleItem + visibleCount > totalCount - 3) {
                loadingMore = true;
                // Pages are numbered from 1 and hold 20 records, so 40 loaded items request page
                // 3.
                int nextPage = adapter.items.size() / 20 + 1;
                loader.loadPage(nextPage);
            }
        }
    };
    
    public ok抖券相册实拍视频(Context context, String name, String param) {
        super(context);
        categoryName = name;
        categoryParam = param;
        initialize();
    }
    
    private void initialize() {
        // Inflate the layout
        createViews();

        // 创建SwipeRefreshLayout包装RecyclerView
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
                // A pull reloads directly, without the loading guard that refreshData applies.
                reload();
            }
        });
        refreshLayout.setEnabled(true);
        refreshLayout.addView(recyclerView);

        // Set weight for the RecyclerView container
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the refresh layout take the container's remaining height.
        params.weight = 1;
        container.addView(refreshLayout, params);

        // Add the root view to our layout
        addView(inflatedRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        // Initialize the loader
        loader = new DouquanGoodsLoader(categoryName, categoryParam, new DouquanGoodsLoader.DouquanGoodsCallback() {
            @Override
            public void onList(JSONArray records) {
                // Appends this page; a record that is not a JSON object is logged and skipped.
                for (int i = 0; i < records.length(); i++) {
                    try {
                        adapter.items.add(records.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.setFooterVisible(true);
                // A full page of 20 means more may exist, so the footer shows a loading state and
                // paging stays on; a shorter page ends paging.
                if (records.length() == 20) {
                    adapter.setLoadingState(true);
                    hasMore = true;
                } else {
                    adapter.setLoadingState(false);
                    hasMore = false;
                }
                adapter.refresh();
                if (listener != null) {
                    listener.onDataChanged();
                }
                // Cleared last, so the scroll listener can request the following page only after
                // this one is in the list.
                loadingMore = false;
            }

            @Override
            public void onMore(JSONArray records) {
                // Replaces the whole list with the first page, stops the pull spinner and clears
                // the refreshData guard.
                refreshLayout.setRefreshing(false);
                loading = false;
                adapter.items = new ArrayList<>();
                for (int i = 0; i < records.length(); i++) {
                    try {
                        adapter.items.add(records.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.setFooterVisible(true);
                if (records.length() == 20) {
                    adapter.setLoadingState(true);
                    hasMore = true;
                } else {
                    adapter.setLoadingState(false);
                    hasMore = false;
                }
                // Returns to the top, since positions from before the replacement no longer match
                // the data.
                recyclerView.scrollToPosition(0);
                adapter.refresh();
                if (listener != null) {
                    listener.onDataChanged();
                }
                loadingMore = false;
            }
        });

        // The footer stays hidden until the first records arrive.
        adapter.setFooterVisible(false);
        JSONObject mixObj = new JSONObject();
        try {
            mixObj.put("hunhe", -1);
            // showMixed is still false when the constructor runs this, so the placeholder object
            // is not added and the list starts empty.
            if (showMixed) adapter.items.add(mixObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.refresh();
        if (listener != null) {
            listener.onDataChanged();
        }
    }
    
    public void refreshData() {
        if (loading) {
            return;
        }
        loading = true;
        // Posting defers showing the spinner and reloading to the view's message queue instead of
        // running them inside the caller.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                reload();
            }
        });
    }
    
    protected void reload() {
        // With nothing loaded, the footer is hidden so no loading row shows on an empty list.
        if (adapter.items.size() == 0) {
            adapter.setFooterVisible(false);
        }
        loader.load();
    }
    
    public void createViews() {
        // Inflated without a parent; initialize later adds this root at full width and height.
        inflatedRoot = (AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
        
        container = (LinearLayout) inflatedRoot.findViewById(R.id.root);
        container.setOrientation(LinearLayout.VERTICAL);
        cover = inflatedRoot.findViewById(R.id.fugai);
        cover.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false means this listener consumes no touch on the cover.
                return false;
            }
        });

        // Set up top button
        topButton = (ImageButton) inflatedRoot.findViewById(R.id.zhiding);
        topButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
                // Besides scrolling up, the button asks the loader to load from the start again.
                loader.load();
                topButton.setVisibility(GONE);
            }
        });
        topButton.setColorFilter(Color.parseColor("#808080"));
        
        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
        AppUtils.disableItemAnimations(recyclerView);
        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        layoutManager = new okStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GoodsAdapter4(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setPadding(系统相关类.取绝对像素(2), 0, 系统相关类.取绝对像素(2), 0);
        // Replaces any earlier scroll listener on the grid with the one above.
        recyclerView.setOnScrollListener(scrollListener);
    }
    
    public void jumpToPage(int page) {
        StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        // The argument is an item position, which is scrolled to the top edge with no offset.
        gridLayoutManager.scrollToPositionWithOffset(page,0);
        // Same paging rule as the scroll listener but measured against loaded items: with 40
        // items, position 38 > 37 requests page 3.
        if (hasMore && !loadingMore && page > adapter.items.size() - 3) {
                // 加载下一页数据
                loadingMore = true;
                int nextPage = adapter.items.size() / 20 + 1;
                loader.loadPage(nextPage);
            }
    }
    
    public void setListener(OnDataChangedListener listener) {
        this.listener = listener;
    }
}
