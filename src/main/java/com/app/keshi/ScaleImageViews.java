/*
 * ImageView that sizes itself from its drawable's aspect ratio. When the width is constrained, it
 * keeps that width, derives the height and crops to fill. Otherwise it derives the width from the
 * height and subtracts the grandparent's vertical padding. A listener hears each bitmap or
 * drawable being set or cleared.
 */
package com.app.keshi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ScaleImageViews extends ImageView{
	private boolean fitWidth = false; // 是否按宽度进行等比例缩放
	/**
	 * Public switch. false makes onMeasure use FIT_XY and the default measurement.
	 */
	public boolean customMeasure = true; 
	
	public ScaleImageViews(Context context) {
		super(context);
		initView();
	}

	public ScaleImageViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ScaleImageViews(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setScaleType(ScaleType.CENTER_INSIDE);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		if (listener != null) {
			// The argument is true when the image is cleared.
			listener.onChanged(bitmap == null);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (listener != null) {
			listener.onChanged(drawable == null);
		}
	}

	@Override
	public void setImageResource(int resId) {
		// Does not notify the listener.
		super.setImageResource(resId);
	}

	private ImageChangeListener listener;

	public ImageChangeListener getImageChangeListener() {
		return listener;
	}

	public void setImageChangeListener(ImageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if (customMeasure == false) {

			setScaleType(ScaleType.FIT_XY);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			return;

		}
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);	// 控件的实际宽高
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// When both specs are UNSPECIFIED, fitWidth keeps its value from the previous pass, which
		// is false at first.
		if (widthMode == MeasureSpec.EXACTLY
				|| widthMode == MeasureSpec.AT_MOST) {
			// 以宽度为缩放依据，只缩放高度

			fitWidth = true;

		} else if (heightMode == MeasureSpec.EXACTLY
				|| heightMode == MeasureSpec.AT_MOST) {
			// 以高度为缩放依据，只缩放宽度

			fitWidth = false;

		}

		// Without a drawable of known width there is no ratio, so default measuring applies.
		if (getDrawable() == null || getDrawable().getIntrinsicWidth() == 0) {

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;

		}

		int width = widthSize;
		int height = heightSize;

		if (fitWidth) {

			int imageWidth = getDrawable().getIntrinsicWidth(); // 图片的实际宽高
			int imageHeight = getDrawable().getIntrinsicHeight();

			// Either orientation gives height = imageHeight * width / imageWidth. Example: a 1080
			// px width with a 500×250 image gives 250*1080/500 = 540. Multiplying before dividing
			// keeps integer precision.
			if (imageWidth < imageHeight) {

				// 图片竖直方向的，对应比例缩放高度
				height = imageHeight * width / imageWidth;

			} else {

				// 图片水平方向的，对应比例缩放高度
				height = imageHeight * width / imageWidth;

			}

			setScaleType(ScaleType.CENTER_CROP);
			setMeasuredDimension(width, height);

		} else {
			int extrapadding = 0;
			// The grandparent, when present, must be a RelativeLayout. Its top and bottom padding
			// are subtracted from the measured height.
			if(getParent()!=null && getParent().getParent()!=null)
			{
				extrapadding = 0;
				extrapadding = extrapadding + ((RelativeLayout)getParent().getParent()).getPaddingTop();
				extrapadding = extrapadding + ((RelativeLayout)getParent().getParent()).getPaddingBottom();
			}

			// The width uses the full height. Example: height 600 with a 400×300 image gives width
			// 800, and 20 px of grandparent padding makes the height 580.
			setMeasuredDimension(
					getDrawable().getIntrinsicWidth() * height / (getDrawable().getIntrinsicHeight()), height-extrapadding);

		}
	}

	public interface ImageChangeListener {
		void onChanged(boolean set);
	}

}
