/*
 * Shows withdrawal records from a CashListLoader built with the given name in a pull-to-refresh
 * grid, loading them twenty at a time. The constructor runs createViews, which builds a six-span
 * grid where type-0 items take half a row, adds a spacing decoration and the adapter, then wraps
 * the grid in a SwipeRefreshLayout and creates the loader. A pull, refreshData or the top button
 * calls loader.load. The onMore callback replaces the records and stops the spinner, while onList
 * appends a page. The scroll listener requests further pages through loadPage, guarded by hasMore
 * and loadingMore.
 */
package com.lormemex.zsq.keshi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lormemex.zsq.R;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsq.net.api.CashListLoader;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.shipei.WithdrawAdapter;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ok提现明细 extends LinearLayout {
    RecyclerView recyclerView;
    public String categoryName;
    ImageButton topButton;
    WithdrawAdapter adapter;
    okGridLayoutManager gridLayoutManager;
    LinearLayout container;
    View cover;
    AbsoluteLayout inflatedRoot;
    SwipeRefreshLayout refreshLayout;
    boolean showMixed = false;
    /**
     * Set by refreshData, which returns early while it is true.
     */
    boolean loading = false;
    boolean scrollIdle = true;
    /**
     * Marks scrolling idle 50 ms after the last onScrolled call; each scroll event cancels the
     * pending message and posts a new one, so scrollIdle stays false while events keep coming.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrollIdle = true;
        }
    };
    CashListLoader loader;
    /**
     * hasMore is true only when the last callback held exactly 20 records; loadingMore is set when
     * a loadPage request starts and cleared by either callback.
     */
    boolean hasMore = false;
    boolean loadingMore = false;
    
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollIdle = false;
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0, 50);

            // 检查当前位置，决定是否显示置顶按钮
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager grid = (GridLayoutManager) layoutManager;
                if (grid.getChildCount() > 0) {
                    View firstView = grid.getChildAt(0);
                    if (firstView.getTag() != null) {
                        // The first laid-out child's tag is read as its position; text that is not
                        // an integer makes parseInt throw NumberFormatException.
                        int position = Integer.parseInt(firstView.getTag().toString());
                        // The top button appears from position 9 on and hides at 8 or below.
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
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager grid = (GridLayoutManager) layoutManager;
                if (grid.getChildCount() > 0) {
                    View firstView = grid.getChildAt(0);
                    if (firstView.getTag() != null) {
                        int position = Integer.parseInt(firstView.getTag().toString());
                        // The first visible position plus the visible child count estimates how
                        // far down the screen reaches.
                        checkLoadMore(recyclerView, position, grid.getChildCount(), adapter.getItemCount());
                    }
                }
            }
        }
        
        public void checkLoadMore(RecyclerView recyclerView, int lastVisibleItem, int visibleCount, int totalCount) {
            // Example: with 23 adapter items, 6 visible children and first position 15, 21 > 20
            // requests the next page.
            if (hasMore && !loadingMore && lastVisibleItem + visibleCount > totalCount - 3) {
                loadingMore = true;
                // Pages are numbered from 1 and hold 20 records, so 40 loaded records request page
                // 3.
                int nextPage = adapter.records.size() / 20 + 1;
                loader.loadPage(nextPage);
            }
        }
    };
    
    public ok提现明细(Context context, String name) {
        super(context);
        categoryName = name;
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
                // A pull reloads directly, without the loading check that refreshData makes.
                reload();
            }
        });
        refreshLayout.setEnabled(true);
        refreshLayout.addView(recyclerView);

        // Set weight for the RecyclerView container
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the refresh layout fill the container's remaining height.
        params.weight = 1;
        container.addView(refreshLayout, params);

        // Add the root view to our layout
        addView(inflatedRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        // Initialize the loader
        loader = new CashListLoader(categoryName, new CashListLoader.CashListCallback() {
            @Override
            public void onList(JSONArray records) {
                // Appends this page; a record that is not a JSON object is logged and skipped.
                for (int i = 0; i < records.length(); i++) {
                    try {
                        adapter.records.add(records.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.setFooterVisible(true);
                // Exactly 20 records means another page may exist, so the footer shows a loading
                // state and paging stays on; fewer ends paging.
                if (records.length() == 20) {
                    adapter.setLoadingState(true);
                    hasMore = true;
                } else {
                    adapter.setLoadingState(false);
                    hasMore = false;
                }
                adapter.refresh();
                // Cleared last, so the next page can be requested only after this one is in the
                // list.
                loadingMore = false;
            }

            @Override
            public void onMore(JSONArray records) {
                // Replaces all records with the first page and stops the pull spinner.
                refreshLayout.setRefreshing(false);
                adapter.records = new ArrayList<>();
                for (int i = 0; i < records.length(); i++) {
                    try {
                        adapter.records.add(records.getJSONObject(i));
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
                // Returns to the top, since earlier positions no longer match the replaced
                // records.
                recyclerView.scrollToPosition(0);
                adapter.refresh();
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
            if (showMixed) adapter.records.add(mixObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.refresh();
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
        // With no records, the footer is hidden so no loading row shows on an empty list.
        if (adapter.records.size() == 0) {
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

        // Set up RecyclerView
        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
        AppUtils.disableItemAnimations(recyclerView);
        recyclerView.setBackgroundColor(Color.parseColor("#EFF0F6"));
        // Six spans allow both half-width items (3 spans) and full-width items (6 spans).
        gridLayoutManager = new okGridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(gridLayoutManager);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Runs during layout, after the adapter set below is attached, so getAdapter
                // returns it.
                int item_type = recyclerView.getAdapter().getItemViewType(position);
                switch (item_type) {
                    // Type 0 takes 3 of 6 spans, giving two cards per row; every other type,
                    // listed or not, takes the whole row.
                    case 0:
                        return 3;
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

                    default:
                        return 6;

                }
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 调用 getLayoutParams() 方法获取 LayoutParams 对象
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                // 获取 item 占的 Span 比例，即 SpanSizeLookup 的返回值
                int spanSize = layoutParams.getSpanSize();
                // 获取 item 的位置
                int spanIndex = layoutParams.getSpanIndex();

                // Only half-width items get side offsets, with spanIndex 0 for the left card and 3
                // for the right one; full-width rows get no side offset, 0 above and 4 below.
                if (spanSize != gridLayoutManager.getSpanCount()) {
                    // The left card gets 6 on its outer side and 3 inside, and the right card
                    // mirrors this, so the two inner values, 3 + 3, add up to the 6 given at each
                    // outer edge.
                    if (spanIndex == 0) {
                        // 距离右侧的间距
                        outRect.right = 系统相关类.取绝度像素(3);
                        // 距离左侧的间距
                        outRect.left = 系统相关类.取绝度像素(6);
                    } else {
                        // 距离左侧的间距
                        outRect.left = 系统相关类.取绝度像素(3);
                        // 距离右侧的间距
                        outRect.right = 系统相关类.取绝度像素(6);
                    }
                    // 距离上方的间距
                    outRect.top = 系统相关类.取绝度像素(3);
                    // Top and bottom values of 3 each put 3 + 3 between stacked rows of cards.
                    outRect.bottom = 系统相关类.取绝度像素(3);
                } else {
                    // 距离上方的间距
                    outRect.top = 系统相关类.取绝度像素(0);
                    // 距离下方的间距
                    outRect.bottom = 系统相关类.取绝度像素(4);
                }
            }
        });

        // Created after the span lookup and decoration, and attached before any layout asks for
        // item types.
        adapter = new WithdrawAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setPadding(系统相关类.取绝对像素(2), 0, 系统相关类.取绝对像素(2), 0);
        // Replaces any earlier scroll listener on the grid with the one above.
        recyclerView.setOnScrollListener(scrollListener);
    }
}
