/*
 * Shows a notification prompt with open, cancel and close buttons, held back for two hours after a
 * cancel. The constructor builds the views and wires the buttons. showIfNeeded then checks the
 * timestamp stored under "peizhi"/"tongzhishijian" and hands the dialog to the Zhuye activity's
 * queue, or shows it directly. Only the cancel button writes that timestamp, so open and close
 * leave the quiet period unchanged.
 */
package com.lormemex.zsq.duihua;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lormemex.zsq.R;
import com.lormemex.zsq.Zhuye;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.sdf.zhuapp.系统相关类;

public class NotifyDialog {
    private Dialog dialog;
    private LinearLayout rootLayout;
    public View cancelView;
    public View openView;
    View closeView;
    NotifyActionListener listener;
    Context context;
    int position;
    public NotifyDialog(Context context, NotifyActionListener listener,int position) {
        this.context = context;
        this.listener = listener;
        this.position = position;

        this.dialog = new Dialog(this.context, R.style.ok_ios_custom_dialog_bk70);
        this.rootLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ok_duihua_tongzhi, null);
        this.dialog.setContentView(this.rootLayout, new ViewGroup.LayoutParams(系统相关类.取绝对像素(290) , LinearLayout.LayoutParams.WRAP_CONTENT));

        cancelView = rootLayout.findViewById(R.id.quxiao);
        openView = rootLayout.findViewById(R.id.dakai);
        // The close view dismisses without calling the listener or storing a timestamp.
        closeView = rootLayout.findViewById(R.id.guanbi);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel(position);
                // Writing the current timestamp here starts the quiet period that showIfNeeded
                // checks; it is stored as a string and parsed back with Long.parseLong.
                StorageUtil.putString("peizhi","tongzhishijian", DateUtil.getTimestamp(1));
            }
        });
        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onOpen(position);
            }
        });

    }



    /**
     * Failures while dismissing are printed rather than thrown.
     */
    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showIfNeeded(boolean cancelable) {
        try {

            // If either value fails to parse, the NumberFormatException is printed and the method
            // goes on to show the dialog.
            long currentTime = Long.parseLong(DateUtil.getTimestamp(1)); // 获取当前时间
            // 默认为0，表示第一次弹出
            long lastNotifyTime = Long.parseLong(StorageUtil.getStringOrDefault("peizhi", "tongzhishijian",  "0"));
            // 距上次提醒不足两小时则不弹出
            if (currentTime - 7200000L < lastNotifyTime) {
                // Example: current 10,000,000 minus 7,200,000 is 2,800,000, below a stored
                // 5,000,000, so it returns; the stored default 0 lets any current time above
                // 7,200,000 through.
                return;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A context that is not a Zhuye throws ClassCastException, and the fallback shows the
        // dialog directly.
        try {
            ((Zhuye) context).enqueueDialog(dialog,  cancelable);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                dialog.show();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // These flags are set on the dialog object, so they hold whether it was queued or shown
        // directly; the early return above skips them.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
    }
}
