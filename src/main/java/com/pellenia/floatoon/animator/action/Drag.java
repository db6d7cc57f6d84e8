package com.pellenia.floatoon.animator.action;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.WindowManager;

import com.pellenia.floatoon.animator.data.AnimData;
import com.pellenia.floatoon.animator.data.SystemData;

/**
 * Keeps the point that was grabbed under the finger; the release reports a fall with the
 * finger's horizontal speed and the horizontal distance of the whole drag.
 */
public class Drag extends BaseAnimator {
    private final VelocityTracker velocityTracker = VelocityTracker.obtain();
    private Point point;
    private float grabX, grabY;

    /**
     * Where the finger went down (x1, y1) and where it was when the drag began (x2, y2), in screen
     * pixels.
     */
    public static class Point {
        public final float x1, y1, x2, y2;

        public Point(float x1, float y1, float x2, float y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }
    }

    public Drag(Bitmap[] frames, AnimData.FileParams params, Listener listener, SystemData systemData, int position) {
        super(frames, params, listener, systemData, position);
    }

    public void setDragPoint(Point point) {
        this.point = point;
    }

    @Override
    protected void onPlay(WindowManager.LayoutParams window) {
        grabX = point.x1 - window.x;
        grabY = point.y1 - window.y;
        window.x = (int) (point.x2 - grabX);
        window.y = (int) (point.y2 - grabY);
        velocityTracker.clear();
        view().setOnTouchListener((v, event) -> {
            // Screen coordinates: the view itself moves with the finger.
            MotionEvent screenEvent = MotionEvent.obtain(event);
            screenEvent.setLocation(event.getRawX(), event.getRawY());
            velocityTracker.addMovement(screenEvent);
            screenEvent.recycle();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                velocityTracker.computeCurrentVelocity(1000);
                // px per second to px per 16 ms frame
                listener.onAnimationFall((int) (velocityTracker.getXVelocity() / 60f),
                        (int) (event.getRawX() - point.x1), position);
            } else {
                window().x = (int) (event.getRawX() - grabX);
                window().y = (int) (event.getRawY() - grabY);
                updateWindow();
            }
            return true;
        });
    }

    @Override
    protected boolean step() {
        return false;
    }
}
