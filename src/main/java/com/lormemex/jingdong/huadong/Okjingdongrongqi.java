/*
 * Abstract LinearLayout used as a pager page; subclasses load their own data and expose the
 * ChildRecyclerView they currently show.
 */
package com.lormemex.jingdong.huadong;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class Okjingdongrongqi extends LinearLayout {

	public Okjingdongrongqi(Context context) {
		super(context);
	}

	/**
	 * 加载数据
	 */
    public abstract void loadData();
    
    /**
     * 获取当前容器的childRecyclerview
     */
    public abstract ChildRecyclerView getCurrentChildRecyclerView();
    
    public abstract void onSelected();

}
