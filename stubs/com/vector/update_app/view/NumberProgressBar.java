// Stand-in for update-app's NumberProgressBar (com.vector.update_app), which no registry serves: a bar that draws the
// reached part, the percentage and the rest.
package com.vector.update_app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class NumberProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private int progress; // 0-100

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        barHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) Math.ceil(paint.getFontSpacing()) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float textWidth = paint.measureText(text), gap = barHeight * 2;
        float textLeft = left + (right - left - textWidth) * progress / 100f;
        paint.setStrokeWidth(barHeight);
        // The reached bar and the text are always drawn in one fixed red and the rest in grey,
        // since no attributes are read, unlike the library's bar, whose colours can be set from
        // layout attributes or setters.
        paint.setColor(Color.parseColor("#FF3A30"));
        if (textLeft - gap > left) canvas.drawLine(left, y, textLeft - gap, y, paint);
        canvas.drawText(text, textLeft, y - (paint.ascent() + paint.descent()) / 2, paint);
        paint.setColor(Color.parseColor("#CCCCCC"));
        if (textLeft + textWidth + gap < right) canvas.drawLine(textLeft + textWidth + gap, y, right, y, paint);
    }
}
