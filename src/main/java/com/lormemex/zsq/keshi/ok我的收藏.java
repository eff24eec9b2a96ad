/*
 * Lists records kept in local storage, one per row, with pull-to-refresh and a back-to-top button.
 * Records come from BrowseCacheDatabase: an empty category selects the share records, and any
 * other category selects the browse records. Each record's "data" object becomes one adapter row.
 * Loading is synchronous, so reload, the back-to-top button and applyFavoriteChanges all end in
 * loadFavorites. loadFavorites rebuilds adapter.itemsList and stops the refresh spinner.
 * applyFavoriteChanges first deletes the titles selected in the adapter from the same table.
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
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lormemex.zsq.R;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.shipei.ProductListAdapter3;
import com.lormemex.zsq.database.BrowseCacheDatabase;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏/浏览记录列表组件。
 * 用于显示用户收藏的商品或浏览记录。
 * 使用 ProductListAdapter3（6列布局），数据从 BrowseCacheDatabase 本地缓存读取。
 */
public class ok我的收藏 extends LinearLayout {

    okGridLayoutManager layoutManager;
    public ProductListAdapter3 adapter;
    public String category;
    public ok我的收藏(Context c, String category) {
        super(c);
        // An empty category means share records, and anything else means browse records, both on
        // loading and on deleting.
        this.category = category;
        initialize();
    }

    AbsoluteLayout rootLayout;
    ImageButton backToTopButton;
    LinearLayout root;
    boolean refreshing = false;
    boolean refreshQueued = false;
    SwipeRefreshLayout refresh;
    boolean scrollIdle = true;
    View coverView;
    /**
     * Handles a message 50 ms after the last scroll event and then marks scrolling idle again.
     */
    Handler idleHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrollIdle = true;
        }
    };
    boolean hasMore = false;
    boolean loadingMore = false;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        public void checkLoadMore(RecyclerView recyclerView, int first, int visible, int total) {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (!(layoutManager instanceof GridLayoutManager)) return;
            GridLayoutManager lm = (GridLayoutManager) layoutManager;
            if (lm.getChildCount() > 0) {
                View firstView = lm.getChildAt(0);
                if (firstView.getTag() != null) {
                    int index = Integer.parseInt(firstView.getTag().toString());
                    checkLoadMore(recyclerView, index, lm.getChildCount(), adapter.getItemCount());
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Each scroll event cancels the pending idle message and posts a new one.
            scrollIdle = false;
            idleHandler.removeMessages(0);
            idleHandler.sendEmptyMessageDelayed(0, 50);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (!(layoutManager instanceof GridLayoutManager)) return;
            GridLayoutManager lm = (GridLayoutManager) layoutManager;
            if (lm.getChildCount() > 0) {
                View firstView = lm.getChildAt(0);
                if (firstView.getTag() != null) {
                    int index = Integer.parseInt(firstView.getTag().toString());
                    // The back-to-top button shows once position 9 or later is the first visible
                    // item.
                    if (index > 8) backToTopButton.setVisibility(View.VISIBLE);
                    else backToTopButton.setVisibility(View.GONE);
                }
            }
        }
    };

    RecyclerView recyclerView;

    private void initialize() {
        // initViews must run first, because it creates recyclerView and adapter.
        initViews();

        refresh = new SwipeRefreshLayout(getContext());
        refresh.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        refresh.setEnabled(true);
        refresh.addView(recyclerView);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        // Weight 1 in the vertical root makes the refresh view take the remaining height.
        params.weight = 1.0f;
        root.addView(refresh, params);

        ok我的收藏.this.addView(rootLayout, -1, -1);
        // The footer stays hidden until the first load finishes.
        adapter.setFooterVisible(false);
    }

    public void startRefresh() {
        // loadFavorites clears refreshing, so startRefresh works again after each load.
        if (refreshing) return;
        refreshing = true;
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
                reload();
            }
        });
    }

    protected void reload() {
        if (adapter.itemsList.size() == 0) {
            adapter.setFooterVisible(false);
        }
        loadFavorites();
    }

    private void loadFavorites() {
        // Clears the spinner and the refreshing flag up front, because the load below runs at once
        // on the calling thread.
        refresh.setRefreshing(false);
        refreshing = false;
        List<JSONObject> records;
        if (category.length() == 0) {
            records = BrowseCacheDatabase.getInstance(getContext()).loadShareRecords();
        } else {
            records = BrowseCacheDatabase.getInstance(getContext()).loadBrowseRecords();
        }
        // Replaces the list instead of appending, so repeated loads never duplicate rows.
        adapter.itemsList = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            try {
                // A record without a "data" object throws JSONException and is skipped, so the row
                // count can be less than the record count.
                adapter.itemsList.add(records.get(i).getJSONObject("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
        // After the new data is bound, the footer is shown with its loading indicator off.
        adapter.setFooterVisible(true);
        adapter.setLoading(false);
    }

    public void initViews() {
        rootLayout = (AbsoluteLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.leibie_bj, null);

        root = (LinearLayout) rootLayout.findViewById(R.id.root);
        // Vertical orientation is needed for the weighted refresh view added in initialize().
        root.setOrientation(LinearLayout.VERTICAL);
        coverView = rootLayout.findViewById(R.id.fugai);
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        backToTopButton = (ImageButton) rootLayout.findViewById(R.id.zhiding);
        backToTopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
                // Loads the records again as well as scrolling to the top.
                loadFavorites();
                backToTopButton.setVisibility(View.GONE);
            }
        });
        backToTopButton.setColorFilter(Color.parseColor("#808080"));

        recyclerView = (RecyclerView) LayoutInflater.from(getContext())
                .inflate(R.layout.recyclerview, null);
        AppUtils.disableItemAnimations(recyclerView);
        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));

        layoutManager = new okGridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(layoutManager);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every item takes all 6 spans, so the list shows one item per row.
                return 6;
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = params.getSpanSize();
                int spanIndex = params.getSpanIndex();
                // Each item asks for 6 spans, the count the manager was built with, so items take
                // the else branch and get zero top and bottom offsets.
                if (spanSize != layoutManager.getSpanCount()) {
                    if (spanIndex == 0) {
                        outRect.right = 系统相关类.取绝度像素(3);
                        outRect.left = 系统相关类.取绝度像素(6);
                    } else {
                        outRect.left = 系统相关类.取绝度像素(3);
                        outRect.right = 系统相关类.取绝度像素(6);
                    }
                    outRect.top = 系统相关类.取绝度像素(3);
                    outRect.bottom = 系统相关类.取绝度像素(3);
                } else {
                    outRect.top = 系统相关类.取绝度像素(0);
                    outRect.bottom = 系统相关类.取绝度像素(0);
                }
            }
        });

        adapter = new ProductListAdapter3(getContext());
        // Marked as ended from the start, because loadFavorites delivers every stored record at
        // once.
        adapter.isEndReached = true;
        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(scrollListener);
    }

    public void applyFavoriteChanges() {
        // 从本地缓存中删除已选中的记录，然后重新加载
        Set<String> titles = adapter.selectedMap.keySet();
        for (String title : titles) {
            if (category.length() == 0) {
                BrowseCacheDatabase.getInstance(getContext()).deleteShareByTitle(title);
            } else {
                BrowseCacheDatabase.getInstance(getContext()).deleteBrowseByTitle(title);
            }
        }
        loadFavorites();
    }
}
