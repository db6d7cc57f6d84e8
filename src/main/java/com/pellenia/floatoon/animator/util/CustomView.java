/*
 * A View that plays a Bitmap frame sequence by redrawing itself. update loads the frames and the
 * per-frame delay. onDraw advances the frame once that delay has passed and schedules the next
 * draw, and the paused flag stops that rescheduling.
 */
package com.pellenia.floatoon.animator.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class CustomView extends View {

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private Bitmap[] bitmapFrames;
    private int currentFrame;
    private long lastFrameTime;
    private int frameDuration;
    private float speedFactor = 1.0f;


    private boolean paused = false;

    // Create the view with a playback speed factor
    public CustomView(Context context, float speedFactor) {
        super(context);
        this.speedFactor = speedFactor;

    }

    // Update the bitmap frames to be drawn
    public void update(Bitmap[] frames, int fps) {
        bitmapFrames = frames;
        currentFrame = 0;
        // An fps of -1 plays the whole sequence once per second. For example, fps 10 at
        // speedFactor 2 gives 1000 / 20 = 50 ms per frame.
        float adjustedFPS = fps != -1 ? fps : frames.length;
        frameDuration = (int) (1000 / (adjustedFPS * speedFactor));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmapFrames != null && bitmapFrames.length != 0) {
            long currentTime = System.currentTimeMillis();
            // Advances at most one frame per draw, wrapping to 0 after the last.
            if (currentTime - lastFrameTime >= frameDuration) {
                currentFrame = (currentFrame + 1) % bitmapFrames.length;
                lastFrameTime = currentTime;
            }

            canvas.drawBitmap(bitmapFrames[currentFrame], 0, 0, null);
            if (!paused)
                postInvalidateDelayed(frameDuration);
        }
    }

    public void startAnimation() {
        paused = false;
        // Resetting the clock keeps the first frame up for a full frame duration. resumeAnimation
        // keeps the old time, so its first draw may advance at once.
        lastFrameTime = System.currentTimeMillis();
        invalidate();
    }

    public void resumeAnimation() {
        paused = false;
        invalidate();
    }

    public void pauseAnimation() {
        // Only stops the rescheduling: the next onDraw still draws the current frame but posts no
        // further redraw.
        paused = true;
    }



}
