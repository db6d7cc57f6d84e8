/*
 * Stand-in for Google Mobile Ads, which is not served here: the SDK initialises, and no ad ever
 * fills, so every load fails with NO_FILL on the main thread.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
