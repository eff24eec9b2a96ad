/*
 * Before the children draw, dispatchDraw paints a white rounded rectangle with a shadow layer
 * behind each visible child, so the shadow spreads around the child. The rectangle matches the
 * child's bounds, so padding is what leaves room for the blur.
 */
package com.okkeshi.Yinying;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

// 在子控件四周画阴影的 FrameLayout：阴影取 android:shadowColor/shadowRadius/shadowDx/shadowDy，圆角取 android:radius，留白靠 padding
public class ShadowLayout extends FrameLayout {
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float radius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.shadowColor, android.R.attr.shadowDx,
                android.R.attr.shadowDy, android.R.attr.shadowRadius, android.R.attr.radius});
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        // Indices follow the attribute array. Index 3 is the shadow radius (default 5dp in px), 1
        // is dx, 2 is dy, and 0 is the colour (default black at 0x33 alpha, about 20%).
        paint.setShadowLayer(a.getFloat(3, 5 * density), a.getFloat(1, 0), a.getFloat(2, 0), a.getColor(0, 0x33000000));
        radius = a.getDimension(4, 0);
        a.recycle();
        // Before API 28, shadow layers on shapes other than text render only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null); // 阴影要软件绘制
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getVisibility() == VISIBLE) {
                // The white fill sits under the child, so any transparent part of the child shows
                // white.
                canvas.drawRoundRect(new RectF(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()), radius, radius, paint);
            }
        }
        super.dispatchDraw(canvas);
    }
}
