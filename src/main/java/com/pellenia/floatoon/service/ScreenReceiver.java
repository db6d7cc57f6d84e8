package com.pellenia.floatoon.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses the floating pets while the screen is off and plays them when it comes back on.
 */
public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            context.startService(new Intent(context, AnimationService.class).setAction("screenPause"));
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            context.startService(new Intent(context, AnimationService.class).setAction("screenPlay"));
        }
    }
}
