/*
 * Product tile showing a display name, a slot image, a character image, a "new" badge and an added
 * indicator. init inflates the layout, caches the five children, then applies XML attributes
 * through the same public setters that callers use later, so values from attributes and values set
 * at runtime take one path. When a view is built in code without attrs, every child keeps the
 * state the layout declares.
 */
package com.pellenia.floatoon.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pellenia.floatoon.R;

public class Product extends LinearLayout {

    private ImageButton addedIntimation;
    private TextView displayName;
    private ImageView slotImage, characterImage, newIcon;

    public Product(Context context) {
        super(context);
        init(context, null);
    }

    public Product(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Product(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_product, this, true);

        // All five lookups must happen before the attribute block, since the setters it calls
        // write into these fields.
        addedIntimation = findViewById(R.id.added_intimation);
        displayName = findViewById(R.id.display_name);
        slotImage = findViewById(R.id.slot_image);
        characterImage = findViewById(R.id.character_image);
        newIcon = findViewById(R.id.new_icon);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Product);

            String displayNameText = typedArray.getString(R.styleable.Product_display_name);
            if (displayNameText != null) {
                setDisplayName(displayNameText);
            }

            // -1 marks an absent attribute; only a given ID is turned into a drawable through
            // ContextCompat and set, otherwise the layout's image stays.
            int slotImageResId = typedArray.getResourceId(R.styleable.Product_slot_image, -1);
            if (slotImageResId != -1) {
                Drawable slotImageDrawable = ContextCompat.getDrawable(context, slotImageResId);
                setSlotImage(slotImageDrawable);
            }

            int characterImageResId = typedArray.getResourceId(R.styleable.Product_character_image, -1);
            if (characterImageResId != -1) {
                Drawable characterImageDrawable = ContextCompat.getDrawable(context, characterImageResId);
                setCharacterImage(characterImageDrawable);
            }

            // Both booleans default to false, so any XML use of this view hides the new icon and
            // the added indicator unless their attributes are set to true.
            boolean newIconVisible = typedArray.getBoolean(R.styleable.Product_new_icon_visible, false);
            setNewIconVisible(newIconVisible);

            boolean addedIntimationVisible = typedArray.getBoolean(R.styleable.Product_added_intimation_visible, false);
            setAddedIntimationVisible(addedIntimationVisible);

            typedArray.recycle();
        }
    }

    public void setAddedIntimationVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button also gives up its space in the layout.
        addedIntimation.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDisplayName(String displayNameText) {
        displayName.setText(displayNameText);
    }

    public void setSlotImage(Drawable slotImageDrawable) {
        slotImage.setImageDrawable(slotImageDrawable);
    }

    public void setCharacterImage(Drawable characterImageDrawable) {
        characterImage.setImageDrawable(characterImageDrawable);
    }

    public void setNewIconVisible(boolean visible) {
        // As with the added indicator, hiding uses GONE, so the badge takes no space when not
        // shown.
        newIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
