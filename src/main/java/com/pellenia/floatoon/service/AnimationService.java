/*
 * Runs as a foreground service that keeps a mascot manager alive and exposes its controls through
 * a custom notification. onCreate builds the notification and its button intents, registers a
 * screen on/off receiver, enters the foreground and starts the manager. Each later command,
 * including those the notification buttons send back to this same service, is dispatched by action
 * in onStartCommand, which rewires the button it changed and re-posts the notification.
 * isUserPaused is shared between the user's pause/play and the screen-driven pause/play, so that
 * screenPlay does not override a manual pause.
 */
package com.pellenia.floatoon.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.pellenia.floatoon.R;
import com.pellenia.floatoon.activity.MainActivity;
import com.pellenia.floatoon.util.CommonUtils;
import com.pellenia.floatoon.util.character.Mascot;
import com.pellenia.floatoon.util.character.MascotsManager;

public class AnimationService extends Service {

    /**
     * These action strings also appear as literals in the onStartCommand switch, and the two must
     * stay equal.
     */
    public static final String PAUSE = "pause";
    public static final String GHOST_ON = "ghostOn";
    public static final String GHOST_OFF = "ghostOff";
    private RemoteViews notificationLayout;
    private Notification notification;
    /**
     * Holds the last orientation seen, seeded in onCreate; onConfigurationChanged compares against
     * it to skip changes that keep the same orientation.
     */
    private int orientation;
    private MascotsManager mascotsManager;
    /**
     * Set only by an explicit pause command; while it is true, screenPlay commands leave the
     * mascots paused.
     */
    private boolean isUserPaused;
    private BroadcastReceiver screenReceiver;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Handle orientation change (landscape/portrait)
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            Intent i = new Intent(this, AnimationService.class);
            i.setAction("orientationChanged");
            startService(i);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent i = new Intent(this, AnimationService.class);
        Intent g = new Intent(this, AnimationService.class);

        // A null intent, which the system passes when it restarts a sticky service, skips the
        // switch and only re-posts the notification.
        if (intent != null) {
            String action = intent.getAction();
            if (action == null) {
                // Do nothing, just re-show the notification
            } else {
                // Any action not listed below reaches the default branch and throws
                // IllegalStateException.
                switch (action) {
                    case "interaction":
                        mascotsManager.onInteractionChange();
                        break;

                    case "physics_toggled":
                        mascotsManager.onPhysicsFallChange();
                        break;

                    case "collectionUpdated":
                    case "collectionRemoved":
                    case "random_updated":
                    case "orientationChanged":
                        mascotsManager.restart();
                        break;

                    // There is no break: pause records the manual pause and then shares the
                    // screenPause steps, turning the button into a play button that sends play.
                    case "pause":
                        isUserPaused = true;
                    case "screenPause":
                        notificationLayout.setImageViewResource(R.id.pause, R.drawable.baseline_play_arrow_24);
                        notificationLayout.setTextViewText(R.id.status_text, getString(R.string.notification_paused_text));
                        i.setAction("play");
                        // The pause and ghost buttons both use request code 1, but their intents
                        // carry different actions, so Android keeps them as separate
                        // PendingIntents.
                        notificationLayout.setOnClickPendingIntent(R.id.pause, PendingIntent.getService(this, 1, i, PendingIntent.FLAG_IMMUTABLE));
                        mascotsManager.pause();
                        break;

                    // There is no break: play clears the flag first, so the check below stops only
                    // screenPlay. For example, after pause and then screenPlay, the mascots stay
                    // paused until play arrives.
                    case "play":
                        isUserPaused = false;
                    case "screenPlay":
                        if (isUserPaused) break; // user has manually paused
                        notificationLayout.setImageViewResource(R.id.pause, R.drawable.baseline_pause_24);
                        notificationLayout.setTextViewText(R.id.status_text, getString(R.string.notification_running_text));
                        i.setAction("pause");
                        notificationLayout.setOnClickPendingIntent(R.id.pause, PendingIntent.getService(this, 1, i, PendingIntent.FLAG_IMMUTABLE));
                        mascotsManager.resume();
                        break;

                    // Each ghost branch swaps the icon and points the button at the opposite
                    // action, so the button toggles between GHOST and NORMAL modes.
                    case "ghostOn":
                        notificationLayout.setImageViewResource(R.id.ghost_mode, R.drawable.baseline_touch_app_blue_24);
                        g.setAction("ghostOff");
                        notificationLayout.setOnClickPendingIntent(R.id.ghost_mode,
                                PendingIntent.getService(this, 1,
                                        g,
                                        PendingIntent.FLAG_IMMUTABLE));
                        mascotsManager.setMode(Mascot.Mode.GHOST);
                        break;

                    case "ghostOff":
                        notificationLayout.setImageViewResource(
                                R.id.ghost_mode,
                                R.drawable.baseline_touch_app_24);
                        g.setAction("ghostOn");
                        notificationLayout.setOnClickPendingIntent(R.id.ghost_mode, PendingIntent.getService(this, 1, g, PendingIntent.FLAG_IMMUTABLE));
                        mascotsManager.setMode(Mascot.Mode.NORMAL);
                        break;

                    default:
                        throw new IllegalStateException("Unexpected value: " + action);
                }
            }
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Id 1 is the foreground notification's id, so this re-posts the notification built in
        // onCreate after the switch has changed its layout.
        notificationManager.notify(1, notification); // This reshows the notification
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, filter);
        isUserPaused = false;
        orientation = getResources().getConfiguration().orientation;
        Intent i = new Intent(this, AnimationService.class);
        Intent g = new Intent(this, AnimationService.class);
        notificationLayout = new RemoteViews(getPackageName(), R.layout.layout_service_notification);
        notificationLayout.setImageViewResource(R.id.pause, R.drawable.baseline_pause_24);
        notificationLayout.setTextViewText(R.id.status_text, getString(R.string.notification_running_text));
        i.setAction(PAUSE);
        notificationLayout.setOnClickPendingIntent(R.id.pause,
                PendingIntent.getService(this,
                        1,
                        i,
                        PendingIntent.FLAG_IMMUTABLE));
        notificationLayout.setImageViewResource(R.id.ghost_mode, R.drawable.baseline_touch_app_24);
        g.setAction(GHOST_ON);
        notificationLayout.setOnClickPendingIntent(R.id.ghost_mode, PendingIntent.getService(this, 1, g, PendingIntent.FLAG_IMMUTABLE));

        // Tapping the notification body opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // The channel id must match the channel created below, and setOnlyAlertOnce stops the
        // repeated notify calls in onStartCommand from alerting again.
        notification = new NotificationCompat.Builder(this, "Animation")
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.drawable.notification)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setContentIntent(pendingIntent)
                .setCustomContentView(notificationLayout)
                .setCustomBigContentView(notificationLayout)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true)
                .build();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O onward; the channel is created before startForeground
        // so the notification can be posted on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Animation", "Running", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        startForeground(1, notification);
        // The manager is created after startForeground; onStartCommand, which the system calls
        // after onCreate, relies on it being set for every non-null action.
        this.mascotsManager = new MascotsManager(this);
        mascotsManager.run();
    }

    @Override
    public void onDestroy() {
        // Stops the mascots, records animation_turn as false in shared preferences and unregisters
        // the screen receiver from onCreate, all before the base class teardown.
        SharedPreferences sp = CommonUtils.getSharedPreference(this, null);
        mascotsManager.end();
        sp.edit().putBoolean("animation_turn", false).apply();
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

}
