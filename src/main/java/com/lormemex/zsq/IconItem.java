/*
 * Serializable record of an icon's name, bitmap and pixel size; only the name and bitmap have
 * setters.
 */
package com.lormemex.zsq;

import android.graphics.Bitmap;

import com.sdf.zhuapp.系统相关类;

import java.io.Serializable;

public class IconItem implements Serializable {
    /**
     * Evaluated once at class load and shared by all instances as the starting width and height.
     */
    private static final int DEFAULT_SIZE =  系统相关类.取绝对像素(32); // 32dp
    private String name;          // 图标名称
    private Bitmap icon;          // 图标图片
    private int width = DEFAULT_SIZE;      // 图标宽度
    private int height = DEFAULT_SIZE;    // 图标高度（默认与宽度一致）
    

    public void setName(String name2) {
        this.name =name2;
    }
    public void setIcon(Bitmap bm) {
        this.icon = bm;
    }
    
}
