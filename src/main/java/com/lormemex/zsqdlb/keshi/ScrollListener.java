/*
 * Callback receiving a scroll view with its current and max scroll offsets.
 */
package com.lormemex.zsqdlb.keshi;

public interface ScrollListener {
    void onScrollChanged(ObservableScrollView scrollView, int scrollX, int scrollY,
                         int maxScrollX, int maxScrollY);
}
