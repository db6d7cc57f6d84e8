/*
 * Unit checks for small helpers: fling thresholds in SwipeDetector, single delivery in
 * SingleLiveEvent, and keyed and positional access in DualAccessMap. It also checks survey timing
 * in CommonUtils, driven by the default preferences and the package's first install time, along
 * with bitmap moving, mirroring and shrinking and random salt strings. Each test builds its own
 * objects, and survey state lives in preferences that Robolectric resets between tests.
 */
package com.pellenia.floatoon.util;

import static com.pellenia.floatoon.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.pellenia.floatoon.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * One day in milliseconds, used to set install and survey times relative to now.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static MotionEvent at(float x, float y) {
        // Action and time are irrelevant to the detector; only the x and y position matter.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0);
    }

    @Test
    public void swipesAreHorizontalFlingsPastBothThresholds() {
        List<String> swipes = new ArrayList<>();
        SwipeDetector detector = new SwipeDetector() {
            @Override
            public void onSwipeLeft() {
                swipes.add("left");
            }

            @Override
            public void onSwipeRight() {
                swipes.add("right");
            }
        };
        MotionEvent down = at(200, 100);
        // onDown must return true or the gesture detector would not go on to report flings.
        assertTrue(detector.onDown(down));
        // dx 150 at velocity 200 counts as a right swipe, and dx -150 at velocity -200 counts as a
        // left swipe.
        assertTrue(detector.onFling(down, at(350, 120), 200, 0));
        assertTrue(detector.onFling(down, at(50, 100), -200, 0));
        // Rejected cases: dx 80 is too short, velocity 80 is too slow, and dy 200 exceeds dx 150
        // so the gesture is vertical. The distance threshold therefore lies between 80 and 150,
        // and the velocity threshold between 80 and 200.
        assertFalse(detector.onFling(down, at(280, 100), 500, 0));
        assertFalse(detector.onFling(down, at(350, 100), 80, 0));
        assertFalse(detector.onFling(down, at(350, 300), 500, 500));
        assertEquals(List.of("right", "left"), swipes);
    }

    @Test
    public void aSingleLiveEventDeliversEachValueOnce() {
        MainActivity owner = Robolectric.buildActivity(MainActivity.class).setup().get();
        SingleLiveEvent<String> event = new SingleLiveEvent<>();
        List<String> first = new ArrayList<>(), second = new ArrayList<>();
        event.observe(owner, first::add);
        event.observe(owner, second::add);
        event.setValue("saved");
        // With two observers, exactly one of them receives the value.
        assertEquals(1, first.size() + second.size());
        // call sends null as the value and is again delivered once.
        event.call();
        assertEquals(2, first.size() + second.size());
        assertTrue(first.contains(null) || second.contains(null));

        List<String> late = new ArrayList<>();
        event.observe(owner, late::add);
        // A value already consumed is not replayed to an observer added later.
        assertEquals(List.of(), late);
    }

    @Test
    public void dualAccessMapKeepsKeysInTheirTrackedOrder() {
        DualAccessMap<String, Integer> map = new DualAccessMap<>();
        map.put("a", 1);
        map.put("b", 2);
        map.put("c", 3);
        // Putting an existing key again moves it to the end with its new value.
        map.put("a", 4);
        assertEquals(List.of("b", "c", "a"), map.keys());
        // d is inserted at the front. c then moves from index 2 to index 1 with value 6, giving d,
        // c, b, a.
        map.putAtPosition(0, "d", 5);
        map.putAtPosition(1, "c", 6);
        assertEquals(List.of("d", "c", "b", "a"), map.keys());
        assertEquals(List.of(5, 6, 2, 4), map.values());
        assertEquals(Integer.valueOf(6), map.getByPosition(1));
        assertEquals(Integer.valueOf(4), map.getByKey("a"));
        // This removes d by position and b by key. Removing a missing key is a no-op.
        map.removeByPosition(0);
        map.remove("b");
        map.remove("missing");
        assertEquals(List.of("c", "a"), map.keys());
        assertEquals(2, map.size());
        assertThrows(IndexOutOfBoundsException.class, () -> map.getByPosition(2));
        assertThrows(IndexOutOfBoundsException.class, () -> map.getKeyByPosition(-1));
        // With size 2, position 3 is past the end even for an insert.
        assertThrows(IndexOutOfBoundsException.class, () -> map.putAtPosition(3, "e", 7));
        assertThrows(IndexOutOfBoundsException.class, () -> map.removeByPosition(2));
    }

    @Test
    public void surveysWaitThreeDaysAfterInstallThenThirty() {
        SharedPreferences preferences = CommonUtils.getSharedPreference(context(), null);
        long now = System.currentTimeMillis();
        // With no survey recorded yet, a survey is due.
        assertTrue(CommonUtils.isTimeForNextSurvey(context()));

        CommonUtils.storeSurveyLimit(context());
        long limit = preferences.getLong("surveyLimit", -1);
        // The first stored limit falls between 25 and 35 days. A limit already stored, such as 7,
        // is kept.
        assertTrue(limit >= 25L * CommonUtils.daysToMillis(1) && limit <= 35L * CommonUtils.daysToMillis(1));
        preferences.edit().putLong("surveyLimit", 7).commit();
        CommonUtils.storeSurveyLimit(context());
        assertEquals(7, preferences.getLong("surveyLimit", -1));

        // isNewSurvey records each id, so asking again for q1 gives false.
        assertTrue(CommonUtils.isNewSurvey(context(), "q1"));
        assertFalse(CommonUtils.isNewSurvey(context(), "q1"));
        assertTrue(CommonUtils.isNewSurvey(context(), "q2"));
        // Once a survey has been taken, the next one is not due straight away.
        assertFalse(CommonUtils.isTimeForNextSurvey(context()));

        // Installed 5 days ago with the last survey 4 days ago, a survey is due. This is the short
        // wait after install.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName())
                .firstInstallTime = now - 5 * DAY;
        preferences.edit().putLong("lastSurveyDate", now - 4 * DAY).commit();
        assertTrue(CommonUtils.isTimeForNextSurvey(context()));
        // Installed 100 days ago, 4 days since the last survey is too soon, while 31 days is
        // enough.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName())
                .firstInstallTime = now - 100 * DAY;
        assertFalse(CommonUtils.isTimeForNextSurvey(context()));
        preferences.edit().putLong("lastSurveyDate", now - 31 * DAY).commit();
        assertTrue(CommonUtils.isTimeForNextSurvey(context()));
    }

    @Test
    public void contentMovesRightOrMirrorsWithinItsBounds() {
        // A 20x6 bitmap with a red 3x3 block at x 2..4 and y 1..3, and its top-left pixel blue.
        Bitmap original = Bitmap.createBitmap(20, 6, Bitmap.Config.ARGB_8888);
        for (int x = 2; x <= 4; x++) {
            for (int y = 1; y <= 3; y++) {
                original.setPixel(x, y, 0xFFFF0000);
            }
        }
        original.setPixel(2, 1, 0xFF0000FF);

        // Content shifts right until it touches the edge. Blue moves from x 2 to x 17, a shift of
        // 15, so the block ends at x 19. The source bitmap is left unchanged.
        Bitmap moved = CommonUtils.moveToRight(original);
        assertEquals(0xFF0000FF, moved.getPixel(17, 1));
        assertEquals(0xFFFF0000, moved.getPixel(19, 3));
        assertEquals(0, moved.getPixel(2, 1));
        assertEquals(0xFF0000FF, original.getPixel(2, 1));

        // Mirroring stays within the content's own bounds. The block at x 2..4 flips in place,
        // blue lands at x 4, and x 5 stays empty.
        Bitmap mirrored = CommonUtils.magicMirror(original);
        assertEquals(0xFF0000FF, mirrored.getPixel(4, 1));
        assertEquals(0xFFFF0000, mirrored.getPixel(2, 1));
        assertEquals(0, mirrored.getPixel(5, 1));

        Bitmap empty = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        // An empty bitmap still gets a new object from moveToRight, and mirroring it gives
        // identical pixels.
        assertNotSame(empty, CommonUtils.moveToRight(empty));
        assertTrue(empty.sameAs(CommonUtils.magicMirror(empty)));
        assertThrows(IllegalArgumentException.class, () -> CommonUtils.moveToRight(null));
    }

    @Test
    public void bitmapsShrinkToTheirLongerSideAndSaltStartsWithALetter() {
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // 400x200 with a maximum of 100 becomes 100x50. The longer side is capped and the aspect
        // ratio kept.
        Bitmap reduced = CommonUtils.reduceBitmapResolution(wide, 100);
        assertEquals(Arrays.asList(100, 50), Arrays.asList(reduced.getWidth(), reduced.getHeight()));
        Bitmap small = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        // A bitmap already within the limit, or a negative limit, returns the same object.
        assertSame(small, CommonUtils.reduceBitmapResolution(small, 100));
        assertSame(wide, CommonUtils.reduceBitmapResolution(wide, -1));

        // Salts are random, so the pattern is checked over 50 draws.
        for (int i = 0; i < 50; i++) {
            String salt = CommonUtils.getSaltString(6);
            // The first character is a letter, and the rest are letters or digits.
            assertTrue(salt, salt.matches("[A-Za-z][A-Za-z0-9]{5}"));
        }
        // A requested length of 0 still yields one character.
        assertEquals(1, CommonUtils.getSaltString(0).length());
    }
}
