/*
 * Image wrapper for an editor part that can draw a green outline around its image. The flag
 * hasBorder is the only state; setBorderEnabled stores it and redraws through updateViewState only
 * when the value changes. The two shorter constructors chain to the three-argument one, which
 * inflates the layout and calls updateViewState once so the initial false state shows no border.
 */
package com.pellenia.floatoon.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellenia.floatoon.R;

public class HumanPartImageView extends ConstraintLayout {
    private final ImageView imageView;
    /**
     * Starts false, so a new view has no border until setBorderEnabled(true) is called.
     */
    private boolean hasBorder;

    public HumanPartImageView(final Context context) {
        this(context, null);
    }

    public HumanPartImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HumanPartImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final View view = LayoutInflater.from(context).inflate(R.layout.view_human_editor_part, this, true);
        imageView = view.findViewById(R.id.imageView2);
        updateViewState();
    }

    public void setBorderEnabled(boolean newValue){
        // Equal values are skipped, so repeated calls do not rebuild the GradientDrawable.
        if (hasBorder != newValue){
            hasBorder = newValue;
            updateViewState();
        }
    }

    private void updateViewState() {
        if (hasBorder){
            final GradientDrawable gradientDrawable = new GradientDrawable();
            // Stroke width is 4 pixels.
            gradientDrawable.setStroke(4, Color.GREEN);
            // The transparent fill keeps the image visible inside the stroke, so only the outline
            // is drawn.
            gradientDrawable.setColor(Color.TRANSPARENT);
            imageView.setBackground(gradientDrawable);
        }
        else{
            // Clearing the background removes the outline completely.
            imageView.setBackground(null);
        }
    }

    public boolean isBorderEnabled(){
        return hasBorder;
    }

    public void setImageBitmap(Bitmap bitmap){
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Changes made directly to this ImageView's background are not tracked by hasBorder, so
     * isBorderEnabled can then disagree with what is drawn.
     */
    public ImageView getImageView(){
        return imageView;
    }
}
