/*
 * Single-colour backgrounds with one radius for both top corners and another for both bottom
 * corners. The first four array values get top and the last four get bottom, and color is passed
 * as both colour arguments. createRoundedDrawable only forwards to createBackground.
 */
package com.lormemex.zsq.shipei;

import android.graphics.drawable.Drawable;

import com.lormemex.zsq.DrawableUtil;

// 上两角 top、下两角 bottom 的单色背景；其余圆角背景见 DrawableUtil
public final class DrawableFactory {

    public static Drawable createBackground(float top, float bottom, int color) { return DrawableUtil.createRoundRect(new float[]{top, top, top, top, bottom, bottom, bottom, bottom}, color, color); }

    public static Drawable createRoundedDrawable(float top, float bottom, int color) { return createBackground(top, bottom, color); }
}
