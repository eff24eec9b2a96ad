/*
 * An image loaded through Glide that draws only a left or right slice of itself. slideTo sets the
 * visible fraction and the side, and onDraw clips to that slice.
 */
package com.okkeshi.Yinying;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

// 首页头部的背景图层：随轮播滑动只露出一部分（推拉效果）
public class PaletteImageView extends ImageView {
    float shown = 1;        // 露出的比例，0 为全藏，1 及以上为全露
    boolean fromLeft = true; // true 露出左边一段，false 露出右边一段

    public PaletteImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setImg(String imageUrl) {
        Glide.with(getContext()).load(imageUrl).into(this);
    }

    public void slideTo(float offset, boolean forward) {
        // The offset is clamped to 0..1, so 1.4 shows everything and -0.2 hides everything.
        shown = Math.max(0, Math.min(1, offset));
        fromLeft = forward;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width 1080 with shown 0.25 gives 270, which clips to x 0..270 from the left or 810..1080
        // from the right.
        int w = (int) (getWidth() * shown);
        canvas.save();
        if (fromLeft) {
            canvas.clipRect(0, 0, w, getHeight());
        } else {
            canvas.clipRect(getWidth() - w, 0, getWidth(), getHeight());
        }
        super.onDraw(canvas);
        canvas.restore();
    }
}
