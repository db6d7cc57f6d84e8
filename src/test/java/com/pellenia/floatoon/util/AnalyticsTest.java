/*
 * Robolectric test for Analytics, which keeps one shared instance and a generated user id in
 * analytics_prefs and logs screen views and events under the FA log tag. It checks that the
 * instance is shared across contexts and that the id stays fixed and appears on every logged line.
 * It also checks the fields that screen views and events carry.
 */
package com.pellenia.floatoon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.pellenia.floatoon.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Returns the newest FA message; it throws IndexOutOfBoundsException if nothing was logged.
     */
    private static String lastLogged() {
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("FA");
        return logged.get(logged.size() - 1).msg;
    }

    @Test
    public void oneUserIdTagsTheScreenViewsAndEvents() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Analytics analytics = Analytics.getInstance(activity);
        String userId = CommonUtils.getSharedPreference(activity, "analytics_prefs").getString("analytics_user_id", null);
        assertNotNull(userId);
        // Getting the instance through the application context must return the same object as
        // through the activity.
        assertSame(analytics, Analytics.getInstance(activity.getApplicationContext()));

        analytics.logScreenView(activity, "home");
        String screenView = lastLogged();
        assertTrue(screenView, screenView.contains("name=screen_view, userId=" + userId));
        // screen_class is the activity's simple class name.
        assertTrue(screenView, screenView.contains("screen_name=home") && screenView.contains("screen_class=MainActivity"));

        Bundle grid = new Bundle();
        grid.putString("view", "grid");
        analytics.logEvent("store", grid);
        assertTrue(lastLogged().contains("name=store, userId=" + userId));
        analytics.logPremiumCharacterAd("product_coolkid");
        assertTrue(lastLogged().contains("character=product_coolkid"));
        // Logging must leave the stored user id unchanged.
        assertEquals(userId, CommonUtils.getSharedPreference(activity, "analytics_prefs").getString("analytics_user_id", null));
    }
}
