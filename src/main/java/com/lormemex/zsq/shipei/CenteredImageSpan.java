/*
 * An ImageSpan that sizes its line box around the drawable in getSize and picks the drawable's
 * vertical offset in draw from mVerticalAlignment. A value of 1 lifts the drawable above the font
 * descent, the value held in alignment centres it on the text, and any other value rests it on the
 * line bottom. Both methods read the drawable's bounds, so those bounds must be set before layout.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    /**
     * The mVerticalAlignment value that selects centring in draw; the value 1 selects the descent
     * shift instead.
     */
    private int alignment = 2;
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Default offset puts the drawable's bottom bound on the line's bottom; the two branches
        // below adjust or replace it.
        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == 1) {
            transY -= fm.descent;
        } else if (mVerticalAlignment == alignment) {
            // Midpoint of the text between ascent and descent, minus half the drawable height.
            // Example: baseline y=100, ascent -28, descent 7 gives (107+72)/2=89; a 40px-high
            // drawable then starts at 89-20=69.
            transY = (y + fm.descent + (y + fm.ascent)) / 2 - b.getBounds().bottom / 2;
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Reserves the drawable height split around a point a quarter of the font height above
            // the baseline. Example: drawable 40px, font 48px gives top=20-12=8 and
            // bottom=20+12=32, so ascent/top become -32 and descent/bottom 8, a 40px box.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The span's width is the right bound, which equals the drawable width only when the
        // bounds start at 0.
        return rect.right;
    }

    public CenteredImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }
}
