/*
 * Grid layout whose layout pass catches and logs IndexOutOfBoundsException from RecyclerView, so
 * an adapter count that is out of step with its data skips that pass instead of crashing.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

// 防崩溃的网格布局：数据在别处改动而未及时通知时，吞掉 RecyclerView 的下标越界
public class okGridLayoutManager extends GridLayoutManager {

    public okGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
