/*
 * Starts at the floor on the wall nearer the window's centre. It then raises the window by at
 * least one pixel per frame until it reaches targetY, waits out holdFrames steps, and reports a
 * fall with zero sideways speed and distance. Tap and drag stay active throughout the climb.
 */
package com.pellenia.floatoon.animator.action;

import android.graphics.Bitmap;
import android.view.WindowManager;

import com.pellenia.floatoon.animator.data.AnimData;
import com.pellenia.floatoon.animator.data.SystemData;

import java.util.Random;

/**
 * Climbs the nearest side wall to 40 to 99 percent of the screen height, holds on for a second,
 * then lets go and falls.
 */
public class Climb extends BaseAnimator {
    private static final float CLIMB_SPEED_DP = 1;
    private final Random random = new Random();
    private int targetY;
    private int holdFrames;

    public Climb(Bitmap[] frames, AnimData.FileParams params, Listener listener, SystemData systemData, int position) {
        super(frames, params, listener, systemData, position);
    }

    @Override
    protected void onPlay(WindowManager.LayoutParams window) {
        // For example, with coord.x 1080, width 200 and x 500, the centre at 600 is past 540, so
        // the window goes to maxX, 880.
        window.x = window.x + window.width / 2 > systemData.coord.x / 2 ? maxX : 0;
        window.y = floorY;
        // For example, with coord.y 2000 and a draw of 20, the percent is 60 and targetY is 800; y
        // grows downward, so the window climbs until its top reaches 800.
        targetY = (int) (systemData.coord.y * (1 - (random.nextInt(60) + 40) / 100f));
        // Integer division gives 62 steps of 16 ms.
        holdFrames = 1000 / 16;
        view().setOnTouchListener(tapOrDragListener());
    }

    @Override
    protected boolean step() {
        WindowManager.LayoutParams window = window();
        if (window.y > targetY) {
            window.y = Math.max(targetY, window.y - pxPerFrame(CLIMB_SPEED_DP));
            updateWindow();
            return true;
        }
        if (holdFrames-- > 0) {
            return true;
        }
        listener.onAnimationFall(0, 0, position);
        return false;
    }
}
