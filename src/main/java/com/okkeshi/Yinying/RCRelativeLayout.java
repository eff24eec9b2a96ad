/*
 * A RelativeLayout whose draw clips its background and children to a rounded rectangle, rebuilt
 * each frame from radii. The constructor gives all four corners the value of android:radius. Each
 * setter rewrites one corner's pair of values and invalidates.
 */
package com.okkeshi.Yinying;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// 四角可分别设圆角、按圆角裁剪背景和子控件的 RelativeLayout（布局里可用 android:radius 给四角同一圆角）
public class RCRelativeLayout extends RelativeLayout {
    /**
     * This is the layout Path.addRoundRect expects: an x radius then a y radius for each corner,
     * going clockwise from top-left.
     */
    final float[] radii = new float[8]; // 左上、右上、右下、左下，各两个值（像素）
    final Path path = new Path();

    public RCRelativeLayout(Context context) {
        this(context, null);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.radius});
        float r = a.getDimension(0, 0);
        a.recycle();
        // The dimension is truncated to int, so 7.8px becomes 7. An absent attribute gives 0,
        // which means square corners.
        setTopLeftRadius((int) r);
        setTopRightRadius((int) r);
        setBottomRightRadius((int) r);
        setBottomLeftRadius((int) r);
    }

    public void setTopLeftRadius(int r) {
        radii[0] = radii[1] = r;
        invalidate();
    }

    public void setTopRightRadius(int r) {
        radii[2] = radii[3] = r;
        invalidate();
    }

    public void setBottomRightRadius(int r) {
        radii[4] = radii[5] = r;
        invalidate();
    }

    public void setBottomLeftRadius(int r) {
        radii[6] = radii[7] = r;
        invalidate();
    }

    /**
     * Only redraws; the corner values stay as they were set.
     */
    public void refreshRoundCorners() {
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        path.reset();
        // The path is rebuilt from the current size on every draw, so a resize needs no extra
        // call.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restore();
    }
}
