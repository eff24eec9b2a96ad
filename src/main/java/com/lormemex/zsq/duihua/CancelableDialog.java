/*
 * Wraps a Dialog with a cancelable flag that is applied when it is shown. Its dismiss callback
 * receives this wrapper rather than the raw DialogInterface, so a listener can tell which wrapped
 * dialog closed.
 */
package com.lormemex.zsq.duihua;

import android.app.Dialog;
import android.content.DialogInterface;

public class CancelableDialog {

    Dialog dialog;
    boolean cancelable;
    public void show() {
        dialog.show();
        // When cancelable is true nothing is changed, so the dialog keeps whatever cancel settings
        // it already had.
        if (!cancelable) {
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
        }
    }
    OnDismissCallback listener;
    public void setOnDismissListener(OnDismissCallback listener) {
        this.listener = listener;
        // Each call replaces the dialog's previous dismiss listener, so only the latest
        // OnDismissCallback is notified.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                listener.onDismiss2(CancelableDialog.this);
            }
        });
    }

    public CancelableDialog(Dialog dialog , boolean cancelable) {
        this.dialog = dialog;
        this.cancelable = cancelable;
    }

    public interface OnDismissCallback{
        void onDismiss2(CancelableDialog cancelableDialog);
    }
}
