/*
 * A pull-to-refresh page that starts loading on its first loadData call and asks
 * DongDongGoodsFetcher for goods on each selection. refreshLayout, adapter and loader are read
 * here but are not assigned in this class, so they must be set before loadData or onSelected runs.
 */
package com.lormemex.zsq.net.category;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.lormemex.jingdong.huadong.ChildRecyclerView;
import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.lormemex.zsq.shipei.ProductListAdapter2;

public class SwipeRefreshPage extends Okjingdongrongqi {
    public SwipeRefreshLayout refreshLayout;
    boolean loading;
    RecyclerView recyclerView;
    ProductListAdapter2 adapter;
    DongDongGoodsFetcher loader;
    @Override
    public void loadData() {

        // loading is never cleared, so only the first call posts the spinner and the request.
        if(!loading){
            loading = true;
            refreshLayout.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                            onSelected();
                        }
                    });
        }
    }

    @Override
    public void onSelected() {
        if (adapter.extraItems.size() == 0) {
            adapter.showLoading(false);
        }
        loader.loadGoods();
    }
    @Override
    public ChildRecyclerView getCurrentChildRecyclerView(){
        return (ChildRecyclerView) recyclerView;
    }

    /**
     * Protected, and passes a null context to the parent, so instances can only be created by
     * subclasses or from within this package.
     */
    protected SwipeRefreshPage( ) {
        super(null);
    }
}
