/*
 * Holds fixed values shared across the app: numeric limits, collection and file-name strings,
 * links, ordered lists of product keys and a table of per-animation counts. The only logic is
 * getSlots, which reads a premium flag from the user_data preferences and chooses a slot count.
 */
package com.pellenia.floatoon.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class ApplicationConstants {

    /**
     * The private constructor leaves the class with static members only.
     */
    private ApplicationConstants(){}

    public static final int CUSTOM_DIMENSION = 256;
    public static final int HUMAN_MAX_DIMENSION = 60;
    public static final int SLOTS_LIMIT = 3;
    public static final String COLLECTIONS = "collections";
    public static final String JSON_EXTENSION = ".json";
    public static final String DEFAULT_COLLECTION_SLOT = "product_blocko";
    public static final String SURVEY_QUESTION_COLLECTION = "qa";
    public static final String SURVEY_QUESTION_DOCUMENT = "latest";
    public static final String PRIVACY_POLICY_URL = "https://privacy.example/policy";
    public static final String DISCORD_URL = "https://community.example/invite";
    public static final int SURVEY_FIRST_LIMIT = 3;
    public static final int SURVEY_LIMIT = 30;
    /**
     * getSlots reads this flag; while it is true, every caller gets the unlimited slot count
     * regardless of premium status.
     */
    public static final boolean ADMINS = true;
    public static final int MAX_DISTANCE_TO_START_DRAG = 20;



    /**
     * With ADMINS true, the premium flag is read but does not change the result, so this returns
     * 9999. SLOTS_LIMIT (3) is returned only when ADMINS is false and premium is unset or false.
     */
    public static int getSlots(Context context) {
        // Reads the key premium from the user_data preferences file; a missing key counts as not
        // premium.
        SharedPreferences sp = CommonUtils.getSharedPreference(context, "user_data");
        boolean isPremium = sp.getBoolean("premium", false);
        if (ApplicationConstants.ADMINS || isPremium){
            return 9999;
        }
        return SLOTS_LIMIT;
    }

    /**
     * Product keys in a fixed sequence; DEFAULT_COLLECTION_SLOT, product_blocko, is the second
     * entry. The entries are plain strings, so a misspelt key is not caught at compile time.
     */
    public static final String[] productOrder = {
            "product_rabbit", "product_blocko", "product_bananacat",
            "product_seraphine", "product_frosti", "product_dimpleton",
            "product_hamster", "product_bean", "product_noob",



            "product_fireboy", "product_bluedude", "product_pizzaguy",
            "product_nibbles", "product_witch", "product_mochipom",
            "product_unicorn", "product_squidomi",


            "product_stickman",
            "product_stickmangreen", "product_zap", "product_aira",


            "product_dizzycat",
            "product_yumi", "product_cluepaw",
            "product_devil", "product_ryokenzaki",
            "product_twiggles", "product_dinachan",
            "product_sparkhoof", "product_tinny",


            "product_pug", "product_glimbo", "product_mira",
            "product_teddybear",
            "product_llama", "product_flurry", "product_giraffe",
            "product_penguin", "product_cookie", "product_grimreaper",
            "product_comicface", "product_cactus",  "product_safari",
            "product_luna", "product_ufo", "product_crab",
            "product_guard", "product_workout", "product_paperplane",
            "product_astronaut", "product_flamingo", "product_elephant",
            "product_ghost", "product_statueofliberty", "product_cricket",
            "product_pilot", "product_santa", "product_boy",
            "product_mini", "product_indie", "product_gorilla", "product_captainbone",
            "product_angel", "product_duck", "product_rover", "product_kangaroo",
            "product_basketball", "product_goldfish", "product_fox",
            "product_panda", "product_stoneface", "product_ayame",
            "product_pumpkin", "product_pirate", "product_redhat",
            "product_girl", "product_vector", "product_pig",
            "product_rickshaw", "product_goat", "product_football",
            "product_caveman", "product_frankenstein", "product_cow",
            "product_alien", "product_wessharpe",
    };

    /**
     * A second fixed sequence of product keys, kept separate from productOrder.
     */
    public static final String[] classicOrder = {
            "product_virux",

            "product_cxxazrael", "product_cxxcorbin",
            "product_l0st1sl0stglubby",
            "product_guide", "product_mortis", "product_sugarapplecookie",
            "product_matrixmamasprinklepuff",


            "product_vevevaalbert", "product_vevevajuliet",
            "product_vevevafred",


            "product_mikoelliot", "product_miko007n7",
            "product_mikocoolkidd", "product_mikoshedletsky",
            "product_mikoguest1337", "product_miko1x1x1x1",
            "product_mikojohndoe", "product_mikochance",


            "product_sillylilguyshlungy",
            "product_sillylilguyaooni", "product_sillylilguyblixer",


            "product_omoribasil", "product_omoriaubrey",
            "product_omorihero",


            "product_amongus", "product_shigeokageyama",

            "product_uzi", "product_n", "product_v", "product_luigi",
            "product_redfox",
    };

    /**
     * Eight product keys, a shorter list than the other two arrays.
     */
    public static String[] premiumOrder = {
            "product_coolkid", "product_chocoandmilky", "product_blazeandfrost",
            "product_sahur", "product_mozzandpatty",
            "product_dogandcat", "product_policeandguy", "product_sparkyandwavy"
    };

    /**
     * Maps animation names to an integer and is filled once by the static block when the class
     * loads; stand and fall map to 2, and each other key maps to 4.
     */
    public static Map<String, Integer> framesLock = new HashMap<>();

    static {
        framesLock.put("walk", 4);
        framesLock.put("stand", 2);
        framesLock.put("climb", 4);
        framesLock.put("drag", 4);
        framesLock.put("fall", 2);
        framesLock.put("anim_5", 4);
        framesLock.put("anim_6", 4);
        framesLock.put("anim_7", 4);
        framesLock.put("anim_8", 4);
        framesLock.put("anim_9", 4);
        framesLock.put("zzz", 4);
    }

}
