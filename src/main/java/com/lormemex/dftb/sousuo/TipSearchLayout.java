/*
 * Shows a white search page for a CategoryFeedView feed, with an overlay holding the feed, an
 * empty-result view and a waiting view. Construction first builds three endpoint strings from
 * ImageUrls.decryptText, then inflates the overlay and wires the feed's result listener. A search
 * shows the waiting view, clears the empty state, reads the query from the StringSupplier, and
 * passes it to the feed before reloading. When results arrive, the waiting view is hidden; if
 * there are none, the feed itself is hidden too, so that only the empty view shows.
 */
package com.lormemex.dftb.sousuo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.lormemex.zsq.Jingdong.SearchBar;
import com.lormemex.zsq.R;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.category.CategoryFeedView;

/**
 * 线报搜索结果布局
 * 继承BaseSearchLayout，专门处理线报搜索的布局
 */
public class TipSearchLayout extends BaseSearchLayout {
    LinearLayout rootLayout;
    AbsoluteLayout overlay;
    /**
     * Public, so code outside this class can reach the feed view directly.
     */
    public CategoryFeedView searchView;
    /**
     * These three strings stay empty until initUrls runs, which happens first during construction.
     */
    String tbcGoodsUrl = "";
    String baseUrl = "";
    String superSearchUrl = "";
    View emptyView;
    View waitingView;
    /**
     * runSearch overwrites this with the supplier's query, so the argument to search is replaced
     * before use.
     */
    String keyword = "";
    StringSupplier keywordSupplier;

    /**
     * 设置搜索关键词并触发搜索
     * @param keyword 搜索关键词
     */
    public void search(String keyword) {
        this.keyword = keyword;
        showWaiting();
    }

    /**
     * 显示等待界面并执行搜索
     */
    private void showWaiting() {
        waitingView.setVisibility(View.VISIBLE);
        runSearch();
    }

    /**
     * 构造方法
     * @param context 上下文
     * @param flag 标志位（未使用）
     * @param supplier 关键词获取接口
     */
    public TipSearchLayout(Context context, boolean flag, StringSupplier supplier) {
        super(context, supplier);
        this.keywordSupplier = supplier;
        initView();
    }

    /**
     * 初始化URL配置
     */
    public void initUrls() {
        // Both endpoints share the same decrypted prefix and differ only in the path appended
        // after it.
        tbcGoodsUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") +
                "/v1//app/classify/getTbcGoods";
        superSearchUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") +
                "/v1/app/good/superSearchGood";
        // This value is decrypted alone, with no path appended.
        baseUrl = ImageUrls.decryptText("uTMz0Kwe4ZVx6gWIhQzyK3KNoPUFffjGwBlRmFV+GYU=");
    }

    /**
     * 初始化视图界面
     */
    private void initView() {
        // The URLs are set before any view is created, so they are ready by the time the feed
        // exists.
        initUrls();
        setBackgroundColor(Color.WHITE);
        overlay = (AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
        initOverlay();
        rootLayout = (LinearLayout) overlay.findViewById(R.id.root);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        searchView = new CategoryFeedView(getContext(), "");
        // The listener type here comes from SearchBar, not from the feed view class.
        searchView.setOn搜索(new SearchBar.SearchListener() {
            /**
             * 搜索结果回调
             * @param hasResult 是否有搜索结果
             */
            @Override
            public void onResult(boolean hasResult) {
                waitingView.setVisibility(INVISIBLE);
                searchView.setVisibility(VISIBLE);
                // When there is no result, the feed is made INVISIBLE before the empty view is
                // shown. For example, an empty search leaves only the empty view visible in the
                // overlay.
                if (!hasResult) {
                    searchView.setVisibility(INVISIBLE);
                    emptyView.setVisibility(VISIBLE);
                } else {
                    emptyView.setVisibility(GONE);
                }
            }
        });
        rootLayout.addView(searchView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(overlay, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 初始化叠加层（空布局和等待布局）
     */
    public void initOverlay() {
        // This empty layout uses a different resource from the goods search page.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.baoqian_kb, null);
        emptyView.setVisibility(View.GONE);
        // Inserting at index 0 places the empty view before the inflated children in drawing
        // order.
        overlay.addView(emptyView, 0, new AbsoluteLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                0, 0
        ));
        waitingView = LayoutInflater.from(getContext()).inflate(R.layout.jrt_dengdai, null);
        waitingView.setVisibility(View.GONE);
        // The waiting view is appended last, so it sits above the feed while a search is loading.
        overlay.addView(waitingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 执行搜索
     */
    public void runSearch() {
        emptyView.setVisibility(View.GONE);
        keyword = keywordSupplier.getQuery();
        // The keyword is handed to the feed before reload, so the reload uses it.
        searchView.search(keyword);
        searchView.reload();
    }

    /**
     * 空方法，无操作
     */
    public void clear() {
    }
}
