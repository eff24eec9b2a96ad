/*
 * Draws a pill-shaped switch whose fill color and knob position both follow one progress value
 * between 0 and 1. setOn records the new state at once and animates progress toward it over 200
 * ms, while onDraw blends the gray and tint colors and slides the knob by that value. A tap
 * toggles the state and then reports it to the listener; calling setOn from code does not notify
 * the listener.
 */
package com.app.keshi;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// iOS 风格开关：点击切换，圆钮滑动、底色在灰色与主题色之间渐变
public class ShSwitchView extends View {

    public interface SwitchStateListener {
        void onStateChanged(boolean isOn);
    }

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF track = new RectF();
    ArgbEvaluator evaluator = new ArgbEvaluator();
    int tintColor = Color.parseColor("#4CD964");
    int offColor = Color.parseColor("#E5E5E5");
    boolean on = false;
    float progress = 0;  // 0 关 ~ 1 开
    ValueAnimator animator;
    SwitchStateListener listener;

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTintColor(int color) {
        tintColor = color;
        invalidate();
    }

    public void setOn(boolean on) {
        this.on = on;
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the current progress rather than from 0 or 1 lets a tap during a running
        // animation reverse it from where the knob is.
        animator = ValueAnimator.ofFloat(progress, on ? 1 : 0).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public boolean isOn() {
        return on;
    }

    public void setOnSwitchStateChangeListener(SwitchStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The defaults are 51×31 dp when the parent leaves the size open.
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec), resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false for a disabled switch leaves the touch unconsumed, so parent views
            // can handle it.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setOn(!on);
            if (listener != null) {
                listener.onStateChanged(on);
            }
        }
        // Consuming ACTION_DOWN is what makes the later ACTION_UP reach this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        float border = getResources().getDisplayMetrics().density * 2;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor((Integer) evaluator.evaluate(progress, offColor, tintColor));
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob center runs from radius to width − radius: at 102×62 px and density 2 that is x
        // 31 to 71, with a knob radius of 27.
        canvas.drawCircle(radius + (getWidth() - 2 * radius) * progress, radius, radius - border, paint);
    }
}
