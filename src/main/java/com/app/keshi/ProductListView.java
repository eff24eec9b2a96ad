/*
 * Shows a paged product list inside an Okjingdongrongqi: a SwipeRefreshLayout around a six-column
 * grid RecyclerView fed by NineCateRequest. The first page fills adapter.items with category
 * header and list rows and replaces adapter.extraItems with products. Later pages append to
 * extraItems, continuing from the cursor the loader last returned. Scroll callbacks drive the
 * back-to-top button and next-page requests, with hasMore and loadingMore keeping at most one
 * next-page request open. isSub chooses between a plain RecyclerView and a ChildRecyclerView, and
 * sets the is_sub flag sent with the request.
 */
package com.app.keshi;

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
import com.lormemex.zsq.net.api.NineCateRequest;
import com.lormemex.zsq.shipei.ProductListAdapter2;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.update.AppUtils;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListView extends Okjingdongrongqi {
    /**
     * The is_sub flag is appended with '&', so this url is expected to already carry a query
     * string.
     */
    public String url;

    NineCateRequest loader;
    SwipeRefreshLayout refreshLayout;
    AbsoluteLayout rootLayout;
    LinearLayout container;
    ImageButton backToTopButton;

    RecyclerView recyclerView;
     okGridLayoutManager gridLayoutManager;
    ProductListAdapter2 adapter;


    boolean isSub;
    /**
     * Makes loadData start the first refresh at most once per view.
     */
    boolean refreshRequested=false;

    /**
     * Cleared by every onScrolled call and set back by scrollHandler once the scroll events stop.
     */
    boolean scrollIdle=true;
    // marks scrolling as finished once no scroll event arrived for 50 ms
    Handler scrollHandler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrollIdle=true;
        }
    };
    /**
     * True only when the latest page returned at least one extra item; a page of zero items ends
     * paging.
     */
    boolean hasMore=false;
    /**
     * Set just before a next-page request and cleared by both loader callbacks, so scroll changes
     * made while a page is in flight send no second request.
     */
    boolean loadingMore=false;

    RecyclerView.OnScrollListener scrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollIdle=false;
            // Removing the pending message before posting a new one restarts the 50 ms timer:
            // events at 0, 20 and 40 ms mark the list idle at 90 ms.
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0,50);
            RecyclerView.LayoutManager mm=recyclerView.getLayoutManager();
            // okGridLayoutManager is used as a GridLayoutManager, which extends
            // LinearLayoutManager, so this branch runs for this list.
            if(mm instanceof LinearLayoutManager){
                LinearLayoutManager ttz=(LinearLayoutManager)mm;
                if(ttz.getChildCount()>0){
                    View child=ttz.getChildAt(0);
                    if(child.getTag()!=null){
                        // Item views are expected to carry their adapter position as a numeric
                        // tag; a non-numeric tag throws NumberFormatException.
                        int itemPosition = Integer.parseInt(child.getTag().toString());
                        // With the top visible item at position 9 the button is shown; at 8 or
                        // less it is hidden.
                        if(itemPosition > 8 ){
                            backToTopButton.setVisibility(View.VISIBLE);
                        }else{
                            backToTopButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager mm=recyclerView.getLayoutManager();
            if(mm instanceof LinearLayoutManager){
                LinearLayoutManager ttz=(LinearLayoutManager)mm;
                if(ttz.getChildCount()>0){
                    View child=ttz.getChildAt(0);
                    if(child.getTag()!=null){
                        checkLoadMore(recyclerView, Integer.parseInt(child.getTag().toString()),ttz.getChildCount(),adapter.getItemCount());
                    }
                }
            }
        }

        // Only hasMore and loadingMore decide whether to load; when they allow it, the next page
        // is requested with the stored cursor.
        public void checkLoadMore(RecyclerView recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if(hasMore&&!loadingMore){
                loadingMore=true;
                int pageSize=20;
                int curPage=adapter.extraItems.size()/pageSize;
                loader.loadNextPage(cursor);
            }
        }
    };

    /**
     * Empty until the first page arrives, then replaced by the cursor each response carries.
     */
    String cursor="";

    public ProductListView(Context context,String url,boolean isSub) {
        super(context);
        this.url=url;
        this.isSub=isSub;
        setupLoader();
    }

    private void setupLoader() {
        // initViews must run first because it creates recyclerView, adapter, container and
        // rootLayout, which everything below uses.
        initViews();
        refreshLayout=new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // For sub lists the refresh layout's enabled state is left as it is.
        if(!isSub){
            refreshLayout.setEnabled(true);
        }
        refreshLayout.addView(recyclerView);
        container.addView(refreshLayout,-1,-1);
        addView(rootLayout,-1,-1);
        // For example, a url ending in "?cid=5" with isSub true is requested as "?cid=5&is_sub=1".
        loader=new NineCateRequest(url+(isSub?"&is_sub=1":"&is_sub=0"), new NineCateRequest.CategoryListener() {
            @Override
            public void onFirstPageLoaded(JSONArray cateItems, JSONArray extraItems, String cursor) {
                // The host is told the list loaded only when the context is an Activityjkjby; any
                // exception, including a failed cast, is printed and loading continues.
                try {
                    ((Activityjkjby)getContext()).onListLoaded();
                }catch (Exception ea){
                    ea.printStackTrace();
                }
                refreshLayout.setRefreshing(false);
                ProductListView.this.cursor=cursor;
                // Each category adds a header row (hunhe 1, title in biaoti) and then, only if its
                // list is non-empty, the category itself tagged hunhe -15. Two categories where
                // the second has an empty list yield three rows. When no categories arrive,
                // adapter.items keeps its earlier contents.
                if(cateItems.length()>0){
                    adapter.items=new ArrayList<>();
                    for(int i=0;i<cateItems.length();i++){
                        try{
                            final   JSONObject cate= cateItems.getJSONObject(i);
                            try{
                                JSONObject tt=new JSONObject();
                                tt.put("hunhe",1);
                                tt.put("biaoti",cate.optString("title"));
                                adapter.items.add(tt);
                            }catch (JSONException ex1){
                                ex1.printStackTrace();
                            }
                            if(cate.getJSONArray("list").length()>0){
                                cate.put("hunhe",-15);
                                adapter.items.add(cate);
                            }
                        }catch (JSONException extra){
                            extra.printStackTrace();
                        }
                    }
                }


                // The first page replaces the product list instead of appending to it, which is
                // how a refresh clears earlier pages.
                adapter.extraItems=new ArrayList<>();
                for(int i=0;i<extraItems.length();i++){
                    try {
                        JSONObject eItem = extraItems.getJSONObject(i);
                        adapter.extraItems.add(eItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.showLoading(true);
                if(extraItems.length()>0){
                    adapter.showLoadMoreState(true);
                    hasMore=true;
                }else{
                    adapter.showLoadMoreState(false);
                    hasMore=false;
                }

                // A fresh first page returns the list to the top before the adapter redraws.
                recyclerView.scrollToPosition(0);
                adapter.refreshAll();
                loadingMore=false;
            }

            @Override
            public void onMorePagesLoaded(JSONArray extraItems, String cursor) {
                // Later pages append to extraItems and leave the category rows in items untouched.
                ProductListView.this.cursor=cursor;
                for(int i=0;i<extraItems.length();i++){
                    try {
                        JSONObject eItem = extraItems.getJSONObject(i);
                        adapter.extraItems.add(eItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.showLoading(true);
                if(extraItems.length()>0){
                    adapter.showLoadMoreState(true);
                    hasMore=true;
                }else{
                    adapter.showLoadMoreState(false);
                    hasMore=false;
                }
                adapter.refreshAll();
                loadingMore=false;
            }
        });
        // Runs once at construction, before any page has loaded.
        adapter.showLoading(false);
    }

    @Override
    public void loadData() {
        // The refresh is posted so the spinner is shown and the request sent after the current
        // layout pass; the flag stops later calls from queueing another.
        if(!refreshRequested){
            refreshRequested=true;
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    refreshData();
                }
            });
        }
    }

    @Override
    public void onSelected(){
        // The loading state is set only when no products are shown yet; the first page is
        // requested on every call either way.
        if(adapter.extraItems.size()==0){
            adapter.showLoading(false);
        }
        loader.loadFirstPage();
    }
    /**
     * Swipe-to-refresh and loadData both go through here, so a refresh is the same as reselecting
     * the view.
     */
    public void refreshData() { onSelected(); }

    public void initViews() {
        rootLayout = (AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj,null);
        container = (LinearLayout) rootLayout.findViewById(R.id.root);
        backToTopButton = (ImageButton) rootLayout.findViewById(R.id.zhiding);
        backToTopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides scrolling up, the button reloads the first page, which replaces the
                // products and resets paging.
                recyclerView.scrollToPosition(0);
                loader.loadFirstPage();
                backToTopButton.setVisibility(View.GONE);
                try {
                    ((Activityjkjby)getContext()).onBackToTop();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        backToTopButton.setColorFilter(Color.parseColor("#808080"));
        // The type chosen here decides what getCurrentChildRecyclerView can return: only non-sub
        // lists hold a ChildRecyclerView.
        if(isSub){
            recyclerView=new RecyclerView(getContext());
        }else{
            recyclerView=new ChildRecyclerView(getContext());
        }
        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        AppUtils.disableItemAnimations(recyclerView);
        int spanCount=6;
        gridLayoutManager = new okGridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Each listed view type takes 6 spans, and the default also returns spanCount, which is 6,
        // so every position in this lookup fills a whole row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType=recyclerView.getAdapter().getItemViewType(position);
                switch (itemViewType){
                    case -13:
                        return 6;
                    case -12:
                        return 6;
                    case -99:
                        return 6;
                    case -4:
                        return 6;
                    case -3:
                        return 6;
                    case -2:
                        return 6;
                    case -1:
                        return 6;
                }
                return spanCount;
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The cast holds because the layout manager is a GridLayoutManager subclass, which
                // gives its children these layout params.
                GridLayoutManager.LayoutParams lp=(GridLayoutManager.LayoutParams)view.getLayoutParams();
                int spanSize = lp.getSpanSize();
                int spanIndex = lp.getSpanIndex();
                if(spanSize==gridLayoutManager.getSpanCount()){
                    //整行
                }else{
                    //半行
                    if(spanIndex==0){
                        outRect.right= 系统相关类.取绝度像素(3);
                        outRect.left= 系统相关类.取绝度像素(6);
                    }else{
                        outRect.left= 系统相关类.取绝度像素(3);
                        outRect.right= 系统相关类.取绝度像素(6);
                    }
                    outRect.top= 系统相关类.取绝度像素(3);
                    outRect.bottom= 系统相关类.取绝度像素(3);

                }
            }
        });
        adapter=new ProductListAdapter2(getContext(),isSub);
        recyclerView.setAdapter(adapter);
        // setOnScrollListener keeps a single listener, so it replaces any listener set earlier.
        recyclerView.setOnScrollListener(scrollListener);
    }

    @Override
    public ChildRecyclerView getCurrentChildRecyclerView() {
        // Sub lists return a new ChildRecyclerView that is not attached to anything; other lists
        // return their own list, which initViews created as a ChildRecyclerView, so the cast
        // holds.
        if(isSub){
            return new ChildRecyclerView(getContext());
        }
        return ((ChildRecyclerView) recyclerView);
    }
}
