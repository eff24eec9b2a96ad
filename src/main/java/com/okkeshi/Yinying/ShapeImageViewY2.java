/*
 * Clips the image drawing to a rounded rectangle the size of the view. It uses one corner radius,
 * read from android:radius.
 */
package com.okkeshi.Yinying;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

// 圆角图片：按 android:radius 给的圆角裁剪
public class ShapeImageViewY2 extends ImageView {
    float radius;
    final Path path = new Path();

    public ShapeImageViewY2(Context context) {
        this(context, null);
    }

    public ShapeImageViewY2(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.radius});
        radius = a.getDimension(0, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The path is rebuilt each draw so size changes apply. A radius of 0 gives a plain
        // rectangle.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        // Only super.onDraw is clipped. The background, which View.draw paints before onDraw,
        // keeps square corners.
        super.onDraw(canvas);
        canvas.restore();
    }
}
