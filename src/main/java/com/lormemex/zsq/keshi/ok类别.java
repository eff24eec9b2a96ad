/*
 * Shows one goods category as a two-column grid under pull-to-refresh, with a sort and filter tab
 * row placed in the adapter's header card and a second copy floating over the list. show() builds
 * the views once through setup() and createViews(), then starts the first load.
 * CategoryGoodsLoader results arrive in onList, which appends to the adapter's 备用列表, or in onMore,
 * which replaces it and jumps back to the top. Scrolling near the end asks for the next page of
 * 20, and the hasMore and loading flags allow one page request at a time. Both tab rows share
 * tabListener, so a sort choice in either one reloads through the same loader.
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
import com.lormemex.zsq.net.api.CategoryGoodsLoader;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.shipei.GoodsAdapter5;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ok类别 extends LinearLayout {

    /**
     * Handed to CategoryGoodsLoader when setup runs, so reassigning it later leaves an existing
     * loader on the old id.
     */
    public String categoryId;

    /**
     * Only stores the id. No views exist until show() runs setup(), so adapter, loader and the
     * other view fields stay null until then.
     */
    public ok类别(Context context, String id) {
        super(context);
        categoryId = id;
    }

    /**
     * Calls createViews() first because the steps below need recyclerView, container and adapter.
     * It also uses tabListener, which as a field initializer is already assigned before show() can
     * get here.
     */
    private void setup() {
        createViews();

        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        refreshLayout.setEnabled(true);

        // refreshEnabled is read only here, so changing it after setup leaves the swipe layout as
        // it was.
        if(refreshEnabled==false){
            refreshLayout.setEnabled(false);
        }

        // The RecyclerView goes inside the SwipeRefreshLayout, which fills the container of the
        // inflated root; -1 is MATCH_PARENT for both width and height.
        refreshLayout.addView(recyclerView);
        container.addView(refreshLayout, -1, -1);

        addView(rootLayout, -1, -1);

        // 分类商品加载器
        loader = new CategoryGoodsLoader(categoryId, new CategoryGoodsLoader.CategoryGoodsCallback() {
            @Override
            public void onList(JSONArray products) {

                // Appends to 备用列表 without clearing it or stopping the spinner, so earlier goods
                // stay and each page lands at the end; an entry that fails getJSONObject is
                // skipped with a stack trace.
                for (int i = 0; i < products.length(); i++) {
                    try {
                        adapter.备用列表.add(products.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.切换显示加载状态(true);

                // A full page of 20 is taken to mean more may follow: 20 items set hasMore, while
                // 13 items clear it and switch the footer text.
                if (products.length() == 20) {
                    adapter.切换加载文字(true);
                    hasMore = true;
                } else {
                    adapter.切换加载文字(false);
                    hasMore = false;
                }
                adapter.刷新();
                // Clearing loading lets checkLoadMore request another page.
                loading = false;
            }

            @Override
            public void onMore(JSONArray data) {

                // Ends the pull-to-refresh spinner and puts a fresh list in place of 备用列表, so
                // earlier results are dropped.
                refreshLayout.setRefreshing(false);

                adapter.备用列表 = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    try {
                        adapter.备用列表.add(data.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.切换显示加载状态(true);
                if (data.length() == 20) {
                    adapter.切换加载文字(true);
                    hasMore = true;
                } else {
                    adapter.切换加载文字(false);
                    hasMore = false;
                }

                // Returns to the first row because the content was replaced.
                recyclerView.scrollToPosition(0);
                adapter.刷新();
                loading = false;
            }
        });
        // A second Leitab goes into the adapter's header card, wired to the same tabListener as
        // the floating tabBar, so both rows drive the same loader.
        topTab=new Leitab(getContext());
        topTab.setOnleibie(tabListener);
        adapter.背景卡片.image.setVisibility(GONE);
        adapter.背景卡片.lunLayout.addView(topTab,-1,-2);
        // The footer's loading state stays hidden until the first response arrives.
        adapter.切换显示加载状态(false);

        // Puts one JSON object with hunhe set to -1 into 列表 before any goods. checkLoadMore
        // compares the first visible position with 列表.size(), so this entry counts toward when
        // tabBar appears.
        JSONObject object11=new JSONObject();
        try {
            object11.put("hunhe", -1);

            adapter.列表.add(object11);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.刷新();

    }

    /**
     * Together these make show() run setup once and post the first refresh once.
     */
    boolean loaded = false;
    boolean initialized = false;

    /**
     * Shared by topTab and tabBar. Each tab handler first shows tabBar pinned at y 0 if it is
     * hidden, so whatever it opens sits at the top even when the header copy was tapped.
     */
    Leitab.Listener tabListener = new Leitab.Listener() {

        @Override
        public void onTab1Click() {
            if (tabBar.getVisibility() == GONE) {
                AbsoluteLayout.LayoutParams layout=(AbsoluteLayout.LayoutParams)tabBar.getLayoutParams();
                layout.y=0;
                tabBar.setLayoutParams(layout);
                tabBar.setVisibility(VISIBLE);
            }
            // The result of toggleSubMenu decides whether the mask covers the list; touching the
            // mask closes the menu again.
            if (tabBar.toggleSubMenu()) {
                mask.setVisibility(View.VISIBLE);
            } else {
                mask.setVisibility(View.GONE);
            }
        }


        @Override
        public void onTab2Click() {
            if (tabBar.getVisibility() == GONE) {
                AbsoluteLayout.LayoutParams layout=(AbsoluteLayout.LayoutParams)tabBar.getLayoutParams();
                layout.y=0;
                tabBar.setLayoutParams(layout);
                tabBar.setVisibility(VISIBLE);
            }
            tabBar.toggleSalesSort();
        }

        @Override
        public void onTab3Click() {
            if (tabBar.getVisibility() == GONE) {
                AbsoluteLayout.LayoutParams layout=(AbsoluteLayout.LayoutParams)tabBar.getLayoutParams();
                layout.y=0;
                tabBar.setLayoutParams(layout);
                tabBar.setVisibility(VISIBLE);
            }
            tabBar.toggleFilterSort();
        }

        @Override
        public void onTab4Click() {
            if (tabBar.getVisibility() == GONE) {
                AbsoluteLayout.LayoutParams layout=(AbsoluteLayout.LayoutParams)tabBar.getLayoutParams();
                layout.y=0;
                tabBar.setLayoutParams(layout);
                tabBar.setVisibility(VISIBLE);
            }
            tabBar.onFilterClick();
        }

        @Override
        public void onSubItemSelected() {

            // Copies tabBar's sort index to topTab so both rows show the same choice, then reloads
            // with tabBar's query parameters; topTab's own state is not read.
            topTab.setSortIndex(tabBar.getSortIndex());

            loader.setOrderQuery(tabBar.getQueryParams());
            loader.load();
        }
    };

    public void show() {
        if (!initialized) {
            setup();
            initialized = true;
        }
        if (!loaded) {
            loaded = true;
            // Posting runs the spinner and the refresh on the view's message queue rather than
            // inside show().
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    refresh();
                }
            });
        }
    }


    /**
     * Used by pull-to-refresh and by the first show(). It hides the loading footer only while no
     * goods are held, so refreshing over existing goods leaves the footer as it was.
     */
    protected void refresh() {
        if (adapter.备用列表.size() == 0) {
            adapter.切换显示加载状态(false);
        }

        // The result comes back through onList or onMore.
        loader.load();
    }

    SwipeRefreshLayout refreshLayout;
    CategoryGoodsLoader loader;
    Leitab topTab;
    Leitab tabBar;
    View mask;
    ImageButton toTopButton;
    RecyclerView recyclerView;
    okGridLayoutManager gridManager;
    GoodsAdapter5 adapter;
    AbsoluteLayout rootLayout;
    LinearLayout container;


    /**
     * 创建完所有的控件。
     */
    public void createViews() {
        // Inflated with a null parent, so the layout's own root params are not applied; setup adds
        // rootLayout with MATCH_PARENT.
        rootLayout = (AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
        container = (LinearLayout) rootLayout.findViewById(R.id.root);


        tabBar = (Leitab) rootLayout.findViewById(R.id.tab);//菜单栏
        mask = rootLayout.findViewById(R.id.fugai);
        toTopButton = (ImageButton) rootLayout.findViewById(R.id.zhiding);


        // Scrolls to the top, calls loader.load() again and hides itself; onScrolled shows it
        // again once the first child's tag passes 8.
        toTopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.scrollToPosition(0);
                loader.load();
                toTopButton.setVisibility(GONE);

            }
        });
        toTopButton.setColorFilter(Color.parseColor("#808080"));
        // Any touch on the mask closes the sub menu and hides the mask; returning false leaves the
        // touch unconsumed by this listener.
        mask.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                tabBar.hideSubMenu();
                mask.setVisibility(View.GONE);
                return false;
            }
        });

        tabBar.setOnleibie(tabListener);

        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
        AppUtils.disableItemAnimations(recyclerView);
        // Six columns: the view types listed below take all 6, and every other type takes 3, so
        // two such items share a row.
        gridManager = new okGridLayoutManager(getContext(), 6);

        recyclerView.setLayoutManager(gridManager);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Example: a view type of -2 returns 6 and fills the row, while a type of 5
                // returns 3 and shares it.
                int type = recyclerView.getAdapter().getItemViewType(position);
                switch (type) {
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

                    case -99:
                        return 6;
                    default:
                        return 3;
                }
            }
        });
        final RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();

                int spanSize = layoutParams.getSpanSize();
                int spanIndex = layoutParams.getSpanIndex();

                // Only half-width items get offsets; full-width rows get none. The left column
                // (spanIndex 0) gets 6 on its outer left side and the other column 6 on its outer
                // right, so the gap between them is 3 plus 3, all passed through 系统相关类.取绝度像素.
                if (spanSize != gridManager.getSpanCount()) {
                    // 半行
                    if (spanIndex == 0) {
                        outRect.right =系统相关类.取绝度像素(3);
                        outRect.left = 系统相关类.取绝度像素(6);
                    } else {
                        outRect.left = 系统相关类.取绝度像素(3);
                        outRect.right = 系统相关类.取绝度像素(6);
                    }
                    outRect.top = 系统相关类.取绝度像素(3);
                    outRect.bottom =  系统相关类.取绝度像素(3);
                }
            }

        };
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new GoodsAdapter5(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(scrollListener);
    }

    /**
     * Set false on every scroll and set true again by scrollHandler 50 ms after the last scroll
     * event.
     */
    boolean scrollIdle = true;
    Handler scrollHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrollIdle = true;
        }
    };
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            scrollIdle = false;
            // Removing the pending message 0 before sending it again restarts the 50 ms timer, so
            // scrollIdle turns true only once scrolling pauses.
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0, 50);

            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                LinearLayoutManager lm = (LinearLayoutManager) manager;
                if (lm.getChildCount() > 0) {
                    View v = lm.getChildAt(0);
                    if (v.getTag() != null) {
                        // The first child's tag must hold its position as a decimal string, or
                        // parseInt throws. Positions above 8 show the to-top button.
                        int position = Integer.parseInt(v.getTag().toString());
                        if (position > 8) {
                            toTopButton.setVisibility(VISIBLE);
                        } else {
                            toTopButton.setVisibility(GONE);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                LinearLayoutManager lm = (LinearLayoutManager) manager;
                if (lm.getChildCount() > 0) {
                    View v = lm.getChildAt(0);
                    if (v.getTag() != null) {
                        int position = Integer.parseInt(v.getTag().toString());
                        // Passes the first child's tag position, the number of attached children
                        // and the adapter's full item count.
                        checkLoadMore(recyclerView, position, lm.getChildCount(), adapter.getItemCount());
                    }
                }
            }
        }

        public void checkLoadMore(RecyclerView recyclerView, int first, int visible, int total) {


            // With 列表 holding only the entry added in setup, a first position of 1 or more shows
            // tabBar and a first position of 0 hides it.
            if (first >= adapter.列表.size()) {
                tabBar.setVisibility(View.VISIBLE);
            } else {
                tabBar.setVisibility(GONE);
            }


            // Loads once the attached children reach within three items of the end. For example,
            // first 30, visible 6 and total 38 give 36 > 35, so a page is requested; loading
            // blocks repeats until a callback clears it.
            if (hasMore && !loading && first + visible > total - 3) {
                loading = true;

                // The page number is 1-based and derived from the goods held: 40 goods give 40 /
                // 20 + 1 = 3.
                int page = adapter.备用列表.size() / 20 + 1;
                loader.loadPage(page);
            }
        }
    };

    /**
     * hasMore is set by the callbacks from the size of the last response; loading is set in
     * checkLoadMore and cleared by the callbacks.
     */
    boolean hasMore = false;
    boolean loading = false;
    boolean refreshEnabled = true;
}
