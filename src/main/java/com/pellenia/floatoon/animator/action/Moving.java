/*
 * Walks the window along floorY, at least one pixel per frame, in a random starting direction.
 * setScaleX mirrors the view to match that direction. At either edge the window is clamped, then
 * it either reports a climb or reverses. Once WALK_DISTANCE_PX has been walked it reports a
 * horizontal end.
 */
package com.pellenia.floatoon.animator.action;

import android.graphics.Bitmap;
import android.view.WindowManager;

import com.pellenia.floatoon.animator.data.AnimData;
import com.pellenia.floatoon.animator.data.SystemData;

import java.util.Random;

/**
 * Walks along the floor for WALK_DISTANCE_PX. At a screen edge it climbs on about half of the hits
 * when the slot has a climb and climbing is on, else it turns and walks on.
 */
public class Moving extends BaseAnimator {
    private static final float WALK_SPEED_DP = 1;
    private static final int WALK_DISTANCE_PX = 250;
    private final boolean canClimb;
    private final Random random = new Random();
    private int direction;
    private int walked;

    public Moving(Bitmap[] frames, AnimData.FileParams params, Listener listener, SystemData systemData, boolean canClimb, int position) {
        super(frames, params, listener, systemData, position);
        this.canClimb = canClimb;
        // Chosen once per instance; a turn at an edge lasts for the rest of this walk.
        direction = random.nextBoolean() ? 1 : -1;
    }

    @Override
    protected void onPlay(WindowManager.LayoutParams window) {
        window.y = floorY;
        // walked adds the full speed each frame, even on frames clamped at an edge.
        walked = 0;
        view().setScaleX(direction);
        view().setOnTouchListener(tapOrDragListener());
    }

    @Override
    protected boolean step() {
        WindowManager.LayoutParams window = window();
        int speed = pxPerFrame(WALK_SPEED_DP);
        window.x += speed * direction;
        walked += speed;
        // For example, with maxX 880, x 879 heading right at 2 px moves to 881 and is clamped to
        // 880.
        if (window.x <= 0 || window.x >= maxX) {
            window.x = Math.max(0, Math.min(window.x, maxX));
            // The window is updated before the climb is reported, so the climb starts from the
            // clamped spot.
            if (canClimb && systemData.isClimbEnabled && random.nextBoolean()) {
                updateWindow();
                listener.onAnimationClimb(position);
                return false;
            }
            direction = -direction;
            view().setScaleX(direction);
        }
        updateWindow();
        // At 1 px per frame this takes 250 frames, about 4 seconds at 16 ms each.
        if (walked >= WALK_DISTANCE_PX) {
            listener.onAnimationEnd(true, position);
            return false;
        }
        return true;
    }
}
