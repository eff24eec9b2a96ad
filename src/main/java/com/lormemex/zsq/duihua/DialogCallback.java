/*
 * Declares two result callbacks, confirm and cancel, each given an int.
 */
package com.lormemex.zsq.duihua;

public interface DialogCallback {
    void onConfirm(int i);
    void onCancel(int i);
}
