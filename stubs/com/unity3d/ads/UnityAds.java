/*
 * Stand-in for Unity Ads, which is not served here: the SDK initialises, and no ad ever fills, so
 * every load fails with NO_FILL and every show with NOT_READY, on the main thread.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public enum UnityAdsInitializationError {
        INTERNAL_ERROR,
    }

    public enum UnityAdsLoadError {
        NO_FILL,
    }

    public enum UnityAdsShowError {
        NOT_READY,
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED,
        COMPLETED,
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        mainHandler.post(listener::onInitializationComplete);
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        mainHandler.post(() -> listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill"));
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions showOptions, IUnityAdsShowListener listener) {
        mainHandler.post(() -> listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "No ad loaded"));
    }
}
