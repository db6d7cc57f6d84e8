/*
 * Robolectric tests for AnimatorFactory, which puts one floating CustomView window per position
 * and runs animators on those windows. Each test writes a collection of slot names and the
 * animation_count and animation_duration preferences, then builds a factory and calls kickStart.
 * Helpers read the factory's private runningPlayers, players, systemData and mCurrentSlot fields
 * to see which animator each position runs. Time moves forward through idle and touches arrive
 * through touch, so most checks poll until an animator type appears, with an upper bound. The
 * tests cover walking and resting, dragging, falling with and without physics, climbing, slot
 * changes, taps, pause, appearance, orientation and destroy.
 */
package com.pellenia.floatoon.animator.util;

import static com.pellenia.floatoon.TestSupport.context;
import static com.pellenia.floatoon.TestSupport.field;
import static com.pellenia.floatoon.TestSupport.idle;
import static com.pellenia.floatoon.TestSupport.params;
import static com.pellenia.floatoon.TestSupport.touch;
import static com.pellenia.floatoon.TestSupport.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pellenia.floatoon.animator.action.BaseAnimator;
import com.pellenia.floatoon.animator.action.Climb;
import com.pellenia.floatoon.animator.action.Drag;
import com.pellenia.floatoon.animator.action.Fall;
import com.pellenia.floatoon.animator.action.Interaction;
import com.pellenia.floatoon.animator.action.Moving;
import com.pellenia.floatoon.animator.action.Static;
import com.pellenia.floatoon.animator.appearance.Appearance;
import com.pellenia.floatoon.animator.data.AnimData;
import com.pellenia.floatoon.animator.data.SystemData;
import com.pellenia.floatoon.util.CommonUtils;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnimatorFactoryTest {
    private AnimatorFactory factory;

    /**
     * The slots and preferences are written before the factory is built, so it sees them from
     * construction onward; commit() makes the write synchronous.
     */
    private void start(int count, String... slots) {
        CommonUtils.writeJson(context(), "collections", List.of(slots));
        CommonUtils.getSharedPreference(context(), null).edit()
                .putInt("animation_count", count).putInt("animation_duration", 1).commit();
        factory = new AnimatorFactory(context());
        factory.kickStart();
    }

    /**
     * runningPlayers is an array indexed by window position, holding the animator active there.
     */
    private BaseAnimator running(int position) {
        return ((BaseAnimator[]) field(factory, "runningPlayers"))[position];
    }

    /**
     * players holds, for each position, a map from animation name to animator; comparing the walk
     * entry by identity shows whether that position's slot was reloaded.
     */
    private BaseAnimator walkOf(int position) {
        return ((List<Map<String, BaseAnimator>>) field(factory, "players")).get(position).get("walk");
    }

    private View window(int position) {
        return windows(CustomView.class).get(position);
    }

    /**
     * Calls idle(16) and adds 16 to t until the animator at the position has the given type or t
     * reaches maxMillis; the assertion message names the animator actually found. Example:
     * maxMillis 100 allows at most seven calls, at t = 0, 16, …, 96.
     */
    private void idleUntil(Class<?> type, int position, long maxMillis) {
        for (long t = 0; t < maxMillis && !type.isInstance(running(position)); t += 16) {
            idle(16);
        }
        assertTrue(type.getSimpleName() + " expected, was " + running(position), type.isInstance(running(position)));
    }

    /**
     * Waits while position 0 is still falling, up to 3000 in steps of 16; it asserts nothing, so
     * callers check the resting y themselves.
     */
    private void landed() {
        for (int t = 0; t < 3000 && running(0) instanceof Fall; t += 16) {
            idle(16);
        }
    }

    /**
     * Used for the floor line screen().y - 64, where a 64 pixel window rests on the bottom edge.
     */
    private static Point screen() {
        Point screen = new Point();
        ((WindowManager) context().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screen);
        return screen;
    }

    @Test
    public void kickStartShowsOneWindowPerPositionWithItsSlotsFrames() {
        start(2, "product_blocko", "product_virux", "product_guide");
        // Three slots with a count of 2 must give exactly two windows.
        assertEquals(2, windows(CustomView.class).size());
        for (int i = 0; i < 2; i++) {
            View window = window(i);
            assertEquals(64, params(window).width);
            assertEquals(screen().y - 64, params(window).y);
            Bitmap drawn = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(drawn));
            // Comparing with a blank 64 by 64 bitmap shows the first frame was drawn.
            assertFalse(drawn.sameAs(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void positionsAlternateMovingAndStillAnimations() {
        start(1, "product_virux");
        assertTrue(running(0) instanceof Moving);
        int x = params(window(0)).x;
        idle(160);
        // The pet starts Moving, so x must change within 160. Once it is Static, x stays put for
        // 500, and afterwards it must return to Moving.
        assertTrue(x != params(window(0)).x);
        idleUntil(Static.class, 0, 15000);
        x = params(window(0)).x;
        idle(500);
        assertEquals(x, params(window(0)).x);
        idleUntil(Moving.class, 0, 6000);
    }

    @Test
    public void slotsChangeAfterTheDurationButNotWhileAPetIsDragged() {
        start(2, "product_virux", "product_guide", "product_cxxcorbin");
        BaseAnimator walk = walkOf(0);
        View pet = window(0);
        // The down touch lands 5 pixels inside the window, and the move switches the running
        // animator to Drag.
        touch(pet, MotionEvent.ACTION_DOWN, params(pet).x + 5, params(pet).y + 5);
        touch(pet, MotionEvent.ACTION_MOVE, 100, 100);
        assertTrue(running(0) instanceof Drag);
        // Even after 61000 of dragging, the walk animator is the same object, so no slot change
        // happens during a drag; after release and the fall, 12000 more must bring a new one.
        idle(61000);
        assertSame(walk, walkOf(0));

        touch(pet, MotionEvent.ACTION_UP, 100, 100);
        idleUntil(Fall.class, 0, 100);
        idle(12000);
        assertNotSame(walk, walkOf(0));
    }

    @Test
    public void aDraggedPetFollowsTheFingerAndFallsStraightDownWithoutPhysics() {
        start(1, "product_virux");
        View pet = window(0);
        int grabX = params(pet).x + 5, grabY = params(pet).y + 5;
        touch(pet, MotionEvent.ACTION_DOWN, grabX, grabY);
        // Moving 40 pixels up from the grab point is enough to start Drag.
        touch(pet, MotionEvent.ACTION_MOVE, grabX, grabY - 40);
        assertTrue(running(0) instanceof Drag);
        // The grab was 5 pixels inside the window, so a finger at 105,105 puts the window origin
        // at 100,100; the drag keeps that offset.
        touch(pet, MotionEvent.ACTION_MOVE, 105, 105);
        assertEquals(100, params(pet).x);
        assertEquals(100, params(pet).y);

        touch(pet, MotionEvent.ACTION_UP, 105, 105);
        assertTrue(running(0) instanceof Fall);
        // Without physics, x stays at 100 during the fall and only y grows, until the pet lands on
        // the floor line.
        idle(48);
        assertEquals(100, params(pet).x);
        assertTrue(params(pet).y > 100);
        landed();
        assertEquals(screen().y - 64, params(pet).y);
    }

    @Test
    public void withPhysicsAThrownPetCarriesOnSideways() {
        start(1, "product_virux");
        factory.togglePhysics();
        View pet = window(0);
        int grabX = params(pet).x + 5, grabY = params(pet).y + 5;
        touch(pet, MotionEvent.ACTION_DOWN, grabX, grabY);
        touch(pet, MotionEvent.ACTION_MOVE, 40, 100);
        // Five moves of 20 pixels each, with idle(16) between them, build up a steady rightward
        // motion before release at 140.
        for (int i = 1; i <= 5; i++) {
            idle(16);
            touch(pet, MotionEvent.ACTION_MOVE, 40 + 20 * i, 100);
        }
        touch(pet, MotionEvent.ACTION_UP, 140, 100);
        int released = params(pet).x;
        idle(48);
        assertTrue(running(0) instanceof Fall);
        // With physics on, the window keeps moving right after release, so x passes the release
        // value while the animator is Fall.
        assertTrue(params(pet).x > released);
        landed();
        assertEquals(screen().y - 64, params(pet).y);
    }

    @Test
    public void aPetThatCanClimbClimbsAWallThenFalls() {
        start(1, "product_blocko");
        // Climb is allowed up to 120000 to appear.
        idleUntil(Climb.class, 0, 120000);
        View pet = window(0);
        int x = params(pet).x;
        // A climbing pet touches the left edge at 0 or the right edge at screen width minus 64. It
        // keeps that x while rising above the floor line.
        assertTrue(x == 0 || x == screen().x - 64);
        idle(320);
        assertTrue(params(pet).y < screen().y - 64);
        assertEquals(x, params(pet).x);
        idleUntil(Fall.class, 0, 10000);
        landed();
        assertEquals(screen().y - 64, params(pet).y);
    }

    @Test
    public void toggleClimbTurnsClimbingOffAndOnAgain() {
        start(1, "product_blocko");
        // With climbing toggled off, twenty pushes into the left edge must never start Climb;
        // toggling again must restore it within twenty pushes.
        factory.toggleClimb();
        for (int i = 0; i < 20; i++) {
            walkIntoTheLeftEdge();
            assertFalse(running(0) instanceof Climb);
        }
        factory.toggleClimb();
        for (int i = 0; i < 20 && !(running(0) instanceof Climb); i++) {
            walkIntoTheLeftEdge();
        }
        assertTrue(running(0) instanceof Climb);
    }

    /**
     * Waits for Moving, then writes a negative x into position 0's window params held by
     * systemData, so the pet is past the left edge on the next frame.
     */
    private void walkIntoTheLeftEdge() {
        idleUntil(Moving.class, 0, 6000);
        ((SystemData) field(factory, "systemData")).getWindowParams(0).x = -5;
        idle(16);
    }

    @Test
    public void aSlotChangeDropsTheAnimatorsOfThePreviousSlot() throws IOException {
        // Builds a custom character on disk: one red 8 by 8 frame for each of run, sit, drag and
        // fall, plus an animator.json that gives each state a 64 by 64 box and lists run as moving
        // and sit as still.
        File runner = new File(context().getFilesDir(), "custom_characters/product_c1runner");
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        for (String state : new String[]{"run", "sit", "drag", "fall"}) {
            CommonUtils.saveImages(new Bitmap[]{frame}, "/custom_characters/product_c1runner/" + state, context(), false);
        }
        String box = "{\"width\":64,\"height\":64}";
        FileUtils.writeStringToFile(new File(runner, "animator.json"), "{\"fileParamsMap\":{\"run\":" + box + ",\"sit\":" + box
                + ",\"drag\":" + box + ",\"fall\":" + box + "},\"moving\":[\"run\"],\"still\":[\"sit\"]}", StandardCharsets.UTF_8);
        start(1, "product_virux", "product_c1runner");
        // mCurrentSlot is compared by identity, so after 61000 it must be a different object.
        // Position 0's player map must also hold exactly three animators, which shows entries from
        // the previous slot were dropped.
        String first = field(factory, "mCurrentSlot");
        idle(61000);
        assertNotSame(first, field(factory, "mCurrentSlot"));
        assertEquals(3, ((List<Map<String, BaseAnimator>>) field(factory, "players")).get(0).size());
    }

    @Test
    public void resizeImageFitsANearlySquareFrameInsideAWideBox() {
        // The frame is slightly wider than tall, while the box is twice as wide as tall, so the
        // height limits the fit. The checks expect red down the full height at x 50 and
        // transparency at x 10, meaning the fitted frame does not span the box width.
        Bitmap frame = Bitmap.createBitmap(110, 100, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        AnimData.FileParams box = new AnimData.FileParams();
        box.setWidth(100);
        box.setHeight(50);
        Bitmap fitted = NextAnimator.resizeImage(frame, 1, box, 1);
        assertEquals(Color.RED, fitted.getPixel(50, 0));
        assertEquals(Color.RED, fitted.getPixel(50, 49));
        assertEquals(Color.TRANSPARENT, fitted.getPixel(10, 25));
    }

    @Test
    public void aTapPlaysZzzOnlyWithInteractionOn() {
        start(1, "product_blocko");
        View pet = window(0);
        // A down and an up at the same point count as a tap; with interaction on, the tap runs
        // Interaction, and then the pet returns to Moving.
        touch(pet, MotionEvent.ACTION_DOWN, params(pet).x + 5, params(pet).y + 5);
        touch(pet, MotionEvent.ACTION_UP, params(pet).x + 5, params(pet).y + 5);
        assertTrue(running(0) instanceof Interaction);
        idleUntil(Moving.class, 0, 6000);

        // interaction() flips the setting, so the same tap then leaves Moving running.
        factory.interaction();
        touch(pet, MotionEvent.ACTION_DOWN, params(pet).x + 5, params(pet).y + 5);
        touch(pet, MotionEvent.ACTION_UP, params(pet).x + 5, params(pet).y + 5);
        assertTrue(running(0) instanceof Moving);
    }

    @Test
    public void pauseHidesAndStopsThePetsUntilResume() {
        start(1, "product_virux");
        View pet = window(0);
        // pause hides each window and freezes x for 500; resume shows it again, and x changes
        // within 100.
        factory.pause();
        assertEquals(View.GONE, pet.getVisibility());
        int x = params(pet).x;
        idle(500);
        assertEquals(x, params(pet).x);
        factory.resume();
        assertEquals(View.VISIBLE, pet.getVisibility());
        idle(100);
        assertTrue(x != params(pet).x);
    }

    @Test
    public void appearanceOrientationAndDestroyApplyToTheWindows() {
        start(2, "product_blocko", "product_virux");
        // GHOST sets alpha 0.7 and adds FLAG_NOT_TOUCHABLE so touches pass through; NORMAL
        // restores alpha 1 and clears the flag.
        factory.toggleAppearance(Appearance.Mode.GHOST);
        for (View pet : windows(CustomView.class)) {
            assertEquals(0.7f, pet.getAlpha(), 0.001f);
            assertTrue((params(pet).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        }
        factory.toggleAppearance(Appearance.Mode.NORMAL);
        for (View pet : windows(CustomView.class)) {
            assertEquals(1f, pet.getAlpha(), 0.001f);
            assertEquals(0, params(pet).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        RuntimeEnvironment.setQualifiers("w470dp-h320dp");
        factory.toggleOrientation();
        for (View pet : windows(CustomView.class)) {
            assertEquals(320 - 64, params(pet).y);
            assertTrue(params(pet).x <= 470 - 64);
        }

        factory.destroy();
        assertEquals(0, windows(CustomView.class).size());
    }

    @Test
    public void anEmptyCollectionShowsNoPet() {
        // No slots gives no windows, even with a count of 2.
        start(2);
        assertEquals(0, windows(CustomView.class).size());
    }
}
