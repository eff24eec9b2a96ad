/*
 * A LinearLayout that, while the public forceSquare flag is true (its default), measures with the
 * width's MeasureSpec passed as the height's too. The height then gets the width's mode and size
 * limit.
 */
package com.lormemex.zsqdlb.keshi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ZLinearLayout extends LinearLayout {
    public boolean forceSquare = true;

    public ZLinearLayout(Context context) {
        super(context);
    }

    public ZLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZLinearLayout(Context context, AttributeSet attrs, int defStyle) {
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
