package com.pellenia.floatoon.animator.action;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pellenia.floatoon.animator.data.AnimData;
import com.pellenia.floatoon.animator.data.SystemData;
import com.pellenia.floatoon.animator.util.CustomView;
import com.pellenia.floatoon.util.ApplicationConstants;

/**
 * Plays one animation in its position's overlay window: the frames loop in the window's CustomView
 * while step() moves the window once per 16 ms frame on a main-thread Handler. Each animator tells
 * its Listener how it ends.
 */
public abstract class BaseAnimator {
    private static final long FRAME_DELAY_MS = 16;
    private static final int FPS = 10;

    protected final Bitmap[] frames;
    protected final Listener listener;
    protected final SystemData systemData;
    protected final int position;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            if (step()) {
                handler.postDelayed(this, FRAME_DELAY_MS);
            }
        }
    };
    // Largest window x and the floor's window y, for the current coord and frame size
    protected int maxX, floorY;

    public interface Listener {
        void onAnimationEnd(boolean horizontal, int i);

        void onAnimationDrag(Drag.Point point, int i);

        void onAnimationFall(int hVel, int hDis, int i);

        void onAnimationClimb(int i);

        void onAnimationClick(int position);
    }

    /**
     * The frames come already fitted to params' box, so their size is the window's.
     */
    protected BaseAnimator(Bitmap[] frames, AnimData.FileParams params, Listener listener, SystemData systemData, int position) {
        this.frames = frames;
        this.listener = listener;
        this.systemData = systemData;
        this.position = position;
    }

    /**
     * Sizes the window to the frames, lets the animator place it, and starts frames and motion.
     */
    public BaseAnimator play() {
        WindowManager.LayoutParams window = window();
        window.width = frames[0].getWidth();
        window.height = frames[0].getHeight();
        onOrientationChange();
        onPlay(window);
        updateWindow();
        view().update(frames, FPS);
        view().startAnimation();
        handler.post(loop);
        return this;
    }

    public void pause() {
        handler.removeCallbacks(loop);
        view().pauseAnimation();
    }

    public void resume() {
        view().resumeAnimation();
        handler.post(loop);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        view().pauseAnimation();
    }

    public void onOrientationChange() {
        maxX = systemData.coord.x - frames[0].getWidth();
        floorY = systemData.coord.y - frames[0].getHeight();
    }

    /**
     * Places the window and sets the view's touch listener before the first step.
     */
    protected abstract void onPlay(WindowManager.LayoutParams window);

    /**
     * Moves the window by one frame; false ends the loop.
     */
    protected abstract boolean step();

    protected CustomView view() {
        return systemData.getView(position);
    }

    protected WindowManager.LayoutParams window() {
        return systemData.getWindowParams(position);
    }

    protected void updateWindow() {
        systemData.windowManager.updateViewLayout(view(), window());
    }

    protected int pxPerFrame(float dp) {
        return Math.max(1, (int) (dp * systemData.dpFactor));
    }

    /**
     * A finger that moves past the drag distance drags the pet once; one that lifts within it taps.
     */
    protected View.OnTouchListener tapOrDragListener() {
        float dragDistance = ApplicationConstants.MAX_DISTANCE_TO_START_DRAG * systemData.dpFactor;
        return new View.OnTouchListener() {
            private float x1, y1;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                double distance = Math.hypot(event.getRawX() - x1, event.getRawY() - y1);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getRawX();
                        y1 = event.getRawY();
                        dragging = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (!dragging && distance > dragDistance) {
                            dragging = true;
                            listener.onAnimationDrag(new Drag.Point(x1, y1, event.getRawX(), event.getRawY()), position);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (distance <= dragDistance) {
                            v.performClick();
                            listener.onAnimationClick(position);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        };
    }
}
