/*
 * Shows a two-column staggered grid of JSON entries that GoodsCommentLoader fetches page by page
 * for the given API path and category, inside a pull-to-refresh layout. The constructor inflates
 * the layout and wires the loader's callbacks: the first page replaces the adapter's items, and
 * later pages are appended to them. A page of exactly 20 entries means more may follow, so
 * scrolling near the end or calling scrollToPage requests page items.size()/20+1. The hasMore and
 * loadingMore flags stop those two paths from asking for another page while one is pending.
 * Scrolling also toggles a back-to-top button and a scrollIdle flag, and each data load is
 * reported to an optional DataChangeListener.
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
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lormemex.zsq.R;
import com.lormemex.zsq.net.api.GoodsCommentLoader;
import com.lormemex.zsq.shipei.GoodsAdapter3;
import com.lormemex.zsq.shipei.okStaggeredGridLayoutManager;
import com.lormemex.zsq.update.AppUtils;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the views it inflates and the loader; hasMore and loadingMore are written by the loader
 * callbacks and read by the scroll listener and scrollToPage.
 */
public class ok买家相册实拍视频 extends LinearLayout {
    public RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    public GoodsAdapter3 adapter;
    okStaggeredGridLayoutManager layoutManager;
    View maskView;
    ImageButton toTopButton;
    public String apiPath;
    GoodsCommentLoader loader;
    LinearLayout listHolder;
    AbsoluteLayout container;

    /**
     * apiPath and categoryId are handed to the loader once, in initLoader, so reassigning these
     * fields later does not change the loader's requests.
     */
    public String categoryId = "";
    boolean addHeaderItem = false;
    /**
     * Guards startRefresh: while it is set, further calls to startRefresh do nothing.
     */
    boolean loading = false;

    public ok买家相册实拍视频(Context context, String apiPath, String categoryId) {
        super(context);
        this.apiPath = apiPath;
        this.categoryId = categoryId;
        initLoader();
    }

    /**
     * Runs from the constructor after the field initializers, so scrollListener and idleHandler
     * already exist when initViews attaches them; initViews must come first because everything
     * below uses the recycler view, adapter and containers it creates.
     */
    private void initLoader() {
        initViews();
        refreshLayout = new SwipeRefreshLayout(getContext());
        // 设置刷新控件颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        // 设置刷新监听
        refreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    // Pull-to-refresh always reloads from the first page; onCommentFirstPage turns
                    // the spinner off.
                    public void onRefresh() {
                        loadData();
                    }
                });
        // 设置是否可用
        refreshLayout.setEnabled(true);

        refreshLayout.addView(recyclerView);
        LinearLayout.LayoutParams lpControlSpacer2Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lpControlSpacer2Params.weight = 1;
        // Weight 1 lets the refresh layout fill the height left in the vertical list holder.
        listHolder.addView(refreshLayout, lpControlSpacer2Params);
        addView(container, AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT);

        // Both callbacks use a page size of 20 to set hasMore, and both clear loadingMore so the
        // next page can be requested.
        loader = new GoodsCommentLoader(apiPath, categoryId, new GoodsCommentLoader.CommentListener() {
            @Override
            public void onCommentPage(JSONArray array) {

                for (int i = 0; i < array.length(); i++) {
                    try {
                        adapter.items.add(array.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 显示 footer
                adapter.setFooterVisible(true);
                // A full page means another may exist: 20 entries keep the footer in its loading
                // state, while 7 entries end paging. If the last page holds exactly 20, one more
                // request returns fewer entries and ends paging then.
                if (array.length() == 20) {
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

                loadingMore = false;
            }

            @Override
            public void onCommentFirstPage(JSONArray array) {
                refreshLayout.setRefreshing(false);
                // A new list replaces the old one, so entries from earlier pages are dropped
                // before the first page is added.
                adapter.items = new ArrayList();
                for (int i = 0; i < array.length(); i++) {
                    try {
                        adapter.items.add(array.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 显示 footer
                adapter.setFooterVisible(true);
                if (array.length() == 20) {
                    adapter.setLoadingState(true);
                    hasMore = true;
                } else {
                    adapter.setLoadingState(false);
                    hasMore = false;
                }

                // Returns to the top so the reloaded list is shown from its first entry.
                recyclerView.scrollToPosition(0);
                adapter.refresh();


                if (listener != null) {
                    listener.onDataChanged();
                }

                loadingMore = false;
            }
        });
        // The footer stays hidden until the first response arrives.
        adapter.setFooterVisible(false);

        // The header marker carries "hunhe" = -1 and is added only when addHeaderItem is true.
        JSONObject headerItem = new JSONObject();
        try {
            headerItem.put("hunhe", -1);

            if (addHeaderItem) {
                adapter.items.add(headerItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.refresh();
        // During construction listener is still null, since setListener can only be called after
        // the constructor returns.
        if (listener != null) {
            listener.onDataChanged();
        }


    }

    /**
     * View.post defers the spinner and the request until the view's message queue runs the task;
     * if the view is not attached yet, the task waits for attachment.
     */
    public void startRefresh() {
        if (!loading) {
            loading = true;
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
     * Shared by pull-to-refresh and startRefresh; with no items, the footer is hidden so an empty
     * list shows no loading row while the first page is fetched.
     */
    protected void loadData() {

        if (adapter.items.size() == 0) {
            // 显示 footer
            adapter.setFooterVisible(false);
        }

        loader.requestFirstPage();

    }

    public void initViews() {
        container = (AbsoluteLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.leibie_bj, null);

        listHolder = (LinearLayout) container.findViewById(R.id.root);
        listHolder.setOrientation(LinearLayout.VERTICAL);
        maskView = container.findViewById(R.id.fugai);
        // Returning false leaves touches unconsumed, so the mask does not block the views beneath
        // it.
        maskView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        toTopButton = (ImageButton) container.findViewById(R.id.zhiding);
        // Jumps to the top, reloads the first page and hides itself; the scroll listener shows it
        // again once the first visible position passes 8.
        toTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
                loader.requestFirstPage();

                toTopButton.setVisibility(GONE);
            }
        });
        toTopButton.setColorFilter(Color.parseColor("#808080"));

        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
        AppUtils.disableItemAnimations(recyclerView);
        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // 创建GridLayoutManager
        layoutManager = new okStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // 创建 adapter
        adapter = new GoodsAdapter3(getContext());
        // 关联 adapter
        recyclerView.setAdapter(adapter);
        recyclerView.setPadding(系统相关类.取绝对像素(2), 0, 系统相关类.取绝对像素(2), 0);
        recyclerView.setOnScrollListener(scrollListener);
    }

    /**
     * 判断是否还有数据
     */
    boolean hasMore = false;
    /**
     * 是否正在加载更多的过程
     */
    boolean loadingMore = false;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Each scroll event cancels the pending message and schedules a new one 50 ms later,
            // so scrollIdle turns true only after 50 ms without scrolling.
            scrollIdle = false;
            idleHandler.removeMessages(0);
            idleHandler.sendEmptyMessageDelayed(0, 50);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
                if (manager.getChildCount() > 0) {

                    // Child 0 is the first attached view; its tag must hold a position as a
                    // decimal string, or Integer.parseInt throws NumberFormatException.
                    View view = manager.getChildAt(0);
                    if (view.getTag() != null) {
                        int position = Integer.parseInt(view.getTag().toString());

                        // Example: with the first child at position 9 the button shows; at 8 or
                        // less it hides.
                        if (position > 8) {
                            toTopButton.setVisibility(View.VISIBLE);
                        } else {
                            toTopButton.setVisibility(View.GONE);
                        }

                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);


            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Uses the field, not the parameter; invalidating span assignments lets the grid
            // re-place items across the two columns whenever scrolling starts or stops.
            ok买家相册实拍视频.this.layoutManager.invalidateSpanAssignments();

            if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;

                if (manager.getChildCount() > 0) {

                    View view = manager.getChildAt(0);
                    if (view.getTag() != null) {

                        int position = Integer.parseInt(view.getTag().toString());
                        checkLoadMore(recyclerView, position, manager.getChildCount(), adapter.getItemCount());
                    }
                }
            }
        }

        // Example: with 40 items, the first child at 30 and 8 children, 38 > 37, so page 40/20+1 =
        // 3 is requested and loadingMore blocks further requests until a callback clears it. The
        // total comes from adapter.getItemCount(), while the page number comes from items.size().
        public void checkLoadMore(RecyclerView recyclerView, int firstVisibleItem,
                                  int visibleItemCount, int totalItemCount) {
            if (hasMore && !loadingMore && (firstVisibleItem + visibleItemCount) > (totalItemCount - 3)) {
                loadingMore = true;

                int pageNumber = (adapter.items.size() / 20) + 1;
                loader.requestPage(pageNumber);
            }
        }
    };

    /**
     * Puts the item at position at the top and requests the next page if it lies within the last
     * three items; for example, with 20 items and position 18, 18 > 17, so page 2 is requested.
     */
    public void scrollToPage(int position) {

        ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        if (hasMore && !loadingMore && position > adapter.items.size() - 3) {
            loadingMore = true;

            int pageNumber = (adapter.items.size() / 20) + 1;
            loader.requestPage(pageNumber);
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs this view; every message it dispatches marks scrolling as idle.
     */
    Handler idleHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            scrollIdle = true;
        }
    };
    /**
     * True until the first scroll event, and true again 50 ms after the last one.
     */
    boolean scrollIdle = true;

    public interface DataChangeListener {
        void onDataChanged();
    }

    /**
     * Called after every first-page and later-page load; it may stay null.
     */
    DataChangeListener listener;

    public void setListener(DataChangeListener listener) {
        this.listener = listener;
    }

}
