/*
 * Shows one category's goods as a pull-to-refresh grid that is filled through
 * BrandCategoryFetcher. Nothing is built in the constructor; the first loadData call creates the
 * views and the fetcher and starts the first request. A refresh, whether from that first load, a
 * pull or the top button, goes through loadBrandList, and onListAndCacIdTtl replaces the list with
 * the result. Further pages are requested with the saved cursor via loadGoods and appended in
 * onListAndCacId. hasMore and loadingMore gate those page requests, and the scroll listener also
 * shows or hides the back-to-top button.
 */
package com.lormemex.zsq.net.category;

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
import com.lormemex.zsq.shipei.ProductListAdapter2;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.update.AppUtils;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductGridView extends Okjingdongrongqi {
    public SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ProductListAdapter2 adapter;
    BrandCategoryFetcher fetcher;
    AbsoluteLayout containerLayout;
    LinearLayout contentLayout;
    /**
     * initialized guards view creation and started guards the first request. Both are set once and
     * never cleared here, so later loadData calls do nothing.
     */
    boolean started = false;
    boolean initialized = false;
    okGridLayoutManager gridLayoutManager;
    public String categoryId;

    public ProductGridView(Context context, String str) {
        super(context);
        categoryId = str;

    }

    private void initPage() {
        createViews();
        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh runs the same request as onSelected.
                        refresh();
                    }

                });
        refreshLayout.setEnabled(true);
        refreshLayout.addView(recyclerView);
        contentLayout.addView(refreshLayout, -1, -1);
        addView(containerLayout, -1, -1);
        fetcher = new BrandCategoryFetcher(categoryId, new BrandCategoryFetcher.BrandCategoryCallback() {
            @Override
            public void onList(JSONArray goodsList) {


            }

            @Override
            public void onListAndCacId(JSONArray goodsList, String nextCursor) {
                // Appends a further page. The next cursor is kept for the following request, an
                // empty page sets hasMore to false so the scroll listener stops asking, and
                // clearing loadingMore lets the next request through.
                cursor=nextCursor;
                for (int i = 0; i < goodsList.length(); i++) {
                    try {
                        adapter.extraItems.add(goodsList.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                adapter.showLoading(true);
                if (goodsList.length() > 0) {
                    adapter.showLoadMoreState(true);
                    hasMore = true;
                } else {
                    adapter.showLoadMoreState(false);
                    hasMore = false;

                }
                adapter.refreshAll();
                loadingMore = false;

            }

            @Override
            public void onListAndCacIdTtl(JSONArray goodsList, String nextCursor, int tbTtl) {
                // Handles a full reload. The host is told the data arrived only if it is an
                // Activityjkjby; any other host causes a ClassCastException, which is caught and
                // logged.
                try {
                    ((Activityjkjby) getContext()).onDataLoaded();
                }
                catch (Exception e ){
                    e.printStackTrace();
                }
                refreshLayout.setRefreshing(false);

                cursor = nextCursor;
                // Both lists are replaced with new ones rather than cleared, and the grid scrolls
                // to the top before refreshAll, so it restarts with only the new goods.
                adapter.items = new ArrayList<>();
                adapter.extraItems = new ArrayList<>();
                for (int i = 0; i < goodsList.length(); i++) {
                    try {
                        adapter.extraItems.add(goodsList.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                adapter.showLoading(true);
                adapter.showLoadMoreState(false);
                // After a full reload hasMore is false, so loadNextOnNeed sends no page request
                // until onListAndCacId sets it true.
                hasMore = false;
                recyclerView.scrollToPosition(0);
                adapter.refreshAll();
                loadingMore = false;


            }
        });
        adapter.showLoading(false);

    }

    @Override
    public void loadData() {
        if (!initialized) {
            initPage();
            initialized = true;
        }
        if (!started) {
            started = true;
            // post puts the spinner and the first request on the view's message queue, so they run
            // after this call returns instead of inside it.
            refreshLayout.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                            refresh();
                        }
                    });
        }
    }
    public void startLoading() { loadData(); }

    @Override
    public void onSelected() {
        // showLoading(false) is applied only while the list is empty; a list that already has
        // items is left as it is while loadBrandList runs.
        if (adapter.extraItems.size() == 0) {
            adapter.showLoading(false);
        }
        fetcher.loadBrandList();
    }
    public void refresh() { onSelected(); }


    public void createViews() {
        containerLayout = (AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
        contentLayout = containerLayout.findViewById(R.id.root);
        topButton = containerLayout.findViewById(R.id.zhiding);
        // Scrolls to the start, reloads through loadBrandList and hides the button; the scroll
        // listener shows it again once the list is past position 8.
        topButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
                fetcher.loadBrandList();
                topButton.setVisibility(View.GONE);
            }
        });
        topButton.setColorFilter(Color.parseColor("#808080"));
        // Created as a ChildRecyclerView because getCurrentChildRecyclerView casts the list to
        // that type.
        recyclerView = new ChildRecyclerView(getContext());
        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        AppUtils.disableItemAnimations(recyclerView);
        gridLayoutManager = new okGridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Every view type, including the default, spans all 6 columns, so each item fills a full
        // row.
        gridLayoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int viewType = recyclerView.getAdapter().getItemViewType(position);
                        switch (viewType) {
                            case -1:
                                return 6;
                            case -2:
                                return 6;
                            case -3:
                                return 6;
                            case -4:
                                return 6;

                            case -12:
                                return 6;
                            case -13:
                                return 6;
                            case -99:
                                return 6;

                            default:
                                return 6;
                        }
                    }
                });
        recyclerView.addItemDecoration(
                new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                               RecyclerView.State state) {
                        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                        int spanSize = layoutParams.getSpanSize();
                        // Offsets apply only to items narrower than the span count, and with the
                        // lookup above every item spans all 6. Example: a half-width item (span 3)
                        // at span index 0 gets left 6 and right 3, and one at index 3 gets left 3
                        // and right 6.
                        if (spanSize != gridLayoutManager.getSpanCount()) {
                            int spanIndex = layoutParams.getSpanIndex();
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
        adapter = new ProductListAdapter2(getContext(), true);
        adapter.viewMode = 9;
        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(scrollListener);
    }

    // Marks scrolling as idle once no scroll event arrived for 50 ms
    Handler idleHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Created with no Looper argument, so it runs on the thread that builds this view, and
            // any message it receives counts as the idle signal.
            super.dispatchMessage(msg);
            scrollIdle = true;
        }
    };

    ImageButton topButton;
    boolean scrollIdle = true;
    boolean hasMore = false;
    boolean loadingMore = false;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            scrollIdle = false;
            // Removing message 0 before sending it again keeps at most one idle message pending
            // and restarts the 50 ms delay on every scroll event.
            idleHandler.removeMessages(0);
            idleHandler.sendEmptyMessageDelayed(0, 50);

            RecyclerView.LayoutManager layoutManager1 = recyclerView.getLayoutManager();

            if (layoutManager1 instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager1;
                int childCount = linearLayoutManager.getChildCount();
                if (childCount > 0) {
                    View firstView = linearLayoutManager.getChildAt(0);
                    if (firstView.getTag() != null) {
                        int firstPosition = Integer.parseInt(firstView.getTag().toString());
                        // The top button appears once the first visible item is past position 8.
                        // Example: position 9 shows it and position 8 hides it.
                        if (firstPosition > 8) {
                            topButton.setVisibility(View.VISIBLE);
                        } else {
                            topButton.setVisibility(View.GONE);
                        }

                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (!(layoutManager instanceof LinearLayoutManager)) {
                return;
            }


            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int childCount = linearLayoutManager.getChildCount();
            if (childCount == 0) {
                return;
            }
            View firstView = linearLayoutManager.getChildAt(0);
            if (firstView.getTag() == null) {
                return;
            }
            int firstPosition = Integer.parseInt(firstView.getTag().toString());
            // Runs on every scroll state change, not only when scrolling stops, once the guards
            // above find a first child with a tag.
            loadNextOnNeed(recyclerView, firstPosition, childCount, adapter.getItemCount());


        }


        public void loadNextOnNeed(RecyclerView recyclerView, int firstItem, int visibleItemCount, int totalItemCount) {

            int limit = 20;
            int pageCount = adapter.extraItems.size() / limit;
            // No request is sent after an empty page or while one is still in flight. loadingMore
            // is set before loadGoods, so further state changes send nothing until a fetch
            // callback clears it.
            if (!hasMore || loadingMore) {
                return;
            }
            loadingMore=true;

            fetcher.loadGoods(cursor);

        }
    };
    /**
     * Empty until the first response; each callback stores the cursor that the next loadGoods call
     * sends.
     */
    String cursor = "";
    @Override
    public ChildRecyclerView getCurrentChildRecyclerView() {
        // Returns null before the first loadData, because the list is created in createViews.
        return (ChildRecyclerView) recyclerView;
    }

}
