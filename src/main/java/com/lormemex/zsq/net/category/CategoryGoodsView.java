/*
 * Shows one category's products in a six-column grid with pull-to-refresh. Data comes from
 * ActivityGoodsFetcher and is shown through ProductListAdapter2. A full load (first load,
 * pull-down, refresh, the top button or a timer) calls loadGoods, and onListAndCacIdTtl then
 * replaces the adapter's lists. Scrolling near the end calls loadMoreGoods with the saved cursor,
 * and onListAndCacId appends the new page. The scroll listener and both callbacks share hasMore,
 * loadingMore and cursor to control paging.
 */
package com.lormemex.zsq.net.category;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lormemex.jingdong.huadong.ChildRecyclerView;
import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.lormemex.zsq.Activityjkjby;
import com.lormemex.zsq.R;
import com.app.keshi.ActivityHandler;
import com.lormemex.zsq.shipei.ProductListAdapter2;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsq.update.RemoteConfig;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parent class calls the loadData, onSelected and getCurrentChildRecyclerView overrides below.
 */
public class CategoryGoodsView extends Okjingdongrongqi {

    /**
     * The value "-1" together with mixedMode adds a header item, and a null value stops timer
     * reloads.
     */
    public String categoryId;
    AbsoluteLayout rootLayout;
    LinearLayout container;
    ImageButton backToTopButton;
    RecyclerView recyclerView;
    okGridLayoutManager gridLayoutManager;
    ProductListAdapter2 adapter;
    ActivityHandler refreshHandler;
    ActivityGoodsFetcher dataLoader;
    /**
     * Selects adapter viewMode 2 instead of 1, and decides which header item a full load inserts.
     */
    boolean mixedMode;

    /**
     * Makes loadData run its first load only once per instance.
     */
    boolean started = false;  // 标记异步任务是否已启动
    public SwipeRefreshLayout refreshLayout;
    /**
     * The fields are assigned before setupViews because the fetcher and its callbacks read
     * categoryId and mixedMode.
     */
    public CategoryGoodsView(Context context, String categoryId, boolean mixedMode) {
        super(context);
        this.categoryId = categoryId;
        this.mixedMode = mixedMode;
        setupViews();
    }

    /**
     * initViews must run first, because the lines below use the recyclerView, container,
     * rootLayout and adapter it creates.
     */
    private void setupViews() {
        initViews();

        // 1. 创建 SwipeRefreshLayout 并包裹 RecyclerView
        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light
        );

        // 2. 下拉刷新监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // 3. 控制是否允许下拉（可选）
        refreshLayout.setEnabled(true);
        // The pull gesture only works on a RecyclerView placed inside the SwipeRefreshLayout.
        refreshLayout.addView(recyclerView);
        container.addView(refreshLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // 将 rootLayout 添加到视图
        this.addView(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 初始化数据加载器
        dataLoader = new ActivityGoodsFetcher(mixedMode,categoryId, new ActivityGoodsFetcher.ActivityCallback() {
            @Override
            public void onList(JSONArray jsonArray) {

            }

            // 加载更多：追加到列表末尾
            @Override
            public void onListAndCacId(JSONArray data, String cacid) {
                cursor = cacid;
                for (int i = 0; i < data.length(); i++) {
                    try {
                        adapter.extraItems.add(data.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.showLoading(true);
                if (data.length() > 0) {
                    adapter.showLoadMoreState(true);
                    hasMore = true;
                } else {
                    adapter.showLoadMoreState(false);
                    hasMore = false;
                }
                adapter.refreshAll();
                loadingMore =false;
            }

            @Override
            public void onListAndCacIdTtl(JSONArray data, String cacid, int ttl) {
                try {
                    // If the context is not an Activityjkjby, the cast throws and is caught here,
                    // so the list still updates.
                    Activityjkjby mainactivity=(Activityjkjby) getContext();
                    mainactivity.onDataLoaded();
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Stops the spinner started by loadData or by the pull gesture.
                refreshLayout.setRefreshing(false);
                cursor = cacid;

                // items holds only the header entry and extraItems holds the products, so the
                // header comes before the product list.
                adapter.items=new ArrayList<>();
                if(mixedMode){
                    // In mixed mode, only category "-1" gets the image header.
                    if(categoryId.equals("-1")){
                        try {
                            JSONObject jj=new JSONObject();
                            jj.put("hunhe",-14);
                            jj.put("xvhao",0);
                            jj.put("img", RemoteConfig.getZszImageUrl());
                            adapter.items.add(jj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }else {

                    // Removing the pending message first keeps at most one reload timer queued.
                    // The ttl is in seconds, so ttl 30 reloads after 30000 ms, and the same ttl
                    // goes into the countdown item.
                    refreshHandler.removeMessages(0);
                    refreshHandler.sendEmptyMessageDelayed(0, ttl * 1000);
                    try {
                        JSONObject jj=new JSONObject();
                        jj.put("type",-16);
                        jj.put("daojinshi",ttl);
                        adapter.items.add(jj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }



                adapter.extraItems = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    try {
                        adapter.extraItems.add(data.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.showLoading(true);
                if (data.length() > 0) {
                    adapter.showLoadMoreState(true);
                    hasMore = true;
                } else {
                    adapter.showLoadMoreState(false);
                    hasMore = false;
                }
                // 回到顶部
                recyclerView.scrollToPosition(0);
                adapter.refreshAll();


                // A full load also clears loadingMore, so a load-more interrupted by a refresh
                // does not block paging.
                loadingMore =false;
            }
        });

        // 默认不显示加载状态
        adapter.showLoading(false);
    }


    @Override
    public void loadData() {
        if (started) return;
        started = true;
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                refresh();//调用真正的加载方法
            }
        });
    }

    @Override
    public void onSelected() {
        if(adapter.extraItems.size()==0){
            adapter.showLoading(false);
        }
        dataLoader.loadGoods();
    }
    public void refresh() { onSelected(); }



    public void initViews() {
        rootLayout = (AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
        container = rootLayout.findViewById(R.id.root);
        backToTopButton = rootLayout.findViewById(R.id.zhiding);
        // Jumps to the top, does a full reload, and hides the button until scrolling passes
        // position 8 again.
        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
                dataLoader.loadGoods();
                CategoryGoodsView.this.backToTopButton.setVisibility(View.GONE);
            }
        });
        backToTopButton.setColorFilter(Color.parseColor("#808080"));

        recyclerView = new ChildRecyclerView(getContext());
        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));

        AppUtils.disableItemAnimations(recyclerView);

        // Six spans per row; the span lookup below decides how many spans each item takes.
        gridLayoutManager = new okGridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Every view type returns 6, so each item fills a whole row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                int type = adapter.getItemViewType(position);
                switch (type) {
                    case -99:
                    case -13:
                    case -12:
                        return 6;
                    case -4:
                    case -3:
                    case -2:
                    case -1:
                    default:
                        return 6;
                }
            }
        });

        // Margins apply only to items narrower than a full row. An item in the first column gets 6
        // on the left and 3 on the right, any other item gets the reverse, and each gets 3 above
        // and below, all converted through 系统相关类.取绝度像素.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams lp =
                        (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int span = lp.getSpanSize();
                int spanIndex = lp.getSpanIndex();
                if (span != gridLayoutManager.getSpanCount()) {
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

        // The adapter must exist before setupViews, which calls showLoading on it and hands its
        // lists to the callbacks.
        adapter = new ProductListAdapter2(getContext(), true);
        adapter.viewMode=1;
        if(mixedMode) adapter.viewMode=2;
        recyclerView.setAdapter(adapter);



        recyclerView.setOnScrollListener(scrollListener);

        // 倒计时结束后重新加载
        refreshHandler = new ActivityHandler((Activity) getContext()) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (categoryId == null) return;
                dataLoader.loadGoods();
            }
        };
    }

    @Override
    public ChildRecyclerView getCurrentChildRecyclerView() {
        return (ChildRecyclerView) recyclerView;
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Marks scrolling as active. Each scroll event cancels the pending message and
            // restarts the 50 ms delay, so scrollIdle becomes true only after 50 ms with no
            // movement.
            scrollIdle = false;
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0, 50);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Runs only for a LinearLayoutManager or a subclass such as GridLayoutManager. The
            // position comes from the first child's tag, which must hold an integer string or
            // parseInt throws.
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                if (lm.getChildCount() > 0) {
                    View firstView = lm.getChildAt(0);
                    if (firstView.getTag() != null) {
                        int firstVisiblePosition = Integer.parseInt(firstView.getTag().toString());
                        // The top button appears once the first visible position is past 8.
                        if (firstVisiblePosition > 8) {
                            backToTopButton.setVisibility(View.VISIBLE);
                        } else {
                            backToTopButton.setVisibility(View.GONE);
                        }
                    }
                }
            }

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                if (lm.getChildCount() > 0) {
                    View firstView = lm.getChildAt(0);
                    if (firstView.getTag() != null) {
                        int firstVisiblePosition = Integer.parseInt(firstView.getTag().toString());
                        // Paging is checked when the scroll state changes, not on every scrolled
                        // pixel.
                        checkLoadMore(recyclerView, firstVisiblePosition, lm.getChildCount(), adapter.getItemCount());
                    }
                }
            }
        }

        public void checkLoadMore(RecyclerView recyclerView, int firstVisiblePosition, int visibleItemCount, int totalItemCount) {
            // 加载更多条件
            if (hasMore && !loadingMore && firstVisiblePosition + visibleItemCount > totalItemCount - 3) {
                loadingMore = true;
                int pn = adapter.extraItems.size() / 20;
                dataLoader.loadMoreGoods(cursor);
            }
        }
    };
    //是否已停止滚动
    boolean scrollIdle = true;
    Handler scrollHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrollIdle = true;
        }
    };

    /**
     * Set only by the callbacks: true after a page with items, false after an empty one.
     */
    boolean hasMore =false;//是否有更多数据可加载
    boolean loadingMore =false;//防止重复请求
    /**
     * Empty until the first result arrives; each callback replaces it with the returned cacid.
     */
    String cursor="";

}
