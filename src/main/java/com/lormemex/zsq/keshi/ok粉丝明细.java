/*
 * Shows a list of fans for the given id under pull-to-refresh, loading it 20 entries at a time
 * through FansListLoader. The constructor builds every view at once, and show() starts the first
 * request only on its first call. onFansFirstPage replaces the adapter's items and returns to the
 * top, while onFansPage appends to them. A scroll listener reads the first visible child's tag to
 * toggle a to-top button and asks for the next page when the end is near, with hasMore and loading
 * allowing one page request at a time.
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
import com.lormemex.zsq.net.api.FansListLoader;
import com.lormemex.zsq.shipei.FriendListAdapter;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.update.AppUtils;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ok粉丝明细 extends LinearLayout {


    /**
     * Handed to FansListLoader in setup.
     */
    public String categoryId;
    /**
     * False here, so setup does not add the hunhe entry to items.
     */
    boolean hasHeader=false;
    /**
     * setup runs right here in the constructor. Field initializers such as scrollListener are
     * already assigned by this point, so createViews can attach them.
     */
    public ok粉丝明细(Context context, String id) {
        super(context);
        categoryId = id;
        setup();
    }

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


        refreshLayout.addView(recyclerView);
        // Weight 1 lets the refresh layout take the space left in the vertical container.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        layoutParams.weight=1;
        container.addView(refreshLayout, layoutParams);

        addView(rootLayout, -1, -1);

        loader = new FansListLoader(categoryId, new FansListLoader.FansListener() {
            @Override
            public void onFansFirstPage(JSONArray products) {
                // Clears the spinner, puts the new page in place of items and scrolls to the top,
                // so a refresh or a to-top tap starts the list over.
                refreshLayout.setRefreshing(false);
                // 第一页

                adapter.items = new ArrayList<JSONObject>();
                for (int i = 0; i < products.length(); i++) {
                    try {
                        adapter.items.add(products.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.setFooterVisible(true);
                // Exactly 20 entries keep paging on; any smaller count ends it and changes the
                // footer state.
                if (products.length() == 20) {
                    adapter.setLoadingState(true);
                    hasMore = true;
                } else {
                    adapter.setLoadingState(false);
                    hasMore = false;
                }

                recyclerView.scrollToPosition(0);
                adapter.refresh();
                loading = false;
            }

            @Override
            public void onFansPage(JSONArray data) {
                // 后续页

                for (int i = 0; i < data.length(); i++) {
                    try {
                        adapter.items.add(data.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.setFooterVisible(true);
                if (data.length() == 20) {
                    adapter.setLoadingState(true);
                    hasMore = true;
                } else {
                    adapter.setLoadingState(false);
                    hasMore = false;
                }
                adapter.refresh();

                // Clearing loading re-enables checkLoadMore.
                loading = false;
            }
        });


        // The footer stays hidden until the first page arrives.
        adapter.setFooterVisible(false);


        JSONObject object11=new JSONObject();
        try {
            object11.put("hunhe", -1);

            // The object is built in every case, but it reaches items only when hasHeader is true.
            if(hasHeader){
                adapter.items.add(object11);}
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.refresh();

    }

    boolean loadRequested = false;

    /**
     * Only the first call posts the spinner and the first-page request; later calls do nothing.
     */
    public void show() {
        if (!loadRequested) {
            loadRequested = true;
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
     * Hides the footer only when nothing is listed, then asks for page one, whose result goes to
     * onFansFirstPage.
     */
    protected void refresh() {
        if (adapter.items.size() == 0) {
            adapter.setFooterVisible(false);
        }
        loader.requestFirstPage();
    }




    SwipeRefreshLayout refreshLayout;
    FansListLoader loader;

    RecyclerView recyclerView;
    okGridLayoutManager gridManager;
    FriendListAdapter adapter;

    AbsoluteLayout rootLayout;
    LinearLayout container;
    View mask;
    ImageButton toTopButton;


    /**
     * 创建完所有的控件。
     */
    public void createViews() {
        rootLayout = (AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
        container = (LinearLayout) rootLayout.findViewById(R.id.root);
        // The container must be vertical for the weight given to the refresh layout in setup to
        // apply to its height.
        container.setOrientation(VERTICAL);
        mask = rootLayout.findViewById(R.id.fugai);
        // This listener neither acts on the touch nor consumes it.
        mask.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        toTopButton = (ImageButton) rootLayout.findViewById(R.id.zhiding);
        // Scrolls to the top and reloads page one, which also replaces items; the button then
        // hides until the first child's tag passes 8 again.
        toTopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.scrollToPosition(0);
                loader.requestFirstPage();
                toTopButton.setVisibility(GONE);
            }
        });
        toTopButton.setColorFilter(Color.parseColor("#808080"));


        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
        AppUtils.disableItemAnimations(recyclerView);
        recyclerView.setBackgroundColor(Color.parseColor("#EFF0F6"));
        // Six columns where only view type 0 takes 3, so two such items share a row; every other
        // type, the default included, fills all 6.
        gridManager = new okGridLayoutManager(getContext(),6);
        recyclerView.setLayoutManager(gridManager);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                int type = recyclerView.getAdapter().getItemViewType(position);
                switch (type) {

                    case 0:
                        return 3;
                    case -4:
                        return 6;
                    case -2:
                        return 6;
                    case -1:
                        return 6;
                    case -12:
                        return 6;
                    case -13:
                        return 6;

                    case -16:
                        return 6;


                    case -99:
                        return 6;
                    default:
                        return 6;
                }
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();

                int spanSize = layoutParams.getSpanSize();
                int spanIndex = layoutParams.getSpanIndex();

                // Full-width rows get only a bottom gap of 4. Half-width items get
                // column-dependent sides: 6 on the outer edge and 3 toward the other column, plus
                // 3 above and below.
                if (spanSize == gridManager.getSpanCount()) {
                    outRect.top =  系统相关类.取绝度像素(0);
                    outRect.bottom =  系统相关类.取绝度像素(4);
                } else {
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
        });

        adapter = new FriendListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setPadding(系统相关类.取绝对像素(2),0,系统相关类.取绝对像素(2),0);
        recyclerView.setOnScrollListener(scrollListener);
    }

    boolean scrollIdle = true;
    /**
     * Sets scrollIdle back to true once the delayed message 0 is dispatched, 50 ms after the last
     * scroll event.
     */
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
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0, 50);

            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // Only a GridLayoutManager passes this check; with any other manager the to-top button
            // is never toggled.
            if (manager instanceof GridLayoutManager) {
                GridLayoutManager lm = (GridLayoutManager) manager;
                if (lm.getChildCount() > 0) {
                    View v = lm.getChildAt(0);
                    if (v.getTag() != null) {
                        // The tag must parse as an integer position; positions above 8 show the
                        // to-top button.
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
            if (manager instanceof GridLayoutManager) {
                GridLayoutManager lm = (GridLayoutManager) manager;
                if (lm.getChildCount() > 0) {
                    View v = lm.getChildAt(0);
                    if (v.getTag() != null) {
                        int position = Integer.parseInt(v.getTag().toString());
                        checkLoadMore(recyclerView, position, lm.getChildCount(), adapter.getItemCount());
                    }
                }
            }
        }

        public void checkLoadMore(RecyclerView recyclerView, int first, int visible, int total) {

            // For example, first 12, visible 8 and total 20 give 20 > 17, so the next page is
            // requested if hasMore is set and no load is running.
            if (hasMore && !loading && first + visible > total - 3) {
                loading = true;

                // Counts every entry in items: 20 entries give page 2, and an entry added under
                // hasHeader would count too.
                int page = adapter.items.size() / 20 + 1;
                loader.requestPage(page);
            }
        }
    };

    /**
     * hasMore comes from the size of the last page; loading guards against overlapping page
     * requests until a callback resets it.
     */
    boolean hasMore = false;
    boolean loading = false;
}
