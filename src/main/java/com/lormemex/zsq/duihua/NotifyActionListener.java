/*
 * Callback for NotifyDialog's open and cancel buttons, each given the position that was passed to
 * the dialog's constructor.
 */
package com.lormemex.zsq.duihua;

public interface NotifyActionListener {
    void onOpen( int position);
    void onCancel(int position);
}
