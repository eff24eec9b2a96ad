/*
 * Base container for carousel panels: construction inflates R.layout.carousel_base_panel into the
 * panel and keeps the result as contentView, where subclasses add their views.
 */
package com.lormemex.zsq.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lormemex.zsq.R;

/**
 * <h3>轮播面板基类</h3>
 */
class BasePanel extends FrameLayout {

	// 内容展示视图
	ViewGroup contentView;

	BasePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// 载入模板
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		// With attachToRoot true, inflate returns the root passed in, so contentView refers to
		// this panel itself and not to the layout's top element.
		contentView = (ViewGroup) layoutInflater.inflate(
				R.layout.carousel_base_panel, this, true);
	}

}
