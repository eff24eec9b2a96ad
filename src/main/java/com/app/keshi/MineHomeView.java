/*
 * Shows browsing records stored in BrowseCacheDatabase as a two-column grid inside a
 * pull-to-refresh layout, placed in the category panel of an inflated layout. initView builds the
 * grid, its spacing and the touch handling, then fills adapter.itemsList from the stored records.
 * Pull-to-refresh rebuilds the list from the database. Swiping a row reveals an option that
 * deletes its record from both the database and the list. While a swipe is in progress,
 * pull-to-refresh is disabled so the two gestures do not compete.
 */
package com.app.keshi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lormemex.zsq.R;
import com.lormemex.zsq.StatusBarHelper;
import com.lormemex.zsq.database.BrowseCacheDatabase;
import com.lormemex.zsq.shipei.ProductListAdapter3;
import com.lormemex.zsq.touch.RecyclerTouchListener;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineHomeView extends LinearLayout {
    LinearLayout categoryLayout;
    LinearLayout tabLayout, rootLayout;
    LinearLayout homeLayout;
    GridLayoutManager gridLayoutManager;
    private RecyclerTouchListener itemTouchListener;
    SwipeRefreshLayout refreshLayout;
    ProductListAdapter3 adapter;
    RecyclerView recyclerView;

    public MineHomeView(Context context) {
        super(context);
        initView();
    }

    /**
     * The two panels are exclusive. Only the category panel holds the record list, and initView
     * calls this so the home panel starts hidden.
     */
    public void showCategoryPanel() {
        homeLayout.setVisibility(View.GONE);
        categoryLayout.setVisibility(View.VISIBLE);
    }

    private void initView() {
        View mine = LayoutInflater.from(getContext()).inflate(R.layout.shouye_bj1, null, false);
        // The context is cast to Activity, so this view must be created with an Activity context,
        // or a ClassCastException follows.
        StatusBarHelper.applyImmersiveViews((Activity) getContext(), new View[]{mine.findViewById(R.id.chenjin)});
        addView(mine, -1, -1);
        tabLayout = (LinearLayout) mine.findViewById(R.id.shouye_bj1_tab);
        rootLayout = (LinearLayout) mine.findViewById(R.id.shouye_bj1_root);
        homeLayout = (LinearLayout) mine.findViewById(R.id.wo_zhuye);
        categoryLayout = (LinearLayout) mine.findViewById(R.id.wo_fenlei);
        showCategoryPanel();
        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });

        recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
        refreshLayout.addView(recyclerView);
        // Six spans let the lookup below give full-width rows 6 spans and all other items 3, which
        // makes two columns.
        gridLayoutManager = new GridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only the listed view types span the full row. Any other type, including the
                // adapter's normal item type, takes half.
                int type = recyclerView.getAdapter().getItemViewType(position);
                switch (type) {
                    case -12:
                        return 6;
                    case -99:
                        return 6;

                    case -13:
                        return 6;
                    case -3:
                        return 6;
                    case -4:
                        return 6;
                    case -2:
                        return 6;
                    case -1:
                        return 6;
                }
                return 3;
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams
                        layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = layoutParams.getSpanSize();
                int spanIndex = layoutParams.getSpanIndex();

                // 满格的跳过
                if (spanSize == gridLayoutManager.getSpanCount()) {
                    return;
                }

                // Half-width items get a larger outer margin and a smaller inner one: the left
                // column (span index 0) gets 6 on its left, and the right column (span index 3)
                // gets 6 on its right. Each gap between columns is therefore 3 + 3.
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
        adapter = new ProductListAdapter3(getContext());
        recyclerView.setAdapter(adapter);

        // Only taps on the rowFG view are forwarded, through onViewClicked. The row and long-click
        // callbacks are left empty.
        itemTouchListener = new RecyclerTouchListener((Activity) getContext(), recyclerView);
        this.itemTouchListener
                .setClickableViews(new Integer[]{R.id.rowFG})
                .setRowClickListener(new RecyclerTouchListener.OnRowClickListener() {

                    @Override
                    public void onRecyclerClicked(RecyclerView view, int position) {

                    }

                    @Override
                    public void onViewClicked(int viewId, int position) {
                        // The adapter receives the attached item view whose tag equals the
                        // position. This is null when no attached child has that tag.
                        View itemView = findItemViewByTag(position);
                        adapter.onItemClick(position, itemView);
                    }

                    @Override
                    public void onRowClicked(int position) {

                    }
                }).setLongClickable(true, new RecyclerTouchListener.OnRowLongClickListener() {

            @Override
            public void onRowLongClicked(int position) {
            }
        }).setSwipeOptionViews(R.id.add).setSwipeable(R.id.rowFG, R.id.rowBG, new RecyclerTouchListener.OnSwipeOptionClickListener() {
            public void onSwipeOptionClicked(int viewId, int position) {
                Message message = new Message();
                message.what = position;
                if (viewId == R.id.add) {
                    try {
                        // The record is deleted from the database by item_id first, then removed
                        // from the list. If item_id is missing, the JSONException skips both
                        // steps, so the list and the database stay in step.
                        BrowseCacheDatabase.getInstance(getContext()).deleteShareByTitle(adapter.itemsList.get(position).getString("item_id"));
                        adapter.itemsList.remove(position);
                        adapter.refreshAll();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        })
                .setSwipeListener(new RecyclerTouchListener.OnSwipeListener() {
                    @Override
                    public void onSwipeStarted() {
                        refreshLayout.setEnabled(false);
                    }

                    @Override
                    public void onSwipeEnded() {
                        refreshLayout.setEnabled(true);
                    }
                });
        recyclerView.addOnItemTouchListener(itemTouchListener);
        categoryLayout.addView(refreshLayout, -1, -1);
        // Each stored record wraps the displayed object under "data", and records are added in the
        // order the database returns them.
        List<JSONObject> couponItems = BrowseCacheDatabase.getInstance(getContext()).loadShareRecords();
        for (int i = 0; i < couponItems.size();i++) {
            try {
                adapter.itemsList.add(couponItems.get(i).getJSONObject("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
        adapter.setLoading(false);
    }

    /**
     * The footer check uses the old list's size, because it runs before the list is replaced.
     */
    protected void reloadData() {
        if (adapter.itemsList.size() == 0) {
            adapter.setFooterVisible(false);
        }
        adapter.itemsList = new ArrayList<>();

        List<JSONObject> couponItems = BrowseCacheDatabase.getInstance(getContext()).loadShareRecords();
        // The list was just emptied, so i starts at 0. Each step inserts record size−i−1 at the
        // front. With three records: [r2], then [r1, r2], then [r0, r1, r2]. This keeps the
        // database order, the same order initView produces.
        for (int i = adapter.itemsList.size(); i < couponItems.size(); i++) {
            try {
                adapter.itemsList.add(0, couponItems.get(couponItems.size()-i-1).getJSONObject("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        adapter.refreshAll();
        adapter.setLoading(false);
        // Stops the spinner that the pull gesture started.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Only attached children are scanned, so a position that has scrolled off screen returns null.
     */
    public View findItemViewByTag(int tag) {
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View itemView = recyclerView.getChildAt(i);
            try {
                // A missing tag fails on unboxing, and a non-Integer tag fails on the cast. Both
                // are caught, printed, and the scan moves on to the next child.
                int itemTag = (Integer) itemView.getTag();
                if (itemTag == tag) {
                    return itemView;
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        return null;
    }
}
