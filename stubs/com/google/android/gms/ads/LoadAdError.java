/*
 * Stand-in for Google Mobile Ads, which is not served here: the SDK initialises, and no ad ever
 * fills, so every load fails with NO_FILL on the main thread.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
