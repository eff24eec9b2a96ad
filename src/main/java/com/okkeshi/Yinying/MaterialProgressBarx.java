/*
 * Adds nothing to its parent: both constructors pass straight through, so it draws and behaves
 * exactly like the parent progress bar.
 */
package com.okkeshi.Yinying;

import android.content.Context;
import android.util.AttributeSet;

// 聊天页的转圈加载，同 com.evrilix.EvriLix.MaterialProgressBar
public class MaterialProgressBarx extends com.evrilix.EvriLix.MaterialProgressBar {
    public MaterialProgressBarx(Context context) {
        super(context);
    }

    public MaterialProgressBarx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
