/*
 * Shows a drawable fitted and centered in baseRect, with scale, rotation and translation applied
 * on top. matrixOf builds the image matrix from those four values, and apply recomputes baseRect
 * and sets the matrix. After enable, pinch, twist and drag change the values directly, a double
 * tap animates between fit and MAX_SCALE, and a single tap calls performClick. On release, settle
 * clamps the scale, snaps the rotation and pulls the image back into view, animating there over
 * 300 ms. getInfo and animateFrom carry an image's screen position from one PhotoView to another.
 */
package com.evrilix.EvriLix;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

// 可缩放的看图控件：enable 后双指缩放、旋转，单指拖动，双击放大/还原，单击交给点击监听；松手后回弹到合适位置
public class PhotoView extends ImageView {
    static final float MAX_SCALE = 2.5f;
    /**
     * Until enable is called, touches go to ImageView's default handling.
     */
    boolean enabled;
    float scale = 1, rotation, tx, ty; // 在“居中适配”的基础上再缩放、旋转（绕控件中心）、平移
    final RectF baseRect = new RectF();
    ValueAnimator animator;
    final ScaleGestureDetector scaleDetector;
    final GestureDetector gestureDetector;
    final RotationDetector rotationDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float f = d.getScaleFactor();
                scale *= f;
                // Scales about the pinch focus so the point under the fingers stays put. With f 2,
                // tx 0 and the focus 100 px right of center, tx becomes -100: that point would
                // move to 200 and is shifted back to 100.
                tx = f * tx + (1 - f) * (d.getFocusX() - getWidth() / 2f);
                ty = f * ty + (1 - f) * (d.getFocusY() - getHeight() / 2f);
                apply();
                return true;
            }
        });
        rotationDetector = new RotationDetector(new RotationDetector.OnRotateListener() {
            @Override
            public void onRotate(float degrees, float focusX, float focusY) {
                // t is the vector from the focus to the image center. Rotating it and adding the
                // focus back turns the image about the fingers rather than about the view center.
                float[] t = {tx + getWidth() / 2f - focusX, ty + getHeight() / 2f - focusY};
                Matrix m = new Matrix();
                m.setRotate(degrees);
                m.mapVectors(t);
                rotation += degrees;
                tx = t[0] + focusX - getWidth() / 2f;
                ty = t[1] + focusY - getHeight() / 2f;
                apply();
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // GestureDetector's distances are the previous position minus the current one,
                // hence the subtraction.
                tx -= dx;
                ty -= dy;
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float f = scale > 1 ? 1 / scale : MAX_SCALE / scale; // 放大过就还原，否则以点按处为中心放大
                // From scale 1, f is 2.5 and the tapped point is held fixed as in onScale; settle
                // then keeps the result inside the view.
                settle(scale * f, rotation, f * tx + (1 - f) * (e.getX() - getWidth() / 2f), f * ty + (1 - f) * (e.getY() - getHeight() / 2f));
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This goes to whatever listener was set with setOnClickListener.
                return performClick();
            }
        });
    }

    public void enable() {
        enabled = true;
    }

    public void a() {
        enable();
    }

    // 当前图片在屏幕上的位置等信息，给另一个 PhotoView 的 animateFrom 用
    public ZoomState getInfo() {
        RectF display = imageRect();
        RectF view = new RectF(0, 0, getWidth(), getHeight());
        RectF crop = new RectF();
        // If the image lies wholly outside the view, setIntersect leaves crop empty.
        crop.setIntersect(display, view);
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        // Only display is moved to screen coordinates; view and crop stay in view coordinates.
        display.offset(loc[0], loc[1]);
        return new ZoomState(baseRect, view, crop, display, scale, rotation, ScaleType.FIT_CENTER);
    }

    // 从另一张图（如缩略图）在屏幕上的位置和大小，动画过渡到本图的适配位置
    public void animateFrom(ZoomState from) {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        // baseRect stays empty until apply has run with a drawable and a laid-out size; until then
        // no transition is made.
        if (baseRect.isEmpty()) return;
        // The fitted image starts at the source's on-screen width and center: a 200 px source over
        // a 1000 px baseRect gives scale 0.2. animateTo then brings it to scale 1, no rotation,
        // centered.
        scale = from.displayRect.width() / baseRect.width();
        rotation = from.rotation;
        tx = from.displayRect.centerX() - loc[0] - getWidth() / 2f;
        ty = from.displayRect.centerY() - loc[1] - getHeight() / 2f;
        apply();
        animateTo(1, 0, 0, 0);
    }

    public void a(ZoomState from) {
        animateFrom(from);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        scale = 1;
        rotation = tx = ty = 0;
        apply();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // baseRect depends on the view size, so it is recomputed here.
        apply();
    }

    Matrix matrixOf(float s, float r, float x, float y) {
        Matrix m = new Matrix();
        // baseRect already has the drawable's aspect ratio, so FILL does not distort the image.
        m.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()), baseRect, Matrix.ScaleToFit.FILL);
        // Scaling and rotating about the view center before translating leaves tx and ty as the
        // offset of the image center from the view center.
        m.postScale(s, s, getWidth() / 2f, getHeight() / 2f);
        m.postRotate(r, getWidth() / 2f, getHeight() / 2f);
        m.postTranslate(x, y);
        return m;
    }

    // 算居中适配的位置并把当前变换设给图片
    void apply() {
        Drawable d = getDrawable();
        // Drawables without an intrinsic size, and a view not yet laid out, leave the matrix as it
        // is.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0) return;
        // For a 1080×1920 view and a 2000×1000 image, fit is 0.54, giving a 1080×540 rect that
        // starts 690 px from the top.
        float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        float w = d.getIntrinsicWidth() * fit, h = d.getIntrinsicHeight() * fit;
        baseRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        setImageMatrix(matrixOf(scale, rotation, tx, ty));
    }

    RectF imageRect() {
        RectF r = new RectF(baseRect);
        if (getDrawable() != null && !baseRect.isEmpty()) {
            // mapRect yields axis-aligned bounds, so a rotated image reports its bounding box.
            matrixOf(scale, rotation, tx, ty).mapRect(r, new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()));
        }
        return r;
    }

    // 缩放限在 1~MAX_SCALE，角度取最近的 90 度，图比控件小就居中、比控件大就不露边，然后动画过去
    void settle(float s, float r, float x, float y) {
        s = Math.max(1, Math.min(MAX_SCALE, s));
        // 100° becomes 90° and 135° becomes 180°, since 1.5 rounds up.
        r = Math.round(r / 90) * 90;
        if (getDrawable() == null || baseRect.isEmpty()) return;
        RectF rect = new RectF();
        matrixOf(s, r, x, y).mapRect(rect, new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()));
        // A narrower image is centered; a wider one is moved just enough to close a gap at its
        // left or right edge. With a 1080 px view and a 2700 px image whose left edge is at 100, x
        // drops by 100.
        x += rect.width() <= getWidth() ? getWidth() / 2f - rect.centerX() : rect.left > 0 ? -rect.left : rect.right < getWidth() ? getWidth() - rect.right : 0;
        y += rect.height() <= getHeight() ? getHeight() / 2f - rect.centerY() : rect.top > 0 ? -rect.top : rect.bottom < getHeight() ? getHeight() - rect.bottom : 0;
        animateTo(s, r, x, y);
    }

    void animateTo(final float s, final float r, final float x, final float y) {
        // Cancelling first keeps a single animator writing the four fields.
        if (animator != null) animator.cancel();
        final float s0 = scale, r0 = rotation, x0 = tx, y0 = ty;
        animator = ValueAnimator.ofFloat(0, 1).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float t = (float) a.getAnimatedValue();
                scale = s0 + (s - s0) * t;
                rotation = r0 + (r - r0) * t;
                tx = x0 + (x - x0) * t;
                ty = y0 + (y - y0) * t;
                apply();
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) return super.onTouchEvent(event);
        // A new touch stops a running settle or double-tap animation, so the fingers take over
        // from the current values.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && animator != null) animator.cancel();
        // Each detector sees every event, so pinch, twist and drag can happen together.
        scaleDetector.onTouchEvent(event);
        rotationDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && (animator == null || !animator.isRunning())) { // 双击已在动画就不再回弹
            // For example, a pinch to scale 4 is animated back to MAX_SCALE here.
            settle(scale, rotation, tx, ty);
        }
        return true;
    }

    // 图片放大后还能往该方向拖时，不让外面的 ViewPager 翻页
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF r = imageRect();
        // This is true only while the image extends past the edge in that direction, with 0.5 px
        // of slack for float rounding; direction > 0 checks the right edge.
        return direction > 0 ? r.right > getWidth() + 0.5f : r.left < -0.5f;
    }
}
