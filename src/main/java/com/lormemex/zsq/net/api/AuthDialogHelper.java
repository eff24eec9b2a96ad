package com.lormemex.zsq.net.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.Liulanqi;
import com.lormemex.zsq.okxiangqingpdd;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.duihua.DialogCallback;
import com.lormemex.zsq.duihua.TwoButtonDialog;
import com.lormemex.zsq.update.RemoteConfig;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;

/**
 * Shows the authorization prompt, or calls onAllowed straight away when no prompt is needed.
 */
public class AuthDialogHelper {

    String url;
    Context context;
    TwoButtonDialog dialog;

    AuthCallback callback;

    public AuthDialogHelper(String url, Context context, boolean needStore, AuthCallback callback) {
        this.context = context;
        helper = new LoadingDialog(context);
        this.url = url;
        this.callback = callback;

        // An empty url means there is nothing to authorize, so the caller goes on without any
        // dialog.
        if (url.length()==0){

            callback.onAllowed();
            return;
        }
        if (needStore) {

            // The key ends with today's date, so a stored "don't remind today" flag stops applying
            // once the date changes. It must match the key written in onConfirm.
            if (StorageUtil.getBoolean2("peizhi", "pddsq_" +  DateUtil.getDateWithSeparator(""), false)) {
                callback.onAllowed();
            } else {

                showAuthDialog(needStore);
            }
        } else {

            showAuthDialog(needStore);
        }
    }

    LoadingDialog helper;

    /**
     * The dialog is built only once. needStore affects only that first build, and later calls
     * reuse the same buttons.
     */
    public void showAuthDialog(boolean needStore) {
        if (dialog == null) {
            dialog = new TwoButtonDialog(context, new DialogCallback() {
                @Override
                public void onConfirm(int code) {
                    // Stores today's flag so that later constructions with needStore skip the
                    // dialog until the date changes.
                    StorageUtil.putBoolean("peizhi", "pddsq_" + DateUtil.getDateWithSeparator(""), true);
                    callback.onAllowed();
                }

                @Override
                public void onCancel(int code) {


                    Intent intent = new Intent(context, Liulanqi.class);

                    intent.putExtra("url", url);
                    intent.putExtra("biaoti", "授权");
                    intent.putExtra("zulian", 1);
                    // The cast succeeds only when context is an okxiangqingpdd. Any other context
                    // just prints the exception, and the browser still opens.
                    try {
                        ((okxiangqingpdd) context).markNeedsRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Requires context to be an Activity; any other Context fails this cast.
                    JumpHelper.openUrlInBrowser((Activity) context, url, url);

                }
            });
            dialog.setBackgroundVisible(true);
            dialog.setMessage(RemoteConfig.getPddAuthTip());
            dialog.setButton2Text("去授权");
            if (needStore) {
                dialog.setButton1Text("今日不再提醒");
            } else {
                dialog.setButtonsVisible(false);
            }
            dialog.setTitle("申请拼多多授权");
        }
        // Dismissing first means a repeated call re-shows the single instance rather than calling
        // show on a dialog that is already open.
        dialog.dismiss();
        dialog.show(true,0);

    }

    public void dismissDialog() {


        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface AuthCallback {
        void onAllowed();
    }
}
