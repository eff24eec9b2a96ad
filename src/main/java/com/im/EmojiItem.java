/*
 * A serializable holder for one emoji's name and bitmap. Its width and height are fixed when it is
 * constructed, to 32 passed through 系统相关类.取绝对像素.
 */
package com.im;

import android.graphics.Bitmap;

import com.sdf.zhuapp.系统相关类;

import java.io.Serializable;

public class EmojiItem implements Serializable{

    private static final int iconSize = 系统相关类.取绝对像素(32);

    /** emoji宽度 */
    private int width;
    /** emoji高度 */
    private int height;
    /** emoji显示的图片 */
    private Bitmap bitmap;
    /** emoji的text */
    private String name;

    public EmojiItem(){

        width = iconSize;
        height = iconSize;
    }

    public void setName(String name){

        this.name = name;
    }

    public void setBitmap(Bitmap bitmap){

        this.bitmap = bitmap;
    }

}
