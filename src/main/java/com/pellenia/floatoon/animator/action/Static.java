/*
 * Holds the pet on the floor, turning a random 1 to 3 seconds into a count of steps that step()
 * uses up before it tells the listener the animation ended and stops.
 */
package com.pellenia.floatoon.animator.action;

import android.graphics.Bitmap;
import android.view.WindowManager;

import com.pellenia.floatoon.animator.data.AnimData;
import com.pellenia.floatoon.animator.data.SystemData;

import java.util.Random;

/**
 * Stays on the floor for 1, 2 or 3 seconds of play; time paused does not count.
 */
public class Static extends BaseAnimator {
    private final Random random = new Random();
    private int framesLeft;

    public Static(Bitmap[] frames, AnimData.FileParams params, Listener listener, SystemData systemData, int position) {
        super(frames, params, listener, systemData, position);
    }

    @Override
    protected void onPlay(WindowManager.LayoutParams window) {
        window.y = floorY;
        // At 16 ms a step, 2 seconds gives 2000 / 16 = 125 steps.
        framesLeft = (random.nextInt(3) + 1) * 1000 / 16;
        view().setOnTouchListener(tapOrDragListener());
    }

    @Override
    protected boolean step() {
        // The post-decrement makes step() return true framesLeft times; the call after that ends
        // the animation.
        if (framesLeft-- > 0) {
            return true;
        }
        listener.onAnimationEnd(true, position);
        return false;
    }
}
