/*
 * Draws one string itself instead of the TextView's own text, starting at the right edge and
 * moving it left by step pixels per frame. initScroll sets the string, the width and the start
 * position, so it comes before startScroll, and each scrolling frame invalidates again to get the
 * next one.
 */
package com.app.keshi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

// 跑马灯文字：一行文字从右往左循环滚动，每帧移动 step 像素
public class AutoScrollTextView extends TextView {
    String text = "";
    float textWidth;
    int viewWidth;
    float offset;
    int step;
    boolean scrolling = false;

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initScroll(int viewWidth, String text) {
        this.viewWidth = viewWidth;
        this.text = text;
        // The width is measured once here so onDraw can tell when the whole string has left the
        // view.
        textWidth = getPaint().measureText(text);
        offset = 0;
    }

    public void startScroll(int step) {
        this.step = step;
        scrolling = true;
        invalidate();
    }

    public void stopScroll() {
        scrolling = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Because ascent is negative, this puts the middle of the text at the view's vertical
        // middle.
        float y = (getHeight() - fm.ascent - fm.descent) / 2;
        canvas.drawText(text, viewWidth - offset, y, paint);
        if (scrolling) {
            offset += step;
            // The offset wraps once the left edge is past -textWidth: with viewWidth 300,
            // textWidth 200 and step 2, that happens after 251 frames.
            if (offset > viewWidth + textWidth) {
                offset = 0;  // 整段移出左边后从右边重新进入
            }
            invalidate();
        }
    }
}
