package com.evrilix.EvriLix;

import android.view.MotionEvent;

/**
 * Implements rotation detection algorithm that calculates the rotation angle from the slope of the
 * line that connects two fingers that are touching the screen. Calls {@link OnRotateListener#onRotate(float, float, float)}
 * of the listener given to the detector.
 */
public class RotationDetector {
    public interface OnRotateListener {
        void onRotate(float rotation, float focusX, float focusY);
    }

    private OnRotateListener listener;
    private float previousSlope;
    private float currentSlope;
    private float x1, y1, x2, y2;

    public RotationDetector(OnRotateListener listener) {
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        int motionEvent = event.getActionMasked();
        switch (motionEvent) {
            // At these actions the pointer count still includes the finger that is landing or
            // lifting. Rebasing only at exactly two keeps the first move after a second finger
            // lands from producing a jump.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    previousSlope = computeSlope(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // With three or more fingers, only pointer indices 0 and 1 are used.
                if (event.getPointerCount() > 1) {
                    currentSlope = computeSlope(event);
                    // atan maps a slope into (-90°, 90°), so a line turning past vertical jumps by
                    // about 180°. For example, slopes 50 then -50 give 88.85° and -88.85°, a
                    // difference of -177.7°. The 120° cap drops that step, but the baseline still
                    // advances.
                    double a1 = Math.atan(previousSlope);
                    double a2 = Math.atan(currentSlope);
                    double angle = Math.toDegrees(a2) - Math.toDegrees(a1);
                    if (Math.abs(angle) <= 120) {
                        if (listener != null) {
                            listener.onRotate((float) angle, (x2 + x1) / 2, (y2 + y1) / 2);
                        }
                    }
                    previousSlope = currentSlope;
                }
                break;
        }
    }

    /**
     * This also stores the coordinates used as the focus point. Equal x values give an infinite
     * slope (atan gives ±90°), or NaN if both points coincide. NaN fails the cap check, so no
     * callback is made.
     */
    private float computeSlope(MotionEvent event) {
        x1 = event.getX(0);
        y1 = event.getY(0);
        x2 = event.getX(1);
        y2 = event.getY(1);
        return (y2 - y1) / (x2 - x1);
    }
}
