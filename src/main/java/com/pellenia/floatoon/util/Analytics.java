/*
 * Wraps Firebase Analytics in a process-wide singleton that tags every event with a random user id
 * kept in shared preferences. getInstance builds the single instance from the application context.
 * The log methods build event bundles and send them through logEvent, except logScreenView, which
 * calls Firebase directly and skips the debug logging.
 */
package com.pellenia.floatoon.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.UUID;

public class Analytics {
    private static Analytics analytics;
    private FirebaseAnalytics firebaseAnalytics;

    private Analytics() {}

    /**
     * The id is generated once and stored under analytics_user_id, so every later instance reuses
     * it until that preference is cleared.
     */
    private Analytics(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // Generate and store a unique user ID
        SharedPreferences prefs = CommonUtils.getSharedPreference(context, "analytics_prefs");
        String userId = prefs.getString("analytics_user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("analytics_user_id", userId).apply();
        }
        firebaseAnalytics.setUserId(userId);
    }

    /**
     * synchronized stops two threads from both seeing null and building two instances; the
     * application context avoids holding on to an activity.
     */
    public static synchronized Analytics getInstance(Context context) {
        if (analytics == null) {
            analytics = new Analytics(context.getApplicationContext());
        }
        return analytics;
    }

    public void logScreenView(Activity activity, String screen) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screen);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.getClass().getSimpleName());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /**
     * bundle must not be null, because its toString is logged before Firebase is called.
     */
    public void logEvent(String eventName, Bundle bundle) {
        Logger.d("------- Firebase Analytics Logging start ---------");
        Logger.d("Event name : " + eventName);
        Logger.d("Event bundle : " + bundle.toString());
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName, bundle);
        }
        Logger.d("------- Firebase Analytics Logging event end ---------");
    }

    /**
     * Both ad events use the name watch_ad_click and are told apart by the type parameter.
     */
    public void logCustomAnimationAd(String animationKey) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "custom_frame");
        bundle.putString("animation", animationKey);
        logEvent("watch_ad_click", bundle);
    }

    public void logPremiumCharacterAd(String characterKey) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "premium_character");
        bundle.putString("character", characterKey);
        logEvent("watch_ad_click", bundle);
    }
}
