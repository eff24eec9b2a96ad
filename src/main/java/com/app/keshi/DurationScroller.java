/*
 * Scroller whose two startScroll overloads ignore the duration they are given and use the duration
 * field instead, 2000 ms unless setDuration changes it. attachToPager puts this scroller into a
 * ViewPager's private field by reflection, so page changes made through that pager's scroller run
 * over that fixed time.
 */
package com.app.keshi;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class DurationScroller extends Scroller {
    private int duration = 2000;

    public DurationScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    // Replaces the pager's private scroller so every scroll uses the fixed duration
    public void attachToPager(ViewPager pager) {
        try {
            // Reflection depends on the support library field being named mScroller; if the lookup
            // or the set fails, the exception is printed and the pager keeps its own scroller.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(pager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
