/*
 * An AbsoluteLayout that, while the public forceSquare flag is true (its default), passes the
 * width's MeasureSpec as the height's as well. The height then gets the same mode and size limit
 * as the width.
 */
package com.lormemex.zsqdlb.keshi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

public class ZAbsoluteLayout extends AbsoluteLayout {
    public boolean forceSquare = true;

    public ZAbsoluteLayout(Context context) {
        super(context);
    }

    public ZAbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZAbsoluteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (forceSquare) {
            heightMeasureSpec = widthMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
