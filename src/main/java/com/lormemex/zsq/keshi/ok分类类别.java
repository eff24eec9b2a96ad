/*
 * Builds a product category screen: a filter panel, a floating sort tab bar and a two-column
 * product grid inside a pull-to-refresh wrapper, all placed on an inflated absolute layout.
 * Product data comes from a GoodListRequest whose callbacks fill the adapter's secondaryItems
 * list, replacing it on the first page and appending on later pages of 20. Scroll events decide
 * when to request the next page and when to show the scroll-to-top button, with hasMore and
 * loadingMore preventing repeat requests. Filter changes, tab selections, pull-to-refresh and the
 * scroll-to-top button all restart loading from page one. initLayout must run before the rest of
 * setupViews, because it creates the list, adapter and container those steps use.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.app.keshi.Leitab;
import com.lormemex.zsq.R;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsq.net.api.GoodListRequest;
import com.lormemex.zsq.shipei.ProductAdapter;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the filter panel as its change listener, so onChanged runs whenever the
 * panel's search settings change.
 */
public class ok分类类别 extends LinearLayout implements Gaojishaixuan4.FilterChangeListener {
    Gaojishaixuan4 filterPanel;
    AbsoluteLayout rootLayout;
    LinearLayout container;
    /**
     * The floating tab bar inside rootLayout; topTab is a second Leitab placed in the list header,
     * and both share tabListener, which always acts on this floating copy.
     */
    Leitab tabBar;
    View coverView;
    ImageButton scrollTopButton;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    ProductAdapter adapter;
    GoodListRequest dataLoader;
    Leitab topTab;
    SwipeRefreshLayout refreshLayout;

    public String categoryTitle = "";
    public String categoryCode;
    boolean showLoadingFooter = false;
    /**
     * Lets startRefresh run only once until onChanged clears it for a new search.
     */
    boolean refreshRequested = false;

    Leitab.Listener tabListener = new Leitab.Listener() {
        @Override
        public void onTab1Click() {
            // Visibility 8 is GONE; a hidden floating bar is first pinned to the top of the
            // absolute layout (y = 0) and shown, so the tab action below works on a visible bar.
            if (tabBar.getVisibility() == 8) {
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) tabBar.getLayoutParams();
                params.y = 0;
                tabBar.setLayoutParams(params);
                tabBar.setVisibility(View.VISIBLE);
            }
            // The result of toggleSubMenu decides the cover: true means the menu is open, so the
            // cover is shown and a touch on it closes the menu again.
            if (tabBar.toggleSubMenu()) {
                coverView.setVisibility(View.VISIBLE);
            } else {
                coverView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTab2Click() {
            if (tabBar.getVisibility() == 8) {
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) tabBar.getLayoutParams();
                params.y = 0;
                tabBar.setLayoutParams(params);
                tabBar.setVisibility(View.VISIBLE);
            }
            tabBar.toggleSalesSort();
        }

        @Override
        public void onTab3Click() {
            if (tabBar.getVisibility() == 8) {
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) tabBar.getLayoutParams();
                params.y = 0;
                tabBar.setLayoutParams(params);
                tabBar.setVisibility(View.VISIBLE);
            }
            tabBar.toggleFilterSort();
        }

        @Override
        public void onTab4Click() {
            if (tabBar.getVisibility() == 8) {
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) tabBar.getLayoutParams();
                params.y = 0;
                tabBar.setLayoutParams(params);
                tabBar.setVisibility(View.VISIBLE);
            }
            tabBar.onFilterClick();
        }

        @Override
        public void onSubItemSelected() {
            // Copies the floating bar's sort choice into the header tab so both show the same
            // selection, then reloads page one with the bar's query parameters.
            topTab.setSortIndex(tabBar.getSortIndex());
            dataLoader.setExtraParams(tabBar.getQueryParams());
            dataLoader.loadFirstPage();
        }
    };

    public ok分类类别(Context context, String categoryCode, String categoryTitle) {
        super(context);
        this.categoryCode = categoryCode;
        this.categoryTitle = categoryTitle;
        setupViews();
    }

    private void setupViews() {
        initLayout();

        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        // A pull gesture goes through loadNextPage, which requests the first page, so pulling
        // restarts the list instead of appending.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNextPage();
            }
        });
        refreshLayout.setEnabled(true);
        refreshLayout.addView(recyclerView);
        // MATCH_PARENT with weight 1 lets the refresh layout take all height left under the filter
        // panel in the vertical container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        params.weight = 1.0f;
        container.addView(refreshLayout, params);

        addView(rootLayout, -1, -1);

        dataLoader = new GoodListRequest(this.categoryCode, this.categoryTitle, new GoodListRequest.GoodListListener() {
            @Override
            public void onMorePages(JSONArray items) {
                for (int i = 0; i < items.length(); i++) {
                    try {
                        adapter.secondaryItems.add(items.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                adapter.setLoadingVisible(true);
                // A full page of 20 items means more pages may follow
                if (items.length() == 20) {
                    adapter.setFooterLoading(true);
                    hasMore = true;
                } else {
                    adapter.setFooterLoading(false);
                    hasMore = false;
                }

                adapter.refreshItems();
                // Clearing loadingMore lets checkLoadMore request the following page on the next
                // scroll stop.
                loadingMore = false;
            }

            @Override
            public void onFirstPage(JSONArray items) {
                // Stops the pull spinner, then swaps in a new list so results from an earlier
                // query or sort are dropped instead of mixed with the new ones.
                refreshLayout.setRefreshing(false);
                adapter.secondaryItems = new ArrayList<>();

                for (int i = 0; i < items.length(); i++) {
                    try {
                        adapter.secondaryItems.add(items.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                adapter.setLoadingVisible(true);
                if (items.length() == 20) {
                    adapter.setFooterLoading(true);
                    hasMore = true;
                } else {
                    adapter.setFooterLoading(false);
                    hasMore = false;
                }

                // Jumps back to the first row so a changed query is seen from its start.
                recyclerView.scrollToPosition(0);
                adapter.refreshItems();
                loadingMore = false;
            }
        });

        topTab = new Leitab(getContext());
        topTab.setOnleibie(tabListener);

        // Hides the header image (visibility 8) and puts the header tab copy in its place at full
        // width and wrap-content height.
        adapter.headerHolder.headerImage.setVisibility(8);
        adapter.headerHolder.lunContainer.addView(topTab, -1, -2);

        // Builds a placeholder row marked with "hunhe" -1; it is added to adapter.items only if
        // showLoadingFooter is true at this point.
        adapter.setLoadingVisible(false);
        JSONObject loadMoreItem = new JSONObject();
        try {
            loadMoreItem.put("hunhe", -1);
            if (showLoadingFooter) {
                adapter.items.add(loadMoreItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapter.refreshItems();
    }

    public void startRefresh() {
        // Guards against double loading; the post defers the spinner and request to a later pass
        // of the UI queue, after the view can show them.
        if (!refreshRequested) {
            refreshRequested = true;
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    loadNextPage();
                }
            });
        }
    }

    /**
     * With no products loaded yet the loading footer is hidden first; the request is always for
     * the first page, so both callers restart paging.
     */
    protected void loadNextPage() {
        if (adapter.secondaryItems.size() == 0) {
            adapter.setLoadingVisible(false);
        }

        dataLoader.loadFirstPage();
    }

    public void initLayout() {
        filterPanel = new Gaojishaixuan4(getContext(), this);
        rootLayout = (AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
        container = (LinearLayout) rootLayout.findViewById(R.id.root);
        // Orientation 1 is VERTICAL, stacking the filter panel above the refresh layout added
        // later in setupViews.
        container.setOrientation(1);

        container.addView(filterPanel, -1, -2);

        tabBar = (Leitab) rootLayout.findViewById(R.id.tab);

        coverView = rootLayout.findViewById(R.id.fugai);
        // Returning false leaves the touch unconsumed, so it still reaches views under the cover
        // after the menu is closed.
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                tabBar.hideSubMenu();
                coverView.setVisibility(8);
                return false;
            }
        });

        scrollTopButton = (ImageButton) rootLayout.findViewById(R.id.zhiding);
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
                // Besides scrolling up, the button reloads page one and hides itself until a
                // scroll shows it again.
                dataLoader.loadFirstPage();
                scrollTopButton.setVisibility(8);
            }
        });

        scrollTopButton.setColorFilter(Color.parseColor("#808080"));
        tabBar.setOnleibie(tabListener);

        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
        AppUtils.disableItemAnimations(recyclerView);
        recyclerView.setBackgroundColor(Color.parseColor("#F3F3F3"));

        // Six spans let a span size of 3 place two products per row and 6 fill a whole row.
        gridLayoutManager = new GridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = recyclerView.getAdapter().getItemViewType(position);

                // Special view types take the full row, regular items take half
                switch (type) {
                    case -1: case -2: case -3: case -4:
                        return 6;

                    case -13:
                        return 6;

                    case -12:
                        return 6;
                }

                // Type -99 also fills the row; any other type, such as a product row, gets 3
                // spans, half a row.
                return -99 == type ? 6 : 3;
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = params.getSpanSize();
                int spanIndex = params.getSpanIndex();
                // Only half-width cells get offsets; full-row views keep zero. The left cell
                // (spanIndex 0) gets 6 outside and 3 inside, the right one the mirror, so the two
                // inner offsets together match one outer offset.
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
        adapter = new ProductAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(scrollListener);
    }

    /**
     * Set false on each scroll event and back to true by scrollHandler.
     */
    boolean scrollIdle = true;
    // Marks scrolling as settled 50 ms after the last scroll event
    Handler scrollHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrollIdle = true;
        }
    };
    /**
     * hasMore is true while the last page returned a full 20 items; loadingMore blocks a second
     * page request until a callback clears it.
     */
    boolean hasMore = false;
    boolean loadingMore = false;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollIdle = false;
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0, 50L);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so this branch runs for this list.
            // The first attached child's tag must hold integer text, since parseInt is applied to
            // it; a value above 8 shows the scroll-to-top button.
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager footerLayoutManager = (LinearLayoutManager) layoutManager;
                if (footerLayoutManager.getChildCount() > 0) {
                    View firstView = footerLayoutManager.getChildAt(0);
                    if (firstView.getTag() != null) {
                        int firstVisibleItem = Integer.parseInt(firstView.getTag().toString());
                        if (firstVisibleItem > 8) {
                            scrollTopButton.setVisibility(0);
                        } else {
                            scrollTopButton.setVisibility(8);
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
                LinearLayoutManager footerLayoutManager = (LinearLayoutManager) layoutManager;
                if (footerLayoutManager.getChildCount() > 0) {
                    View firstView = footerLayoutManager.getChildAt(0);
                    if (firstView.getTag() != null) {
                        int firstVisibleItem = Integer.parseInt(firstView.getTag().toString());
                        // Visible count is the number of attached children and total is the
                        // adapter's full item count, which checkLoadMore compares against the
                        // first visible position.
                        int visibleItems = footerLayoutManager.getChildCount();
                        int totalItems = adapter.getItemCount();
                        checkLoadMore(recyclerView, firstVisibleItem, visibleItems, totalItems);
                    }
                }
            }
        }

        public void checkLoadMore(RecyclerView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Shows the floating tab bar once the first visible position is past adapter.items,
            // but only when showLoadingFooter is set.
            if (showLoadingFooter) {
                if (firstVisibleItem >= adapter.items.size()) {
                    tabBar.setVisibility(0);
                } else {
                    tabBar.setVisibility(8);
                }
            }

            // Loads when the visible window nears the end: with first 30, visible 8 and total 40,
            // 38 > 37 starts a load, while first 28 gives 36 and does not.
            if (hasMore && !loadingMore && firstVisibleItem + visibleItemCount > totalItemCount - 3) {
                loadingMore = true;
                // Assumes every earlier page held 20 items: 40 products gives 40 / 20 + 1 = page
                // 3.
                int nextPage = (adapter.secondaryItems.size() / 20) + 1;
                dataLoader.loadPage(nextPage);
            }
        }
    };

    @Override
    public void onChanged() {
        // Reloads only when the panel reports changed parameters; clearing refreshRequested lets
        // startRefresh run again for the new search.
        if (!filterPanel.isSearchParamsUnchanged()) {
            dataLoader.setExtraParams(filterPanel.get搜索参数());
            refreshRequested = false;
            startRefresh();
        }
    }
}
