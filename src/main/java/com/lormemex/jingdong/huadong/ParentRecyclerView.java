/*
 * Outer list of a two-level scroll. It scrolls itself until it can't move further down, then
 * passes drags and leftover fling momentum to the current page's ChildRecyclerView, which it finds
 * through the adapter's container. A scroll listener counts pixels scrolled since the last fling
 * in totalDy, and fling() records a positive velocity in pendingVelocity. When scrolling goes
 * idle, flingChild turns that velocity into a distance with FlingCalculator, subtracts what the
 * parent already covered and flings the child with the rest. Nested scrolls from the child are
 * offered to the parent first.
 */
package com.lormemex.jingdong.huadong;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 父RecyclerView实现（京东首页式嵌套滑动的外层列表）
 * 自己滑到底（吸顶的Tab+ViewPager到顶）后，把剩余的滑动和惯性交给当前页的ChildRecyclerView
 */
public class ParentRecyclerView extends RecyclerView {

    private FlingCalculator flingCalculator;
    /**
     * Pixels scrolled since the current fling's first onScrolled, or since the last idle;
     * flingChild resets it to 0.
     */
    int totalDy = 0;
    /**
     * Positive vertical velocity of the last accepted fling; 0 means there is nothing to pass to
     * the child.
     */
    int pendingVelocity = 0;
    /**
     * Set by fling so that the next onScrolled restarts totalDy from 0, making totalDy measure
     * only that fling's own travel.
     */
    boolean isFlinging = false;
    /**
     * Y of the previous move event in a drag. 0 means there is no previous event, so onTouchEvent
     * takes the current Y and the first move scrolls the child by 0.
     */
    float lastY = 0;

    public ParentRecyclerView(Context context) {
        this(context, null);
    }

    public ParentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        flingCalculator = new FlingCalculator(context);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isFlinging) {
                    totalDy = 0;
                    isFlinging = false;
                }
                totalDy += dy;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //滚动停止,把没用完的惯性交给子列表
                if (newState == SCROLL_STATE_IDLE) {
                    flingChild();
                }
            }
        });
    }

    public int getTotalDy() {
        return totalDy;
    }

    public void setTotalDy(int totalDy) {
        this.totalDy = totalDy;
    }

    private void flingChild() {
        ChildRecyclerView child = findChildRecycler();
        if (child != null && isAtBottom() && pendingVelocity != 0) {
            double flingDistance = flingCalculator.getFlingDistance(pendingVelocity);
            // Only the part of the fling the parent couldn't travel goes to the child. Example: a
            // fling worth 1500 px after the parent moved 400 px leaves 1100 px, and
            // getFlingDuration's result for 1100 is passed to child.fling as the vertical
            // velocity.
            if (flingDistance > totalDy) {
                child.fling(0, flingCalculator.getFlingDuration(flingDistance - totalDy));
            }
        }
        // Cleared whether or not the child was flung, so a later idle can't reuse an old velocity.
        totalDy = 0;
        pendingVelocity = 0;
    }

    // 当前Tab页的子列表
    private ChildRecyclerView findChildRecycler() {
        if (getAdapter() instanceof BaseAdapter2 && ((BaseAdapter2) getAdapter()).getContainer() != null) {
            return ((BaseAdapter2) getAdapter()).getContainer().getCurrentChildRecyclerView();
        }
        return null;
    }

    // 是否已滑到底（吸顶部分到顶）
    private boolean isAtBottom() {
        return !canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // pendingVelocity is cleared before stopScroll, so the idle state that stopScroll can
        // trigger finds 0 and doesn't fling the child.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            pendingVelocity = 0;
            stopScroll();
        }
        // Down, up and cancel all end drag tracking; only a chain of move events keeps lastY.
        if (ev.getAction() != MotionEvent.ACTION_MOVE) {
            lastY = 0;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // 吸顶部分到顶后不再拦截，手势交给子列表（子列表在顶部时下拉，经嵌套滑动还给父列表）
        if (e.getAction() != MotionEvent.ACTION_DOWN && isAtBottom() && findChildRecycler() != null) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == 0) {
            lastY = e.getY();
        }
        // 父列表到底后手指继续上推：剩余距离让子列表滑
        ChildRecyclerView child = findChildRecycler();
        if (isAtBottom() && child != null) {
            // Moves the child by the finger distance since the previous event. Example: lastY 800
            // and a current Y of 760 scroll the child 40 px further into its content.
            child.scrollBy(0, (int) (lastY - e.getY()));
        }
        lastY = e.getY();
        return super.onTouchEvent(e);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        boolean result = super.fling(velocityX, velocityY);
        // Only accepted flings with a positive velocity are kept for the child; any other fling
        // clears the pending velocity.
        if (result && velocityY > 0) {
            isFlinging = true;
            pendingVelocity = velocityY;
        } else {
            pendingVelocity = 0;
        }
        return result;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Takes part in nested scrolling only when the child is a ChildRecyclerView; other
        // scrolling views inside rows keep their own scrolls.
        return target instanceof ChildRecyclerView;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        ChildRecyclerView child = findChildRecycler();
        // 上推且父列表未到底，或子列表已在顶部还往下拉：父列表先滑
        boolean parentScrolls = dy > 0 && !isAtBottom();
        boolean childAtTop = dy < 0 && child != null && child.isAtTop();
        if (parentScrolls || childAtTop) {
            scrollBy(0, dy);
            // The parent takes the whole dy and reports it as consumed, so the child doesn't
            // scroll by it as well.
            consumed[1] = dy;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        ChildRecyclerView child = findChildRecycler();
        boolean parentFlings = velocityY > 0 && !isAtBottom();
        boolean childAtTop = velocityY < 0 && child != null && child.isAtTop();
        // When neither case applies, the child flings by itself. Otherwise the parent flings, and
        // a positive velocity is later carried on to the child through fling and flingChild.
        if (!parentFlings && !childAtTop) {
            return false;
        }
        fling(0, (int) velocityY);
        return true;
    }
}
