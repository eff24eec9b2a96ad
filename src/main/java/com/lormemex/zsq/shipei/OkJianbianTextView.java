/*
 * Draws its text with a left-to-right linear gradient spanning the full measured width, in place
 * of TextView's own text drawing. setGradientColors sets the two end colors, which are black by
 * default, and does not invalidate the view, so new colors appear on the next draw.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class OkJianbianTextView extends TextView {

    private Paint paint;
    private LinearGradient  gradient;
    private int viewWidth = 0;
    private Rect textBounds = new Rect();

    /**
     * Exactly two colors, written by setGradientColors and passed to the gradient with even
     * spacing.
     */
    int[] colors={0xff000000,0xff000000};

    public OkJianbianTextView(Context context) {
        super(context);
    }

    public OkJianbianTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OkJianbianTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     设置字体颜色，渐变一左一右
     * @param lefColor 字体左边颜色
     * @param rifColor 字体右边颜色
     */
    public void setGradientColors(int lefColor, int rifColor){
        colors[0] = lefColor;
        colors[1] = rifColor;
    }

    /**
     * 在View的onDraw方法调用时，会调用setShader为Paint设置LinearGradient，
     * 最终实现渐变色文本绘制的效果。最好把代码放在测量完成之后。
     *
     * */
    @Override
    protected void onDraw(Canvas canvas) {
        // The width and shader are rebuilt on every draw, so the gradient follows any resize.
        viewWidth = getMeasuredWidth();

        paint = getPaint();
        String hintText = getText().toString();//拿到View的文本值
        paint.getTextBounds(hintText, 0, hintText.length(), textBounds);
        //LinearGradient类的方法:   构造函数
        //第一参数二参数表示渐变开始的点坐标
        //第三参数四参数表示渐变结束的点坐标，
        //五参数表示渐变颜色，六参数可以为null，表示渐变颜色是按照均匀排列的
        //第七个表示平铺方式
        //REPEAT是水平或垂直方向上重复，渐变的颜色会在竖直或水平方向上重复绘制
        gradient = new LinearGradient(0, 0, viewWidth, 0,
                colors, null, Shader.TileMode.REPEAT);
        //在这步会调用setShader为Paint设置LinearGradient
        paint.setShader(gradient);
        // super.onDraw is not called, so this single line is the only text drawn. The position is
        // centered with integer division: for a width of 200 and text 80 wide, x = 100 - 40 = 60.
        // y is half the height plus half the text-bounds height.
        canvas.drawText(
                hintText,
                getMeasuredWidth() / 2 - textBounds.width() / 2,
                getMeasuredHeight() / 2 + textBounds.height() / 2,
                paint);
    }

}
