/*
 * Builds a custom Dialog entirely in code: an optional title, a message, hidden containers for
 * inline inputs, and a row of one, two or three buttons whose layout depends on which button texts
 * are non-empty. The constructor stores the texts and callback and builds the whole view tree, so
 * the add and style methods only make sense after construction and before show. Clicks that close
 * the dialog pass the hidden input field's text to the StringCallback: left goes to onCancel,
 * middle to onFailure and right to onSuccess. The buttonMode chosen while building is shared with
 * the style methods, and the filter fields set by the add methods change what the left button
 * does.
 */
package com.app.keshi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.R;
import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsqdlb.keshi.OkWebView;
import com.sdf.zhuapp.系统相关类;

public class FilterDialog {
    public LinearLayout root;
    public TextView titleView;
    public TextView messageView;
    public TextView leftButton;
    public TextView middleButton;
    public TextView rightButton;
    public EditText pageInput;
    /**
     * Set only by addFilterRanges, together with the other range fields and checkBox below.
     */
    EditText yjMinInput;
    EditText yjMaxInput;
    public LinearLayout extraLayout;
    /**
     * Added to the layout but hidden; its text is what every dismissing click passes to the
     * callback.
     */
    EditText inputField;
    /**
     * Hidden holder for the filter and page views; each add method makes it visible and appends
     * its view, so calling more than one stacks them in call order.
     */
    LinearLayout filterContainer;
    /**
     * Set only by addFilterRange; public so callers can read the typed range after a click.
     */
    public EditText minInput;
    public EditText maxInput;
    /**
     * The left button's clear branch uses hbMinInput being non-null as the sign that all eight
     * range fields and checkBox exist.
     */
    EditText hbMinInput;
    EditText hbMaxInput;
    EditText dsMinInput;
    EditText dsMaxInput;
    EditText dsjyMinInput;
    EditText dsjyMaxInput;
    CheckBox checkBox;
    LinearLayout buttonRow;
    TextView dividerFirst;
    TextView dividerSecond;
    LinearLayout pageView;
    /**
     * Non-null only after addFilterRange or addFilterRanges; while set, the left button clears
     * inputs instead of dismissing.
     */
    LinearLayout filterView;
    /**
     * Receives inputField's text on each button click that dismisses the dialog.
     */
    StringCallback callback;
    /**
     * An empty title hides the title view; empty middle and right texts reduce the number of
     * buttons shown.
     */
    String title = "";
    String message = "";
    String leftText = "";
    String middleText = "";
    String rightText = "";
    /**
     * Layout chosen in buildUi: 0 for a single left button, 1 for left and middle side by side, 2
     * for three stacked buttons; the style methods branch on it so new backgrounds match each
     * button's place.
     */
    public int buttonMode = 0;
    OkWebView webView = null;
    private Dialog dialog;
    private Context context;

    /**
     * title, middle and right must be non-null because buildUi reads their lengths; left is only
     * passed to setText.
     */
    public FilterDialog(Context ctx, String title, String message, String left, String middle, String right, StringCallback callback) {
        this.context = ctx;
        this.title = title;
        this.message = message;
        this.leftText = left;
        this.middleText = middle;
        this.rightText = right;
        this.callback = callback;
        buildUi();
    }

    private void buildUi() {
        // The dialog uses a custom theme from the app resources; every view below is added to
        // root, which becomes its content.
        dialog = new Dialog(context, R.style.ok_ios_custom_dialog_bk70);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        inputField = new EditText(context);
        inputField.setTextSize(18f);
        inputField.setPadding(0, 系统相关类.取绝度像素(3), 0, 系统相关类.取绝度像素(3));

        extraLayout = new LinearLayout(context);
        extraLayout.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#0079FF"));
        titleView.setTextSize(18f);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 系统相关类.取绝度像素(10), 0, 0);
        // Here and below, -2 is LayoutParams.WRAP_CONTENT and -1 is MATCH_PARENT, so the title
        // takes a fixed width and only the height it needs.
        root.addView(titleView, new LinearLayout.LayoutParams(系统相关类.取绝度像素(290), -2));
        titleView.setText(title);
        // An empty title is removed from layout with GONE, so it leaves no blank space above the
        // message.
        if (title.length() > 0) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        messageView = new TextView(context);
        messageView.setTextColor(Color.parseColor("#999999"));
        messageView.setTextSize(16f);
        messageView.setGravity(Gravity.CENTER);
        messageView.setSingleLine(false);
        messageView.setPadding(系统相关类.取绝度像素(10), 系统相关类.取绝度像素(18), 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(18));

        if (webView != null) {
            titleView.setTextColor(Color.BLACK);
            messageView.setPadding(系统相关类.取绝度像素(5), 系统相关类.取绝度像素(5), 系统相关类.取绝度像素(5), 系统相关类.取绝度像素(5));
            root.addView(webView, new LinearLayout.LayoutParams(系统相关类.取绝度像素(290), 系统相关类.取绝度像素(320)));
            messageView.setGravity(Gravity.LEFT);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        }
        if (webView != null) {
            messageView.setText(Html.fromHtml(message));
        } else {
            messageView.setText(message);
        }

        root.addView(messageView, new LinearLayout.LayoutParams(系统相关类.取绝度像素(280), -2));
        root.addView(extraLayout, new LinearLayout.LayoutParams(-1, -2));
        // extraLayout is public and starts hidden, so callers can fill it and make it visible
        // themselves.
        extraLayout.setVisibility(View.GONE);

        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(系统相关类.取绝度像素(280), -2);
        inputParams.weight = 1.0f;
        inputParams.setMargins(系统相关类.取绝度像素(10), 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(0));
        root.addView(inputField, inputParams);

        filterContainer = new LinearLayout(context);
        filterContainer.setOrientation(LinearLayout.VERTICAL);
        root.addView(filterContainer, -1, -2);
        filterContainer.setVisibility(View.GONE);
        // inputField stays hidden, yet its text is still read by every dismissing click.
        inputField.setVisibility(View.GONE);

        TextView divider = new TextView(context);
        divider.setBackgroundColor(Color.parseColor("#d8d8d8"));
        // A one-pixel high line separates the content above from the button row.
        root.addView(divider, new LinearLayout.LayoutParams(-1, 1));

        dividerFirst = new TextView(context);
        dividerFirst.setBackgroundColor(Color.parseColor("#d8d8d8"));
        dividerSecond = new TextView(context);
        dividerSecond.setBackgroundColor(Color.parseColor("#d8d8d8"));

        buttonRow = new LinearLayout(context);

        leftButton = new TextView(context);
        leftButton.setSingleLine(true);
        leftButton.setTextColor(Color.parseColor("#0079FF"));
        leftButton.setTextSize(18f);
        leftButton.setGravity(Gravity.CENTER);

        middleButton = new TextView(context);
        middleButton.setSingleLine(true);
        middleButton.setTextColor(Color.parseColor("#0079FF"));
        middleButton.setTextSize(18f);
        middleButton.setGravity(Gravity.CENTER);

        rightButton = new TextView(context);
        rightButton.setSingleLine(true);
        rightButton.setTextColor(Color.parseColor("#0079FF"));
        rightButton.setTextSize(18f);
        rightButton.setGravity(Gravity.CENTER);

        // The layout follows the first non-empty text checked from right to left: a non-empty
        // right text gives three stacked rows (mode 2), otherwise a non-empty middle text gives
        // two halves side by side (mode 1), otherwise the left button alone (mode 0). For example
        // left "Cancel", middle "OK", right "" gives mode 1. Buttons not added to buttonRow still
        // get text and listeners but are never shown.
        if (rightText.length() > 0) {
            buttonMode = 2;
            buttonRow.setOrientation(LinearLayout.VERTICAL);
            buttonRow.addView(leftButton, new LinearLayout.LayoutParams(-1, 系统相关类.取绝度像素(45)));
            buttonRow.addView(dividerFirst, new LinearLayout.LayoutParams(-1, 1));
            buttonRow.addView(middleButton, new LinearLayout.LayoutParams(-1, 系统相关类.取绝度像素(45)));
            buttonRow.addView(dividerSecond, new LinearLayout.LayoutParams(-1, 1));
            buttonRow.addView(rightButton, new LinearLayout.LayoutParams(-1, 系统相关类.取绝度像素(45)));

            // In the stacked layout the upper two buttons get the plain roundedBackground, while
            // the bottom button gets the same cornerBackground array used by the single-button
            // mode and red text.
            leftButton.setBackgroundDrawable(DrawableUtil.roundedBackground(0, -1, Color.parseColor("#E8E8E8"), -2));
            middleButton.setBackgroundDrawable(DrawableUtil.roundedBackground(0, -1, Color.parseColor("#E8E8E8"), -2));
            rightButton.setBackgroundDrawable(DrawableUtil.cornerBackground(new float[]{0, 0, 0, 0,
                    系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10),
                    系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10)}, -1, Color.parseColor("#E8E8E8")));

            rightButton.setTextColor(Color.parseColor("#FF443A"));
        } else if (middleText.length() > 0) {
            buttonMode = 1;
            buttonRow.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(-1, 系统相关类.取绝度像素(45));
            leftParams.weight = 1.0f;
            buttonRow.addView(leftButton, leftParams);
            // In the horizontal layout the divider is one pixel wide and full height, and both
            // buttons share the width through equal weights.
            buttonRow.addView(dividerFirst, new LinearLayout.LayoutParams(1, -1));
            LinearLayout.LayoutParams midParams = new LinearLayout.LayoutParams(-1, 系统相关类.取绝度像素(45));
            midParams.weight = 1.0f;
            buttonRow.addView(middleButton, midParams);

            // Left and middle get arrays with non-zero values in different slots, so each button's
            // shape matches its side of the row; the middle button gets the red text.
            leftButton.setBackgroundDrawable(DrawableUtil.cornerBackground(new float[]{0, 0, 0, 0, 0, 0,
                    系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10)}, -1, Color.parseColor("#E8E8E8")));
            middleButton.setBackgroundDrawable(DrawableUtil.cornerBackground(new float[]{0, 0, 0, 0,
                    系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 0, 0}, -1, Color.parseColor("#E8E8E8")));

            middleButton.setTextColor(Color.parseColor("#FF443A"));
        } else {
            buttonMode = 0;
            buttonRow.setOrientation(LinearLayout.HORIZONTAL);
            buttonRow.addView(leftButton, new LinearLayout.LayoutParams(-1, 系统相关类.取绝度像素(45)));
            leftButton.setBackgroundDrawable(DrawableUtil.cornerBackground(new float[]{0, 0, 0, 0,
                    系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10),
                    系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10)}, -1, Color.parseColor("#E8E8E8")));
            leftButton.setTextColor(Color.parseColor("#FF443A"));
        }

        root.addView(buttonRow, new LinearLayout.LayoutParams(-1, -2));

        // The white root background is drawn by DrawableUtil; the buttons' own backgrounds sit on
        // top of it at the bottom.
        root.setBackgroundDrawable(DrawableUtil.roundedBackground(系统相关类.取绝度像素(10), -1, -1, -2));
        dialog.setContentView(root, new ViewGroup.LayoutParams(系统相关类.取绝度像素(290), -2));
        dialog.setContentView(root);

        // Texts are set only after the buttons are placed, so an empty text on a button that is
        // shown simply leaves it blank.
        leftButton.setText(leftText);
        middleButton.setText(middleText);
        rightButton.setText(rightText);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a filter view attached, the left button clears the inputs instead of closing
                if (filterView != null) {
                    // Each null check tells which add method ran: minInput only after
                    // addFilterRange, hbMinInput only after addFilterRanges; if both ran, both
                    // groups are cleared and the dialog stays open.
                    if (minInput != null) {
                        minInput.setText("");
                        maxInput.setText("");
                    }
                    if (hbMinInput != null) {
                        hbMinInput.setText("");
                        hbMaxInput.setText("");
                        dsMinInput.setText("");
                        dsMaxInput.setText("");
                        yjMinInput.setText("");
                        yjMaxInput.setText("");
                        dsjyMinInput.setText("");
                        dsjyMaxInput.setText("");
                        checkBox.setChecked(false);
                    }
                } else {
                    // The dialog is dismissed before the callback runs, so the callback sees it
                    // already closed.
                    dialog.dismiss();
                    callback.onCancel(inputField.getText().toString());
                }
            }
        });

        middleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 系统相关类.隐藏输入法 is called on whichever filter field exists before closing; the right
                // button does not make this call.
                if (minInput != null) 系统相关类.隐藏输入法(minInput);
                if (hbMinInput != null) 系统相关类.隐藏输入法(hbMinInput);
                dialog.dismiss();
                callback.onFailure(inputField.getText().toString());
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onSuccess(inputField.getText().toString());
            }
        });
    }

    /**
     * Building happens in the constructor, so this only displays the dialog that was prepared
     * there.
     */
    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Any exception from dismissing, such as when the dialog's window is no longer attached,
        // is printed instead of thrown.
        try { dialog.dismiss(); } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Inflates the single minimum/maximum layout into filterContainer at a fixed height and styles
     * both fields; setting filterView turns the left button into a clear action for these two
     * fields.
     */
    public void addFilterRange() {
        filterView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_shaixuan, null);
        minInput = (EditText) filterView.findViewById(R.id.zuidi);
        minInput.setBackgroundDrawable(DrawableUtil.roundedBackground(系统相关类.取绝对像素(15), Color.parseColor("#F6F6F6"), Color.parseColor("#F6F6F6"), -2));
        maxInput = (EditText) filterView.findViewById(R.id.zuigao);
        maxInput.setBackgroundDrawable(DrawableUtil.roundedBackground(系统相关类.取绝对像素(15), Color.parseColor("#F6F6F6"), Color.parseColor("#F6F6F6"), -2));
        filterContainer.setVisibility(View.VISIBLE);
        filterContainer.addView(filterView, -1, 系统相关类.取绝对像素(36));
        filterContainer.setPadding(0, 0, 0, 系统相关类.取绝对像素(20));
    }

    /**
     * Inflates the layout with four minimum/maximum pairs and a check box at wrap-content height;
     * this also sets filterView, so the left button clears all of them. After both add methods
     * filterView points at the last view added, but each field group keeps its own references for
     * clearing.
     */
    public void addFilterRanges() {
        filterView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_shaixuan_sd, null);
        hbMinInput = (EditText) filterView.findViewById(R.id.hb_zuidi);
        hbMaxInput = (EditText) filterView.findViewById(R.id.hb_zuigao);
        dsMinInput = (EditText) filterView.findViewById(R.id.ds_zuidi);
        dsMaxInput = (EditText) filterView.findViewById(R.id.ds_zuigao);
        yjMinInput = (EditText) filterView.findViewById(R.id.yj_zuidi);
        yjMaxInput = (EditText) filterView.findViewById(R.id.yj_zuigao);
        dsjyMinInput = (EditText) filterView.findViewById(R.id.dsjy_zuidi);
        dsjyMaxInput = (EditText) filterView.findViewById(R.id.dsjy_zuigao);
        checkBox = (CheckBox) filterView.findViewById(R.id.checkBox1);
        filterContainer.setVisibility(View.VISIBLE);
        filterContainer.addView(filterView, -1, -2);
        filterContainer.setPadding(0, 0, 0, 系统相关类.取绝对像素(10));
    }

    /**
     * Adds a single page field; it sets pageView rather than filterView, so the left button still
     * dismisses and calls onCancel. The callback gets only inputField's text, so callers read the
     * public pageInput directly.
     */
    public void addPageInput() {
        pageView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_yeshu2, null);
        pageInput = (EditText) pageView.findViewById(R.id.zuidi);
        pageInput.setBackgroundDrawable(DrawableUtil.roundedBackground(系统相关类.取绝对像素(15), Color.parseColor("#F6F6F6"), Color.parseColor("#F6F6F6"), -2));
        filterContainer.setVisibility(View.VISIBLE);
        filterContainer.addView(pageView, -1, -2);
        filterContainer.setPadding(0, 0, 0, 系统相关类.取绝对像素(20));
    }

    /**
     * Replaces the left button's background with the shape used for it in the current buttonMode,
     * then applies the given colours; textSizeSp goes to setTextSize, which reads it as scaled
     * pixels. Any mode outside 0 to 2 leaves the button unchanged.
     */
    public void styleLeftButton(int textSizeSp, int textColor, int bgColor, int strokeColor) {
        switch (buttonMode) {
            case 0:
                leftButton.setBackgroundDrawable(DrawableUtil.cornerBackground(new float[]{0, 0, 0, 0,
                        系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10),
                        系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10)}, bgColor, strokeColor));
                leftButton.setTextColor(textColor);
                leftButton.setTextSize(textSizeSp);
                break;
            case 1:
                leftButton.setBackgroundDrawable(DrawableUtil.cornerBackground(new float[]{0, 0, 0, 0, 0, 0,
                        系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10)}, bgColor, strokeColor));
                leftButton.setTextColor(textColor);
                leftButton.setTextSize(textSizeSp);
                break;
            case 2:
                leftButton.setBackgroundDrawable(DrawableUtil.roundedBackground(0, bgColor, strokeColor, -2));
                leftButton.setTextColor(textColor);
                leftButton.setTextSize(textSizeSp);
                break;
        }
    }

    /**
     * Mode 0 never shows the middle button, so only modes 1 and 2 restyle it, using the same
     * shapes buildUi gave it for those layouts.
     */
    public void styleMiddleButton(int textSizeSp, int textColor, int bgColor, int strokeColor) {
        switch (buttonMode) {
            case 1:
                middleButton.setBackgroundDrawable(DrawableUtil.cornerBackground(new float[]{0, 0, 0, 0,
                        系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 0, 0}, bgColor, strokeColor));
                middleButton.setTextColor(textColor);
                middleButton.setTextSize(textSizeSp);
                break;
            case 2:
                middleButton.setBackgroundDrawable(DrawableUtil.roundedBackground(0, bgColor, strokeColor, -2));
                middleButton.setTextColor(textColor);
                middleButton.setTextSize(textSizeSp);
                break;
        }
    }
}
