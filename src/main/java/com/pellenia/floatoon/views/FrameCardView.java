/*
 * Card view showing a frame image, a frame number and a title, inflated from a layout and
 * optionally filled from XML attributes. Every constructor passes its attrs to init, so a view
 * built in code with no attrs keeps the layout's own content until the setters are called. The
 * public setters replace each part at any time after construction.
 */
package com.pellenia.floatoon.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellenia.floatoon.R;
import com.pellenia.floatoon.util.ImageUtils;

public class FrameCardView extends ConstraintLayout {

    private ImageView frameImageView;

    private TextView frameNumTextView, titleTextView;

    public FrameCardView(Context context) {
        super(context);
        init(context, null);
    }

    public FrameCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FrameCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_single_frame, this, true);
        frameImageView = findViewById(R.id.frame);
        frameNumTextView = findViewById(R.id.frame_num);
        titleTextView = findViewById(R.id.title);

        // Attributes are read only when the view comes from XML; with null attrs the inflated
        // layout's content is left untouched.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FrameCardView);

            // A missing frameSrc comes back as 0, so the image is replaced only when the attribute
            // was actually given.
            int frameSrc = typedArray.getResourceId(R.styleable.FrameCardView_frameSrc, 0);
            String frameNumText = typedArray.getString(R.styleable.FrameCardView_frameNumText);
            String titleText = typedArray.getString(R.styleable.FrameCardView_titleText);

            if (frameSrc != 0) {
                frameImageView.setImageResource(frameSrc);
            }

            // Unlike the image, both texts are set even when absent: getString then returns null,
            // and setText(null) leaves the field empty, overriding any text the layout defined.
            frameNumTextView.setText(frameNumText);
            titleTextView.setText(titleText);

            // Recycling must come after all reads from the TypedArray, which is why it is the last
            // step.
            typedArray.recycle();
        }
    }

    public void setFrameImage(int frameSrc) {
        frameImageView.setImageResource(frameSrc);
    }

    /**
     * Passes the bitmap, this view's context and the frame ImageView to ImageUtils.loadBitmap,
     * which does the actual display.
     */
    private void setFrameImage(Bitmap frameSrc) {
        ImageUtils.loadBitmap(getContext(), frameImageView, frameSrc);
    }

    public void setFrameNumText(String frameNumText) {
        frameNumTextView.setText(frameNumText);
    }

    public void setTitleText(String titleText) {
        titleTextView.setText(titleText);
    }
}
