/*
 * Stand-in for Google Mobile Ads, which is not served here: the SDK initialises, and no ad ever
 * fills, so every load fails with NO_FILL on the main thread.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
