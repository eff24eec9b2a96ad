/*
 * Carousel panel that shows one image: construction adds an ImageView filling the inherited
 * contentView, and setImageResId swaps its drawable afterwards.
 */
package com.lormemex.zsq.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lormemex.zsq.R;

/**
 * <h3>图片面板</h3>
 */
public class ImagePanel extends BasePanel {

	// 图片控件
	private ImageView imageView;

	public ImagePanel(Context context) {
		this(context, null);
	}

	public ImagePanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImagePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Runs after BasePanel's constructor has inflated contentView, which this initView needs
		// for addView.
		initView();
	}

	/**
	 * 设置图片
	 * 
	 * @param resId
	 *            图片资源ID
	 */
	public void setImageResId(int resId) {
		imageView.setImageResource(resId);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// 创建图片控件，加入内容视图
		imageView = new ImageView(getContext());
		// FIT_XY stretches the image to the panel's bounds whatever its aspect ratio; ic_launcher
		// shows until setImageResId is called.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(R.drawable.ic_launcher);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParams);
		contentView.addView(imageView);
	}

}
