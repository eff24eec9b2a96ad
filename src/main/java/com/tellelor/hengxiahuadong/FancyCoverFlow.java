/*
 * A Gallery that scales each child by its distance from the centre, using static transformations.
 * The reflection fields are only exposed through getters here; the defaults are reflection off,
 * gap 20 and ratio 0.4.
 */
package com.tellelor.hengxiahuadong;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

// 横向封面流：居中的一项原大，越往两边越小；子项由 CoverFlowAdapter 包进 FancyCoverFlowItemWrapper（可带倒影）
public class FancyCoverFlow extends Gallery {
    boolean reflectionEnabled = false;
    int reflectionGap = 20;
    float reflectionRatio = 0.4f;
    float unselectedScale = 0.85f;

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this flag Gallery does not call getChildStaticTransformation.
        setStaticTransformationsEnabled(true);
    }

    public boolean isReflectionEnabled() {
        return reflectionEnabled;
    }

    public int getReflectionGap() {
        return reflectionGap;
    }

    public float getReflectionRatio() {
        return reflectionRatio;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // 子项中心离画廊中心的距离，按一个子项宽度归一到 0~1
        float center = getWidth() / 2f;
        float childCenter = child.getLeft() + child.getWidth() / 2f;
        // The distance is measured in child widths and capped at 1. Math.max avoids dividing by
        // zero before layout, when widths are 0.
        float offset = Math.min(1, Math.abs(childCenter - center) / Math.max(1, child.getWidth()));
        // Falls linearly from 1 at the centre to 0.85 at one width away: half a width gives 1 -
        // 0.15 * 0.5 = 0.925.
        float scale = 1 - (1 - unselectedScale) * offset;
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        // Scaling about the child's own centre keeps the child in its slot.
        t.getMatrix().setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
        return true;
    }

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
