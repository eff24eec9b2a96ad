/*
 * Callback for a tapped ShareOptionAdapter row, given that item's label and detail strings.
 */
package com.lormemex.zsq.duihua;

public interface OnItemClickListener {
    void onItemClick(String label, String detail);
}
