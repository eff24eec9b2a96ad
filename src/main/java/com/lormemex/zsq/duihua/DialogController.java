/*
 * Wraps a single CountdownDialog and forwards its open and cancel events to a ResultListener as
 * onConfirm and onCancel. showDialog only builds the dialog, dismissing any previous one; the
 * setters then configure it, and setCancelable is what actually shows it. Every setter does
 * nothing until showDialog has run.
 */
package com.lormemex.zsq.duihua;

import android.content.Context;

public class DialogController{
	ResultListener listener;
	CountdownDialog dialog;
	Context context;
	public DialogController(Context context,ResultListener listener){
		this.context = context;
		this.listener = listener;
	}
	public void showDialog(int position){
		if(dialog!=null){
			dialog.dismissDialog();
		}
		// Maps the dialog's onOpen to this controller's onConfirm. The qualified
		// DialogController.this.onCancel is needed because the bare name would resolve to the
		// anonymous class's own onCancel and recurse.
		dialog=new CountdownDialog(context,new NotifyActionListener(){

			@Override
			public void onOpen(int position)
			{
				onConfirm(position);
			}

			@Override
			public void onCancel(int position)
			{
				DialogController.this.onCancel(position);
			}
				
			},position);
	}
	public void setContentHeight(int height){
		if(dialog==null)return;
		dialog.setContentHeight(height);
	}
	public void setTitle( String text, int textSize, int textColor){
		if(dialog==null)return;
		dialog.setTitle(text,textSize,textColor);
	}
	public void setContent( String text, int textSize, int textColor) {
		if(dialog==null)return;
		dialog.setContent(text,textSize,textColor);
	}
	/**
	 * The background colour is applied after the text setter; a countdown of 0 or less leaves the
	 * button unlocked.
	 */
	public void setLeftButton( String text, int textSize, int textColor,int countdown,int bgColor){
		if(dialog==null)return;
		dialog.setLeftButton(text,textSize,textColor,countdown);
		dialog.cancelButton.setBackgroundColor(bgColor);
	}
	public void setRightButton( String text, int textSize, int textColor,int countdown,int bgColor){
		if(dialog==null)return;
		dialog.setRightButton(text,textSize,textColor,countdown);
		dialog.confirmButton.setBackgroundColor(bgColor);
	}
	public void setCancelable( boolean isCancel) {
		if(dialog==null)return;
		dialog.show(isCancel);
	}
	public void onConfirm(int position){
		if(listener!=null){
			listener.onConfirm(position);
		}
	}
	public void onCancel(int position){
		if(listener!=null){
			listener.onCancel(position);
		}
	}
	public interface ResultListener{
		void onConfirm(int position);
		void onCancel(int position);
	}
	
}
