/*
 * Callback that receives a tab's position when the tab becomes selected or unselected.
 */
package com.lormemex.zsq.tab.item;

public interface TabListener {

    void onTabSelected(int position);

    void onTabUnselected(int position);
}
