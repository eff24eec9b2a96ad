package com.lormemex.zsq;

import android.graphics.drawable.Drawable;

/**
 * 图标与文字标签的数据结构。
 */
public class IconLabel {

    /** 图标 Drawable */
    public Drawable icon;

    /** 标签文本 */
    public String label = "";
}
