package com.pellenia.floatoon.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Reports horizontal flings only; subclasses override onSwipeLeft and onSwipeRight. A fling that
 * moves further vertically than horizontally is ignored.
 */
public class SwipeDetector extends GestureDetector.SimpleOnGestureListener {

    /**
     * Both limits must be exceeded: distance in pixels and speed in pixels per second. For
     * example, a 150 px fling at 80 px/s is rejected.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float diffX = e2.getX() - e1.getX();
        float diffY = e2.getY() - e1.getY();

        // Check if it's a horizontal swipe
        if (Math.abs(diffX) > Math.abs(diffY)) {
            // Check if the swipe distance and velocity are sufficient
            if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffX > 0) {
                    // Swipe right
                    onSwipeRight();
                } else {
                    // Swipe left
                    onSwipeLeft();
                }
                return true; // Swipe handled
            }
        }
        return false; // Swipe not handled
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true; // Required for the detector to receive events
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
