/*
 * Fills a full-width top band whose lower edge curves down to the view's bottom, in the color
 * passed to setBgColor. The path is rebuilt from the current size on every draw.
 */
package com.app.keshi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

// 首页轮播下的穹顶背景：上半矩形，下沿是向下凸的弧，用轮播主色填充
public class ArcView extends View {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Path path = new Path();
    { paint.setColor(0); } // 没有轮播主色前不画（透明）

    public ArcView(Context context) {
        super(context);
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBgColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(w, h / 2f);
        // A quadratic curve from (w, h/2) to (0, h/2) with its control point at (w/2, 1.5h) has y
        // = (0.5h + 2·1.5h + 0.5h)/4 = h at its middle.
        path.quadTo(w / 2f, h * 1.5f, 0, h / 2f);  // 弧底正好落在视图底边
        path.close();
        canvas.drawPath(path, paint);
    }
}
