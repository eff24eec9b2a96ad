/*
 * Keeps a pull-to-refresh layout from taking horizontal drags. Each gesture starts fresh on
 * ACTION_DOWN. Once a move goes past the system touch slop horizontally and is more horizontal
 * than vertical, the layout stops intercepting for the rest of that gesture, so child views get
 * the events.
 */
package com.app.keshi;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
	
	private float downY;
	private float downX;
	private boolean isIntercepting;
	/**
	 * Minimum travel in pixels, scaled for the device, before a move counts as a drag.
	 */
	private final int touchSlop;

	public VpSwipeRefreshLayout(Context context) {
		super(context);
		// 获取slop值
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downX = event.getX();
			isIntercepting = false;
			break;

		case MotionEvent.ACTION_MOVE:
			float moveY = event.getY();
			float moveX = event.getX();
			float diffX = Math.abs(moveX - downX);
			float diffY = Math.abs(moveY - downY);
			// 已判定为横向滑动, 本次手势交给子视图处理
			if (isIntercepting) {
				return false;
			}
			// Example: with slop 16 and a press at (100,100), a move to (130,110) gives diffX 30 >
			// 16 and 30 > 10, so the gesture is marked horizontal.
			if (diffX > touchSlop && diffX > diffY) {
				isIntercepting = true;
				return false;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// The flag is cleared here so the next gesture can still be picked up as a vertical
			// pull.
			isIntercepting = false;
			break;
		}
		// Moves not judged horizontal go to the parent logic, so vertical pulls can still start a
		// refresh.
		return super.onInterceptTouchEvent(event);
	}

}
