/*
 * A two-button message dialog whose title, message, button texts and section visibility are set
 * through setters after construction and before show. show records a position that both buttons
 * pass to DialogCallback, via onConfirm or onCancel, before dismissing. This lets a caller that
 * reuses one dialog tell which item it was shown for.
 */
package com.lormemex.zsq.duihua;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.R;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TwoButtonDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout rootLayout;

    TextView titleView;
    TextView messageView;
    View divider;
    View buttonContainer;
    View background;
    ImageView backgroundImage1;
    ImageView backgroundImage2;
    TextView button1;
    TextView button2;

    public List< Map<String , String>> items;
    DialogCallback listener;
    public TwoButtonDialog(Context context, DialogCallback dialogCallback) {

        this.context = context;
         listener = dialogCallback;
        items=new ArrayList<  >();

        dialog = new Dialog(this.context, R.style.ok_ios_custom_dialog2);
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ok_yx_gm_duihua_bai2, null);

         titleView = (TextView) rootLayout.findViewById(R.id.biaoti);
         messageView = (TextView) rootLayout.findViewById(R.id.text);
         divider = (View) rootLayout.findViewById(R.id.zhuanwei);
         buttonContainer = (View) rootLayout.findViewById(R.id.bjanniu1);
         background = (View) rootLayout.findViewById(R.id.bj);
         backgroundImage1 = (ImageView) rootLayout.findViewById(R.id.bj1);
         backgroundImage2 = (ImageView) rootLayout.findViewById(R.id.bj2);

         button1 = (TextView) rootLayout.findViewById(R.id.an1);
        // position is read at click time, so it holds whatever the latest show stored, or 0 before
        // any show. The callback runs before dismiss, so an exception from it leaves the dialog
        // open.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(position);
                dialog.dismiss();
            }
        });
         button2 = (TextView) rootLayout.findViewById(R.id.an2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(position);
                dialog.dismiss();
            }
        });

 rootLayout.setOrientation(LinearLayout.VERTICAL);

        dialog.setContentView(rootLayout, new LinearLayout.LayoutParams(系统相关类.取绝度像素(300), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Also toggles the divider, which setButtonsVisible shares, so whichever of the two is called
     * last decides whether the divider shows.
     */
    public void setBackgroundVisible(boolean visible) {
        background.setVisibility( visible? View.VISIBLE : View.GONE);
        divider.setVisibility( visible? View.VISIBLE : View.GONE);
    }
     public void setTitle(String title) {
        titleView.setText(title);
    }


    public void setMessage(String message) {
        messageView.setText(message);
    }


    public void setButton1Text(String text) {
        button1.setText(text);
    }


    public void setButton2Text(String text) {
        button2.setText(text);
    }
    int position;
    public void show( boolean cancelable,int position) {
        this.position =position;

        dialog.show();

        // Applied after every show, so each call can change whether back presses and outside taps
        // close the dialog.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
    }


    public void dismiss() {
        dialog.dismiss();
    }


    public void setButtonsVisible(boolean visible) {
        buttonContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
