/*
 * onTabSelect follows a page change; onTabReselect follows a tap on the tab already selected.
 */
package com.lormemex.zsq.tab.listener;

// SlidingTabLayout 点选标签的回调
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
