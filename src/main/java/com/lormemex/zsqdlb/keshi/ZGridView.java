/*
 * A GridView that always measures its height with an AT_MOST limit of Integer.MAX_VALUE >> 2, the
 * largest size that fits beside the two mode bits of a MeasureSpec. The grid therefore reports the
 * height of all its rows.
 */
package com.lormemex.zsqdlb.keshi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ZGridView extends GridView {
    public ZGridView(Context context) {
        super(context);
    }

    public ZGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure at full content height so all rows show inside a scrolling parent
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
