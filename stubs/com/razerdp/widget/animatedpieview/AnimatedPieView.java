// Stand-in for AnimatedPieView (com.razerdp.widget.animatedpieview, obfuscated names as the callers use them), which no
// registry serves: a view that draws the pie of the slices in its config, each in its colour, starting at the top.
package com.razerdp.widget.animatedpieview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.razerdp.widget.animatedpieview.b.c;

public class AnimatedPieView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private a_2 config;

    public AnimatedPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(a_2 config) {
        this.config = config;
    }

    // 开始：画出来
    public void a() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (config == null) return;
        double total = 0;
        for (c slice : config.slices) total += slice.value;
        float w = getWidth() - getPaddingLeft() - getPaddingRight(), h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h), left = getPaddingLeft() + (w - size) / 2, top = getPaddingTop() + (h - size) / 2;
        RectF oval = new RectF(left, top, left + size, top + size);
        float start = -90;
        for (c slice : config.slices) {
            float sweep = (float) (360 * slice.value / total);
            paint.setColor(slice.color);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
