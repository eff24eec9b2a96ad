/*
 * Screen-size helpers in pixels: getScreenHeight reads system display metrics captured once at
 * class load, while getScreenSize reads the given context's current metrics.
 */
package com.lormemex.jingdong.huadong;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {

    private static final DisplayMetrics screenMetrics = Resources.getSystem().getDisplayMetrics();

    public static int getScreenHeight() {
        // Falls back to 0 if no metrics were obtained.
        return screenMetrics != null ? screenMetrics.heightPixels : 0;
    }

    // 屏幕宽高（像素）：{宽, 高}
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
