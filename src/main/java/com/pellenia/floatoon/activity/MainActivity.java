/*
 * The launcher screen seeds the stored collection with the default slot on first start, then
 * drives AnimationService from a switch. Turning the switch on needs the overlay permission;
 * without it the switch snaps back off and a dialog sends the user to the system settings page for
 * this package. The "animation_turn" preference is shared state: the switch writes it, onResume
 * reads it back, and PreviewActivity reads it to decide whether to notify a running service.
 */
package com.pellenia.floatoon.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.gson.reflect.TypeToken;
import com.pellenia.floatoon.R;
import com.pellenia.floatoon.service.AnimationService;
import com.pellenia.floatoon.util.ApplicationConstants;
import com.pellenia.floatoon.util.CommonUtils;

import java.util.List;

/**
 * Launcher: turns the floating pets on and off, and opens the store and the human editor.
 */
public class MainActivity extends AppCompatActivity {
    private SwitchCompat animationSwitch;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main);
        // Pads the root by the system bar insets, since edge-to-edge drawing would otherwise put
        // content under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // A first start gets the default pet, so the floating pets always have one to show.
        if (CommonUtils.readJson(this, ApplicationConstants.COLLECTIONS, new TypeToken<List<String>>() {}.getType()) == null) {
            CommonUtils.writeJson(this, ApplicationConstants.COLLECTIONS, List.of(ApplicationConstants.DEFAULT_COLLECTION_SLOT));
        }
        // The same preference file PreviewActivity opens with a null name, so both read one
        // "animation_turn" flag.
        sharedPreferences = CommonUtils.getSharedPreference(this, null);
        animationSwitch = findViewById(R.id.animation_turn_switch);
        animationSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            Intent service = new Intent(this, AnimationService.class);
            // Turning off stops the service and clears the flag, so onResume and PreviewActivity
            // both see the pets as off.
            if (!isChecked) {
                stopService(service);
                sharedPreferences.edit().putBoolean("animation_turn", false).apply();
            } else if (!Settings.canDrawOverlays(this)) {
                button.setChecked(false);
                showOverlayPermissionDialog();
            } else {
                // The POST_NOTIFICATIONS runtime request only exists from API 33; nothing here
                // waits for the reply.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The pets' notification holds their pause/play and ghost buttons; they start whatever the answer.
                    requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
                }
                // The flag is written before the service starts, so a PreviewActivity opened right
                // afterwards sees the pets as running.
                sharedPreferences.edit().putBoolean("animation_turn", true).apply();
                // ContextCompat uses startForegroundService on API 26 and up and plain
                // startService below it.
                ContextCompat.startForegroundService(this, service);
            }
        });
        findViewById(R.id.nav_store).setOnClickListener(v -> startActivity(new Intent(this, ClassicsStoreActivity.class)));
        findViewById(R.id.humans_btn).setOnClickListener(v -> startActivity(new Intent(this, HumansEditorActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The service clears "animation_turn" when it stops, so the switch follows it here.
        animationSwitch.setChecked(sharedPreferences.getBoolean("animation_turn", false));
    }

    /**
     * The positive button opens the overlay settings page for this package; the switch stays off,
     * and the user has to flip it again after granting.
     */
    private void showOverlayPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.display_over_permission_title)
                .setMessage(R.string.display_over_permission_message)
                .setPositiveButton(R.string.display_over_permission_positive, (dialog, which) -> startActivity(
                        new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()))))
                .setNegativeButton(R.string.display_over_permission_negative, null)
                .show();
    }
}
