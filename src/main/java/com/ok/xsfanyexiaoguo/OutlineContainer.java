/*
 * Wraps one page's content and draws a white stroke over the children, because the stroke is
 * painted after them.
 */
package com.ok.xsfanyexiaoguo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

// 包住一页内容、在四周画一圈描边的容器（适配器的 isViewFromObject 按它取出里面的页）
public class OutlineContainer extends FrameLayout {
    final Paint paint = new Paint();

    public OutlineContainer(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffffffff);
        // The stroke is 2dp in pixels, so density 3 gives 6px. It is centred on the view's edges,
        // so only its inner half lies inside.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
