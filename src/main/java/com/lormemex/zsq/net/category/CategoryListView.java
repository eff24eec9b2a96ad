/*
 * Shows one category's product list as a swipe-to-refresh RecyclerView inside a nested-scroll
 * container, loading pages through DayHalfFetcher into ProductListAdapter2. A pull, the
 * back-to-top button, selection or a handler message calls loader.loadGoods; onListAndCacIdTtl
 * then replaces the whole list, while onListAndCacId appends a page that the scroll listener
 * requested with lastCursor. The fields hasMore, loadingMore and lastCursor are shared between the
 * fetch callbacks and the scroll listener, and they gate paging. setUp must call initViews first,
 * because the refresh layout, the container and the loader callbacks all use the views and adapter
 * it creates.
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
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lormemex.jingdong.huadong.ChildRecyclerView;
import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.lormemex.zsq.Activityjkjby;
import com.lormemex.zsq.R;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsq.update.RemoteConfig;
import com.lormemex.zsq.shipei.ProductListAdapter2;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.app.keshi.ActivityHandler;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListView extends Okjingdongrongqi {

    // 自定义下拉刷新时的菊花
    public SwipeRefreshLayout refreshLayout;

    AbsoluteLayout rootView;
    LinearLayout container;
    RecyclerView recyclerView;
    okGridLayoutManager gridLayoutManager;
    public String categoryId;
    public boolean fourColumns;
    ImageButton backToTopButton;//返回顶部按钮

    ActivityHandler messageHandler;
    DayHalfFetcher loader;
    ProductListAdapter2 adapter;

    /**
     * Both fields are stored before setUp, because initViews reads fourColumns to pick the adapter
     * mode and setUp passes categoryId to the loader.
     */
    public CategoryListView(Context context, String categoryId, boolean fourColumns) {
        super(context);
        this.categoryId = categoryId;
        this.fourColumns = fourColumns;
        setUp();
    }

    private void setUp() {
        // 初始化グリッド
        initViews();
        // 添加菊花
        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        refreshLayout.setEnabled(true);
        // The RecyclerView is the only child of the SwipeRefreshLayout, so a pull gesture at the
        // top of the list triggers onRefresh.
        refreshLayout.addView(recyclerView);
        // The -1 arguments are MATCH_PARENT for both width and height, so the refresh layout fills
        // the inflated container.
        container.addView(refreshLayout,  -1,-1);

        addView(rootView,  -1,-1);

        // 加载器
        loader = new DayHalfFetcher(categoryId, new DayHalfFetcher.DayHalfCallback() {
            // Appends a next page: the existing items and extraItems are kept, and only lastCursor
            // and the footer state change.
            @Override
            public void onListAndCacId(JSONArray lst, String id_of_last_hot_item) {
                // 放入下一页数据
                lastCursor = id_of_last_hot_item;
                for (int i = 0; i < lst.length(); i++) {
                    try {
                        // An element that is not a JSON object is logged and skipped, and the rest
                        // of the page is still added.
                        adapter.extraItems.add(lst.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 显示底部提示语
                adapter.showLoading(true);
                // An empty page is taken as the end of the list, so hasMore becomes false and the
                // scroll listener stops asking for more.
                if(lst.length()>0){
                    adapter.showLoadMoreState(true);
                    hasMore = true;
                }else{
                    adapter.showLoadMoreState(false);
                    hasMore = false;
                }
                // 刷新
                adapter.refreshAll();
                // Clearing loadingMore here is what lets the next scroll-state change request
                // another page.
                loadingMore = false;
            }

            // Handles a first page or a refresh: it stops the spinner and rebuilds both item lists
            // from scratch instead of appending.
            @Override
            public void onListAndCacIdTtl(JSONArray lst, String id_of_last_hot_item, int errTtl) {
                // If the hosting context is not an Activityjkjby, the ClassCastException is caught
                // and printed, and the list is still updated.
                try{
                    ((Activityjkjby)getContext()).onLoadFinished();
                }catch(Exception s){
                    s.printStackTrace();
                }
                refreshLayout.setRefreshing(false); // 停止下拉刷新
                lastCursor = id_of_last_hot_item;
                adapter.items  = new ArrayList<>();

                // Only category ids starting with "0" get an extra leading item, with hunhe -14,
                // xvhao 0 and an image URL from RemoteConfig, placed ahead of the fetched
                // products.
                if(categoryId.startsWith("0")){

                        try {
                            JSONObject sa = new JSONObject();
                            sa.put("hunhe",-14);
                            sa.put("xvhao",0);
                            sa.put("img", RemoteConfig.getMrbjImageUrl());
                            adapter.items.add(sa);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
                adapter.extraItems = new ArrayList<>();
                for (int i = 0; i < lst.length(); i++) {
                    try {
                        adapter.extraItems.add(lst.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // 显示底部提示语
                adapter.showLoading(true);
                if(lst.length()>0){
                    adapter.showLoadMoreState(true);
                    hasMore = true;
                }else{
                    adapter.showLoadMoreState(false);
                    hasMore = false;
                }
                // 加载完毕，揭开菊花，开始刷新数据
                recyclerView.scrollToPosition(0);
                adapter.refreshAll();
                loadingMore = false;

            }
            @Override
            public void onList(JSONArray lst) {
            }
        });
        // 默认不显示底部的加载更多提示
        adapter.showLoading(false);
    }

    /**
     * 【方法】开始菊花
     */
    @Override
    public void loadData() {
        // Only the first call gets past this guard, because loading is set to true here. The post
        // runs after the refresh layout has been attached, so the spinner can be shown before
        // reload starts fetching.
        if (!loading) {
            loading = true;
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    reload();
                }
            });
        }
    }

    @Override
    public void onSelected() {
        // The footer loading hint is hidden only while no products are loaded yet; once a page
        // exists, the current footer is left as it is.
        if (adapter.extraItems.size() == 0) {
            adapter.showLoading(false);
        }
        loader.loadGoods();
    }
    public void reload() { onSelected(); }

    /**
     * 是否正在加载
     */
    boolean loading = false;
    boolean scrollIdle = true;

    /**
     * Together with onScrolled this works as a 50 ms debounce: each scroll event cancels the
     * pending message and posts a new one, so scrollIdle becomes true again only after 50 ms with
     * no scrolling.
     */
    Handler scrollDelayHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrollIdle = true;
        }
    };

    /**
     * 初始化talbe grid
     */
    public void initViews() {
        // The layout is inflated with no parent; setUp attaches rootView to this view later.
        rootView = (AbsoluteLayout)  LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);

        container = rootView.findViewById(R.id.root);

        // 分类返回顶部
        backToTopButton = rootView.findViewById(R.id.zhiding);
        // A click jumps to the top and starts a full reload. The button is then hidden until the
        // scroll listener shows it again.
        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回顶部还是定位到开头
                recyclerView.scrollToPosition(0);
                // 点击返回顶部，刷新数据
                loader.loadGoods();
                backToTopButton.setVisibility(View.GONE);
            }
        });
        backToTopButton.setColorFilter(Color.parseColor("#808080"));

        recyclerView = new ChildRecyclerView(getContext());
        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        AppUtils.disableItemAnimations(recyclerView);
        gridLayoutManager = new okGridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Every branch returns 6, the span count passed to the layout manager, so each view type
        // currently fills a whole row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                int tp = recyclerView.getAdapter().getItemViewType(i);
                switch (tp) {
                    case  - 12:
                    case  - 13:
                        return  6;
                }
                switch (tp) {
                    case  - 1:
                    case  - 2:
                    case  - 4:
                    case  - 3:
                        return  6;
                }
                switch (tp) {
                    case  - 99:
                        return  6;
                }
                return  6;
            }
        });
        // Gaps are added only for items narrower than the full span count. For example, in a
        // two-item row the item at spanIndex 0 gets 6 on the left and 3 on the right and the other
        // gets 3 and 6, with both values passed through 系统相关类.取绝度像素. That leaves an inner gap of
        // 3+3, equal to each outer edge.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = layoutParams.getSpanSize();
                int spanIndex = layoutParams.getSpanIndex();
                // 占满整行的item不加间距
                if(spanSize!=gridLayoutManager.getSpanCount()){
                    if(spanIndex==0){
                        outRect.right = 系统相关类.取绝度像素(3);
                        outRect.left = 系统相关类.取绝度像素(6);
                    }else{
                        outRect.left = 系统相关类.取绝度像素(3);
                        outRect.right = 系统相关类.取绝度像素(6);
                    }
                    outRect.top = 系统相关类.取绝度像素(3);
                    outRect.bottom = 系统相关类.取绝度像素(3);
                }
            }
        });
        this.adapter = new ProductListAdapter2(getContext(), true);
        // viewMode is 3 by default and 4 when fourColumns is set. The adapter reads this value;
        // the span lookup does not.
        adapter.viewMode = 3;
        if(this.fourColumns){
            adapter.viewMode = 4;
        }
        recyclerView.setAdapter(this.adapter);
        recyclerView.setOnScrollListener(scrollListener);
        messageHandler = new ActivityHandler((Activity) getContext()) {
            /**
             * 消息处理
             *
             * @param msg
             */
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // A message that arrives after activity is null is dropped without loading.
                if (activity == null) return;
                // 加载商品
                loader.loadGoods();
            }
        };
    }

    /**
     * 是否还有更多数据
     */
    boolean hasMore = false;
    /**
     * 是否正在加载更多
     */
    boolean loadingMore = false;

    /**
     * 用于监听滚动条，显示返回顶部按钮并加载更多
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        /**
         * 当滚动条位置发生变化时触发
         *
         * @param recyclerView
         * @param dx 横向滚动的距离
         * @param dy 竖直滚动的距离
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            super.onScrolled(recyclerView, dx, dy);
            // The tag of getChildAt(0), the first attached child view, is parsed as an integer.
            // The back-to-top button is shown when that value is above 8, for example 9, and
            // hidden otherwise. A child with no tag leaves the button unchanged.
            scrollIdle = false;
            scrollDelayHandler.removeMessages(0);
            scrollDelayHandler.sendEmptyMessageDelayed(0, 50);
            // 滚动的时候的显示出“返回顶部”按钮
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                if (linearLayoutManager.getChildCount() > 0) {
                    View firstView = linearLayoutManager.getChildAt(0);
                    if (null != firstView.getTag()) {
                        if (Integer.parseInt(firstView.getTag().toString()) > 8) {
                            // 当第一个item的编号大于8以后显示出回到顶部的按钮，否则隐藏
                            backToTopButton.setVisibility(View.VISIBLE);
                        } else {
                            backToTopButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        /**
         * 当滚动状态发生变化时执行
         *
         * @param recyclerView
         * @param newState
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 用于监听“滚动更多”的功能
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                if (linearLayoutManager.getChildCount() > 0) {
                    View firstView = linearLayoutManager.getChildAt(0);
                    if (null != firstView.getTag()) {
                        // Paging is checked on every scroll-state change whose first attached
                        // child has a tag.
                        loadMoreIfNeeded(recyclerView, Integer.parseInt(firstView.getTag().toString()), linearLayoutManager.getChildCount(), adapter.getItemCount());
                    }
                }
            }

        }
        /**
         * 用于自动加载更多页面
         *
         * @param recyclerView
         * @param firstVisible
         * @param visibleCount
         * @param totalCount
         */
        public void loadMoreIfNeeded(RecyclerView recyclerView, int firstVisible, int visibleCount, int totalCount) {
            // The position arguments are not consulted, so any state change while hasMore is true
            // and no page is in flight requests the page after lastCursor. loadingMore blocks
            // duplicate requests until onListAndCacId clears it.
            if(hasMore && !loadingMore){
                loadingMore = true;
                int currentPageIndex =  adapter.extraItems.size()/ 20;
                loader.loadMoreGoods(lastCursor);
            }
        }


    };

    /**
     * lastCursor starts empty, is overwritten by both fetch callbacks with the id they return, and
     * is sent with the next loadMoreGoods call.
     */
    String lastCursor = "";

    @Override
    public ChildRecyclerView getCurrentChildRecyclerView() {
        // initViews always creates recyclerView as a ChildRecyclerView, so this cast matches the
        // object that was built.
        return (ChildRecyclerView) recyclerView;    // 将內容视图返回
    }

}
