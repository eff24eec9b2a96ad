/*
 * Supplies a tab's title and its selected and unselected icon drawable resources.
 */
package com.lormemex.zsq.tab.item;

import android.support.annotation.DrawableRes;

public interface TabItem {

    @DrawableRes
    int getIconSelected();

    @DrawableRes
    int getIconUnselected();

    String getTitle();
}
