/*
 * A RelativeLayout that inflates face_group_icon into itself and keeps the tab ImageView from that
 * layout. All three constructors run initView, so setFaceTabIcon can set the bitmap without a null
 * check.
 */
package com.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormemex.zsq.R;

public class FaceGroupIcon extends RelativeLayout {

    private ImageView faceTabIcon;


    public FaceGroupIcon(Context context) {
        super(context);
        initView();
    }

    public FaceGroupIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FaceGroupIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.face_group_icon, this);
        faceTabIcon = (ImageView) findViewById(R.id.face_group_tab_icon);
    }

    public void setFaceTabIcon(Bitmap iconBitmap){
        faceTabIcon.setImageBitmap(iconBitmap);
    }
}
