/*
 * A clickable text span that draws its text red without an underline. When tapped, it opens the
 * Liulanqi activity with the user agreement or privacy policy address from RemoteConfig. The key
 * stored in url picks which address is loaded, and PrivacyDialog attaches one span for each link
 * in its consent sentence.
 */
package com.lormemex.zsq.duihua;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lormemex.zsq.Liulanqi;
import com.lormemex.zsq.update.RemoteConfig;

public class AgreementLinkSpan extends ClickableSpan {
    Context context;
    String url;

    public AgreementLinkSpan(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#ef3d3d"));
        // The color set just above overrides the color from super, so every link drawn by this
        // span is red whatever the theme link color is.
        ds.setUnderlineText(false); // 取消下划线
    }

    @Override
    public void onClick(View widget) {
        try {
                // Only the keys "yhxy" and "yszc" start an activity, and any other key does
                // nothing. A null url throws a NullPointerException, which the catch below prints
                // along with any startActivity failure.
                if(url.equals("yhxy")) {
                    Intent intent = new Intent(context, Liulanqi.class);
                    intent.putExtra("url", RemoteConfig.getUserAgreementUrl());
                    intent.putExtra("zulian", 1);
                    intent.putExtra("biaoti", "");
                    context.startActivity(intent);
                }else if(url.equals("yszc")){
                    Intent intent = new Intent(context, Liulanqi.class);
                    intent.putExtra("url",RemoteConfig.getPrivacyPolicyUrl());
                    intent.putExtra("zulian",1);
                    intent.putExtra("biaoti","");
                    context.startActivity(intent);
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
