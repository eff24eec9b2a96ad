/*
 * Shows a full-screen dialog with a circular avatar, name, title, HTML content and two text
 * buttons. It slides its three background panels in when created and out again before closing. The
 * constructor inflates the layout, binds the views, builds the animations and shows the dialog at
 * once, so no separate show call is needed. Either button, or the back key, goes through
 * dismissWithAnimation, which starts the exit slides and lets dismissHandler close the dialog 450
 * ms later; the dismissing flag stops a second tap from reporting twice.
 */
package com.lormemex.zsq.duihua;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormemex.zsq.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

public class AnimatedDialog {
	   Context context;
	   public Dialog dialog;
	   /**
	    * Passed back unchanged to both ClickListener callbacks so the caller can tell which item
	    * the dialog was opened for.
	    */
	   public int position=0;
	   RelativeLayout rootLayout,bgLayout1,bgLayout2,bgLayout3;
	   ImageView imageView;
	   public DisplayImageOptions imageOptions;
	   TextView nameView,titleView,contentView,cancelButton,confirmButton;
	   TranslateAnimation inFromTop,outToTop,inFromBottom,outToBottom;
	   ClickListener listener;
	   /**
	    * Callbacks run before the exit animation starts, while the dialog is still on screen.
	    */
	   public interface ClickListener{
		   void onConfirm(int position);
		   void onCancel(int position);
	   }
	   public AnimatedDialog(Context context, final int position,String url,String name,String title,String content,
			   String buttonRight,String buttonLeft,ClickListener listener) {
		   this.position=position;
		   this.context=context;
		   imageOptions=createImageOptions();
		   
		   dialog = new Dialog(context, R.style.ok_duihua_80701);
		   this.listener=listener;
		   rootLayout = (RelativeLayout) ((LayoutInflater) context
		   	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		   	            .inflate(R.layout.ok_duihua_80701, null);
		   dialog.setContentView(rootLayout, new ViewGroup.LayoutParams(
		   	        ViewGroup.LayoutParams.MATCH_PARENT,
		   	        ViewGroup.LayoutParams.MATCH_PARENT));
		   bgLayout1=(RelativeLayout) rootLayout.findViewById(R.id.beijing1);
		   bgLayout2=(RelativeLayout) rootLayout.findViewById(R.id.beijing2);
		   bgLayout3=(RelativeLayout) rootLayout.findViewById(R.id.beijing3);
		   imageView=(ImageView)rootLayout.findViewById(R.id.img);
		   // Loads the image asynchronously with the options from createImageOptions; ImageLoader
		   // must already be initialised, as the library requires before displayImage.
		   ImageLoader.getInstance().displayImage(url, imageView, imageOptions);
		   nameView=(TextView) rootLayout.findViewById(R.id.name);
		   nameView.setText(name);
		   titleView=(TextView) rootLayout.findViewById(R.id.biaoti);
		   titleView.setText(title);
		   contentView=(TextView) rootLayout.findViewById(R.id.neirong);
		   // Content is parsed as HTML, so HTML tags render as styling rather than as literal
		   // text.
		   contentView.setText(Html.fromHtml(content));
		   confirmButton=(TextView) rootLayout.findViewById(R.id.queding);
		   confirmButton.setText(buttonRight);
		   cancelButton=(TextView) rootLayout.findViewById(R.id.quxiao);
		   cancelButton.setText(buttonLeft);
		   confirmButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// Ignores taps once the exit animation has begun; because both buttons check the
				// same flag, at most one of onConfirm and onCancel is reported per dialog.
				if(dismissing)return;
                AnimatedDialog.this.listener.onConfirm(AnimatedDialog.this.position);
                dismissWithAnimation();
			}
		   });
		   cancelButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					if(dismissing)return;
	                AnimatedDialog.this.listener.onCancel(AnimatedDialog.this.position);
	                dismissWithAnimation();
				}
			   });
		   // Clearing the decor padding and forcing MATCH_PARENT width and height lets the layout
		   // cover the whole screen instead of sitting inside any default window padding.
		   final Window window = dialog.getWindow();
	       window.getDecorView().setPadding(0, 0, 0, 0);
		   // Must run before the startAnimation calls below, which would otherwise receive null
		   // animations.
		   createAnimations();
	       final WindowManager.LayoutParams lp = window.getAttributes();
	       lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
	       lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
	       window.setAttributes(lp);
	       
	       // On entry, bgLayout1 drops in from one own height above its place, and the other two
	       // rise from one parent height below, all over 450 ms.
	       bgLayout1.startAnimation(inFromTop);
		   bgLayout2.startAnimation(inFromBottom);
		   bgLayout3.startAnimation(inFromBottom);
	       dialog.show();
	       dismissing=false;
	       dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
					// The back key plays the exit animation instead of closing at once and is
					// consumed; it calls neither ClickListener method.
					if(keyCode==KeyEvent.KEYCODE_BACK){
						dismissWithAnimation();
						return true;
					}
					return false;
				}
	       });
	       
	   }
	   /**
	    * These options cache the loaded image in memory and on disk, crop it to a circle through
	    * CircleBitmapDisplayer and request the ALPHA_8 bitmap config.
	    */
	   public DisplayImageOptions createImageOptions() {
			final DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.considerExifParams(false)
					.displayer(new CircleBitmapDisplayer())
					.bitmapConfig(Bitmap.Config.ALPHA_8).build();
			return options;
		}
	
		/**
		 * Built with the no-argument Handler constructor, so it runs on the looper of the thread
		 * that constructs this object; any message it receives closes the dialog.
		 */
		Handler dismissHandler=new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				dialog.dismiss();
			}
		};
		public boolean dismissing=false;
		/**
		 * Slides panel 1 up and panels 2 and 3 down, then closes the dialog after 450 ms, the same
		 * as the animation duration, so the slide finishes before the window goes. Repeat calls
		 * return early because dismissing stays true.
		 */
		public void dismissWithAnimation(){
			if(dismissing)return;
			dismissing=true;
			bgLayout1.startAnimation(outToTop);
			bgLayout2.startAnimation(outToBottom);
			bgLayout3.startAnimation(outToBottom);
			dismissHandler.sendEmptyMessageDelayed(0,450);
		}
		/**
		 * Closes immediately, with no exit animation, and leaves dismissing unchanged.
		 */
		public void dismiss(){
			dialog.dismiss();
		}
	   /**
	    * Each animation moves only vertically and lasts 450 ms. Values are fractions: -1.0
	    * RELATIVE_TO_SELF means one full view height upward, and +1.0 RELATIVE_TO_PARENT means one
	    * parent height downward.
	    */
	   public void createAnimations() {
			inFromBottom = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, +1.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
			inFromBottom.setDuration(450);
			
			inFromTop = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			inFromTop.setDuration(450);

			outToBottom = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, +1.0f);
			outToBottom.setDuration(450);
			
			outToTop = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
					TranslateAnimation.RELATIVE_TO_SELF,-1.0f);
			outToTop.setDuration(450);

		}
	}
