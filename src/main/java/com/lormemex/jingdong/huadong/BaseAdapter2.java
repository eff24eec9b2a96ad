/*
 * Base RecyclerView adapter whose subclasses also report the Okjingdongrongqi page they belong to.
 */
package com.lormemex.jingdong.huadong;

import android.support.v7.widget.RecyclerView;

public abstract class BaseAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

	
	 /**
    * 获取容器
    */
   public abstract Okjingdongrongqi getContainer();

}
