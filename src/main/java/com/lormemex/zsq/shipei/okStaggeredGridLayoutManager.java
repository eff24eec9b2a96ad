/*
 * Staggered grid layout whose layout pass catches IndexOutOfBoundsException and only logs it, so
 * mismatched adapter data skips that layout instead of crashing.
 */
package com.lormemex.zsq.shipei;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.RecyclerView;

// 防崩溃的瀑布流布局：数据在别处改动而未及时通知时，吞掉 RecyclerView 的下标越界
public class okStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public okStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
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
