/*
 * Drives a Mascot through its character states under Robolectric and checks where its MascotView
 * window sits after each step. start creates the mascot, picks a character and takes the first
 * MascotView window found; the tests then step time with idle, read the private currentViewState
 * through state(), and compare the window params' x and y with floor(). Input reaches the pet
 * either through direct calls such as onEdgeHit, setPhysicsFall and setInteraction or through
 * synthetic touch events. The tests expect product_virux to turn at an edge and product_blocko to
 * climb one and to sleep on a tap.
 */
package com.pellenia.floatoon.util.character;

import static com.pellenia.floatoon.TestSupport.context;
import static com.pellenia.floatoon.TestSupport.field;
import static com.pellenia.floatoon.TestSupport.idle;
import static com.pellenia.floatoon.TestSupport.params;
import static com.pellenia.floatoon.TestSupport.touch;
import static com.pellenia.floatoon.TestSupport.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.pellenia.floatoon.animator.data.AnimData;
import com.pellenia.floatoon.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * A pet's behaviour: Mascot with its real MascotView in a MascotWindow overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class MascotTest {
    /**
     * Set by start, so every test must call start before it reads mascot or pet.
     */
    private Mascot mascot;
    /**
     * The pet's screen position is read from this view's layout params, not from the view's own
     * coordinates.
     */
    private MascotView pet;

    private void start(String product) {
        mascot = new Mascot(context());
        mascot.changeCharacter(product);
        pet = windows(MascotView.class).get(0);
        // One idle(16) after setup, so a test's first position reading comes after one step and
        // not straight after changeCharacter.
        idle(16);
    }

    private String state() {
        // Reads the private field by its name and returns the state as a string such as walk,
        // stand, climb, drag, fall or zzz.
        return field(mascot, "currentViewState");
    }

    private void idleUntil(String state, long maxMillis) {
        // The loop counts only the time it idles, in 16 ms slices, so maxMillis caps the idle
        // time: 3100 gives at most 194 steps (t = 0 to 3088).
        for (long t = 0; t < maxMillis && !state.equals(state()); t += 16) {
            idle(16);
        }
        // Turns a timeout into a test failure instead of a silent pass.
        assertEquals(state, state());
    }

    private int floor() {
        Point screen = new Point();
        ((WindowManager) context().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screen);
        // The y at which the window rests on the bottom edge, for example 1920 - 200 = 1720 for a
        // 200 px pet on a 1920 px screen.
        return screen.y - pet.getViewHeight();
    }

    @Test
    public void walksOnTheFloorThenStaysAWhileThenWalksAgain() {
        start("product_virux");
        int x = params(pet).x;
        // Ten 16 ms steps must be enough for the starting state to be walk and for x to have
        // moved.
        idle(160);
        assertEquals("walk", state());
        assertNotEquals(x, params(pet).x);

        // 30 s bounds the walk. From the stand that follows, x must hold for 900 ms, and the stand
        // must end within 3100 ms.
        idleUntil("stand", 30000);
        x = params(pet).x;
        idle(900);
        assertEquals(x, params(pet).x);
        idleUntil("walk", 3100);
        idle(16);
        assertEquals(floor(), params(pet).y);
    }

    @Test
    public void turnsAtAnEdgeWhenItHasNoClimb() {
        start("product_virux");
        float direction = pet.getScaleX();
        // Casting scaleX to int passes the facing as the side of the hit. The pet must keep
        // walking and mirror its scaleX.
        mascot.onEdgeHit((int) direction);
        assertEquals("walk", state());
        assertEquals(-direction, pet.getScaleX(), 0);
    }

    @Test
    public void climbsAnEdgeThenComesDownAndWalksOn() {
        start("product_blocko");
        // Repeats the hit up to 64 times, because one hit need not start the climb. The bound
        // keeps the loop finite, and the assert below reports a miss.
        for (int i = 0; i < 64 && !"climb".equals(state()); i++) {
            mascot.onEdgeHit(1);
        }
        assertEquals("climb", state());
        idle(480);
        // Screen y grows downward, so y below floor() means the window has gone up the edge.
        assertTrue(params(pet).y < floor());
        idleUntil("walk", 20000);
        assertEquals(floor(), params(pet).y);
    }

    @Test
    public void atTheSlowestSpeedItStillWalksAndClimbs() {
        // commit writes the lowest speed before start creates the mascot, so the mascot begins at
        // that speed.
        CommonUtils.getSharedPreference(context(), null).edit().putInt("animation_speed", 0).commit();
        start("product_blocko");
        int x = params(pet).x;
        idle(160);
        assertNotEquals(x, params(pet).x);
        for (int i = 0; i < 64 && !"climb".equals(state()); i++) {
            mascot.onEdgeHit(1);
        }
        idle(480);
        assertTrue(params(pet).y < floor());
    }

    @Test
    public void framesFitInsideAWideBoxWhateverTheirShape() {
        AnimData.FileParams box = new AnimData.FileParams();
        box.setWidth(100);
        box.setHeight(50);
        HashMap<String, AnimData.FileParams> params = new HashMap<>();
        params.put("walk", box);
        // The 110x100 frame is taller for its width than the 100x50 box, so height limits it:
        // fitted, it is about 55x50 and centred from about x 22.5. That fills rows 0 to 49 at
        // column 50 and leaves x 10 transparent.
        MascotView view = new MascotView.Builder(context(), "product_virux").setCharacterParams(params).setSize(1f).build();
        view.changeState("walk", 1);
        Bitmap frame = Bitmap.createBitmap(110, 100, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        Bitmap fitted = view.resizeImage(frame);
        assertEquals(Color.RED, fitted.getPixel(50, 0));
        assertEquals(Color.RED, fitted.getPixel(50, 49));
        assertEquals(Color.TRANSPARENT, fitted.getPixel(10, 25));
    }

    @Test
    public void draggedPetFollowsTheFingerAndFallsStraightDownWithoutPhysics() {
        start("product_virux");
        int x = params(pet).x, y = params(pet).y;
        touch(pet, MotionEvent.ACTION_DOWN, x + 10, y + 10);
        // A 50 px move away from the down point has to count as a drag and not a tap.
        touch(pet, MotionEvent.ACTION_MOVE, x + 10, y - 40);
        assertEquals("drag", state());
        touch(pet, MotionEvent.ACTION_MOVE, 100, 100);
        assertEquals(100, params(pet).x);
        assertEquals(150, params(pet).y);

        // Without physics, x must stay where the finger left it while only y grows.
        touch(pet, MotionEvent.ACTION_UP, 100, 100);
        assertEquals("fall", state());
        idle(64);
        assertEquals(100, params(pet).x);
        assertTrue(params(pet).y > 150);
        idleUntil("walk", 3000);
        assertEquals(floor(), params(pet).y);
    }

    @Test
    public void thrownPetCarriesOnSidewaysWithPhysics() {
        start("product_virux");
        mascot.setPhysicsFall(true);
        int x = params(pet).x, y = params(pet).y;
        touch(pet, MotionEvent.ACTION_DOWN, x + 10, y + 10);
        touch(pet, MotionEvent.ACTION_MOVE, x + 10, y - 40);
        // Five moves 20 px apart, from x 60 to 140, with a 16 ms step before each, give the drag a
        // rightward speed. The fall must keep it, so x grows after release.
        for (int i = 0; i < 5; i++) {
            idle(16);
            touch(pet, MotionEvent.ACTION_MOVE, 60 + 20 * i, 100);
        }
        touch(pet, MotionEvent.ACTION_UP, 140, 100);
        int released = params(pet).x;
        idle(48);
        assertEquals("fall", state());
        assertTrue(params(pet).x > released);
        idleUntil("walk", 3000);
        assertEquals(floor(), params(pet).y);
    }

    @Test
    public void tapStartsZzzOnlyWhenInteractionIsOnAndTheSlotHasIt() {
        start("product_blocko");
        int x = params(pet).x, y = params(pet).y;
        // A down and an up at the same point form a tap. The first tap sends blocko to zzz and a
        // second one brings it back to walk. After setInteraction(false), the same tap must leave
        // it walking.
        touch(pet, MotionEvent.ACTION_DOWN, x + 5, y + 5);
        touch(pet, MotionEvent.ACTION_UP, x + 5, y + 5);
        assertEquals("zzz", state());
        touch(pet, MotionEvent.ACTION_DOWN, x + 5, y + 5);
        touch(pet, MotionEvent.ACTION_UP, x + 5, y + 5);
        assertEquals("walk", state());

        mascot.setInteraction(false);
        touch(pet, MotionEvent.ACTION_DOWN, x + 5, y + 5);
        touch(pet, MotionEvent.ACTION_UP, x + 5, y + 5);
        assertEquals("walk", state());
    }
}
