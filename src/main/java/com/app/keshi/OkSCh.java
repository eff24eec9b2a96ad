/*
 * Card built entirely in code on a shaped background. It holds a square image, a small overlay
 * image with the checkBox id, and a single-line label pinned to the bottom. All sizes come from
 * 系统相关类.取绝对像素.
 */
package com.app.keshi;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormemex.zsq.R;
import com.sdf.zhuapp.系统相关类;

public class OkSCh extends RelativeLayout {

    public OkSCh(Context context) {
        super(context);
        setBackgroundResource(R.drawable.lk_shape_imgecard);

        // 第一个子布局 ImageView
        imageView = new ImageView(getContext());
        imageView.setId(R.id.imageView2);
        this.setPadding(系统相关类.取绝对像素(1), 系统相关类.取绝对像素(1),系统相关类.取绝对像素(1),系统相关类.取绝对像素(1));
        // The image is a fixed square of 取绝对像素(100) per side. The label below uses the same width,
        // so it spans the image.
        addView(imageView, 系统相关类.取绝对像素(100),系统相关类.取绝对像素(100));

        // 第二个子布局 CheckBox
        checkBox = new ImageView(getContext());
        checkBox.setId(R.id.checkBox);
        checkBox.setImageResource(R.drawable.lk_select_shapeimg);
        checkBox.setPadding(系统相关类.取绝对像素(8), 系统相关类.取绝对像素(8),系统相关类.取绝对像素(8),系统相关类.取绝对像素(8));

        // Added with no layout rules, so RelativeLayout places it in the top-left corner over the
        // image.
        addView(checkBox,系统相关类.取绝对像素(40),系统相关类.取绝对像素(40));

        // 第三个子布局 TextView
        commissionView = new TextView(getContext());
        commissionView.setId(R.id.yongjin);
        commissionView.setBackgroundColor(Color.parseColor("#f1f7e9"));
        commissionView.setGravity(Gravity.CENTER);
        commissionView.setSingleLine(true);
        commissionView.setTextSize(12);
        commissionView.setTextColor(Color.parseColor("#4d7910"));
        LayoutParams params = new LayoutParams(系统相关类.取绝对像素(100), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom alignment is the only rule, so the label overlays the lower edge of the image.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(commissionView, params);
    }
    /**
     * Package-private fields assigned in the constructor. Code in this package reaches them
     * directly.
     */
    ImageView imageView;    ImageView checkBox;    TextView commissionView;


}
