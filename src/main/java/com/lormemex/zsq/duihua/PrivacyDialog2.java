/*
 * Builds and presents a fixed-size privacy-policy dialog as soon as the object is constructed,
 * because the constructor calls show(). The agree button dismisses the dialog and then asks the
 * context, cast to Qidong, to start the permission check. The dialog goes into Zhuye's queue when
 * the context is a Zhuye; otherwise it is shown directly and made non-cancellable.
 */
package com.lormemex.zsq.duihua;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormemex.zsq.Qidong;
import com.lormemex.zsq.R;
import com.lormemex.zsq.Zhuye;
import com.sdf.zhuapp.系统相关类;

public class PrivacyDialog2 {


	Dialog dialog;
	public Context context;
	RelativeLayout rootView;
	TextView agreeButton;

	
	public PrivacyDialog2(Context context) {
		super();
		this.context = context;
		show();
	}

	//隐私政策
	public void show() {
		dialog = new Dialog(context,R.style.ok_ios_custom_dialog_bk70);
        rootView =(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.zhuye_yinsi3, null);
        dialog.setContentView(rootView,new ViewGroup.LayoutParams(系统相关类.取绝对像素(300), 系统相关类.取绝对像素(380)));
        agreeButton = (TextView) rootView.findViewById(R.id.tongyi);
        agreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				//同意隐私声明
				try {
					((Qidong)context) .startPermissionCheck();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
        // Only in this fallback path does the code itself block dismissal by back press and
        // outside touch.
        try {
        	((Zhuye) context).enqueueDialog(dialog,false);
        } catch (Exception e) {
        	e.printStackTrace();
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
        }
	}
}
