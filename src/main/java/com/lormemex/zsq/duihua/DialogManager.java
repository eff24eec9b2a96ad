/*
 * Keeps one CountdownDialog at a time for a caller-supplied NotifyActionListener, with no
 * countdowns. showDialog dismisses any previous dialog and builds a new one without showing it;
 * the setters configure it and setCancelable shows it. The other methods return quietly before the
 * first showDialog.
 */
package com.lormemex.zsq.duihua;

import android.content.Context;

//dialog管理管理器
public class DialogManager {
	Context context;
	public CountdownDialog dialog;
	public DialogManager(Context context){
		this.context=context;
	}
	public void showDialog(int position, NotifyActionListener listener){
		if(dialog!=null){
			dialog.dismissDialog();
		}
		dialog=new CountdownDialog(context,listener,position);
	}
	public void setContentHeight( int height){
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
	public void setLeftButton( String text, int textSize, int textColor){
		if(dialog==null)return;
		// Passes 0 so the button is never countdown-locked.
		dialog.setLeftButton(text,textSize,textColor,0);
	}
	public void setRightButton( String text, int textSize, int textColor){
		if(dialog==null)return;
		dialog.setRightButton(text,textSize,textColor,0);
	}
	public void setCancelable( boolean isCancel) {
		if(dialog==null)return;
		dialog.show(isCancel);
	}
}
