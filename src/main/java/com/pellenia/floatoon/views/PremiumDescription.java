/*
 * Text block for a premium description: a layout is inflated into this LinearLayout, its label can
 * come from the XML text attribute or from setText, and getText reads the current label back.
 */
package com.pellenia.floatoon.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenia.floatoon.R;

public class PremiumDescription extends LinearLayout {
    private TextView customText;

    public PremiumDescription(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PremiumDescription(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.premium_desc_view, this, true);
        customText = findViewById(R.id.customText);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PremiumDescription);
            // A missing text attribute returns null; the check then keeps whatever text the layout
            // defines.
            String text = typedArray.getString(R.styleable.PremiumDescription_text);
            if (text != null) {
                customText.setText(text);
            }
            typedArray.recycle();
        }
    }

    public void setText(String text) {
        customText.setText(text);
    }

    public String getText(){
        // toString turns the TextView's CharSequence into a String; an empty label gives an empty
        // string.
        return customText.getText().toString();
    }
}
