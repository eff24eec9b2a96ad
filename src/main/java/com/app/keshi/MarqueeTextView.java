/*
 * Text view that always reports itself as focused, so a marquee set on it keeps scrolling while
 * other views hold focus.
 */
package com.app.keshi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context) {
        super(context);
    }
    /**
     * Returns true whatever the real focus state is.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
