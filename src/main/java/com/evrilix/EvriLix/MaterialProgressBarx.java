/*
 * Forwards both constructors to MaterialProgressBar and adds nothing, so it draws and behaves
 * exactly like its parent.
 */
package com.evrilix.EvriLix;

import android.content.Context;
import android.util.AttributeSet;

// 列表底部“加载中”和搜索页的转圈加载
public class MaterialProgressBarx extends MaterialProgressBar {
    public MaterialProgressBarx(Context context) {
        super(context);
    }

    public MaterialProgressBarx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
