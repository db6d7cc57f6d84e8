/*
 * Covers the view in white, cuts a transparent circle out of its centre and draws four separate
 * arcs on a slightly larger ring around the hole. Geometry is recomputed from the current size on
 * every draw, and makeArcsAs switches the arc paint between a green, thicker look and a grey,
 * thinner one.
 */
package com.pellenia.floatoon.humanface.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleOverlayView extends View {
        private Paint overlayPaint;
        private Paint clearPaint;
        private Paint borderPaint;
        private RectF circleBounds;

        private boolean glow = false;

        public CircleOverlayView(Context context) {
            super(context);
            init();
        }

        public CircleOverlayView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public CircleOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        private void init() {
            // Drawing into its own hardware layer lets the CLEAR paint make the circle's pixels
            // transparent within that layer, so whatever lies behind the view shows through the
            // hole.
            setLayerType(LAYER_TYPE_HARDWARE, null);

            overlayPaint = new Paint();
            overlayPaint.setColor(Color.WHITE);
            overlayPaint.setStyle(Paint.Style.FILL);

            clearPaint = new Paint();
            clearPaint.setStyle(Paint.Style.FILL);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            borderPaint = new Paint();
            // glow is still false when init runs from a constructor, so the arcs always start grey
            // with a stroke width of 15.
            borderPaint.setColor((glow ? 0xFF008000 : 0xFFB7C0C9)); // Green glow or light gray
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(glow ? 20f:15f);

            circleBounds = new RectF();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Draw the overlay
            canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);

            // Calculate circle position and size
            float centerX = getWidth() / 2f;
            float centerY = getHeight() / 2f;
            // The radius follows the width only, while the centre also uses the height; a 1000 px
            // wide view gets an 800 px hole, which is clipped if the view is under 800 px tall.
            float radius = getWidth() * 0.40f; // diameter is 80% of the view width

            // Clear a circular area in the overlay
            canvas.drawCircle(centerX, centerY, radius, clearPaint);

            // Calculate border bounds (slightly larger than circle)
            float borderRadius = getWidth() * 0.445f;
            // For a width of 1000 the ring radius is 445, leaving 45 px between the hole's edge
            // and the centre of the stroke.
            circleBounds.set(
                    centerX - borderRadius,
                    centerY - borderRadius,
                    centerX + borderRadius,
                    centerY + borderRadius
            );

            // Draw four 70-degree arcs at 90-degree intervals
            canvas.drawArc(circleBounds, 325, 70, false, borderPaint);  // Right arc
            canvas.drawArc(circleBounds, 55, 70, false, borderPaint);  // Bottom arc
            canvas.drawArc(circleBounds, 145, 70, false, borderPaint); // Left arc
            canvas.drawArc(circleBounds, 235, 70, false, borderPaint); // Top arc
        }

        /**
         * Only the paint changes here and no redraw is requested, so the new look shows the next
         * time onDraw runs.
         */
        public void makeArcsAs(boolean glow){
            this.glow = glow;
            borderPaint.setColor((this.glow ? 0xFF008000 : 0xFFB7C0C9)); // Green glow or light gray
            borderPaint.setStrokeWidth(this.glow ? 20f:15f);
        }
    }
