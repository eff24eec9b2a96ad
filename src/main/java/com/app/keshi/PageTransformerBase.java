/*
 * Base ViewPager page transformer that routes each transformPage call to one of three hooks by the
 * page's offset from the centre: more than one page away on either side, left of or at centre, or
 * right of centre within one page. Both static factories return a ScaleTransformer, the second one
 * wired to a banner scroll listener.
 */
package com.app.keshi;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.ok.xsfanyexiaoguo.PageCallback;

public abstract class PageTransformerBase implements ViewPager.PageTransformer {
    public static PageTransformerBase create(PageCallback callback) {
        return new ScaleTransformer();
    }

    public static ViewPager.PageTransformer create(PageCallback callback, ok爱奇艺轮播.BannerScrollListener scrollCallback) {
        return new ScaleTransformer(scrollCallback);
    }

    public abstract void transformOffscreen(View view, float position);

    public abstract void transformLeft(View view, float position);

    public abstract void transformRight(View view, float position);

    @Override
    public void transformPage(View view, float position) {
        // Position 0 is the centred page and -1 or 1 is one full page to the side; for example
        // -0.3 goes to transformLeft, 0.4 to transformRight and 1.5 or -1.2 to transformOffscreen.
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
}
