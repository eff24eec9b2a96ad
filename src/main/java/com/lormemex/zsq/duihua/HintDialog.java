/*
 * Builds a fixed-layout hint dialog once, in the constructor, and wires its close view to dismiss
 * it. show only displays that prebuilt dialog, so repeated calls reuse the same views.
 */
package com.lormemex.zsq.duihua;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormemex.zsq.R;
import com.sdf.zhuapp.系统相关类;

public class HintDialog {

    private Context context;
    private View rootView;
    private Dialog dialog;
    View closeView;

    public HintDialog(Context context) {
        this.context = context;
        buildDialog();
    }

    private void buildDialog() {
        dialog = new Dialog(context, R.style.custom_dialog);
        rootView = LayoutInflater.from(context).inflate(R.layout.lk_hint_dialog, null);
        closeView = rootView.findViewById(R.id.lk_hint_close);
        // Width is the value 系统相关类.取绝对像素 returns for 272, and height wraps the inflated content.
        dialog.setContentView(rootView, new ViewGroup.LayoutParams(系统相关类.取绝对像素(272), ViewGroup.LayoutParams.WRAP_CONTENT));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    public void show() {
        dialog.show();
    }


}
