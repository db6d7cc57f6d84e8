/*
 * Serves rewarded and interstitial ads through Unity Ads, the provider AdsHelper picks for Russia.
 * No ad object is cached here. Each placement is loaded by ID and tracked with a loading flag and
 * a loaded flag, and a show plays the loaded placement. A rewarded request that arrives before a
 * load finishes waits in the shared pendingRewardedRequest and is shown from the load listener.
 * When a rewarded show ends, the next ad is loaded. Interstitials need a new loadInterstitialAd
 * call.
 */
package com.pellenia.floatoon.util.ad;

import android.app.Activity;
import android.content.Context;

import com.pellenia.floatoon.util.Logger;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public class UnityImpl extends AdsHelper {

    /**
     * Passed to UnityAds.initialize with test mode set to false.
     */
    private final String GAME_ID = "YOUR_UNITY_GAME_ID";

    private final String REWARDED_AD_UNIT_ID = "Premium_animation";

    private final String INTERSTITIAL_AD_UNIT_ID = "Custom_animation";

    /**
     * The two rewarded flags are never both true. The load path sets loading, the load listener
     * switches it to loaded, and the end of a show clears loaded.
     */
    private boolean isRewardedLoading = false;

    private boolean isRewardedLoaded = false;


    private boolean isInterstitialLoading = false;
    private boolean isInterstitialLoaded = false;

    @Override
    public void internalInit(Activity activity, Context context) {
        // Makes isRussia return true for this provider, however it was chosen.
        countryCode = "ru";

        IUnityAdsInitializationListener unityInitListener = new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                Logger.d("Unity ads", "Unity Ads has been initialized");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
                Logger.d("Unity Ads initialization failed: [" + unityAdsInitializationError + "] " + message);
            }
        };

        // Uses the context only, so the activity argument is never read here. That includes the
        // null activity passed after a late country switch.
        UnityAds.initialize(context, GAME_ID, false, unityInitListener);
    }

    @Override
    public void showRewardedAd(Activity activity, RewardedAdCallback callback) {
        // Makes the same three-way choice as the AdMob provider, but keyed on the loaded and
        // loading flags instead of a cached ad.
        if (isRewardedLoaded) {
            showRewardedInternal(activity, callback);
        } else if (isRewardedLoading) {
            callback.onAdNotReady();
            pendingRewardedRequest = new PendingRewardedRequest(activity, callback);
        } else {
            pendingRewardedRequest = new PendingRewardedRequest(activity, callback);
            loadRewardedAd(activity);
        }
    }

    @Override
    public void loadRewardedAd(Context context) {
        Logger.d("Unity ads", "Loading rewarded ad");
        // The log runs before the guard, so every call logs, even one that returns early.
        if (isRewardedLoading || isRewardedLoaded) {
            return;
        }
        isRewardedLoading = true;

        IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                Logger.d("Unity ads", "Rewarded ad loaded");
                isRewardedLoading = false;
                isRewardedLoaded = true;

                // A queued request is shown only if its activity is still alive. If not, the
                // request is dropped, and the placement stays loaded for the next call.
                if (pendingRewardedRequest != null) {
                    Activity activity = pendingRewardedRequest.activityRef.get();
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        pendingRewardedRequest.callback.onAdLoaded();
                        showRewardedInternal(activity, pendingRewardedRequest.callback);
                        pendingRewardedRequest = null;
                    } else {
                        pendingRewardedRequest = null; // Activity is gone
                    }
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
                Logger.d("Unity ads", "Failed to load rewarded ad: [" + unityAdsLoadError + "] " + message);
                // Resetting both flags lets a later loadRewardedAd retry. The waiting caller gets
                // onAdLoadFailed once and is then cleared.
                isRewardedLoading = false;
                isRewardedLoaded = false;
                if (pendingRewardedRequest != null) {
                    pendingRewardedRequest.callback.onAdLoadFailed();
                    pendingRewardedRequest = null;
                }
            }
        };

        UnityAds.load(REWARDED_AD_UNIT_ID, loadListener);
    }

    @Override
    public void loadInterstitialAd(Context context) {
        // Returns early when the placement is already loaded or loading, so no more than one
        // interstitial load runs at a time.
        if (isInterstitialLoaded || isInterstitialLoading) return;
        isInterstitialLoading = true;

        IUnityAdsLoadListener interstitialLoadListener = new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                isInterstitialLoading = false;
                isInterstitialLoaded = true;
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
                isInterstitialLoading = false;
                isInterstitialLoaded = false;
            }
        };

        UnityAds.load(INTERSTITIAL_AD_UNIT_ID, interstitialLoadListener);
    }

    @Override
    public void showInterstitialAd(Activity activity, InterstitialAdCallback callback) {
        // With no loaded placement the call does nothing, and the callback is never called.
        if (!isInterstitialLoaded) return;

        IUnityAdsShowListener interstitialShowListener = new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
                // A show failure clears the flag and closes the ad for the caller.
                isInterstitialLoaded = false;
                if (callback != null) callback.onAdClosed();
            }

            // Start and click change no state. The loaded flag is cleared only when the show ends.
            @Override
            public void onUnityAdsShowStart(String placementId) {
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                // Every completion state, including a skip, clears the flag and reports a close.
                isInterstitialLoaded = false;
                if (callback != null) callback.onAdClosed();
            }
        };

        UnityAds.show(activity, INTERSTITIAL_AD_UNIT_ID, new UnityAdsShowOptions(), interstitialShowListener);
    }

    @Override
    public boolean isRewardedAd() {
        // True only after a load has completed and before the show that uses it has ended.
        return isRewardedLoaded;
    }

    @Override
    public boolean isInterstitialAd() {
        return isInterstitialLoaded;
    }

    /**
     * Shows the loaded rewarded placement. The listener ends every show with onAdClosed followed
     * by a new load.
     */
    private void showRewardedInternal(Activity activity, RewardedAdCallback callback) {
        IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
                // A show failure closes the ad without a reward, and the next one is loaded.
                isRewardedLoaded = false;
                if (callback != null) callback.onAdClosed();
                loadRewardedAd(activity);
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                isRewardedLoaded = false;

                // Only a fully watched ad earns a reward, so a skipped ad gets only onAdClosed.
                // The amount 1 and the type "Reward" are fixed here rather than read from the ad.
                // The reward is reported before the close.
                if (unityAdsShowCompletionState == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                    if (callback != null) callback.onRewardEarned(1, "Reward");
                }

                if (callback != null) callback.onAdClosed();

                // isRewardedLoaded was cleared above, so the guard in loadRewardedAd passes and a
                // new load starts, unless one is already running.
                loadRewardedAd(activity);
            }
        };

        UnityAds.show(activity, REWARDED_AD_UNIT_ID, new UnityAdsShowOptions(), showListener);
    }

}
