/*
 * Watches an activity's decor view for global layouts. It reports the soft keyboard's height as
 * the decor height minus the bottom of the visible window frame. The listener is called only when
 * that height changes, with an open flag based on how much of the decor is still visible.
 */
package com.lormemex.zsqdlb.toos;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardUtil {

    public interface KeyboardListener {
        void onKeyboardChanged(int keyboardHeight, boolean isOpen);
    }

    public static void observeKeyboard(Activity activity, final KeyboardListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        ViewTreeObserver observer = decorView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1 so the first layout pass always notifies.
            int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int bottom = r.bottom;
                int totalHeight = decorView.getHeight();
                int keyboardHeight = totalHeight - bottom;
                if (lastHeight != keyboardHeight) {
                    // keyboard counts as open once the visible part drops to 80% or less
                    double visibleRatio = (double) bottom / totalHeight;
                    // For example, a 2000 px decor whose visible frame ends at 1200 gives height
                    // 800 and ratio 0.6, so isOpen is true.
                    boolean isKeyboardOpen = !(visibleRatio > 0.8);
                    listener.onKeyboardChanged(keyboardHeight, isKeyboardOpen);
                }
                lastHeight = keyboardHeight;
            }
        });
    }
}
