/*
 * A nested RecyclerView that passes an upward fling on to the enclosing ParentRecyclerView once it
 * has scrolled back to its own top. fling records the upward velocity, and the scroll listener
 * waits for the idle state. flingParent then uses FlingCalculator to turn the leftover distance
 * into a new velocity for the parent. A new touch-down clears the recorded velocity, so a finger
 * that stops the scroll also cancels the handoff.
 */
package com.lormemex.jingdong.huadong;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.lang.reflect.Field;

/**
 * 子RecyclerView实现
 * 继承RecyclerView
 */
public class ChildRecyclerView extends RecyclerView {

    private FlingCalculator flingCalculator;
    /**
     * Holds the velocity that getFlingDuration computes for a fling covering four screen heights.
     */
    private double flingDistance = 0;
    /**
     * Negative vertical velocity from the last upward fling, or 0 when no handoff is pending.
     */
    private int pendingVelocity = 0;
    Boolean isFlinging = false;
    int scrolledDy = 0;
    ParentRecyclerView parentRecycler = null;
    int maxFling;

    public ChildRecyclerView(Context context) {
        super(context);
        flingCalculator = new FlingCalculator(context);
        init();
    }

    public ChildRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        flingCalculator = new FlingCalculator(context);
        init();
    }

    void init() {
        // 4倍滚动距离,4看你们项目自己设置
        flingDistance = flingCalculator.getFlingDuration(4 * ScreenUtil.getScreenHeight());
        maxFling = 2;
        addScrollListener();
    }

    private void addScrollListener() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first callback after a fling restarts the count, so scrolledDy covers only
                // that fling's movement.
                if (isFlinging) {
                    scrolledDy = 0;
                    isFlinging = false;
                }
                scrolledDy += dy;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //滚动停止,且确定要滚动父view
                if (newState == SCROLL_STATE_IDLE) {
                    flingParent();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void flingParent() {
        parentRecycler = findParentRecycler();
        if (parentRecycler != null && isAtTop() && pendingVelocity != 0) {
            double flingDistance = flingCalculator.getFlingDistance(pendingVelocity);
            // The parent is flung only for the distance the child could not use. With a computed
            // distance of 3000 and getTotalDy of -1000, the parent gets the velocity for 2000
            // pixels, negated to keep the child's direction.
            if (flingDistance > Math.abs(parentRecycler.getTotalDy())) {
                parentRecycler.fling(0, -flingCalculator.getFlingDuration(flingDistance
                        + parentRecycler.getTotalDy()));
            }
            // Clearing both values means one fling hands over at most once.
            parentRecycler.setTotalDy(0);
            pendingVelocity = 0;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e != null) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                pendingVelocity = 0;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Reads View's private mAttachInfo field by reflection. A non-null value counts as attached;
     * any reflection failure is printed and reported as not attached.
     */
    public boolean isAttached(View v) {
        boolean isAttached = false;
        try {
            Field field = View.class.getDeclaredField("mAttachInfo");
            if (field != null) {
                field.setAccessible(true);
                Object o = field.get(v);
                if (o != null) {
                    isAttached = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isAttached;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // A detached list returns false without flinging and without touching pendingVelocity.
        if (!isAttached(ChildRecyclerView.this)){
            return false;
        }
        boolean result = super.fling(velocityX, velocityY);
        // Only an accepted upward fling is remembered for the parent; a downward or rejected fling
        // clears any pending handoff.
        if (result && velocityY < 0) { //触发fling操作
            isFlinging = true; //标记子容器正在滚动
            pendingVelocity = velocityY;
        } else {
            pendingVelocity = 0;
        }
        return result;
    }

    // 是否已经到达顶部
    public Boolean isAtTop() {
        return !canScrollVertically(-1);
    }

    // 遍历寻找ParentRecycler
    private ParentRecyclerView findParentRecycler() {
        ViewParent p = getParent();
        // Walks every ancestor, so the ParentRecyclerView need not be the direct parent; null
        // means none encloses this list.
        while (p != null && !(p instanceof ParentRecyclerView)) {
            p = p.getParent();
        }
        ParentRecyclerView parent = null;
        if (p instanceof ParentRecyclerView) {
            parent = (ParentRecyclerView) p;
        }
        return parent;
    }
}
