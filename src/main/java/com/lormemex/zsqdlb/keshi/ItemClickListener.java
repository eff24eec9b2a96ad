/*
 * Callback that receives the index of a clicked item.
 */
package com.lormemex.zsqdlb.keshi;

public interface ItemClickListener {
    void onItemClick2(int index);
}
