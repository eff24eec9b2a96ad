/*
 * Shows a full-screen tag picker whose white panel of tags slides down from the top over a fading
 * mask, with the selected tag drawn in red. The constructor builds and shows everything at once. A
 * tag tap reports its index to OnTagSelectedListener, then runs dismissWithAnimation, which plays
 * the slide-up and fade-out and dismisses 450 ms later. The back key and taps on the root layout
 * also go through dismissWithAnimation. The dialog itself is non-cancelable, so these paths
 * animate before it closes.
 */
package com.lormemex.zsq.duihua;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.bingoogolapple.flowlayout.BGAFlowLayout;
import com.lormemex.zsq.R;
import com.lormemex.zsq.StatusBarHelper;
import com.lormemex.zsq.shipei.DrawableFactory;

public class TagPickerDialog {

       private Dialog dialog;
    private LinearLayout rootLayout;

    View topView;
    BGAFlowLayout flowLayout;
       /**
        * Holds idList; clicks report only the index.
        */
       String[] tags;
TranslateAnimation slideOutAnimation;
TranslateAnimation slideInAnimation;
    AlphaAnimation fadeInAnimation;
    AlphaAnimation fadeOutAnimation;
    /**
     * Builds a grey rounded pill with black 16sp single-line text, ellipsized at the end, with
     * padding and radius from BGAFlowLayout.a(context, n).
     */
    private TextView createNormalTag(String title, String id) {
        int paddingSize = BGAFlowLayout.a(context, 3);
        int paddingH = BGAFlowLayout.a(context, 8);
        int radius = BGAFlowLayout.a(context, 12);

        TextView v = new TextView(context);
        v.setTextColor(Color.parseColor("#000000"));
        v.setBackgroundDrawable(DrawableFactory.createRoundedDrawable(radius, radius, Color.parseColor("#eeeeee")));
        v.setGravity(Gravity.CENTER);
        v.setSingleLine(true);
        v.setEllipsize(TextUtils.TruncateAt.END);
        v.setPadding(paddingH, paddingSize, paddingH, paddingSize);
        v.setTextSize(16);

        v.setText(title);

        return v;
    }


    /**
     * Same shape and sizes as createNormalTag, but red text on a pale red background marks the
     * selected tag.
     */
    private TextView createSelectedTag(String title, String id) {
        int paddingSize = BGAFlowLayout.a(context, 3);
        int paddingH = BGAFlowLayout.a(context, 8);
        int radius = BGAFlowLayout.a(context, 12);

        TextView v = new TextView(context);
        v.setTextColor(Color.parseColor("#F72615"));
        v.setBackgroundDrawable(DrawableFactory.createRoundedDrawable(radius, radius, Color.parseColor("#FDECEA")));
        v.setGravity(Gravity.CENTER);
        v.setSingleLine(true);
        v.setEllipsize(TextUtils.TruncateAt.END);
        v.setPadding(paddingH, paddingSize, paddingH, paddingSize);
        v.setTextSize(16);

        v.setText(title);

        return v;
    }



    Context context;
    /**
     * strList and idList are read at the same index, so idList must be at least as long as
     * strList. selected highlights the tag at that index, and a value outside the range highlights
     * none.
     */
    public TagPickerDialog(Context context ,  String[] strList, String[] idList, int selected, int STATUS_H, OnTagSelectedListener listener) {
        this.context=context;
        this.listener = listener;

        dialog = new Dialog(context, R.style.J_DIalog_Style_Dim_disable);
 this.tags = idList;
        // Casts context to Activity, so a non-Activity context throws ClassCastException here.
        StatusBarHelper.applyToDialog((Activity) context, dialog,"shouwang");
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.duihua_activitu_tuihua, null);
        dialog.setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Window window = dialog.getWindow();
        // Removing the decor padding and requesting MATCH_PARENT lets the layout cover the whole
        // window.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams p = window.getAttributes();

        if (p != null) {
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        topView = rootLayout.findViewById(R.id.ding);
        maskView = rootLayout.findViewById(R.id.bingjing);
        contentView = rootLayout.findViewById(R.id.neirong);

        flowLayout = (BGAFlowLayout)  rootLayout.findViewById(R.id.flowlayout);
        flowLayout.setBackgroundDrawable(DrawableFactory.createRoundedDrawable(0 ,  BGAFlowLayout.a(context, 15), Color.parseColor("#FFFFFF")));
        TextView v;
        try {

            // Sizes the top spacer so the panel starts at STATUS_H: its height is STATUS_H minus
            // the spacer's current y in the window, so STATUS_H 80 with y 0 gives 80. Any failure
            // is printed and the default height is kept.
            int[] location = new int[2];
            topView.getLocationInWindow(location);

            LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) topView.getLayoutParams();
            p2.height = STATUS_H - location[1];
            topView.setLayoutParams(p2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < strList.length; i++) {

            if(selected==i)
            {
                v = createSelectedTag(strList[i], idList[i]);
            }else {
                v = createNormalTag(strList[i], idList[i]);
            }
            // The tag holds the index so tagClickListener can report which tag was tapped.
            v.setTag(i);
            v.setOnClickListener(tagClickListener);
            flowLayout.addView(v, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }


        dialog.setOnKeyListener(new  DialogInterface.OnKeyListener(){

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if(keyCode==KeyEvent.KEYCODE_BACK){
                    dismissWithAnimation();
                    return true;
                }
                return false;
            }
        });

        // The animations must exist before startAnimation. Slide-in and fade-in start before show,
        // so they play as the dialog appears.
        initAnimations();
        flowLayout.startAnimation(slideInAnimation);
        maskView.startAnimation(fadeInAnimation);
        dialog.show();

        // The root fills the screen, so a tap anywhere but a tag closes with animation; a tag's
        // own listener takes its tap.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation();
            }
        });


        // With cancel disabled, the system cannot close the dialog without the exit animation;
        // back is still caught by the key listener above.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

    }
    /**
     * Starts both exit animations and dismisses after 450 ms, matching their duration. new
     * Handler() binds to the calling thread's looper, so this must run on a thread with one,
     * normally the main thread. Each call schedules its own dismiss.
     */
    public  void dismissWithAnimation() {
        flowLayout.startAnimation(slideOutAnimation);
        maskView.startAnimation(fadeOutAnimation);

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dialog.dismiss();
            }
        };
        handler.sendEmptyMessageDelayed(0, 450);
    }
    OnTagSelectedListener listener;
    public interface OnTagSelectedListener {
        void onTagSelected( int position);
    }
    View maskView;
    View contentView;

  public  void initAnimations() {
        // Slide-in starts one panel height above its place (RELATIVE_TO_SELF -1.0) and ends at
        // rest; slide-out moves up by the parent's full height (RELATIVE_TO_PARENT -1.0).
        slideInAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f
        );
        slideInAnimation.setDuration(450);

        slideOutAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f
        );
        slideOutAnimation.setDuration(450);

        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(450);

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(450);
    }

    View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {

                // Only tag views use this listener, and each carries the Integer index set in the
                // constructor loop.
                int posi = (int) v.getTag();

                listener.onTagSelected(  posi);

                dismissWithAnimation();

            }catch (Exception e){

                e.printStackTrace();

            }
        }
    };

    /**
     * Closes at once, without the exit animation.
     */
    public void dismiss() {
        dialog.dismiss();
    }

}
