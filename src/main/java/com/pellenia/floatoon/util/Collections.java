/*
 * Holds five short string constants as public static finals, each a code of two or three
 * characters.
 */
package com.pellenia.floatoon.util;

public class Collections {
    public static final String CUSTOM_CHARACTER_NAMES = "cn";
    public static final String HUMAN_DATA = "hd";
    public static final String ANIM_DATA = "a_d";
    public static final String COMMON_DATA = "c_d";
    public static final String UTILS = "ut";
}
