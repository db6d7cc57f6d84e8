package com.pellenia.floatoon.animator.appearance;

import android.view.WindowManager;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * How the overlay windows look and take touches in a mode: the view alpha and the window flags.
 */
@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class Appearance {
    private final float alpha;
    private final int flags;

    public enum Mode {
        NORMAL,
        GHOST,
    }

    /**
     * Normal windows are opaque and take touches without taking focus; ghost windows are
     * translucent and let every touch through to the app beneath, as Mascot.setMode does.
     */
    public static Appearance build(Mode mode) {
        if (mode == Mode.GHOST) {
            return new Appearance(0.7f, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        return new Appearance(1f, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
