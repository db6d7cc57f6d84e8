/*
 * Chooses and holds the single ad provider the app uses, and defines the contract both providers
 * implement. init first checks the network country, the SIM country and the time zone. A Russian
 * match creates UnityImpl. Otherwise it creates AdmobImpl, which is replaced by UnityImpl if
 * CountryChecker later reports ru. getInstance returns that shared instance and creates an
 * AdmobImpl if init never ran. Providers share pendingRewardedRequest, which holds one waiting
 * rewarded show, and countryCode, which answers isRussia.
 */
package com.pellenia.floatoon.util.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pellenia.floatoon.util.Logger;

import java.lang.ref.WeakReference;
import java.util.TimeZone;

public abstract class AdsHelper {

    /**
     * Holds a rewarded-show request until a load finishes. The activity is held weakly so a
     * waiting request does not keep a closed screen in memory. Load callbacks check that the
     * activity is alive before they show.
     */
    static class PendingRewardedRequest {
        WeakReference<Activity> activityRef;
        RewardedAdCallback callback;

        PendingRewardedRequest(Activity activity, RewardedAdCallback callback) {
            this.activityRef = new WeakReference<>(activity);
            this.callback = callback;
        }
    }

    /**
     * Only one request can wait at a time, and each new showRewardedAd overwrites it. The
     * subclasses' load callbacks clear it.
     */
    PendingRewardedRequest pendingRewardedRequest;

    /**
     * onAdLoaded and onAdLoadFailed fire only for a queued request. onAdNotReady means a load was
     * already running and the request has been queued behind it.
     */
    public interface RewardedAdCallback {
        void onAdLoaded();

        void onAdLoadFailed();

        void onRewardEarned(int reward, String rewardType);

        void onAdNotReady();

        void onAdClosed();
    }

    public interface InterstitialAdCallback {
        void onAdClosed();
    }

    private static AdsHelper instance;

    /**
     * internalInit sets this to "ru" or "other", and init sets it again after creating UnityImpl.
     */
    String countryCode;

    /**
     * Checks three sources in order and returns on the first match: the network country ISO, the
     * SIM country ISO, then the default time zone ID. For example, with no telephony data,
     * "Europe/Samara" lowercases to "europe/samara", which contains samara, so the result is true.
     * Any exception yields false.
     */
    private static boolean localCheckForRussia(Context context) {
        try {
            String networkCountry = null;
            String simCountry = null;
            // This is null when there is no telephony service. Both ISO codes then stay null, and
            // the time zone decides.
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tManager != null) {
                networkCountry = tManager.getNetworkCountryIso();
                simCountry = tManager.getSimCountryIso();
            }
            if (!TextUtils.isEmpty(networkCountry)) {
                Logger.d(networkCountry);
                if ("ru".equalsIgnoreCase(networkCountry)) {
                    return true;
                }
            }
            if (!TextUtils.isEmpty(simCountry)) {
                Logger.d(simCountry);
                if ("ru".equalsIgnoreCase(simCountry)) {
                    return true;
                }
            }
            String tz = TimeZone.getDefault().getID();
            if (tz != null) {
                Logger.d(tz);
                tz = tz.toLowerCase();
                if (tz.contains("moscow")) {
                    return true;
                }
                if (tz.contains("volgograd")) {
                    return true;
                }
                if (tz.contains("samara")) {
                    return true;
                }
                if (tz.contains("yekaterinburg")) {
                    return true;
                }
                if (tz.contains("omsk")) {
                    return true;
                }
                if (tz.contains("krasnoyarsk")) {
                    return true;
                }
                if (tz.contains("novosibirsk")) {
                    return true;
                }
                if (tz.contains("irkutsk")) {
                    return true;
                }
                if (tz.contains("yakutsk")) {
                    return true;
                }
                if (tz.contains("vladivostok")) {
                    return true;
                }
                if (tz.contains("magadan")) {
                    return true;
                }
                if (tz.contains("kamchatka")) {
                    return true;
                }
                // This last substring test is the result when no earlier name matched.
                return tz.contains("sakhalin");
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static void init(Activity activity, Context context) {
        if (localCheckForRussia(activity)) {
            instance = new UnityImpl();
            instance.internalInit(activity, context);
            instance.countryCode = "ru";
            return;
        }
        instance = new AdmobImpl();
        instance.internalInit(activity, context);
        // Switch to Unity Ads if the country lookup reports Russia
        CountryChecker.checkCountry(detectedCountry -> new Handler(Looper.getMainLooper()).post(() -> {
            // The result is posted to the main looper, so the instance swap and the Unity init run
            // on the UI thread. Any ads loaded or pending in the replaced AdmobImpl stay with that
            // object.
            if (detectedCountry != null && detectedCountry.equalsIgnoreCase("ru")) {
                Logger.d(detectedCountry);
                instance = new UnityImpl();
                instance.internalInit(null, context);
                instance.countryCode = "ru";
            }
        }));
    }

    /**
     * If init has not run, this creates an AdmobImpl without calling internalInit, so that
     * instance skips SDK setup and the consent step.
     */
    public static synchronized AdsHelper getInstance() {
        if (instance == null) {
            instance = new AdmobImpl();
        }
        return instance;
    }

    public boolean isRussia() {
        // The check is case-insensitive. It returns false when countryCode is null, as on an
        // instance created only by getInstance.
        return "ru".equalsIgnoreCase(countryCode);
    }

    /* IMPLEMENTATION CONTRACTS */
    public abstract void internalInit(Activity activity, Context context);

    public abstract void showRewardedAd(Activity activity, RewardedAdCallback callback);

    public abstract void loadRewardedAd(Context context);

    public abstract void loadInterstitialAd(Context context);

    public abstract void showInterstitialAd(Activity activity, InterstitialAdCallback callback);

    public abstract boolean isRewardedAd();

    public abstract boolean isInterstitialAd();
}
