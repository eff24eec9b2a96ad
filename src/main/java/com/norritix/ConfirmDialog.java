/*
 * Builds a dialog from an inflated layout with a title, subtitle, content text and up to three
 * buttons, and reports which button was pressed. show creates the Dialog, finds the views, sizes
 * the content area and wires each button to dismiss the dialog and then call the stored listener
 * with the stored position. The set methods fill and style those views afterwards, so they rely on
 * show having run first. A button given empty text is hidden.
 */
package com.norritix;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.R;

public class ConfirmDialog {

    /**
     * Every callback runs after the dialog has been dismissed and receives the position that was
     * passed to show.
     */
    public interface OnDialogButtonListener {
        void onConfirm(int position);
        void onCancel(int position);
        void onOther(int position);
    }

    Context context;
    private Dialog dialog;
    private LinearLayout dialogView;
    public TextView title, subtitle, content;
    public TextView cancelButton, confirmButton, otherButton;
    OnDialogButtonListener listener;

    int selectedIndex = 0;
    /**
     * Handed back unchanged to whichever listener callback fires.
     */
    int position;
    int limit = 100;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    /**
     * dialogDpWidth is applied as a pixel width, which is why the caller converts with dpToPx.
     * Calling show again replaces the dialog, the views and the listener.
     */
    public void show(OnDialogButtonListener listener, int position, int dialogDpWidth) {
        this.listener = listener;
        this.position = position;

        dialog = new Dialog(this.context, R.style.ok_ios_custom_dialog);

        dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ok_wxduihua80517, null);
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(dialogDpWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        title = dialogView.findViewById(R.id.biaoti);
        subtitle = dialogView.findViewById(R.id.xbiaoti);
        content = dialogView.findViewById(R.id.neirong);

        try {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content.getLayoutParams();
            // Narrows the content by 23 dp on each side. At density 2 with a 600 px dialog, the
            // width becomes 600 - 92 = 508 px. The catch covers layout params that are null or are
            // not LinearLayout params.
            layoutParams.width = dialogDpWidth - dpToPx(2*23);
        } catch (Exception e) {
            e.printStackTrace();
        }

        cancelButton = dialogView.findViewById(R.id.quxiao);
        confirmButton = dialogView.findViewById(R.id.queding);
        otherButton = dialogView.findViewById(R.id.qita);

        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because the dialog is dismissed before the callback, the listener runs with the
                // dialog already closed; the other two buttons follow the same order.
                dialog.dismiss();
                ConfirmDialog.this.listener.onOther(ConfirmDialog.this.position);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ConfirmDialog.this.listener.onCancel(ConfirmDialog.this.position);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ConfirmDialog.this.listener.onConfirm(ConfirmDialog.this.position);
            }
        });

        dialogView.setBackgroundDrawable(DrawableUtil.createRoundRect(dpToPx(6),0xFFFFFFFF,0xFFFFFFFF,LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 23 dp at density 1.5 is
        // 34.5, plus 0.5 gives 35.
        return (int) ((float) dp * density + 0.5f);
    }


    /**
     * setTextSize with a plain number uses scaled pixels, so every fontSize passed to these
     * setters is in sp.
     */
    public void setTitle(String text, int fontSize, int textColor){
        title.setText(text);
        title.setTextSize(fontSize);
        title.setTextColor(textColor);
    }

    public void setSubtitle(String text, int fontSize, int textColor){
        subtitle.setText(text);
        subtitle.setTextSize(fontSize);
        subtitle.setTextColor(textColor);
    }

    public void setContent(String text, int fontSize, int textColor) {
        // Html.fromHtml parses the text as HTML, so markup is rendered and a literal < or & must
        // be escaped to show as written.
        content.setText(Html.fromHtml(text));
        content.setTextSize(fontSize);
        content.setTextColor(textColor);
    }

    /**
     * text must not be null, since its length is read. Empty text sets the button to GONE and
     * skips styling, which also removes it from the layout.
     */
    public void setCancelButton(String text, int fontSize,int textColor){
        if (text.length() > 0) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(text);
            cancelButton.setTextSize(fontSize);
            cancelButton.setTextColor(textColor);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same rule as setCancelButton: empty text hides the button instead of showing a
     * blank one.
     */
    public void setConfirmButton(String text, int  fontSize,int textColor){
        if (text.length() > 0) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(text);
            confirmButton.setTextSize(fontSize);
            confirmButton.setTextColor(textColor);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
    }

    /**
     * Same visibility rule again; the guide passes empty text here, so this button stays hidden.
     */
    public void setOtherButton(String text, int  fontSize,int textColor){
        if (text.length() > 0) {
            otherButton.setVisibility(View.VISIBLE);
            otherButton.setText(text);
            otherButton.setTextSize(fontSize);
            otherButton.setTextColor(textColor);
        } else {
            otherButton.setVisibility(View.GONE);
        }
    }

}
