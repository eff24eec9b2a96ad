/*
 * Builds a rounded white dialog, 系统相关类.取绝对像素(290) wide, with a title, scrollable content and up to
 * two buttons, either of which can be locked by a per-second countdown. Callers create it, apply
 * setTitle, setContent and the button setters, then call show. show writes the first countdown
 * labels and starts countdownHandler. The handler ticks once a second, decrementing both counters
 * and relabelling the buttons until both reach zero; a button ignores taps while its counter is
 * positive. Dismissal removes pending ticks so no label update outlives the dialog.
 */
package com.lormemex.zsq.duihua;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.R;
import com.sdf.zhuapp.系统相关类;

public class CountdownDialog {
	public TextView titleView;
	public ScrollView contentScroll;
	public TextView cancelButton;
	public TextView contentView;
	public TextView confirmButton;
	/**
	 * Divider between the two buttons; the setters make it visible only when both buttons have
	 * text.
	 */
	View xian;
	private Dialog dialog;
	private LinearLayout rootLayout;
	Context context;
	NotifyActionListener listener;
	int position;
	/**
	 * Seconds left before the cancel button accepts taps; zero means unlocked, and the tick
	 * handler clamps it so it never stays below zero.
	 */
	int leftDaojishi=0;
	int rightDaojishi=0;
	/**
	 * Plain labels are kept apart from the views so each tick can rebuild text such as "OK(3)"
	 * from them.
	 */
	String leftText="";
	String rightText="";
	public CountdownDialog(Context context,NotifyActionListener listener,int position){
		this.context=context;
		this.listener=listener;
		this.position=position;
		//加载自定义dialog
		dialog = new Dialog(this.context, R.style.ok_ios_custom_dialog_bk70);
		rootLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(
			 R.layout.ok_duihua_80715, null);
	    dialog.setContentView(rootLayout, new ViewGroup.LayoutParams(系统相关类.取绝对像素(290), ViewGroup.LayoutParams.WRAP_CONTENT));

		titleView=rootLayout.findViewById(R.id.biaoti);
		
		xian=rootLayout.findViewById(R.id.xian);
		contentScroll=rootLayout.findViewById(R.id.neirongbj);
		contentView=rootLayout.findViewById(R.id.neirong);
	
		cancelButton=rootLayout.findViewById(R.id.quxiao);
		confirmButton=rootLayout.findViewById(R.id.queding);

		cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						// Taps during the countdown are swallowed; otherwise the dialog is
						// dismissed before the listener runs.
						if(leftDaojishi>0)return;
						dialog.dismiss();
						listener.onCancel(CountdownDialog.this.position);
					}
				});
				
		    confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						if(rightDaojishi>0)return;
						dialog.dismiss();
						listener.onOpen(CountdownDialog.this.position);
					}
				});
		
		// Runs however the dialog closes, including the back key and an outside touch, so the tick
		// chain always stops.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

				@Override
				public void onDismiss(DialogInterface dialogInterface)
				{
					countdownHandler.removeMessages(0);
				}
				
			});
			
		rootLayout.setBackgroundDrawable(DrawableUtil.createRoundedBackground(
					系统相关类.取绝度像素(6), 0xffffffff, 0xffffffff,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		
	}
	
   public void setTitle(String text,int textSize,int textColor){
		titleView.setText(text);
		titleView.setTextSize(textSize);
		titleView.setTextColor(textColor);
	}
	
	public void setContent(String text, int textSize, int textColor) {
		contentView.setText(text);
		contentView.setTextSize(textSize);
		contentView.setTextColor(textColor);
	}

	/**
	 * countdown is optional: a missing or non-positive value leaves the button unlocked. The
	 * divider check reads confirmButton's current text, so when both buttons are set, the second
	 * setter called decides the divider. Empty text hides the button and divider but keeps the old
	 * leftText and counter. A null text throws NullPointerException at length().
	 */
	public void setLeftButton(String text, int textSize, int textColor, int... countdown) {
		if (text.length() > 0) {
			this.leftText = text;
			int count=0;
			if(countdown!=null&&countdown.length>0){
				count = countdown[0];
			}
			if(count<=0){
				leftDaojishi=0;
			}else{
				leftDaojishi=count;
			}
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText(text);
			cancelButton.setTextSize(textSize);
			cancelButton.setTextColor(textColor);
			if(confirmButton.getText().toString().length()==0){
				xian.setVisibility(View.GONE);
			}else{
				xian.setVisibility(View.VISIBLE);
			}
		} else {
			cancelButton.setVisibility(View.GONE);
			xian.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirrors setLeftButton for the confirm button and rightDaojishi; its divider check reads
	 * cancelButton's text.
	 */
	public void setRightButton(String text, int textSize, int textColor, int... countdown) {
		if (text.length() > 0) {
			this.rightText = text;
			int count=0;
			if(countdown!=null&&countdown.length>0){
				count = countdown[0];
			}
			if(count<=0){
				rightDaojishi=0;
			}else{
				rightDaojishi=count;
			}
			confirmButton.setVisibility(View.VISIBLE);
			confirmButton.setText(text);
			confirmButton.setTextSize(textSize);
			confirmButton.setTextColor(textColor);
			if(cancelButton.getText().toString().length()==0){
				xian.setVisibility(View.GONE);
			}else{
				xian.setVisibility(View.VISIBLE);
			}
		} else {
			confirmButton.setVisibility(View.GONE);
			xian.setVisibility(View.GONE);
		}
	}
	/**
	 * Expects the scroll view's layout params to be LinearLayout.LayoutParams; if the cast or
	 * lookup fails, the exception is printed and the height stays as it was.
	 */
	public void setContentHeight(int height){
		try{
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentScroll.getLayoutParams();
		layoutParams.height =height;
		contentScroll.setLayoutParams(layoutParams);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * dismiss also fires the dismiss listener, which removes messages as well; removing them here
	 * stops ticks at once.
	 */
	public void dismissDialog(){
		try{		    
			dialog.dismiss();
			countdownHandler.removeMessages(0);
		}catch(Exception e){e.printStackTrace();}
	}
	
	//显示dialog的方法
	public void show(boolean isCancel) {
		// Writes the first labels before showing, so a button with count 3 opens as its label plus
		// "(3)". Removing messages before queuing keeps repeated show calls from running two tick
		// chains at once.
		try{
			if(leftDaojishi>0){
				cancelButton.setText(leftText+"("+leftDaojishi+")");
			}else{
				cancelButton.setText(leftText);
			}
			if(rightDaojishi>0){
				confirmButton.setText(rightText+"("+rightDaojishi+")");
			}else{
				confirmButton.setText(rightText);
			}
			if(leftDaojishi>0||rightDaojishi>0){
			    countdownHandler.removeMessages(0);
			    countdownHandler.sendEmptyMessageDelayed(0,1000);
			}else{
				countdownHandler.removeMessages(0);
			}
		 dialog.show();
		}catch(Exception e){e.printStackTrace();}
		// Runs outside the try, so these settings apply even if show fails; isCancel controls both
		// the back key and outside touch.
		dialog.setCanceledOnTouchOutside(isCancel);
		dialog.setCancelable(isCancel);
	}
	/**
	 * Built with the no-argument Handler constructor, so ticks run on the looper of the thread
	 * that constructs the dialog.
	 */
	Handler countdownHandler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Example: left 2, right 0. The first tick gives left 1 and right -1, which is clamped
			// to 0; cancel shows its label with "(1)" and another tick is queued. The second tick
			// gives left 0: the label goes plain, no tick is queued, and both buttons accept taps.
			leftDaojishi--;rightDaojishi--;
			if(rightDaojishi<=0)rightDaojishi=0;
			if(leftDaojishi<=0)leftDaojishi=0;
			if(leftDaojishi>0){
				cancelButton.setText(leftText+"("+leftDaojishi+")");
			}else{
				cancelButton.setText(leftText);
			}
			if(rightDaojishi>0){
				confirmButton.setText(rightText+"("+rightDaojishi+")");
			}else{
				confirmButton.setText(rightText);
			}
			if(leftDaojishi>0||rightDaojishi>0){
				countdownHandler.removeMessages(0);
				countdownHandler.sendEmptyMessageDelayed(0,1000);
			}else{
				countdownHandler.removeMessages(0);
			}
		}
	};
	
	
}
