package com.pellenia.floatoon.animator.action;

import android.graphics.Bitmap;

import com.pellenia.floatoon.animator.data.AnimData;
import com.pellenia.floatoon.animator.data.SystemData;

/**
 * The zzz reaction to a tap: it stays where the pet was tapped, as a still animation does, and its
 * end sends the pet walking again.
 */
public class Interaction extends Static {
    public Interaction(Bitmap[] frames, AnimData.FileParams params, Listener listener, SystemData systemData, int position) {
        super(frames, params, listener, systemData, position);
    }
}
