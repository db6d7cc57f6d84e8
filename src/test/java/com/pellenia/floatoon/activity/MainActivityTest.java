/*
 * Robolectric tests that launch the main screen through the package's launcher intent and check
 * what it does on first run and when the user acts. A fresh launch must leave a collection holding
 * only the default pet, while a stored collection is kept even when it is empty. The animation
 * switch is checked in two permission states. Without overlay permission, the switch stays off and
 * a dialog leads to the overlay settings page. With the permission, the switch asks for
 * notification permission, starts or stops AnimationService and mirrors its state into the
 * animation_turn preference.
 */
package com.pellenia.floatoon.activity;

import static com.pellenia.floatoon.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.pellenia.floatoon.R;
import com.pellenia.floatoon.TestSupport;
import com.pellenia.floatoon.service.AnimationService;
import com.pellenia.floatoon.util.CommonUtils;
import com.pellenia.floatoon.util.ProductUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Asserts that the launcher intent names MainActivity, so a manifest change that moves the
     * launcher entry fails here instead of quietly testing another screen; setup() then takes the
     * activity through create, start and resume.
     */
    private MainActivity launch() {
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void launcherOpensTheMainScreenWithTheDefaultPetAndReachesTheOtherScreens() {
        MainActivity activity = launch();
        // Nothing was stored before launch, so this holds only if launching writes the default
        // entry into a missing collection.
        assertEquals(List.of("product_blocko"), ProductUtils.collection(activity));

        // Reading the next started activity consumes it, so the second check sees only the intent
        // from humans_btn.
        activity.findViewById(R.id.nav_store).performClick();
        assertEquals(ClassicsStoreActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.humans_btn).performClick();
        assertEquals(HumansEditorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoredCollectionIsKept() {
        // The empty list makes the key exist, so the check after launch shows the default pet is
        // added only when no collection is stored, not when it is merely empty.
        CommonUtils.writeJson(context(), "collections", List.of());
        launch();
        assertEquals(List.of(), ProductUtils.collection(context()));
    }

    @Test
    public void petsNeedTheOverlayPermissionFirst() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = launch();
        SwitchCompat animationSwitch = activity.findViewById(R.id.animation_turn_switch);
        animationSwitch.performClick();

        // The click toggles the switch, yet it reads unchecked afterwards, so the activity must
        // turn it back off when the permission is missing and start no service.
        assertFalse(animationSwitch.isChecked());
        assertNull(shadowOf(activity).getNextStartedService());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // idle(10) lets posted work run before the started activity is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(10);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The settings intent must carry the app's own package as a package: URI.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void switchStartsAndStopsThePets() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = launch();
        SwitchCompat animationSwitch = activity.findViewById(R.id.animation_turn_switch);

        animationSwitch.performClick();
        // Comparing whole lists checks that exactly one permission is requested, not merely that
        // it is included.
        assertEquals(List.of(Manifest.permission.POST_NOTIFICATIONS),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertEquals(AnimationService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(CommonUtils.getSharedPreference(activity, null).getBoolean("animation_turn", false));

        // The second click reverses the first; reading with a default of true makes a missing key
        // fail as well as a true one.
        animationSwitch.performClick();
        assertEquals(AnimationService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertFalse(CommonUtils.getSharedPreference(activity, null).getBoolean("animation_turn", true));
    }
}
