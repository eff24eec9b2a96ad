/*
 * Shows one category's goods as a pull-to-refresh grid, with a sort and filter tab bar floating
 * over it and a second copy of that bar in the list header. A swipe, autoRefresh or a tab choice
 * asks the loader for page one, and onFirstPage replaces the adapter's extraItems with the result.
 * Scrolling near the end asks for the next page, and onMorePages appends to the same list. The
 * hasMore and loadingMore flags are shared between the scroll listener and the loader callbacks,
 * and they allow only one page request at a time. createViews must run before the rest of init,
 * because init uses the recyclerView and adapter that it builds.
 */
package com.app.keshi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.lormemex.zsq.R;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsq.net.api.CopyGoodListRequest;
import com.lormemex.zsq.shipei.FeedAdapter;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//module 商品分类界面
public class CategoryListView3 extends LinearLayout {
    /**
     * The same value goes to the loader as its query key and to adapter.setFeedType.
     */
    public String category;
    SwipeRefreshLayout refreshLayout;
    AbsoluteLayout rootLayout;
    LinearLayout contentLayout;
    RecyclerView recyclerView;
    View coverView;
    Leitab tabBar;
    okGridLayoutManager gridManager;
    FeedAdapter adapter;
    Leitab headerTab;

    CopyGoodListRequest loader;
    /**
     * When true, a placeholder item is added to adapter.items, and the floating tab bar is shown
     * or hidden while the list scrolls.
     */
    boolean showMixedEntry=false;
    public CategoryListView3(Context context, String category) {
        super(context);
        this.category = category;
        init();
    }

    private void init() {
        // This creates rootLayout, recyclerView and adapter, which every following line relies on.
        createViews();
        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        refreshLayout.setEnabled(true);
        refreshLayout.addView(recyclerView);
        // A size of -1 is MATCH_PARENT for both width and height.
        contentLayout.addView(refreshLayout, -1, -1);
        addView(rootLayout, -1, -1);

        loader = new CopyGoodListRequest(category, new CopyGoodListRequest.CopyGoodListListener() {
            @Override
            public void onMorePages(JSONArray array) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        // A malformed entry is logged and skipped, so one bad item does not drop
                        // the rest of the page.
                        adapter.extraItems.add(array.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.setLoadingVisible(true);
                // A page holds at most 20 items, and only a full page suggests there is more to
                // fetch. For example, 20 items keeps the loading footer active, while 13 items
                // ends paging.
                if (array.length() == 20) {
                    adapter.setLoadingState(true);
                    hasMore = true;
                } else {
                    adapter.setLoadingState(false);
                    hasMore = false;
                }
                adapter.refreshAll();
                // Clearing this lets the next scroll-state change request another page.
                loadingMore = false;
            }

            @Override
            public void onFirstPage(JSONArray array) {
                refreshLayout.setRefreshing(false);
                // A fresh list is used so a refresh or a new sort replaces the earlier results
                // instead of appending duplicates to them.
                adapter.extraItems = new ArrayList<JSONObject>();
                for (int i = 0; i < array.length(); i++) {
                    try {
                        adapter.extraItems.add(array.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.setLoadingVisible(true);
                if (array.length() == 20) {
                    adapter.setLoadingState(true);
                    hasMore = true;
                } else {
                    adapter.setLoadingState(false);
                    hasMore = false;
                }
                // The view returns to the top so the new first page is seen from its start.
                recyclerView.scrollToPosition(0);
                adapter.refreshAll();
                loadingMore = false;
            }
        });



        // The header copy of the tab bar shares tabListener, so every tap on it acts on the
        // floating tabBar.
        headerTab = new Leitab(getContext());
        headerTab.setOnleibie(tabListener);
        adapter.headerHolder.image.setVisibility(View.GONE);
        adapter.headerHolder.lunLayout.addView(headerTab, -1, -2);
        adapter.setLoadingVisible(false);



        // This placeholder is built on every init but enters adapter.items only when
        // showMixedEntry is set.
        final    JSONObject first=new JSONObject();
        try {
            first.put("hunhe",-1);
            if (showMixedEntry){
                adapter.items.add(first);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.refreshAll();
    }

    boolean refreshStarted=false;
    public void autoRefresh() {
        // The guard makes autoRefresh start loading at most once per view; later reloads come from
        // a swipe or a tab choice.
        if (!refreshStarted){
            refreshStarted=true;
            // Posting delays the spinner and request until the view's queue runs, so setRefreshing
            // takes effect on a laid-out layout.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    loadData();
                }
            });
        }

    }

    protected void loadData() {
        // With no items yet, the footer is hidden so only the pull spinner shows while page one
        // loads.
        if (adapter.extraItems.size()==0){
            adapter.setLoadingVisible(false);
        }
        loader.loadFirstPage();
    }

    public void createViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // It is inflated without a parent; init attaches it to this view with MATCH_PARENT sizes.
        rootLayout = (AbsoluteLayout) inflater.inflate(R.layout.leibie_bj, null);
        contentLayout = (LinearLayout) rootLayout.findViewById(R.id.root);
        tabBar= (Leitab) rootLayout.findViewById(R.id.tab);
        coverView= rootLayout.findViewById(R.id.fugai);


        // A touch on the cover closes the tab bar's submenu and removes the cover. Returning false
        // leaves the event unconsumed by this listener.
        coverView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tabBar.hideSubMenu();
                coverView.setVisibility(GONE);
                return false;
            }
        });
        tabBar.setOnleibie(tabListener);
         inflater = LayoutInflater.from(getContext());
        recyclerView = (RecyclerView) inflater.inflate(R.layout.recyclerview, null);

        AppUtils.disableItemAnimations(recyclerView);
        recyclerView.setBackgroundColor(Color.parseColor("#F3F3F3"));
        // The grid has 6 spans, so a span size of 3 fills half a row and 6 fills a whole row.
        gridManager = new okGridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(gridManager);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = recyclerView.getAdapter().getItemViewType(position);
                // plain items take half the row, everything else the full row
                switch (itemViewType) {
                    case -99:
                    case -13:
                    case -12:
                    case -4:
                    case -3:
                    case -2:
                    case -1:
                        return 6;
                    case 0:
                        return 3;
                }
                return 6;
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Full-width items get no spacing. A half-width item in span 0 gets 6 units on its
                // left and 3 on its right, and the other column gets the mirror image, so the 3 +
                // 3 gap in the middle matches the 6 on each outer edge.
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = params.getSpanSize();
                int spanIndex = params.getSpanIndex();
                if (spanSize == gridManager.getSpanCount()) {
                    return;
                }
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
        adapter = new FeedAdapter(getContext());
        adapter.setFeedType(category);
        recyclerView.setAdapter(adapter);
        // The scroll listener drives both paging and the visibility of the floating tab bar.
        recyclerView.setOnScrollListener(scrollListener);
    }

    /**
     * This listener is shared by tabBar and headerTab, and each handler acts on tabBar only.
     */
    Leitab.Listener tabListener=new Leitab.Listener() {
        @Override
        public void onTab1Click() {
            // If the floating bar was hidden while scrolling, it is pinned back at y = 0 before
            // the tap is applied.
            if (tabBar.getVisibility() == GONE) {
                AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) tabBar.getLayoutParams();
                layoutParams.y = 0;
                tabBar.setLayoutParams(layoutParams);
                tabBar.setVisibility(View.VISIBLE);
            }
            // toggleSubMenu reports whether the submenu is now open. The cover is shown only then,
            // so a touch outside closes the submenu.
            if (tabBar.toggleSubMenu()){
                coverView.setVisibility(VISIBLE);
            }else{
                coverView.setVisibility(GONE);
            }
        }

        @Override
        public void onTab2Click() {
            if (tabBar.getVisibility() == GONE) {
                AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) tabBar.getLayoutParams();
                layoutParams.y = 0;
                tabBar.setLayoutParams(layoutParams);
                tabBar.setVisibility(View.VISIBLE);
            }
            tabBar.toggleSalesSort();
        }

        @Override
        public void onTab3Click() {
            if (tabBar.getVisibility() == GONE) {
                AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) tabBar.getLayoutParams();
                layoutParams.y = 0;
                tabBar.setLayoutParams(layoutParams);
                tabBar.setVisibility(View.VISIBLE);
            }
            tabBar.toggleFilterSort();
        }

        @Override
        public void onTab4Click() {
            if (tabBar.getVisibility() == GONE) {
                AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) tabBar.getLayoutParams();
                layoutParams.y = 0;
                tabBar.setLayoutParams(layoutParams);
                tabBar.setVisibility(View.VISIBLE);
            }
            tabBar.onFilterClick();
        }

        @Override
        public void onSubItemSelected() {
            // The header copy is kept on the same sort as the floating bar, and the loader gets
            // the new query before reloading page one. onFirstPage then resets the list and
            // scrolls to the top.
            headerTab.setSortIndex(tabBar.getSortIndex());
            loader.setOrderSuffix(tabBar.getQueryParams());
            loader.loadFirstPage();
        }
    };

    /**
     * hasMore comes from the size of the last page. loadingMore stays true from loadPage until
     * onMorePages runs.
     */
    boolean hasMore=false;
    boolean loadingMore=false;
    RecyclerView.OnScrollListener scrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Checks run only when the scroll state changes, not on each scrolled pixel.
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                if (linearLayoutManager.getChildCount() <= 0) {
                    return;
                }
                View firstVisible = linearLayoutManager.getChildAt(0);
                // The first child's tag must hold its numeric position; children without a tag
                // skip the check, and a tag that is not a number makes parseInt throw.
                if (firstVisible.getTag() != null) {
                    updateLoadMore(recyclerView, Integer.parseInt(firstVisible.getTag().toString()),
                            linearLayoutManager.getChildCount(),
                            adapter.getItemCount());
                }
            }
        }

        public void updateLoadMore(RecyclerView recyclerView, int first, int visibleItemCount, int totalItemCount) {
            if (showMixedEntry){
                // Once the first visible position is past the fixed entries in adapter.items, the
                // floating tab bar is shown in place of the header copy.
                if (first>=adapter.items.size()){
                    tabBar.setVisibility(VISIBLE);
                }else{
                    tabBar.setVisibility(GONE);
                }
            }
            if (!hasMore) {
                return;
            }
            if (loadingMore) {
                return;
            }
            // Loading starts within three items of the end. For example, first = 30 and 8 visible
            // with 40 total gives 38 > 37, so a request is sent.
            if (first + visibleItemCount > totalItemCount - 3) {
                loadingMore = true;
                // The next page is worked out from the item count in full pages of 20; for
                // example, 40 items loaded gives page 3.
                int page = (adapter.extraItems.size() / 20) + 1;
                loader.loadPage(page);
            }
        }
    };

    /**
     * The list is redrawn from the adapter's current data without any new request.
     */
    public void notifyDataChanged() {
        adapter.refreshAll();
    }
}
