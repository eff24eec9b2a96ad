/*
 * Shows the goods for one category in a six-column grid, with pull-to-refresh and more pages
 * loaded as the user nears the end. A ShopGoodsLoader built for the category reports results
 * through two callbacks: onMore replaces the adapter's 备用列表 and scrolls to the top, and onList
 * appends to it. Both callbacks set hasMore from whether a full page of 20 came back, and both
 * clear loadingMore. The scroll listener checks both flags before it asks the loader for the next
 * page. The same listener shows the back-to-top button once the first visible item's tag passes 8.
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

import com.lormemex.zsq.R;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsq.net.api.ShopGoodsLoader;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.shipei.GoodsAdapter5;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 带 SwipeRefreshLayout 下拉刷新 + RecyclerView 加载更多 的页面组件。
 * 内部使用 okGridLayoutManager（6列）+ GoodsAdapter5，支持 scrollToPosition(0)。
 */
public class ok店铺优惠券 extends LinearLayout {

    public GoodsAdapter5 adapter;
    public String category;
    okGridLayoutManager layoutManager;
    public ok店铺优惠券(Context c, String category) {
        super(c);
        // Must be set before initialize(), because initialize() passes it to the ShopGoodsLoader.
        this.category = category;
        initialize();
    }

    AbsoluteLayout rootLayout;
    ImageButton backToTopButton;
    LinearLayout root;
    boolean refreshing = false;
    SwipeRefreshLayout refresh;
    ShopGoodsLoader loader;
    boolean scrollIdle = true;
    View coverView;
    /**
     * Any message it handles marks scrolling idle again. onScrolled keeps replacing one message
     * delayed by 50 ms, so scrollIdle becomes true only after 50 ms pass with no scroll event.
     */
    Handler idleHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrollIdle = true;
        }
    };
    /**
     * hasMore is true only after a callback received exactly 20 items. loadingMore blocks further
     * page requests until a loader callback clears it.
     */
    boolean hasMore = false;
    boolean loadingMore = false;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Requests the next page only when more pages are expected, no page request is pending,
        // and the visible window is close to the end of the adapter.
        public void checkLoadMore(RecyclerView recyclerView, int first, int visible, int total) {
            if (!hasMore) return;
            if (loadingMore) return;
            // With 40 items, first visible position 30 and 8 visible children, 38 > 37, so loading
            // starts. The condition fires while the last visible item is within three positions of
            // the end.
            if (first + visible > total - 3) {
                loadingMore = true;
                // Pages hold 20 items, so 40 loaded items request page 3. A partial count such as
                // 45 rounds down and also requests page 3.
                int page = (adapter.备用列表.size() / 20) + 1;
                loader.loadPage(page);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (!(layoutManager instanceof LinearLayoutManager)) return;
            LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
            if (lm.getChildCount() > 0) {
                View firstView = lm.getChildAt(0);
                if (firstView.getTag() != null) {
                    // The first child's tag must hold its adapter position as a decimal string.
                    // Untagged views skip the check, and a non-numeric tag makes parseInt throw.
                    int index = Integer.parseInt(firstView.getTag().toString());
                    checkLoadMore(recyclerView, index, lm.getChildCount(), adapter.getItemCount());
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Each scroll event restarts the 50 ms idle countdown handled by idleHandler.
            scrollIdle = false;
            idleHandler.removeMessages(0);
            idleHandler.sendEmptyMessageDelayed(0, 50);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (!(layoutManager instanceof LinearLayoutManager)) return;
            LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
            if (lm.getChildCount() > 0) {
                View firstView = lm.getChildAt(0);
                if (firstView.getTag() != null) {
                    int index = Integer.parseInt(firstView.getTag().toString());
                    // The button appears once position 9 or later is the first visible item, and
                    // it hides again near the top.
                    if (index > 8) backToTopButton.setVisibility(View.VISIBLE);
                    else backToTopButton.setVisibility(View.GONE);
                }
            }
        }
    };

    RecyclerView recyclerView;

    private void initialize() {
        // initViews must run first, because it creates recyclerView and adapter, and the steps
        // below use both.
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
        // The list goes inside the SwipeRefreshLayout so the pull gesture on it triggers reload().
        refresh.addView(recyclerView);

        root.addView(refresh, -1, -1);

        ok店铺优惠券.this.addView(rootLayout, -1, -1);

        // The callbacks write into the adapter, so the loader is created only after initViews has
        // built the adapter.
        loader = new ShopGoodsLoader(category, new ShopGoodsLoader.ShopGoodsCallback() {
            @Override
            public void onList(JSONArray arr) {
                for (int i = 0; i < arr.length(); i++) {
                    try {
                        adapter.备用列表.add(arr.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.切换显示加载状态(true);
                // A full page of 20 means more may follow. Fewer items, including an empty array,
                // mark the end and switch the adapter's loading text off.
                if (arr.length() == 20) {
                    adapter.切换加载文字(true);
                    hasMore = true;
                } else {
                    adapter.切换加载文字(false);
                    hasMore = false;
                }
                adapter.刷新();
                loadingMore = false;
            }

            @Override
            public void onMore(JSONArray arr) {
                refresh.setRefreshing(false);
                adapter.备用列表 = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    try {
                        adapter.备用列表.add(arr.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.切换显示加载状态(true);
                if (arr.length() == 20) {
                    adapter.切换加载文字(true);
                    hasMore = true;
                } else {
                    adapter.切换加载文字(false);
                    hasMore = false;
                }
                // Jumps to the top before the adapter redraws, so the new first page is shown from
                // its start.
                recyclerView.scrollToPosition(0);
                adapter.刷新();
                loadingMore = false;
            }
        });

        // Until data arrives, the adapter starts with its loading state off.
        adapter.切换显示加载状态(false);
        adapter.刷新();
    }

    public void startRefresh() {
        // The refreshing flag makes repeated calls start only one reload. The post runs the
        // spinner and the load from the view's message queue.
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
        // An empty list hides the loading state while the first load runs.
        if (adapter.备用列表.size() == 0) {
            adapter.切换显示加载状态(false);
        }
        loader.load();
    }

    public void initViews() {
        rootLayout = (AbsoluteLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.leibie_bj, null);

        root = (LinearLayout) rootLayout.findViewById(R.id.root);
        coverView = rootLayout.findViewById(R.id.fugai);
        backToTopButton = (ImageButton) rootLayout.findViewById(R.id.zhiding);
        backToTopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the top and asks the loader for fresh data, then hides the button
                // until scrolling passes the threshold again.
                recyclerView.scrollToPosition(0);
                loader.load();
                backToTopButton.setVisibility(View.GONE);
            }
        });
        backToTopButton.setColorFilter(Color.parseColor("#808080"));
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The cover hides on its first touch. Returning false means the listener does not
                // consume the event.
                coverView.setVisibility(View.GONE);
                return false;
            }
        });

        recyclerView = (RecyclerView) LayoutInflater.from(getContext())
                .inflate(R.layout.recyclerview, null);
        AppUtils.disableItemAnimations(recyclerView);

        // The grid has six spans, so a 3-span item fills half a row and a 6-span item fills the
        // whole row.
        layoutManager = new okGridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(layoutManager);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = recyclerView.getAdapter().getItemViewType(position);
                // view type 0 takes half a row, all others span the full width
                switch (itemViewType) {
                    case -99:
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
                    case 0:
                        return 3;
                    default:
                        return 6;
                }
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = params.getSpanSize();
                int spanIndex = params.getSpanIndex();
                // Full-width items get no offsets. Only half-width items are spaced.
                if (spanSize == layoutManager.getSpanCount()) return;

                // The left column gets 6 outside and 3 inside, and the right column mirrors it.
                // Two neighbours then have 3 + 3 = 6 between them, which matches the outer edges.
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

        adapter = new GoodsAdapter5(getContext());
        recyclerView.setAdapter(adapter);

        // setOnScrollListener replaces any listener set earlier, leaving scrollListener as the
        // only one.
        recyclerView.setOnScrollListener(scrollListener);
    }
}
