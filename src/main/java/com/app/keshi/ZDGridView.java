package com.app.keshi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that can report its full content height instead of scrolling, so it can sit inside
 * another scrolling container.
 */
public class ZDGridView extends GridView {
    // 是否展开全部item
    public boolean expanded = false;

    public ZDGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ZDGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZDGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is 536870911, the largest size that fits beside the two mode bits
        // of a MeasureSpec, so AT_MOST lets every row be measured.
        super.onMeasure(
                widthMeasureSpec,
                expanded ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec
        );
    }
}
