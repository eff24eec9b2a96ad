/*
 * Shows a rounded dialog with three options as soon as it is constructed, and reports the choice
 * through PickerListener. The two option buttons set actionTaken before dismissing. The dismiss
 * listener reports onCancel only while actionTaken is still false, so the cancel button, back key
 * and outside touch end in onCancel, while an option tap does not.
 */
package com.lormemex.zsq.duihua;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.R;
import com.sdf.zhuapp.系统相关类;

public class PhotoPickerDialog { 
	public TextView cameraButton;
	public TextView albumButton;
	public TextView cancelButton;
	private Dialog dialog;
	private LinearLayout rootLayout;
	Context context;
	PickerListener listener;
	/**
	 * Set by either option button; the dismiss listener reads it to decide whether the close
	 * counts as a cancel.
	 */
	boolean actionTaken = false;
	public PhotoPickerDialog(Context context,PickerListener listener){
		this.context=context;
		this.listener=listener;
		dialog = new Dialog(this.context, R.style.ok_ios_custom_dialog);
		rootLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(
			 R.layout.ok_duihua_80716, null);
		dialog.setContentView(rootLayout, new ViewGroup.LayoutParams(系统相关类.取绝对像素(290), ViewGroup.LayoutParams.WRAP_CONTENT));

		cameraButton=rootLayout.findViewById(R.id.xiangji);
		albumButton=rootLayout.findViewById(R.id.xiangce);
		cancelButton=rootLayout.findViewById(R.id.quxiao);

		// Only dismisses; the onCancel report comes from the dismiss listener.
		cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						dialog.dismiss();
					}
				});
				
		    cameraButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						// Set before dismiss so the dismiss listener, which reads the flag, does
						// not also report onCancel.
						PhotoPickerDialog.this.actionTaken = true;
						dialog.dismiss();
						
						PhotoPickerDialog.this.listener.onAlbum();
					}
				});
		albumButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						PhotoPickerDialog.this.actionTaken = true;
						dialog.dismiss();
						PhotoPickerDialog.this.listener.onCamera();
					}
				});
		rootLayout.setBackgroundDrawable(DrawableUtil.createRoundedBackground(
					系统相关类.取绝度像素(6), 0xffffffff, 0xffffffff,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

				@Override
				public void onDismiss(DialogInterface dialogInterface)
				{
					if(actionTaken==true)return;
					PhotoPickerDialog.this.listener.onCancel();
				}

			});
		     // Shown with cancelable true, so the back key and an outside touch also close it and
		     // report onCancel.
		     show(true);			
	}
	/**
	 * The cancel flags are applied after show, outside the try, so they still take effect if show
	 * throws.
	 */
	public void show(boolean isCancel) {
		try{
		dialog.show();
		}catch(Exception e){e.printStackTrace();}
		dialog.setCanceledOnTouchOutside(isCancel);
		dialog.setCancelable(isCancel);
	}
	
	public interface PickerListener{
		void onCamera();
		void onAlbum();
		void onCancel();
	}
}
