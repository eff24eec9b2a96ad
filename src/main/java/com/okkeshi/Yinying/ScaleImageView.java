/*
 * An ImageView that sets its height from the drawable's aspect ratio when the parent fixes or caps
 * the width and the height is not exact. If any of the five flags is false, or the drawable cannot
 * be used, it measures as a normal ImageView.
 */
package com.okkeshi.Yinying;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

// 宽度给定时按图片宽高比算高度的 ImageView
public class ScaleImageView extends ImageView {
    // 自动按图片比例算高度（false 时用布局给的固定宽高）。调用处各用一个名字设同一个开关，五个都为 true 才自动
    public boolean autoScale = true, autoSize = true, autoHeight = true, autoFit = true, adjustHeight = true;
    String canshu; // 调用处自己存的参数

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getCanshu() {
        return canshu;
    }

    public void setCanshu(String canshu) {
        this.canshu = canshu;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        // Falls back when there is no drawable or it has no positive intrinsic width, which would
        // otherwise divide by zero. It also falls back when the width is UNSPECIFIED or the height
        // is given EXACTLY.
        if (!(autoScale && autoSize && autoHeight && autoFit && adjustHeight) || d == null || d.getIntrinsicWidth() <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width 600 with a 400x300 image gives 600*300/400 = 450. resolveSize then caps this at
        // the spec size under AT_MOST.
        setMeasuredDimension(width, resolveSize(width * d.getIntrinsicHeight() / d.getIntrinsicWidth(), heightMeasureSpec));
    }
}
