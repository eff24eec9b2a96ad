/*
 * Offers one more entry point to DrawableUtil.createRoundRect, with the same arguments and result.
 */
package com.lormemex.zsq;

import android.graphics.drawable.Drawable;

// 与 DrawableUtil 同一件事：圆角的常态/按下背景
public final class RoundRectDrawable {

    public static Drawable create(float radius, int normalColor, int pressedColor, int position) { return DrawableUtil.createRoundRect(radius, normalColor, pressedColor, position); }
}
