/*
 * Builds a lazily initialized goods list for one category id: a swipe-to-refresh RecyclerView fed
 * page by page through GoodsListRequest, with two Leitab sort and filter bars kept in step. One
 * Leitab sits inside the adapter's banner header and scrolls with the list. The other is pinned at
 * the top of an AbsoluteLayout overlay and shown once the header rows scroll away. Changes on
 * either tab are copied to the other, and the query is always built from the overlay tab before
 * the first page is reloaded. Scrolling near the end requests the next page, and the loader
 * callbacks replace or append the adapter's cached items. init runs once, through load or setOn搜索,
 * and must precede any call that touches the tabs, adapter or loader.
 */
package com.lormemex.zsq.Jingdong;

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
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBar extends LinearLayout {
    /**
     * Set by the first load call so that later load calls do not start another initial request.
     */
    boolean requested=false;
    AbsoluteLayout rootView;
    boolean initialized=false;
    /**
     * Tab placed in the adapter's header row (marked 1), as opposed to topTab in the overlay
     * (marked 2).
     */
    Leitab stickyTab;
    /**
     * Shared by both tabs. Selection callbacks always act on topTab, and change callbacks sync the
     * two tabs and reload from topTab's query string.
     */
    Leitab.CategoryTabListener tabListener=new Leitab.CategoryTabListener() {
        @Override
        public void onComprehensiveSelected(int index) {
            // If the overlay tab is hidden because the list is scrolled to the top, it is pinned
            // at y=0 and shown before the action is applied to it.
            if (topTab.getVisibility()==GONE){
                AbsoluteLayout.LayoutParams LP=(AbsoluteLayout.LayoutParams)topTab.getLayoutParams();

                LP.y=0;
                topTab.setLayoutParams(LP);
                topTab.setVisibility(VISIBLE);
            }
            topTab.resetSort();

        }

        @Override
        public void onPriceSelected(int index) {
            if (topTab.getVisibility()==GONE){
                AbsoluteLayout.LayoutParams LP=(AbsoluteLayout.LayoutParams)topTab.getLayoutParams();

                LP.y=0;
                topTab.setLayoutParams(LP);
                topTab.setVisibility(VISIBLE);
            }
            topTab.togglePriceSort();

        }

        @Override
        public void onSalesSelected(int index) {
            if (topTab.getVisibility()==GONE){
                AbsoluteLayout.LayoutParams LP=(AbsoluteLayout.LayoutParams)topTab.getLayoutParams();

                LP.y=0;
                topTab.setLayoutParams(LP);
                topTab.setVisibility(VISIBLE);
            }
            topTab.toggleGoodPriceSort();

        }

        @Override
        public void onFilterSelected(int index) {
            if (topTab.getVisibility()==GONE){
                AbsoluteLayout.LayoutParams LP=(AbsoluteLayout.LayoutParams)topTab.getLayoutParams();

                LP.y=0;
                topTab.setLayoutParams(LP);
                topTab.setVisibility(VISIBLE);
            }
            topTab.onPriceTabClick();
        }



        @Override
        public void onSortChanged(int index) {
            // The sort state lives in topTab, so its index is copied to stickyTab to keep both
            // bars showing the same selection.
            stickyTab.setSortIndex(topTab.getSortIndex());
            loader.setOrderParam(topTab.buildQueryString());
            loader.loadFirstPage();
        }

        @Override
        public void onFilterChanged(int index) {
            // Index 1 copies the four filter flags and the price text color from stickyTab into
            // topTab, and any other index copies the flags the other way. topTab must hold the
            // current flags because the query below is always built from it.
            if (index==1)
            {
                topTab.isSelf=stickyTab.isSelf;
                topTab.isCollage=stickyTab.isCollage;
                topTab.isHot=stickyTab.isHot;
                topTab.hasCoupon=stickyTab.hasCoupon;
                topTab.priceText.setTextColor(stickyTab.priceText.getTextColors());
                topTab.updateFilterButtons();
            }
            else
            {
                stickyTab.isSelf=topTab.isSelf;
                stickyTab.isCollage=topTab.isCollage;
                stickyTab.isHot=topTab.isHot;
                stickyTab.hasCoupon=topTab.hasCoupon;
                stickyTab.priceText.setTextColor(stickyTab.priceLabel.getTextColors());
                stickyTab.updateFilterButtons();
            }

            // Keeps the sort index aligned after a filter change as well, since the reload uses
            // topTab's state.
            stickyTab.setSortIndex(topTab.getSortIndex());

            loader.setOrderParam(topTab.buildQueryString());
            loader.loadFirstPage();
        }
    };
    RecyclerView recyclerView;
    /**
     * False while the list is scrolling. It becomes true again 50 ms after the last onScrolled
     * call.
     */
    boolean scrollIdle=true;
    /**
     * Any delivered message marks scrolling as idle. Only message 0 is sent, and each new scroll
     * event replaces the pending one.
     */
    Handler scrollHandler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrollIdle=true;

        }
    };

    RecyclerView.OnScrollListener scrollListener=new RecyclerView.OnScrollListener(){

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            scrollIdle=false;
            // Removing the pending message before sending a new one restarts the 50 ms timer, so
            // idle is reported only after scrolling pauses.
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0,50);



            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                int childCount = linearManager.getChildCount();
                if (childCount > 0) {
                    View view = linearManager.getChildAt(0);
                    // The first visible child's tag holds its adapter position as text. Children
                    // without a tag are ignored.
                    if (view.getTag() != null) {
                        int first = Integer.parseInt(view.getTag().toString());
                        // Positions below serverItems.size() are header rows that still show
                        // stickyTab. Once the first visible position reaches that count, the
                        // overlay tab takes over. For example, with one server item, position 1 or
                        // more shows topTab.
                        if (first >= adapter.serverItems.size()) {
                            topTab.setVisibility(View.VISIBLE);
                        } else {
                            topTab.setVisibility(View.GONE);
                        }
                        // The back-to-top button appears only after the first visible position
                        // passes 8.
                        if (first > 8) {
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
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                int childCount=linearManager.getChildCount();
                if (childCount>0) {
                    View view=linearManager.getChildAt(0);
                    if (view.getTag()!=null) {
                        int first = Integer.parseInt(view.getTag().toString());
                        // The check runs on scroll state changes only, not on each scroll delta,
                        // using the first visible position, the attached child count and the
                        // adapter's total count.
                        loadMoreIfNeeded(recyclerView, first, linearManager.getChildCount(), adapter.getItemCount());
                    }
                }


            }


        }

        public void loadMoreIfNeeded(RecyclerView recyclerView, int first, int visibleCount, int itemCount) {
            // Both flags must allow it: hasMore comes from the last page response, and loadingMore
            // stops duplicate requests until a page callback clears it.
            if (hasMore&&!loadingMore)
            if (first + visibleCount > itemCount - 3) {
                loadingMore=true;
                // 每页 20 条，计算下一页页码
                int p=adapter.cachedItems.size()/20+1;
                loader.loadNextPage(p);

            }
        }

    };
    boolean hasMore=false;
    boolean loadingMore=false;
    GoodsAdapter adapter;
    Leitab topTab;
    ImageButton topButton;
    LinearLayout container;
    public SwipeRefreshLayout refreshLayout;
    public GoodsListRequest loader;
    View coverView;
    okGridLayoutManager gridManager;

    /**
     * Only stores the category id. No views exist until init runs.
     */
    public SearchBar(Context context,String categoryId) {
        super(context);
        this.categoryId=categoryId;

    }
    public String categoryId;

    public void search(String text)
    {
        topTab.setKeyword(text);
        stickyTab.setKeyword(text);
    }
    public interface SearchListener
    {
        void onResult(boolean hasResult);
    }
    SearchListener searchListener;
    /**
     * Initializes on first use, then switches both tabs into search mode and keeps the listener
     * that onFirstPage notifies.
     */
    public void setOn搜索(SearchListener listener)
    {
        if (!initialized)
        {
           init();
            initialized=true;
        }
        stickyTab.searchEnabled =true;
        topTab.searchEnabled =true;
        searchListener=listener;
    }
    private void init() {


        // Must come first because it creates recyclerView, adapter and topTab, which the following
        // steps use.
        inflateViews();
        refreshLayout=new SwipeRefreshLayout(getContext());

        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        refreshLayout.setEnabled(true);

        refreshLayout.addView(recyclerView);

        container.addView(refreshLayout,-1,-1);
        // The inflated overlay layout fills this view. The refresh layout with the list sits
        // inside its root container.
        addView(rootView,-1,-1);

        loader = new GoodsListRequest(categoryId, new GoodsListRequest.GoodsListCallback() {
            @Override
            public void onMorePage(JSONArray array, boolean hasMore) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        adapter.cachedItems.add(array.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.setFooterVisible(true);

                if (hasMore) {
                    adapter.setLoadingState(true);
                    SearchBar.this.hasMore=true;
                } else {
                    adapter.setLoadingState(false);
                    SearchBar.this.hasMore=false;
                }
                adapter.refreshAll();
                loadingMore=false;


            }

            @Override
            public void onFirstPage(JSONArray array, boolean hasMore) {
                refreshLayout.setRefreshing(false);

                // A first page always replaces the cache with a new list rather than appending, so
                // a reload or a new sort drops earlier pages.
                adapter.cachedItems=new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    try {
                        adapter.cachedItems.add(array.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The footer is hidden only when more pages exist and search mode is on. In every
                // other case it is shown.
                if (hasMore)
                    if (stickyTab.searchEnabled)
                        adapter.setFooterVisible(false);
                    else
                        adapter.setFooterVisible(true);
                else
                    adapter.setFooterVisible(true);

                if (hasMore) {
                    adapter.setLoadingState(true);
                    SearchBar.this.hasMore=true;
                } else {
                    adapter.setLoadingState(false);
                    SearchBar.this.hasMore=false;
                }
                // Jumps back to the top so the new result set starts from its first row.
                recyclerView.scrollToPosition(0);
                adapter.refreshAll();


                loadingMore=false;
                if (searchListener!=null)
                    searchListener.onResult(array.length()>0);

            }
        });



        stickyTab = new Leitab(getContext());
        stickyTab.set标记(1);
        stickyTab.setOnleibie(tabListener);
        // The header's banner image is hidden and its slot holds the sticky tab at full width and
        // wrap-content height.
        adapter.bannerHolder.bannerImage.setVisibility(View.GONE);
        adapter.bannerHolder.lunLayout.addView(stickyTab,-1,-2);
        adapter.setFooterVisible(false);
        JSONObject object=new JSONObject();
        try {
            // Adds one entry to serverItems. The scroll listener compares positions against
            // serverItems.size() to decide when to show topTab.
            object.put("hunhe",-1);
            adapter.serverItems.add(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.refreshAll();
    }

    public void load()
    {

        if(!initialized)
        {
            init();
            initialized=true;
        }

        // Only the first call starts a request. Later calls return after the initialization check.
        if (!requested)
        {
            requested=true;

            // The refresh indicator and first request are deferred through the view's message
            // queue instead of running inside this call.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    refresh();

                }
            });

        }
    }

    protected void refresh() {

        // With nothing cached, the footer is hidden so an empty list shows no footer while the
        // first page loads.
        if (adapter.cachedItems.size()==0)
            adapter.setFooterVisible(false);

        loader.setOrderParam(topTab.buildQueryString());
        loader.loadFirstPage();
    }

    // 按当前排序条件重新加载
    public void refreshData() {
        stickyTab.setSortIndex(topTab.getSortIndex());
        loader.setOrderParam(topTab.buildQueryString());
        loader.loadFirstPage();
    }

    public void inflateViews() {
        rootView=(AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj_jd,null);
        container=(LinearLayout) rootView.findViewById(R.id.root);




        topTab=(Leitab) rootView.findViewById(R.id.tab);
        topTab.set标记(2);
        coverView=rootView.findViewById(R.id.fugai);
        topButton=(ImageButton) rootView.findViewById(R.id.zhiding);
        topButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Scrolls to the top, reloads the first page with the loader's current order
                // parameter, and hides the button until scrolling passes position 8 again.
                recyclerView.scrollToPosition(0);

                loader.loadFirstPage();
                topButton.setVisibility(GONE);
            }
        });
        topButton.setColorFilter(Color.parseColor("#808080"));

        // The cover closes topTab's sort popup and hides itself on any touch. It returns false, so
        // the listener does not consume the touch.
        coverView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                topTab.hideSortPopup();
                coverView.setVisibility(GONE);

                return false;
            }
        });
        topTab.setOnleibie(tabListener);




        recyclerView=(RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview,null);
        AppUtils.disableItemAnimations(recyclerView);
        gridManager=new okGridLayoutManager(getContext(),6);
        recyclerView.setLayoutManager(gridManager);
        // Every view type, listed or not, spans all 6 columns, so each row holds one item.
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = recyclerView.getAdapter().getItemViewType(position);

                switch (type) {
                    case -99:
                    case -13:
                    case -12:
                    case -4:
                    case -3:
                    case -2:
                    case -1:
                        return 6;
                    default:
                        return 6;
                }
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();



                int span = params.getSpanSize();
                int spanIdx = params.getSpanIndex();


                // Only items narrower than the full span get insets: the left column gets 6 units
                // outside and 3 inside, and the right column gets the mirror. Both also get 3
                // units above and below. Full-width items get no offsets.
                if (span != gridManager.getSpanCount()) {

                    if (spanIdx == 0) {
                        outRect.right=系统相关类.取绝度像素(3);
                        outRect.left = 系统相关类.取绝度像素(6);
                    } else {
                        outRect.left=系统相关类.取绝度像素(3);
                        outRect.right = 系统相关类.取绝度像素(6);
                    }
                    outRect.top = 系统相关类.取绝度像素(3);
                    outRect.bottom = 系统相关类.取绝度像素(3);
                }

            }
        });
        adapter=new GoodsAdapter(getContext());
        recyclerView.setAdapter(adapter);



        recyclerView.setOnScrollListener(scrollListener);


    }


}
