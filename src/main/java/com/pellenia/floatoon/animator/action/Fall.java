package com.pellenia.floatoon.animator.action;

import android.graphics.Bitmap;
import android.view.WindowManager;

import com.pellenia.floatoon.animator.data.AnimData;
import com.pellenia.floatoon.animator.data.SystemData;

/**
 * Falls to the floor. With physics it falls faster and faster and carries on sideways at the
 * thrown speed for the thrown distance, bouncing off the side walls; without, it drops straight
 * down at a fixed speed. It ignores touches on the way.
 */
public class Fall extends BaseAnimator {
    private static final float FALL_SPEED_DP = 12f;
    private static final float GRAVITY = 2.5f;
    private static final float WALL_RESTITUTION = 0.6f;
    private float hVel;
    private int hDis;
    private float vVel;
    private int travelled;

    public Fall(Bitmap[] frames, AnimData.FileParams params, Listener listener, SystemData systemData, int position) {
        super(frames, params, listener, systemData, position);
    }

    /**
     * hVel in px per frame, hDis in px; the sign of hVel gives the direction.
     */
    public void setFallVelocity(int hVel, int hDis) {
        this.hVel = hVel;
        this.hDis = hDis;
    }

    @Override
    protected void onPlay(WindowManager.LayoutParams window) {
        vVel = 0;
        travelled = 0;
        view().setOnTouchListener((v, event) -> true);
    }

    @Override
    protected boolean step() {
        WindowManager.LayoutParams window = window();
        if (systemData.isPhysicsEnabled) {
            vVel += GRAVITY;
            if (travelled < Math.abs(hDis)) {
                window.x += (int) hVel;
                travelled += Math.abs((int) hVel);
                if (window.x <= 0 || window.x >= maxX) {
                    window.x = Math.max(0, Math.min(window.x, maxX));
                    hVel = -hVel * WALL_RESTITUTION;
                }
            }
            window.y += (int) vVel;
        } else {
            window.y += pxPerFrame(FALL_SPEED_DP);
        }
        if (window.y >= floorY) {
            window.y = floorY;
            updateWindow();
            listener.onAnimationEnd(false, position);
            return false;
        }
        updateWindow();
        return true;
    }
}
