/*
 * Two-line row with a title and an info line, inflated from list_h_shuang_text. set状态 recolors
 * both lines together to mark selection.
 */
package com.app.keshi;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.R;

public class OkHStext extends LinearLayout {
	public TextView titleView;
	public TextView infoView;


	
	public OkHStext(Context context) {
		this(context, null);
	}
	
	public OkHStext(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates straight into this layout, so the lookups below find its children.
		LayoutInflater.from(context).inflate(R.layout.list_h_shuang_text, this);
		infoView = (TextView) findViewById(R.id.h_xinxi);
		titleView = (TextView) findViewById(R.id.h_biaoti);
	}
	
	public void set状态(boolean isTrue){//传入是否选中
		// Selected colors both texts #EE4359. Unselected resets both to black.
		if(isTrue){
			titleView.setTextColor(Color.parseColor("#EE4359"));
			infoView.setTextColor(Color.parseColor("#EE4359"));
		}else
		{
			titleView.setTextColor(Color.BLACK);
			infoView.setTextColor(Color.BLACK);
		}
	}

}
