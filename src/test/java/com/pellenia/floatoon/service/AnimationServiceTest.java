/*
 * Robolectric tests for AnimationService, which shows pets as MascotView overlay windows and
 * reacts to actions passed to onStartCommand. Before each test, a three-pet collection,
 * animation_count 2 and animation_turn true are stored, and the service is created. idle(50) then
 * lets its startup finish. Tests read the foreground notification's status_text and count
 * MascotView windows. They also read private fields (mascotsManager, mascots, interactionEnabled,
 * mascotWindow, physicsFall) to check pause and play, ghost mode, rebuilds from the collection,
 * settings, broadcasts turned into service actions, unknown actions and shutdown.
 */
package com.pellenia.floatoon.service;

import static com.pellenia.floatoon.TestSupport.context;
import static com.pellenia.floatoon.TestSupport.field;
import static com.pellenia.floatoon.TestSupport.params;
import static com.pellenia.floatoon.TestSupport.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pellenia.floatoon.R;
import com.pellenia.floatoon.TestSupport;
import com.pellenia.floatoon.util.CommonUtils;
import com.pellenia.floatoon.util.character.Mascot;
import com.pellenia.floatoon.util.character.MascotView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimationServiceTest {
    private ServiceController<AnimationService> controller;
    private AnimationService service;

    @Before
    public void startPets() {
        CommonUtils.writeJson(context(), "collections", List.of("product_blocko", "product_virux", "product_guide"));
        CommonUtils.getSharedPreference(context(), null).edit()
                .putInt("animation_count", 2).putBoolean("animation_turn", true).commit();
        // Only create() runs here; later intents are delivered by calling onStartCommand directly.
        controller = Robolectric.buildService(AnimationService.class).create();
        service = controller.get();
        TestSupport.idle(50);
    }

    private void command(String action) {
        // Builds an explicit intent with the given action, using fixed flags 0 and start id 1.
        service.onStartCommand(new Intent(context(), AnimationService.class).setAction(action), 0, 1);
    }

    private String status() {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Inflates the notification's RemoteViews into a throwaway FrameLayout to read the shown
        // status text.
        View layout = notification.contentView.apply(context(), new FrameLayout(context()));
        return ((TextView) layout.findViewById(R.id.status_text)).getText().toString();
    }

    private List<Mascot> mascots() {
        return field(field(service, "mascotsManager"), "mascots");
    }

    @Test
    public void foregroundNotificationAndOnePetWindowPerSlotUpToTheCount() {
        assertEquals(R.layout.layout_service_notification,
                shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());
        assertEquals("Pets are running", status());
        List<MascotView> pets = windows(MascotView.class);
        // Three pets are stored, but animation_count caps the windows at two.
        assertEquals(2, pets.size());
        for (MascotView pet : pets) {
            assertEquals(64, pet.getViewWidth());
            assertEquals(View.VISIBLE, pet.getVisibility());
        }
    }

    @Test
    public void userPauseHoldsUntilPlayWhileScreenEventsFollowTheScreen() {
        // A user pause outranks screen events: screenPlay after pause keeps pets hidden and the
        // status paused, and only play brings them back.
        command("pause");
        assertEquals("Pets are paused", status());
        windows(MascotView.class).forEach(pet -> assertEquals(View.GONE, pet.getVisibility()));
        command("screenPlay");
        assertEquals("Pets are paused", status());
        windows(MascotView.class).forEach(pet -> assertEquals(View.GONE, pet.getVisibility()));
        command("play");
        assertEquals("Pets are running", status());
        windows(MascotView.class).forEach(pet -> assertEquals(View.VISIBLE, pet.getVisibility()));

        // Without a user pause, screenPause followed by screenPlay resumes the pets.
        command("screenPause");
        assertEquals("Pets are paused", status());
        command("screenPlay");
        assertEquals("Pets are running", status());
        windows(MascotView.class).forEach(pet -> assertEquals(View.VISIBLE, pet.getVisibility()));
    }

    @Test
    public void ghostModeMakesPetsTranslucentAndLetsTouchesThrough() {
        command("ghostOn");
        for (MascotView pet : windows(MascotView.class)) {
            assertEquals(0.7f, pet.getAlpha(), 0.001f);
            assertTrue((params(pet).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        }
        command("ghostOff");
        for (MascotView pet : windows(MascotView.class)) {
            assertEquals(1f, pet.getAlpha(), 0.001f);
            // ghostOff must leave exactly FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM, not merely
            // clear FLAG_NOT_TOUCHABLE.
            assertEquals(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    params(pet).flags);
        }
    }

    @Test
    public void collectionAndSettingChangesRebuildThePetsFromTheCollection() {
        // Each action follows a freshly written collection, and the window count must match it,
        // capped at animation_count 2. Example: the empty list gives 0 windows and the three-pet
        // list gives 2.
        String[] actions = {"collectionRemoved", "collectionUpdated", "random_updated", "orientationChanged"};
        List<List<String>> collections = List.of(List.of("product_virux"), List.of("product_virux", "product_guide"),
                List.of(), List.of("product_blocko", "product_guide", "product_virux"));
        for (int i = 0; i < actions.length; i++) {
            CommonUtils.writeJson(context(), "collections", collections.get(i));
            command(actions[i]);
            assertEquals(actions[i], Math.min(2, collections.get(i).size()), windows(MascotView.class).size());
        }
    }

    @Test
    public void interactionAndPhysicsSettingsReachEveryPet() {
        // The preferences change first, then the interaction and physics_toggled actions make the
        // service apply them to every mascot.
        CommonUtils.getSharedPreference(context(), null).edit().putBoolean("interaction", false).putBoolean("physics", true).commit();
        command("interaction");
        command("physics_toggled");
        for (Mascot mascot : mascots()) {
            assertFalse(field(mascot, "interactionEnabled"));
            assertTrue(field(field(mascot, "mascotWindow"), "physicsFall"));
        }
    }

    @Test
    public void screenAndOrientationChangesComeBackAsServiceActions() {
        // Screen off and on broadcasts come back as screenPause and screenPlay intents sent to the
        // service, read as the next started services after idle(10).
        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestSupport.idle(10);
        assertEquals("screenPause", shadowOf(service).getNextStartedService().getAction());
        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        TestSupport.idle(10);
        assertEquals("screenPlay", shadowOf(service).getNextStartedService().getAction());

        Configuration turned = new Configuration(service.getResources().getConfiguration());
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        // An orientation flip passed to onConfigurationChanged becomes an orientationChanged
        // action in the same way.
        service.onConfigurationChanged(turned);
        assertEquals("orientationChanged", shadowOf(service).getNextStartedService().getAction());
    }

    @Test
    public void unknownActionFails() {
        // The action is unknown, so onStartCommand must throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> command("fly"));
    }

    @Test
    public void stoppingRemovesThePetsAndClearsTheTurn() {
        // Destroying the service removes every window and stores animation_turn as false; reading
        // with a default of true makes a missing key fail too.
        controller.destroy();
        assertEquals(0, windows(MascotView.class).size());
        assertFalse(CommonUtils.getSharedPreference(context(), null).getBoolean("animation_turn", true));
    }
}
