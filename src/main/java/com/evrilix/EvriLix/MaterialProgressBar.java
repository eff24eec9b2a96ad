/*
 * Adds nothing to ProgressBar; the two-argument constructor lets it be inflated from layout XML
 * with its attributes.
 */
package com.evrilix.EvriLix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

// 图片/视频加载时转圈的进度条（Material 主题下 ProgressBar 默认就是转圈的圆弧）
public class MaterialProgressBar extends ProgressBar {
    public MaterialProgressBar(Context context) {
        super(context);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
