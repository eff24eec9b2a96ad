/*
 * Shrinks and fades neighbouring banner pages and reports each visible page's scroll offset to an
 * optional listener. transformPage applies scale, translation and alpha itself, then repeats the
 * base class's position split so the left and right hooks can send the offset, a side flag and the
 * page's tag to the listener.
 */
package com.app.keshi;

import android.view.View;

import com.lormemex.zsq.R;
import com.nineoldandroids.view.ViewHelper;

public class ScaleTransformer extends PageTransformerBase {
    /**
     * The smallest scale a page reaches; any page at least 0.15 of a page off centre is held here.
     */
    private static float minScale = 0.85f;
    private static float maxScale = 1.0f;
    ok爱奇艺轮播.BannerScrollListener callback;

    public ScaleTransformer() {
    }

    public ScaleTransformer(ok爱奇艺轮播.BannerScrollListener callback) {
        this.callback = callback;
    }

    @Override
    public void transformPage(View view, float position) {
        // Reads the page tag; the value is not used
        if (view.findViewById(R.id.sht) != null) {
            try {
                ((Integer) view.findViewById(R.id.sht).getTag()).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int width = view.getWidth();
        int height = view.getHeight();

        // Pages more than one page away are fully transparent.
        if (position < -1f) {
            ViewHelper.setAlpha(view, 0f);
        } else if (position <= 1f) {
            // Scale falls with distance down to minScale; with width 1000 and height 500 at
            // position 0.1, scale is 0.9, the horizontal margin 50 and the vertical margin 25, so
            // a right page shifts by -50 + 12.5 = -37.5 toward the centre.
            float scaleFactor = Math.max(minScale, 1f - Math.abs(position));
            float verticalMargin = (height * (1 - scaleFactor) / 2f);
            float horizontalMargin = (width * (1 - scaleFactor) / 2f);

            // Left pages move right and right pages move left by the same amount, closing the gap
            // left by the shrink.
            if (position < 0f) {
                ViewHelper.setTranslationX(view, horizontalMargin - verticalMargin / 2f);
            } else {
                ViewHelper.setTranslationX(view, -horizontalMargin + verticalMargin / 2f);
            }
            ViewHelper.setScaleX(view, scaleFactor);
            ViewHelper.setScaleY(view, scaleFactor);
            // Because maxScale is 1, the second term is always zero here and every page within one
            // page stays fully opaque.
            ViewHelper.setAlpha(view, maxScale + (scaleFactor - minScale) / (1 - minScale) * (1 - maxScale));
        } else {
            ViewHelper.setAlpha(view, 0f);
        }

        if (position < -1f) {
            transformOffscreen(view, position);
        } else if (position <= 0f) {
            transformLeft(view, position);
        } else if (position <= 1f) {
            transformRight(view, position);
        } else {
            transformOffscreen(view, position);
        }
    }

    @Override
    public void transformOffscreen(View view, float position) {
        // Reads the page tag; the value is not used
        if (view.findViewById(R.id.sht) != null) {
            try {
                ((Integer) view.findViewById(R.id.sht).getTag()).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void transformLeft(View view, float position) {
        // The tag stays -1 when the page has no view with id sht or its tag is not an Integer; a
        // null tag throws on unboxing and is caught.
        int tag = -1;
        if (view.findViewById(R.id.sht) != null) {
            try {
                tag = (int) view.findViewById(R.id.sht).getTag();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            // Left offsets are negative, so they are negated before reporting; for example -0.3
            // reports 0.3 with false.
            callback.onScrolled(position * -1, false, tag, 0);
        }
    }

    @Override
    public void transformRight(View view, float position) {
        int tag = -1;
        if (view.findViewById(R.id.sht) != null) {
            try {
                tag = (int) view.findViewById(R.id.sht).getTag();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            // Right offsets are already positive and are reported unchanged with true.
            callback.onScrolled(position, true, tag, 0);
        }
    }
}
