/*
 * Serves rewarded and interstitial ads through Google Mobile Ads, after a consent step, as one of
 * the two AdsHelper providers. internalInit runs the consent update and consent form first, and it
 * initializes the SDK whatever their outcome. Each ad type keeps one cached ad and a loading flag,
 * so no more than one load per type is in flight. showRewardedAd either shows the cached ad or
 * records the request in the shared pendingRewardedRequest, which the load callback then serves. A
 * rewarded ad reloads itself after it closes, but an interstitial does not.
 */
package com.pellenia.floatoon.util.ad;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.pellenia.floatoon.util.Logger;
import com.unity3d.ads.metadata.MetaData;

public class AdmobImpl extends AdsHelper {

    /**
     * A non-null value is a loaded, unshown ad. It is set back to null after a dismissal, a show
     * failure or a failed load.
     */
    private RewardedAd rewardedAd;
    /**
     * True only while a RewardedAd.load call is in flight. It stops loadRewardedAd from starting a
     * second load.
     */
    private boolean isRewardedLoading = false;

    private InterstitialAd interstitialAd;
    private boolean isInterstitialLoading = false;

    private final String REWARDED_AD_UNIT_ID = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";

    private final String INTERSTITIAL_AD_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";

    public void internalInit(Activity activity, Context context) {
        // Marks this provider as non-Russian, so isRussia returns false for it.
        countryCode = "other";

        // Commits Unity Ads privacy metadata with both consent keys set to true. This happens
        // before the consent form runs.
        MetaData gdprMetaData = new MetaData(activity);
        gdprMetaData.set("gdpr.consent", true);
        gdprMetaData.commit();

        MetaData ccpaMetaData = new MetaData(activity);
        ccpaMetaData.set("privacy.consent", true);
        ccpaMetaData.commit();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // MobileAds.initialize runs in both branches: after the form has been shown, skipped or
        // has errored, and also when the consent info update itself fails.
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                        loadAndShowError -> MobileAds.initialize(context,
                            initializationStatus -> Logger.d("Admob Ads has been initialized"))),
                formError -> MobileAds.initialize(context,
                        initializationStatus -> Logger.d("Admob Ads has been initialized")));
    }

    @Override
    public void showRewardedAd(Activity activity, RewardedAdCallback callback) {
        // There are three cases. A cached ad is shown at once. If a load is already running, the
        // caller gets onAdNotReady and the request is queued for that load. Otherwise the request
        // is queued and a load is started. A newer call replaces any earlier queued request, so
        // only the last caller is served.
        if (rewardedAd != null) {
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
        // Returns early while a load is running or an ad is cached. Repeated calls from show paths
        // and dismissal handlers therefore never start a second load.
        if (isRewardedLoading || rewardedAd != null) {
            return;
        }
        isRewardedLoading = true;

        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(context, REWARDED_AD_UNIT_ID, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                Logger.d("Admob ad loaded");
                rewardedAd = ad;
                isRewardedLoading = false;

                // A queued request is served only if its activity is still alive. Otherwise the
                // request is dropped without any callback, and the ad stays cached for the next
                // showRewardedAd.
                if (pendingRewardedRequest != null) {
                    Activity activity = pendingRewardedRequest.activityRef.get();
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        // The caller gets onAdLoaded before the show starts, followed by the ad's
                        // own events.
                        pendingRewardedRequest.callback.onAdLoaded();
                        showRewardedInternal(activity, pendingRewardedRequest.callback);
                        pendingRewardedRequest = null;
                    } else {
                        pendingRewardedRequest = null;
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Clearing both fields lets the next loadRewardedAd try again. The queued caller
                // gets onAdLoadFailed and is dropped, and no retry happens here.
                rewardedAd = null;
                isRewardedLoading = false;
                if (pendingRewardedRequest != null) {
                    pendingRewardedRequest.callback.onAdLoadFailed();
                    pendingRewardedRequest = null;
                }
            }
        });
    }

    @Override
    public void loadInterstitialAd(Context context) {
        // Uses the same guard as the rewarded load: a cached ad or a running load makes this call
        // a no-op.
        if (interstitialAd != null || isInterstitialLoading) return;
        isInterstitialLoading = true;

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, INTERSTITIAL_AD_UNIT_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                isInterstitialLoading = false;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                isInterstitialLoading = false;
            }
        });
    }

    @Override
    public void showInterstitialAd(Activity activity, InterstitialAdCallback callback) {
        // With no loaded ad, the call does nothing and the callback is never invoked. A caller
        // waiting for onAdClosed should check isInterstitialAd first.
        if (interstitialAd == null) return;

        // The ad is single-use and is cleared on dismissal or show failure. No reload follows, so
        // callers must call loadInterstitialAd again. Both reach the callback as a close.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                interstitialAd = null;
                if (callback != null) callback.onAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                interstitialAd = null;
                if (callback != null) callback.onAdClosed();
            }
        });

        interstitialAd.show(activity);
    }

    @Override
    public boolean isRewardedAd() {
        // Reports whether an ad is cached, not whether one is loading.
        return rewardedAd != null;
    }

    @Override
    public boolean isInterstitialAd() {
        return interstitialAd != null;
    }

    /**
     * Precondition: rewardedAd is non-null. After dismissal or a show failure the caller gets
     * onAdClosed and the next ad is loaded.
     */
    private void showRewardedInternal(Activity activity, RewardedAdCallback callback) {
        // The callback is attached before show so that dismissal and show failure are both
        // reported. rewardedAd is cleared before loadRewardedAd, so the load guard lets the reload
        // through.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedAd = null;
                callback.onAdClosed();
                loadRewardedAd(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                rewardedAd = null;
                callback.onAdClosed();
                loadRewardedAd(activity);
            }
        });

        // The reward amount and type passed to the caller come from the ad's RewardItem.
        rewardedAd.show(activity, rewardItem -> callback.onRewardEarned(rewardItem.getAmount(), rewardItem.getType()));
    }
}
