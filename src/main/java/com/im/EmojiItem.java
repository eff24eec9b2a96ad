package com.im;

import android.graphics.Bitmap;

import com.sdf.zhuapp.DisplayUtil;

import java.io.Serializable;

public class EmojiItem implements Serializable{

    private static final int iconSize = DisplayUtil.取绝对像素(32);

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
