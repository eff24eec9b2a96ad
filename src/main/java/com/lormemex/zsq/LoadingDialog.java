/*
 * Wraps a Dialog that shows a spinner above an optional white message line on a translucent black
 * rounded box. The constructor builds the whole view once, and the show, dismiss and message
 * methods only change visibility and text. When the context is a finishing Activity, show and
 * dismiss do nothing. dismiss also does nothing if the dialog is not showing. The short-named
 * methods at the end are plain aliases.
 */
package com.lormemex.zsq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sdf.zhuapp.系统相关类;

// 模态「加载中」框：转圈加一行提示（提示为空时只转圈）。真正的 Dialog 在公开字段 dialog 里。
// 页面已结束时 show/dismiss 什么也不做，没在显示时 dismiss 也无妨
public class LoadingDialog {

    public Dialog dialog;
    private final Context context;
    private final TextView message;

    public LoadingDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the box do not close it; whether Back cancels it is left to
        // setCancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = 系统相关类.取绝对像素(16);
        box.setPadding(padding, padding, padding, padding);
        // The normal and pressed colors are the same, so the box looks the same when pressed; -2
        // gives equal corners.
        box.setBackgroundDrawable(DrawableUtil.createRoundRect(系统相关类.取绝对像素(8), 0xCC000000, 0xCC000000, -2));
        box.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setVisibility(View.GONE);
        box.addView(message);
        dialog.setContentView(box);
    }

    /**
     * A context that is not an Activity is never treated as finished.
     */
    private boolean pageGone() {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    public void show() {
        if (!pageGone()) {
            dialog.show();
        }
    }

    public void show(CharSequence text) {
        setMessage(text);
        show();
    }

    public void dismiss() {
        if (dialog.isShowing() && !pageGone()) {
            dialog.dismiss();
        }
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
        // An empty text hides the line, so only the spinner shows.
        message.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * Aliases that forward directly to show, dismiss or setMessage.
     */
    public void showLoading() { show(); }
    public void showProgress() { show(); }
    public void hideLoading() { dismiss(); }
    public void dismissLoading() { dismiss(); }
    public void hide() { dismiss(); }
    public void setLoadingText(CharSequence text) { setMessage(text); }
    public void setText(CharSequence text) { setMessage(text); }
    public void setTip(CharSequence text) { setMessage(text); }
}
