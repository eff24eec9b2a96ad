/*
 * Shows a horizontal row of page-indicator dots, built from two bitmaps decoded once in the
 * constructor. The first call to setIndicatorCount creates the dots, marks the first as selected,
 * and fixes how many exist. Each later call can only show or hide some of those dots.
 */
package com.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormemex.zsq.R;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;

public class EmojiIndicatorView extends LinearLayout{

    /** context对象 */
    private Context context;
    /** 选中的bitmap */
    private Bitmap selectedBitmap;
    /** 未选中的bitmap */
    private Bitmap normalBitmap;
    /** 指示器视图列表 */
    private ArrayList<ImageView> indicatorViews;
    /** 指示点尺寸（dp） */
    private int pointSizeDp = 16;
    /** 指示点尺寸（px） */
    private int pointSizePx;

    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    /**
     * pointSizePx is computed only here, so changing pointSizeDp after construction would not
     * resize the dots.
     */
    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 设置方向是横向
        setOrientation(LinearLayout.HORIZONTAL);

        /** dp转px */
        pointSizePx = 系统相关类.取绝对像素(pointSizeDp);
        /** 作为indicator的源图片 */
        selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.indicator_point_select);
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.indicator_point_nomal);

    }

    public void setIndicatorCount(int indicator_count){

        // The first call decides the total number of dots; for example, a first count of 5 builds
        // 5 dots.
        if(indicatorViews == null){
            // 第一次设置时建出指示点，每个点放在自己的容器里
            indicatorViews = new ArrayList<>();
            for (int i = 0; i < indicator_count; i++) {
                LinearLayout pointLayout = new LinearLayout(context);
                ImageView point = new ImageView(context);
                point.setImageBitmap(i == 0 ? selectedBitmap : normalBitmap);
                pointLayout.addView(point, pointSizePx, pointSizePx);
                addView(pointLayout);
                indicatorViews.add(point);
            }
        }

        // A count above the number built is ignored: with 5 built, a request for 7 changes
        // nothing.
        if(indicator_count > indicatorViews.size()){
            return;
        }

        // With 5 built and a count of 3, indices 3 and 4 are hidden and 0 to 2 are shown.
        for (int i = 0; i < indicatorViews.size(); i++) {
            if (i >= indicator_count) {
                // The wrapping container is hidden as well, so the dot stops taking space in the
                // row.
                indicatorViews.get(i).setVisibility(GONE);
                ((View) indicatorViews.get(i).getParent()).setVisibility(GONE);
            }else {
                indicatorViews.get(i).setVisibility(VISIBLE);
                ((View) indicatorViews.get(i).getParent()).setVisibility(VISIBLE);
            }
        }
    }

}
