/*
 * Intercepts touches on one RecyclerView to report taps and long presses, and left swipes that
 * slide a row's foreground view off a background of option buttons. Intercepted events feed a
 * GestureDetector for taps and long presses. A mostly horizontal drag beyond touch slop on a row
 * that has the foreground view makes onInterceptTouchEvent return true; onTouchEvent then drags
 * the foreground and, on release, snaps it open or shut. At most one row is open at a time, held
 * in openRow and openPosition, and any tap while a row is open closes it. Setters return this for
 * chaining, and swiping works only after setSwipeable.
 */
package com.lormemex.zsq.touch;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

// 列表行的点击、长按与左滑露出底层按钮（如删除）
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnRowClickListener {
        void onRecyclerClicked(RecyclerView view, int position);

        void onViewClicked(int viewId, int position);

        void onRowClicked(int position);
    }

    public interface OnRowLongClickListener {
        void onRowLongClicked(int position);
    }

    public interface OnSwipeOptionClickListener {
        void onSwipeOptionClicked(int viewId, int position);
    }

    public interface OnSwipeListener {
        void onSwipeStarted();

        void onSwipeEnded();
    }

    RecyclerView recyclerView;
    GestureDetector gestureDetector;
    int touchSlop;
    /**
     * Checked in array order on a tap; the first view under the finger wins.
     */
    Integer[] clickableViews = new Integer[0];
    Integer[] swipeOptionViews = new Integer[0];
    OnRowClickListener rowClickListener;
    boolean longClickable;
    OnRowLongClickListener rowLongClickListener;
    int fgViewId, bgViewId;
    OnSwipeOptionClickListener swipeOptionListener;
    OnSwipeListener swipeListener;
    boolean swipeable;
    float downX, downY, startTranslation;
    boolean swiping;
    View touchedRow;      // 按下时所在的行
    /**
     * Set and cleared together with openPosition; the adapter position is read when the swipe
     * ends.
     */
    View openRow;         // 已左滑打开的行
    int openPosition = -1;

    public RecyclerTouchListener(Activity activity, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // 已打开的行被移出列表时立即复位，避免复用后仍处于左滑状态
                if (view == openRow) {
                    View fg = view.findViewById(fgViewId);
                    if (fg != null) {
                        fg.animate().cancel();
                        fg.setTranslationX(0);
                    }
                    openRow = null;
                    openPosition = -1;
                }
            }
        });
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Long press is ignored on empty space and while any row is open.
                if (longClickable && rowLongClickListener != null && touchedRow != null && openRow == null) {
                    rowLongClickListener.onRowLongClicked(RecyclerTouchListener.this.recyclerView.getChildAdapterPosition(touchedRow));
                }
            }
        });
    }

    public RecyclerTouchListener setClickableViews(Integer[] viewIds) {
        clickableViews = viewIds;
        return this;
    }

    public RecyclerTouchListener setRowClickListener(OnRowClickListener listener) {
        rowClickListener = listener;
        return this;
    }

    public RecyclerTouchListener setLongClickable(boolean longClickable, OnRowLongClickListener listener) {
        this.longClickable = longClickable;
        rowLongClickListener = listener;
        return this;
    }

    public RecyclerTouchListener setSwipeOptionViews(Integer... viewIds) {
        swipeOptionViews = viewIds;
        return this;
    }

    public RecyclerTouchListener setSwipeable(int fgViewId, int bgViewId, OnSwipeOptionClickListener listener) {
        swipeable = true;
        this.fgViewId = fgViewId;
        this.bgViewId = bgViewId;
        swipeOptionListener = listener;
        return this;
    }

    public RecyclerTouchListener setSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
        return this;
    }

    static boolean hit(View view, MotionEvent e) {
        Rect rect = new Rect();
        // Compares raw screen coordinates with the part of the view visible on screen, so a null,
        // hidden or clipped-out view never counts as hit.
        return view != null && view.getGlobalVisibleRect(rect) && rect.contains((int) e.getRawX(), (int) e.getRawY());
    }

    void onTap(MotionEvent e) {
        if (openRow != null) {
            // 已打开的行：点中底层按钮就回调，点哪里都先收回
            for (Integer id : swipeOptionViews) {
                // Only an option on the open row itself counts; tapping a different row while one
                // is open just closes it and reports no row click.
                if (openRow == touchedRow && hit(openRow.findViewById(id), e)) {
                    swipeOptionListener.onSwipeOptionClicked(id, openPosition);
                    break;
                }
            }
            closeOpenRow();
            return;
        }
        int position = touchedRow == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(touchedRow);
        if (rowClickListener == null) {
            return;
        }
        // Fires for every tap, including taps on empty space where the position is NO_POSITION;
        // the view and row callbacks need a real position.
        rowClickListener.onRecyclerClicked(recyclerView, position);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        for (Integer id : clickableViews) {
            if (hit(touchedRow.findViewById(id), e)) {
                rowClickListener.onViewClicked(id, position);
                return;
            }
        }
        // Reached only when no clickable child was hit.
        rowClickListener.onRowClicked(position);
    }

    void closeOpenRow() {
        if (openRow != null) {
            // The fields are cleared at once while the 150 ms animation runs, so a new swipe can
            // start during it.
            openRow.findViewById(fgViewId).animate().translationX(0).setDuration(150);
        }
        openRow = null;
        openPosition = -1;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Fed events even when not intercepting; once a swipe starts, later events go to
        // onTouchEvent and never reach the detector, so a swipe doesn't end as a tap.
        gestureDetector.onTouchEvent(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                touchedRow = rv.findChildViewUnder(e.getX(), e.getY());
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                if (swipeable && !swiping && touchedRow != null && touchedRow.findViewById(fgViewId) != null
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                    if (openRow != touchedRow) {
                        // Swiping a second row first closes the open one; dragging the open row
                        // itself keeps it open and continues from its current offset.
                        closeOpenRow();
                    }
                    swiping = true;
                    startTranslation = touchedRow.findViewById(fgViewId).getTranslationX();
                    // Resetting downX measures the drag from this point, so the foreground doesn't
                    // jump by the slop distance.
                    downX = e.getX();
                    if (swipeListener != null) {
                        swipeListener.onSwipeStarted();
                    }
                }
                break;
        }
        // Once true, RecyclerView sends the rest of the gesture to onTouchEvent.
        return swiping;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Runs only after interception, so touchedRow is set and has the foreground; the
        // background view must exist too.
        View fg = touchedRow.findViewById(fgViewId);
        int optionsWidth = touchedRow.findViewById(bgViewId).getWidth();
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Clamped between fully open and closed: with options 200 px wide and a start of 0, a
            // drag of -250 gives -200 and +30 gives 0.
            fg.setTranslationX(Math.max(-optionsWidth, Math.min(0, startTranslation + e.getX() - downX)));
        } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            // 拉过一半就打开，否则收回
            boolean open = -fg.getTranslationX() > optionsWidth / 2f;
            fg.animate().translationX(open ? -optionsWidth : 0).setDuration(150);
            openRow = open ? touchedRow : null;
            // Read at release; option callbacks later report this position.
            openPosition = open ? rv.getChildAdapterPosition(touchedRow) : -1;
            swiping = false;
            if (swipeListener != null) {
                swipeListener.onSwipeEnded();
            }
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
