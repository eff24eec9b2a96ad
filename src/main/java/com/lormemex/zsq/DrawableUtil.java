/*
 * Builds rounded-corner backgrounds with two states: one color at rest and another while the view
 * is pressed. The float-radius entry point expands one radius to all four corners and hands off to
 * the radii-array version. That version wraps two separate GradientDrawables in a
 * StateListDrawable. Every other public method is an alias that forwards unchanged to one of these
 * two builders, so a behavior change belongs in createRoundRect or corners.
 */
package com.lormemex.zsq;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

// 圆角背景：常态色与按下色两态（Flyco 对话框 CornerUtils 的做法）。position 调用处只传 -2：四角同为 radius
public final class DrawableUtil {

    /**
     * The position argument is accepted but never read, so any value gives four equal corners.
     */
    public static Drawable createRoundRect(float radius, int normalColor, int pressedColor, int position) {
        // GradientDrawable needs eight values, an x and y radius for each corner, so a radius of 8
        // becomes eight 8s.
        return createRoundRect(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, normalColor, pressedColor);
    }

    // radii：左上、右上、右下、左下各两个值
    public static Drawable createRoundRect(float[] radii, int normalColor, int pressedColor) {
        // The pressed state must be added before the empty state set. StateListDrawable uses the
        // first entry that matches, and an empty set matches every state. With the order reversed,
        // the pressed color would never show.
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, corners(radii, pressedColor));
        bg.addState(new int[]{}, corners(radii, normalColor));
        return bg;
    }

    /**
     * Each call makes a fresh GradientDrawable, so the pressed and normal states never share one
     * shape object or its color.
     */
    private static GradientDrawable corners(float[] radii, int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadii(radii);
        return shape;
    }

    /**
     * Aliases with the single-radius signature; each forwards straight to createRoundRect and
     * ignores position the same way.
     */
    public static Drawable createRoundedBackground(float radius, int normalColor, int pressedColor, int position) { return createRoundRect(radius, normalColor, pressedColor, position); }
    public static Drawable createRoundedDrawable(float radius, int normalColor, int pressedColor, int position) { return createRoundRect(radius, normalColor, pressedColor, position); }
    public static Drawable createRoundDrawable(float radius, int normalColor, int pressedColor, int position) { return createRoundRect(radius, normalColor, pressedColor, position); }
    public static Drawable createBackground(float radius, int normalColor, int pressedColor, int position) { return createRoundRect(radius, normalColor, pressedColor, position); }
    public static Drawable roundedBackground(float radius, int normalColor, int pressedColor, int position) { return createRoundRect(radius, normalColor, pressedColor, position); }
    public static Drawable roundRect(float radius, int normalColor, int pressedColor, int position) { return createRoundRect(radius, normalColor, pressedColor, position); }
    public static Drawable roundRectDrawable(float radius, int normalColor, int pressedColor, int position) { return createRoundRect(radius, normalColor, pressedColor, position); }
    public static Drawable createShape(float radius, int normalColor, int pressedColor, int position) { return createRoundRect(radius, normalColor, pressedColor, position); }
    public static Drawable createShapeDrawable(float radius, int normalColor, int pressedColor, int position) { return createRoundRect(radius, normalColor, pressedColor, position); }
    public static Drawable roundedDrawable(float radius, int normalColor, int pressedColor, int position) { return createRoundRect(radius, normalColor, pressedColor, position); }
    public static Drawable createDrawable(float radius, int normalColor, int pressedColor, int position) { return createRoundRect(radius, normalColor, pressedColor, position); }
    public static Drawable createRounded(float radius, int normalColor, int pressedColor, int position) { return createRoundRect(radius, normalColor, pressedColor, position); }
    public static Drawable getGradientDrawable(float radius, int normalColor, int pressedColor, int position) { return createRoundRect(radius, normalColor, pressedColor, position); }

    /**
     * Aliases with the per-corner signature; the radii array is passed through unchanged, so it
     * must still hold eight values.
     */
    public static Drawable cornerBackground(float[] radii, int normalColor, int pressedColor) { return createRoundRect(radii, normalColor, pressedColor); }
    public static Drawable cornersDrawable(float[] radii, int normalColor, int pressedColor) { return createRoundRect(radii, normalColor, pressedColor); }
    public static Drawable cornerDrawable(float[] radii, int normalColor, int pressedColor) { return createRoundRect(radii, normalColor, pressedColor); }
    public static Drawable createCornerBackground(float[] radii, int normalColor, int pressedColor) { return createRoundRect(radii, normalColor, pressedColor); }
    public static Drawable createCornerDrawable(float[] radii, int normalColor, int pressedColor) { return createRoundRect(radii, normalColor, pressedColor); }
    public static Drawable createCornersBackground(float[] radii, int normalColor, int pressedColor) { return createRoundRect(radii, normalColor, pressedColor); }
}
