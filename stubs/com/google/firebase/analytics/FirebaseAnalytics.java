/*
 * Stand-in for Firebase Analytics, which is not served here: it records what the app logs in the
 * Android log under the tag "FA", each event with the user id set before it.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FA";
    private static FirebaseAnalytics instance;
    private String userId;

    public static final class Event {
        public static final String SCREEN_VIEW = "screen_view";
    }

    public static final class Param {
        public static final String SCREEN_NAME = "screen_name";
        public static final String SCREEN_CLASS = "screen_class";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        Log.i(TAG, "Setting user id: " + userId);
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "Logging event: name=" + name + ", userId=" + userId + ", params=" + params);
    }
}
