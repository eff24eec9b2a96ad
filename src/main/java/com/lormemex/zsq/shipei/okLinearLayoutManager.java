/*
 * Linear layout that catches and logs IndexOutOfBoundsException during layout, so when adapter
 * data and count disagree the pass is dropped instead of crashing.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

// 防崩溃的线性布局：数据在别处改动而未及时通知时，吞掉 RecyclerView 的下标越界
public class okLinearLayoutManager extends LinearLayoutManager {

    public okLinearLayoutManager(Context context) {
        super(context);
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
