/*
 * Shows a category's goods as a full-width list inside pull-to-refresh, paging through a
 * GoodFirstListLoader. setup builds the views through createLayout and then creates the loader.
 * The loader's callbacks fill the adapter's 备用列表, format buy_brokerage and set hasMore and
 * loadingMore. Two Leitab bars share tabListener: topTabs sits inside the adapter's 背景卡片, while
 * categoryTabs floats over the list and appears once scrolling passes the rows of 列表. Scroll
 * events drive the back-to-top button, the floating bar and the loading of the next page near the
 * end, and sort or filter choices reload from page one.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lormemex.jingdong.huadong.ChildRecyclerView;
import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.lormemex.zsq.Aativitysdyh;
import com.lormemex.zsq.R;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.GoodFirstListLoader;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.shipei.GoodsAdapter5;
import com.sdf.zhuapp.系统相关类;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryGoodsView extends Okjingdongrongqi{
     public String category;
     SwipeRefreshLayout refreshLayout;
     boolean refreshing = false;
     GoodFirstListLoader dataLoader;
     GoodsAdapter5 adapter;
     RecyclerView recyclerView;
    Leitab topTabs, categoryTabs;
    View coverView;
    okGridLayoutManager gridManager;
    LoadResultListener searchListener;
    ImageButton backToTopButton;
    AbsoluteLayout rootLayout;
    LinearLayout contentLayout;
    boolean plainRecycler = false;

     /**
      * Shared by both tab bars. Each tab handler first shows a hidden categoryTabs pinned at y = 0
      * of the AbsoluteLayout, so the choice is always made on the floating bar, even when the tap
      * came from topTabs.
      */
     Leitab.Listener tabListener = new Leitab.Listener(){
        public void onTab1Click(){
            if(categoryTabs.getVisibility() == View.GONE){
                AbsoluteLayout.LayoutParams lps = (AbsoluteLayout.LayoutParams)categoryTabs.getLayoutParams();
                lps.y = 0;
                categoryTabs.setLayoutParams(lps);
                categoryTabs.setVisibility(View.VISIBLE);
            }
            // The cover view is shown while toggleSubMenu reports true and hidden again when it
            // reports false.
            if(categoryTabs.toggleSubMenu()){
                coverView.setVisibility(View.VISIBLE);
            }else{
                coverView.setVisibility(View.GONE);
            }
        }

        public void onTab2Click(){
            if(categoryTabs.getVisibility() == View.GONE){
                AbsoluteLayout.LayoutParams lps = (AbsoluteLayout.LayoutParams)categoryTabs.getLayoutParams();
                lps.y = 0;
                categoryTabs.setLayoutParams(lps);
                categoryTabs.setVisibility(View.VISIBLE);
            }
            categoryTabs.toggleSalesSort();
        }

        public void onTab3Click(){
            if(categoryTabs.getVisibility() == View.GONE){
                AbsoluteLayout.LayoutParams lps = (AbsoluteLayout.LayoutParams)categoryTabs.getLayoutParams();
                lps.y = 0;
                categoryTabs.setLayoutParams(lps);
                categoryTabs.setVisibility(View.VISIBLE);
            }
            categoryTabs.toggleFilterSort();
        }

        public void onTab4Click(){
            if(categoryTabs.getVisibility() == View.GONE){
                AbsoluteLayout.LayoutParams lps = (AbsoluteLayout.LayoutParams)categoryTabs.getLayoutParams();
                lps.y = 0;
                categoryTabs.setLayoutParams(lps);
                categoryTabs.setVisibility(View.VISIBLE);
            }
            categoryTabs.onFilterClick();
        }

        // Copies the sort index to topTabs so both bars agree. It then passes the new query
        // parameters to the loader and restarts from page one, whose callback replaces the whole
        // list.
        public void onSubItemSelected(){
            topTabs.setSortIndex(categoryTabs.getSortIndex());
            dataLoader.setSortOrder(categoryTabs.getQueryParams());
            dataLoader.loadFirstPage();
        }
    };




     public CategoryGoodsView(Context convert,String leibie){
        super(convert);
        category = leibie;
        setup();
    }
    
    /**
     * The third argument is not read, so this constructor always selects a plain RecyclerView.
     * plainRecycler must be set before setup, because createLayout reads it.
     */
    public CategoryGoodsView(Context convert,String category, boolean p2) {
        super(convert);
        this.category = category;
        plainRecycler = true;
        setup();
    }

     /**
      * createLayout must run first, since it creates recyclerView, adapter, rootLayout and
      * contentLayout used below. topTabs is added only after the adapter exists.
      */
     private void setup(){
         createLayout();

         refreshLayout = new SwipeRefreshLayout(getContext());
         //设置下拉刷新控件的颜色主题 这里设置4个不同的颜色
         refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
         //添加下拉刷新的监听
         refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
             public void onRefresh(){
                 refresh();
             }
         });

         //设置下拉刷新控件的状态
         refreshLayout.setEnabled(true);

         // The recycler goes inside the refresh layout, which fills contentLayout with -1 (match
         // parent) in both dimensions.
         refreshLayout.addView(recyclerView);
         contentLayout.addView(refreshLayout, -1, -1);
         this.addView(rootLayout, -1, -1);

         
         dataLoader = new GoodFirstListLoader(category, new GoodFirstListLoader.GoodFirstCallback(){
            // Appends a later page to 备用列表. When logged in, buy_brokerage is rewritten as a
            // two-decimal string, so 1.5 becomes "1.50", and a non-numeric value reads as NaN and
            // becomes "0.00". An entry that fails to parse is logged and skipped. A page of
            // exactly 20 sets hasMore, while 13 items clear it. loadingMore is cleared so paging
            // can fire again.
            public void onMoreLoaded(JSONArray data){
                boolean isLoggedIn = AppConfig.checkLoginState();
                DecimalFormat df = new DecimalFormat("#0.00");
                for(int i = 0; i < data.length(); i++){
                    try {
                        JSONObject itt = data.getJSONObject(i);
                        if(itt.has("buy_brokerage") && isLoggedIn){
                            double buy_brokerage = itt.optDouble("buy_brokerage");
                            if(Double.isNaN(buy_brokerage)){
                                buy_brokerage = 0;
                            }
                            itt.put("buy_brokerage", df.format(buy_brokerage));
                        }
                        adapter.备用列表.add(itt);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.切换显示加载状态(true);
                if(data.length() == 20){
                    adapter.切换加载文字(true);
                    hasMore = true;
                }else{
                    adapter.切换加载文字(false);
                    hasMore = false;
                }
                adapter.刷新();
                loadingMore = false;
            }

            @Override
            public void onFirstLoaded(JSONArray data){
                // Only an Aativitysdyh host is asked to dismiss loading. Any other context fails
                // the cast, which is caught so the list still updates.
                try{
                    ((Aativitysdyh) getContext()).dismissLoading();
                }catch(Exception e){
                    e.printStackTrace();
                }
                refreshLayout.setRefreshing(false);

                // A fresh list drops every earlier page, so the page number later derived from its
                // size starts over.
                adapter.备用列表 = new ArrayList<JSONObject>();
                boolean isLoggedIn = AppConfig.checkLoginState();
                DecimalFormat df = new DecimalFormat("#0.00");
                for(int i = 0; i < data.length(); i++){
                    try {
                        JSONObject itt = data.getJSONObject(i);
                        if(itt.has("buy_brokerage") && isLoggedIn){
                            double buy_brokerage = itt.optDouble("buy_brokerage");
                            if(Double.isNaN(buy_brokerage)){
                                buy_brokerage = 0;
                            }
                            itt.put("buy_brokerage", df.format(buy_brokerage));
                        }
                        
                        adapter.备用列表.add(itt);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.切换显示加载状态(true);
                if(data.length() == 20){
                    adapter.切换加载文字(true);
                    hasMore = true;
                }else{
                    adapter.切换加载文字(false);
                    hasMore = false;
                }
                // Puts the view back on the first row of the new results.
                recyclerView.scrollToPosition(0);
                adapter.刷新();
                loadingMore = false;
                // Tells a search caller whether the first page had any items.
                if(searchListener != null){
                    searchListener.onResult(data.length() > 0);
                }

            }
        });

        topTabs = new Leitab(getContext());
        topTabs.手机版_加入手价();
        topTabs.setOnleibie(tabListener);
        adapter.背景卡片.image.setVisibility(View.GONE);
        adapter.背景卡片.lunLayout.addView(topTabs, -1, -2);
        adapter.切换显示加载状态(false);
        // One entry with hunhe = -1 goes into the adapter's 列表. onFirstPositionChanged compares
        // the first visible position with that list's size to decide when the floating bar
        // appears.
        JSONObject itt = new JSONObject();
        try {
            itt.put("hunhe", -1);
            adapter.列表.add(itt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        adapter.刷新();


     }

     @Override
     public void loadData(){
         // refreshing is only set here and never cleared in this class, so only the first call
         // shows the spinner and refreshes. Posting defers setRefreshing until the view's message
         // queue runs.
         if(!refreshing){
             refreshing = true;
             refreshLayout.post(new Runnable(){
                 public void run(){
                     refreshLayout.setRefreshing(true);
                     refresh();
                 }
             });
         }
     }
    @Override
    public void onSelected(){
        // With no goods loaded yet, 切换显示加载状态 gets false before the first page is requested.
        if(adapter.备用列表.size() == 0){
            adapter.切换显示加载状态(false);
        }
         dataLoader.loadFirstPage();
     }
    public void refresh(){ onSelected(); }
 

    public void createLayout(){
        rootLayout = (AbsoluteLayout)LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
        contentLayout = (LinearLayout)rootLayout.findViewById(R.id.root);

        categoryTabs = (Leitab)rootLayout.findViewById(R.id.tab);
        categoryTabs.手机版_加入手价();
        coverView = rootLayout.findViewById(R.id.fugai);
        backToTopButton = (ImageButton)rootLayout.findViewById(R.id.zhiding);
        // Jumps to the first row and reloads page one. It then hides itself until scrolling passes
        // position 8 again.
        backToTopButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View p1){
                recyclerView.scrollToPosition(0);
                dataLoader.loadFirstPage();
                backToTopButton.setVisibility(View.GONE);
            }
        });
        backToTopButton.setColorFilter(Color.parseColor("#808080"));
        

        // Any touch on the cover closes the submenu and hides the cover. Returning false leaves
        // the touch unconsumed.
        coverView.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View p1, MotionEvent p2){
                categoryTabs.hideSubMenu();
                coverView.setVisibility(View.GONE);
                return false;
            }
        });

        categoryTabs.setOnleibie(tabListener);

        if(plainRecycler){
            recyclerView = new RecyclerView(getContext());
        }else{
            recyclerView = new ChildRecyclerView(getContext());
        }
        recyclerView.setBackgroundColor(Color.WHITE);
        AppUtils.disableItemAnimations(recyclerView);
        gridManager = new okGridLayoutManager(getContext(), 6);
        recyclerView.setLayoutManager(gridManager);

        // 所有类型都占满一行
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
            // Every view type, listed or not, returns 6 of the 6 spans, so each item fills a whole
            // row.
            public int getSpanSize(int p1){

                int type = recyclerView.getAdapter().getItemViewType(p1);
                int data;
                switch (type)
                {
                    case -99:
                        data = 6;
                        break;
                    case -13:
                        data = 6;
                        break;
                    case -12:
                        data = 6;
                        break;
                    case -4:
                        data = 6;
                        break;
                    case -3:
                        data = 6;
                        break;
                    case -2:
                        data = 6;
                        break;
                    case -1:
                        data = 6;
                        break;
                    default:
                        data = 6;
                        break;
                }
                return data;
            }
        });

        // 添加Decoration
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View itemVdw, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) itemVdw.getLayoutParams();

                int spanSize = lp.getSpanSize();
                int spanIndex = lp.getSpanIndex();

                // Only items narrower than the full span count get spacing. The first column gets
                // 取绝度像素(6) on the left and 取绝度像素(3) on the right, other columns get the mirror,
                // and every such item gets 3 above and below.
                if (spanSize != gridManager.getSpanCount())
                {
                    if (spanIndex == 0)
                    {
                        outRect.right =系统相关类.取绝度像素(3);
                        outRect.left = 系统相关类.取绝度像素(6);
                    }
                    else
                    {
                        outRect.left = 系统相关类.取绝度像素(3);
                        outRect.right = 系统相关类.取绝度像素(6);
                    }
                    outRect.top = 系统相关类.取绝度像素(3);
                    outRect.bottom = 系统相关类.取绝度像素(3);
                }

            }
        });


        adapter = new GoodsAdapter5(getContext());
        adapter.开启大图模式();
        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(scrollListener);
    }

    boolean scrollIdle = true;

    /**
     * Debounces scrolling. Each onScrolled removes the pending message and reposts it 50 ms out,
     * so scrollIdle turns true only after 50 ms without scroll events.
     */
    android.os.Handler scrollHandler = new Handler(){

        @Override
        public void dispatchMessage(Message msg)
        {
            super.dispatchMessage(msg);

            scrollIdle = true;

        }


    };
    /**
     * hasMore comes from the size of the last page. loadingMore is set when a page request starts
     * and cleared by either loader callback, so a second next-page request waits until the first
     * one returns.
     */
    boolean hasMore = false;
    boolean loadingMore = false;

     RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener(){
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {

            super.onScrolled(recyclerView, dx, dy);
            scrollIdle = false;
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0, 50l);

            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

            if(manager instanceof LinearLayoutManager){
                LinearLayoutManager llm = (LinearLayoutManager) manager;
                int cc = llm.getChildCount();
                if(cc > 0){

                    View vd = llm.getChildAt(0);

                    if(vd.getTag() != null){

                        // The first child's tag must hold an integer position, or parseInt throws.
                        // Positions above 8 show the back-to-top button.
                        int fp = Integer.parseInt(vd.getTag().toString());

                        if(fp > 8){
                            backToTopButton.setVisibility(View.VISIBLE);
                        }else{
                            backToTopButton.setVisibility(View.GONE);
                        }
                    }
                }

            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);

            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof LinearLayoutManager)
            {
                LinearLayoutManager lm = (LinearLayoutManager) manager;

                int cc = lm.getChildCount();
                if (cc > 0)
                {
                    View vd = lm.getChildAt(0);

                    if (vd.getTag() != null)
                    {
                        int fp = Integer.parseInt(vd.getTag().toString());
                        // Called only when the scroll state changes, so the floating bar and
                        // paging update at those moments rather than on every scrolled frame.
                        onFirstPositionChanged(recyclerView, fp, lm.getChildCount(), adapter.getItemCount());
                    }
                }
            }
        }

        // 头部滚出后显示悬浮分类栏，接近底部时加载下一页
        public void  onFirstPositionChanged(RecyclerView view, int pos, int cc, int totalCount)
        {
            // Once the first visible position reaches the size of 列表, the floating categoryTabs is
            // shown; before that it is hidden.
            if (pos >= adapter.列表.size())
            {
                categoryTabs.setVisibility(View.VISIBLE);
            }
            else
            {
                categoryTabs.setVisibility(View.GONE);
            }

            // Loads when fewer than three items remain past the visible ones: first position 12, 8
            // children and 22 items give 20 > 19. The next page is the size of 备用列表 / 20 + 1, so
            // 40 loaded goods request page 3.
            if (hasMore && !loadingMore && (pos + cc > totalCount - 3))
            {
                loadingMore = true;
                int currPage = adapter.备用列表.size() / 20 + 1;



                dataLoader.loadPage(currPage);
            }
        }

    };

    @Override
    public ChildRecyclerView getCurrentChildRecyclerView()
    {
        // A plain RecyclerView from the three-argument constructor fails this cast, and the caught
        // exception leads to null.
        try
        {
            return (ChildRecyclerView) recyclerView;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }


    public void disableRefresh(){
        refreshLayout.setEnabled(false);
    }
    /**
     * Runs the same steps as onSubItemSelected, for callers outside the tab bars.
     */
    public void reloadWithFilter(){
        topTabs.setSortIndex(categoryTabs.getSortIndex());
        dataLoader.setSortOrder(categoryTabs.getQueryParams());
        dataLoader.loadFirstPage();
    }

    /**
     * Only stores the keyword on both bars; no load starts here.
     */
    public void filterByKeyword(String keyword){
        categoryTabs.setKeyword(keyword);
        topTabs.setKeyword(keyword);
    }

    /**
     * Turns on keyword use in both bars. It also keeps the listener that onFirstLoaded calls with
     * whether results came back.
     */
    public void setOn搜索(LoadResultListener listener){
        topTabs.keywordEnabled = true;
        categoryTabs.keywordEnabled = true;
        this.searchListener = listener;
    }

    public interface LoadResultListener{
        public void onResult(boolean hasResult);
    }


}
