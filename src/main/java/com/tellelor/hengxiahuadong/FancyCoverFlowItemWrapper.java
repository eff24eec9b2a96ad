/*
 * Wraps one child. With reflection on, onMeasure adds a gap plus a fraction of the child's height,
 * and dispatchDraw paints the child upside down into that space and fades it with a gradient mask.
 * Each setter requests layout because it changes the measured height.
 */
package com.tellelor.hengxiahuadong;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.widget.FrameLayout;

// 封面流的一项：包住真正的子视图，开启倒影时在其下方画一段渐隐的镜像
public class FancyCoverFlowItemWrapper extends FrameLayout {
    boolean reflectionEnabled = false;
    int reflectionGap;
    float reflectionRatio;
    Paint fadePaint = new Paint();

    public FancyCoverFlowItemWrapper(Context context) {
        super(context);
        setWillNotDraw(false);
        // DST_IN keeps the pixels already drawn only where this paint has alpha, which turns the
        // gradient rectangle into a fade mask.
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setReflectionEnabled(boolean enabled) {
        reflectionEnabled = enabled;
        requestLayout();
    }

    public void setReflectionGap(int gap) {
        reflectionGap = gap;
        requestLayout();
    }

    public void setReflectionRatio(float ratio) {
        reflectionRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (reflectionEnabled && getChildCount() > 0) {
            int childHeight = getChildAt(0).getMeasuredHeight();
            // Child height 200, gap 20 and ratio 0.4 give 200 + 20 + 80 = 300.
            setMeasuredDimension(getMeasuredWidth(), childHeight + reflectionGap + (int) (childHeight * reflectionRatio));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!reflectionEnabled || getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        int height = child.getHeight();
        int top = height + reflectionGap;
        int bottom = top + (int) (height * reflectionRatio);
        // Uses an offscreen layer bounded to the reflection strip, so the DST_IN mask fades only
        // the mirrored copy and not the real child above it.
        int saved = canvas.saveLayer(0, top, getWidth(), bottom, null, Canvas.ALL_SAVE_FLAG);
        canvas.save();
        canvas.translate(0, top + height);  // 子视图底边翻到倒影顶边
        // After the translate and the flip, child y maps to top + height - y. The child's bottom
        // edge lands on the strip's top, and the layer bounds keep only the part inside the strip.
        canvas.scale(1, -1);
        child.draw(canvas);
        canvas.restore();
        // Alpha falls from 0x70 (about 44%) at the strip's top to 0 at its bottom.
        fadePaint.setShader(new LinearGradient(0, top, 0, bottom, 0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(0, top, getWidth(), bottom, fadePaint);
        // Restoring the layer composites the faded reflection onto the canvas.
        canvas.restoreToCount(saved);
    }
}
