package com.lormemex.jingdong.huadong;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {

    private static final DisplayMetrics screenMetrics = Resources.getSystem().getDisplayMetrics();

    public static int getScreenHeight() {
        return screenMetrics != null ? screenMetrics.heightPixels : 0;
    }
}
