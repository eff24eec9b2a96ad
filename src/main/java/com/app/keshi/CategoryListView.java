/*
 * Shows one category's items in a two-column staggered list inside a pull-to-refresh container,
 * loading them from a BuyerShowRequest in pages of 20. setup builds the views first through
 * initViews, then wraps the list in the refresh layout and creates the loader, whose two callbacks
 * fill adapter.items. Nothing loads until startRefresh is called or the user pulls down. The
 * scroll listener shares hasMore and loadingMore with the loader callbacks, so only one next-page
 * request is in flight at a time, and stops asking once a short page has arrived. It also shows or
 * hides a back-to-top button based on the first visible child's tag.
 */
package com.app.keshi;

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
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsq.net.api.BuyerShowRequest;
import com.lormemex.zsq.shipei.GoodsAdapter3;
import com.lormemex.zsq.shipei.okStaggeredGridLayoutManager;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListView extends LinearLayout {
    public String categoryId;
    public String keyword = "";
    boolean showMixed = false;
    SwipeRefreshLayout refreshLayout;
    AbsoluteLayout rootLayout;
    LinearLayout contentLayout;
    View coverView;
    ImageButton toTopButton;
    GoodsAdapter3 adapter;
    BuyerShowRequest dataLoader;
    /**
     * categoryId and keyword must be stored before setup runs, because setup passes both to the
     * BuyerShowRequest it creates.
     */
    public CategoryListView(Context context, String categoryId, String key) {
        super(context);
        this.categoryId = categoryId;
        keyword = key;
        setup();
    }
    /**
     * initViews has to run first: it creates recyclerView and adapter, and this method then adds
     * recyclerView to the refresh layout and calls the adapter.
     */
    private void setup() {
        initViews();
        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        refreshLayout.setEnabled(true);
        refreshLayout.addView(recyclerView);
        // Width and height of -1 match the parent, and weight 1 lets the refresh layout take all
        // space that contentLayout's other children leave free.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        params.weight = 1.0F;
        contentLayout.addView(refreshLayout, params);
        addView(rootLayout, -1, -1);
        // Both callbacks copy each JSON object into adapter.items, skipping any entry that fails
        // to parse. A later page is appended, while the first page replaces the whole list.
        dataLoader = new BuyerShowRequest(categoryId, keyword, new BuyerShowRequest.BuyerShowListener() {
            @Override
            public void onMorePages(JSONArray items) {
                for (int i = 0; i < items.length(); ++i) {
                    try {
                        adapter.items.add(items.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.setFooterVisible(true);
                // A page of exactly 20 items means more may follow, so the loading footer stays on
                // and hasMore allows another request. For example, 13 items ends paging. Any later
                // full page turns it back on.
                if (items.length() == 20) {
                    adapter.setLoadingState(true);
                    hasMore = true;
                } else {
                    adapter.setLoadingState(false);
                    hasMore = false;
                }
                adapter.refresh();
                // Clearing loadingMore here, after the items are added, lets the scroll listener
                // request the next page.
                loadingMore = false;
            }

            @Override
            public void onFirstPage(JSONArray items) {
                refreshLayout.setRefreshing(false);
                // A new list is used so that a refresh drops everything loaded before.
                adapter.items = new ArrayList<>();
                for (int i = 0; i < items.length(); ++i) {
                    try {
                        adapter.items.add(items.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.setFooterVisible(true);
                if (items.length() == 20) {
                    adapter.setLoadingState(true);
                    hasMore = true;
                } else {
                    adapter.setLoadingState(false);
                    hasMore = false;
                }
                // The list jumps to the top because its contents were replaced from the start.
                recyclerView.scrollToPosition(0);
                adapter.refresh();
                loadingMore = false;
            }
        });
        // The footer stays hidden until the first page arrives, so an empty list shows no loading
        // row.
        adapter.setFooterVisible(false);
        JSONObject mixedItem = new JSONObject();
        try {
            mixedItem.put("hunhe", -1);
            if (showMixed) {
                adapter.items.add(mixedItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.refresh();
    }
    boolean started = false;
    /**
     * The started flag makes this run only once per view. The post defers the spinner and the load
     * until the refresh layout has been attached and laid out.
     */
    public void startRefresh() {
        if (!started) {
            started = true;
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
     * The footer is hidden only when the list is still empty. A refresh over existing items keeps
     * it until the first-page callback sets it again.
     */
    protected void loadData() {
        if (adapter.items.size() == 0) {
            adapter.setFooterVisible(false);
        }
        dataLoader.loadFirstPage();
    }

    RecyclerView recyclerView;
    okStaggeredGridLayoutManager layoutManager;
    public void initViews() {
        rootLayout = (AbsoluteLayout)LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
        contentLayout = (LinearLayout)rootLayout.findViewById(R.id.root);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        coverView = (View)rootLayout.findViewById(R.id.fugai);

        // Returning false consumes nothing, so the cover view's own touch handling still runs.
        coverView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        toTopButton = (ImageButton)rootLayout.findViewById(R.id.zhiding);
        // Tapping jumps to the top, reloads page one and hides the button until scrolling shows it
        // again.
        toTopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
                dataLoader.loadFirstPage();
                toTopButton.setVisibility(View.GONE);
            }
        });
        toTopButton.setColorFilter(Color.parseColor("#808080"));
        recyclerView = (RecyclerView)LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
        AppUtils.disableItemAnimations(recyclerView);
        ((View)recyclerView).setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Two columns, scrolling vertically.
        layoutManager = new okStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GoodsAdapter3(getContext());
        adapter.useVideoLayout = true;
        recyclerView.setAdapter(adapter);

        recyclerView.setPadding(系统相关类.取绝对像素(2),
                0,
                系统相关类.取绝对像素(2),
                0);
        recyclerView.setOnScrollListener(scrollListener);
    }
    boolean isScrollIdle = true;
    /**
     * Each message marks scrolling as idle. onScrolled cancels the pending message and sends a new
     * one, so isScrollIdle becomes true only 50 ms after the last scroll event.
     */
    Handler scrollIdleHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            isScrollIdle = true;
        }
    };
    boolean hasMore = false, loadingMore = false;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // The back-to-top button is shown when the first attached child's integer tag is above 8
        // and hidden otherwise. A child with no tag leaves the button unchanged.
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            isScrollIdle = false;
            scrollIdleHandler.removeMessages(0);
            scrollIdleHandler.sendEmptyMessageDelayed(0, 50);
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager mm = (StaggeredGridLayoutManager) lm;
                    if (mm.getChildCount() > 0) {
                        View firstVisibleItemView = mm.getChildAt(0);
                        if (firstVisibleItemView.getTag() != null) {
                            if (Integer.parseInt(firstVisibleItemView.getTag().toString()) > 8) {
                                toTopButton.setVisibility(View.VISIBLE);
                            } else {
                                toTopButton.setVisibility(View.GONE);
                            }
                        }

                    }
                }
        }
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            // Span assignments are recomputed on every scroll state change, before the load-more
            // check.
            layoutManager.invalidateSpanAssignments();
            if (lm instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager mm = (StaggeredGridLayoutManager) lm;

                if (mm.getChildCount() > 0) {
                    View firstVisibleItemView = mm.getChildAt(0);
                    if (firstVisibleItemView.getTag() != null) {
                        int firstPos = Integer.parseInt(firstVisibleItemView.getTag().toString());

                            loadMoreIfNeeded(recyclerView, firstPos, mm.getChildCount(), adapter.getItemCount());
                    }
                }
            }
        }

        // The load starts when the first visible tag plus the number of attached children comes
        // within 3 of the adapter's item count. For example, 15 + 4 = 19 > 21 − 3 = 18 triggers a
        // load.
        public void loadMoreIfNeeded(RecyclerView recyclerView, int firstPos, int visibleChildCount, int itemCount) {
            if (hasMore && !loadingMore && firstPos + visibleChildCount > itemCount - 3) {
                loadingMore = true;
                // The page number is derived from items already held: 40 items gives 40/20+1 = 3.
                // This assumes every earlier page held exactly 20 items.
                int loadPage = adapter.items.size()/20+1;
                dataLoader.loadPage(loadPage);
            }
        }
    };
}
