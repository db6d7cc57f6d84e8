/*
 * Holds ten short string constants as public static finals, each a code of two to four characters.
 * All ten values are distinct, so no two constants collide when used as keys.
 */
package com.pellenia.floatoon.util;

public class Documents {
    public static final String DISCORD_CLICKED = "dc";
    public static final String DISCORD_LINK = "dl";
    public static final String EXPLORE_CLASSICS_CLICKED = "ecc";
    public static final String FREE_CHARACTERS_TAB_CLICKED = "ftc";
    public static final String GRID_VIEW = "gv";
    public static final String HUMAN_DETAILS_PROVIDED = "hdp";
    public static final String PREMIUM_CHARACTERS_TAB_CLICKED = "ptc";
    public static final String STORE_PAGE_OPENED = "st";

    public static final String DISCORD_OPENED = "do";
    public static final String VISITED_PREMIUM_BY_BOTTOM_NAVIGATION = "vpbn";
}
