/*
 * A ScrollView that passes each scroll position change to one optional listener after the
 * framework has handled it.
 */
package com.lormemex.zsqdlb.keshi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

//可回调的scrollView
public class ObservableScrollView extends ScrollView {

    private ScrollListener scrollListener = null;

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ObservableScrollView(Context context) {
        super(context);

    }

    /**
     * 设置滚动接口
     */
    public void setScrollViewListener(ScrollListener scrollListener) {
        // Only one listener is kept: a new call replaces the previous one, and null stops
        // forwarding.
        this.scrollListener = scrollListener;
    }

    /**
     * 重写onScrollChanged，实时获取滚动的位置
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Calling super first lets the framework finish its own handling before the listener sees
        // the new and old offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

}
