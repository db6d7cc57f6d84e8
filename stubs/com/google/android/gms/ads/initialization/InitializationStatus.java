/*
 * Stand-in for Google Mobile Ads, which is not served here: the SDK initialises, and no ad ever
 * fills, so every load fails with NO_FILL on the main thread. This is
 * what initialisation reports; the stand-in has no adapters to describe.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
