/*
 * Shows a white search page whose inflated AbsoluteLayout overlay holds a CategoryGoodsView list,
 * an empty-result view and a waiting view. A call to search shows the waiting view and hides the
 * empty view. It then reads the current query from the StringSupplier and has the list filter and
 * reload. When the list reports back through its result listener, the waiting view is hidden and
 * the empty view is shown only if nothing came back. initOverlay needs overlay to exist and must
 * run before any search, because runSearch touches emptyView.
 */
package com.lormemex.dftb.sousuo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.lormemex.zsq.R;
import com.app.keshi.CategoryGoodsView;

/**
 * 首单搜索结果布局
 * 继承 BaseSearchLayout，处理首单商品的搜索展示
 */
public class FirstOrderSearchLayout extends BaseSearchLayout {
    AbsoluteLayout overlay;
    LinearLayout rootLayout;
    CategoryGoodsView searchView;
    View emptyView;
    View waitingView;
    /**
     * runSearch replaces this with the supplier's query, so the string given to search is not what
     * reaches the list.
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
        // The waiting view stays visible until the list's result callback sets it INVISIBLE.
        waitingView.setVisibility(View.VISIBLE);
        runSearch();
    }

    /**
     * 构造方法
     * @param context 上下文
     * @param supplier 获取搜索关键词的回调
     */
    public FirstOrderSearchLayout(Context context, StringSupplier supplier) {
        super(context, supplier);
        this.keywordSupplier = supplier;
        initView();
    }

    /**
     * 初始化视图布局
     */
    private void initView() {
        setBackgroundColor(Color.WHITE);
        // Inflating with a null parent means the XML root's own layout params are not applied; the
        // overlay gets MATCH_PARENT when it is added to this layout.
        overlay = (AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
        // This has to run after overlay is inflated, since it adds children to it, and before any
        // search, since runSearch uses emptyView.
        initOverlay();
        rootLayout = (LinearLayout) overlay.findViewById(R.id.root);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        searchView = new CategoryGoodsView(getContext(), "", true);
        searchView.setOn搜索(new CategoryGoodsView.LoadResultListener() {
            /**
             * 搜索结果回调
             * @param hasResult 是否有搜索结果
             */
            @Override
            public void onResult(boolean hasResult) {
                // INVISIBLE keeps the waiting view's space in the overlay, unlike GONE.
                waitingView.setVisibility(INVISIBLE);
                searchView.setVisibility(VISIBLE);
                // With hasResult false, the list stays visible and the empty view is turned on;
                // with true, the empty view is removed from layout.
                if (!hasResult) {  // 没有数据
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
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.baoqian, null);
        emptyView.setVisibility(View.GONE);
        // Index 0 puts the empty view first in the overlay's child order, so it is drawn beneath
        // the inflated children.
        overlay.addView(emptyView, 0, new AbsoluteLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                0, 0
        ));

        waitingView = LayoutInflater.from(getContext()).inflate(R.layout.jrt_dengdai, null);
        waitingView.setVisibility(View.GONE);
        // The waiting view is appended last, so it is drawn above the other overlay children.
        overlay.addView(waitingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 执行搜索逻辑
     */
    public void runSearch() {
        // Hiding the previous empty state first means only the new result's callback can bring it
        // back.
        emptyView.setVisibility(View.GONE);
        keyword = keywordSupplier.getQuery();
        // The filter is set before reloading so the reload uses the new keyword.
        searchView.filterByKeyword(keyword);
        searchView.reloadWithFilter();
    }

    /**
     * 空方法，无操作
     */
    public void clear() {
    }
}
