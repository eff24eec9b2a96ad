/*
 * Same page contract as Okjingdongrongqi but without onSelected, and it returns a plain
 * RecyclerView, so any RecyclerView subclass can be returned.
 */
package com.lormemex.jingdong.huadong;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

public abstract class Okjingdongrongqi2 extends LinearLayout {

	public Okjingdongrongqi2(Context context) {
		super(context);
	}

	/**
	 * 加载数据
	 */
    public abstract void loadData();
    
    /**
     * 获取当前容器的childRecyclerview
     */
    public abstract RecyclerView getCurrentChildRecyclerView();

}
