/*
 * Shows the privacy consent dialog while the flag "yinsi_zhengce_ty" under "peizhi" is true, which
 * is also its default. Agreeing requires the checkbox, sets that flag to false, dismisses, and
 * calls showPrivacyDialog on the Qidong context. Disagreeing finishes the activity and closes
 * every cached activity. The consent sentence is built from HTML, and its link spans are replaced
 * with AgreementLinkSpan so taps go through that span's key handling.
 */
package com.lormemex.zsq.duihua;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormemex.zsq.ActivityCache;
import com.lormemex.zsq.Qidong;
import com.lormemex.zsq.R;
import com.lormemex.zsq.Zhuye;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.sdf.zhuapp.系统相关类;

public class PrivacyDialog {

    Dialog dialog;
    RelativeLayout rootView;
    TextView disagreeView;
    TextView agreeView;
    TextView policyText;
    CheckBox checkBox;

/**
 * Returns the stored flag, which stays true until the agree button stores false.
 */
public static boolean isPrivacyAccepted(){
return  StorageUtil.getBoolean2("peizhi" , "yinsi_zhengce_ty" , true);
}
    public  Context context;
    public PrivacyDialog(Context context){

        // When the flag is already false, context stays null and no dialog is built.
        if  ( StorageUtil.getBoolean2("peizhi" , "yinsi_zhengce_ty" , true )) {
            this.context = context;
            buildDialog();
         }
    }
public void buildDialog(){
    dialog = new Dialog(context, R.style.ok_ios_custom_dialog_bk70);
    rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.zhuye_yinsi2, null);
    dialog.setContentView(rootView, new ViewGroup.LayoutParams(系统相关类.取绝对像素(300) , 系统相关类.取绝对像素(456)));

    disagreeView = (TextView) rootView.findViewById(R.id.butongyi);
    agreeView = (TextView) rootView.findViewById(R.id.tongyi);
    policyText = (TextView) rootView.findViewById(R.id.yinsi);
    checkBox = (CheckBox) rootView.findViewById(R.id.yinsi_xz);



    disagreeView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // finish needs context to be an Activity; a failed cast is printed, and closeAll is
            // then skipped.
            try {
                ((Activity) context).finish();
                ActivityCache.getInstance().closeAll();
            } catch (Exception e) {
                e.printStackTrace();
            }

         }
    });


    agreeView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 检查是否勾选了协议复选框
            if (!checkBox.isChecked()) {
                系统相关类.弹出提示(context.getString(R.string.custom_toast));
                return;
            }

            // 保存用户已同意隐私政策的标记
            StorageUtil.putBoolean("peizhi", "yinsi_zhengce_ty", false);

            // 关闭隐私政策对话框
            dialog.dismiss();

            // Continuing the startup flow assumes the context is a Qidong; in any other activity
            // the cast fails and is only printed.
            try {
                 ((Qidong) context).showPrivacyDialog();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });

    // 设置隐私政策文本
    String appName = context.getString(R.string.app_name);
    // The href values are keys rather than addresses; AgreementLinkSpan maps them to RemoteConfig
    // URLs.
    String htmlText = "我已阅读并同意" +
            "<font color=\"#ef3d3d\"><a href=\"yhxy\">《" + appName + "用户协议》</a></font>和" +
            "<font color=\"#ef3d3d\"><a href=\"yszc\">《" + appName + "法律声明及隐私权政策》</a></font>";
    policyText.setText(Html.fromHtml(htmlText));
    policyText.setMovementMethod(LinkMovementMethod.getInstance());
    policyText.setHighlightColor(Color.parseColor("#60ef3d3d"));

    // Html.fromHtml produces URLSpans. This block copies the text, clears every span, and
    // reattaches an AgreementLinkSpan over each link's exact range. Clearing also drops the font
    // color spans, so the red shown comes from AgreementLinkSpan.updateDrawState.
    CharSequence text = policyText.getText();
    if (text instanceof Spannable) {
        int end = text.length();
        Spannable sp = (Spannable) policyText.getText();
        URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.clearSpans();

        for (URLSpan url : urls) {
            AgreementLinkSpan myURLSpan = new AgreementLinkSpan(url.getURL().toString(), context);
            style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        policyText.setText(style);
    }


                    // Hands the non-cancelable dialog to Zhuye's queue; in any other context the
                    // cast fails and the dialog is shown directly with the same no-cancel
                    // settings.
                    try {
                        ((Zhuye)  context).enqueueDialog(dialog,  false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                    }
                }

}
