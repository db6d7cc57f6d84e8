/*
 * Stand-in for Unity Ads, which is not served here: the SDK initialises, and no ad ever fills, so
 * every load fails with NO_FILL and every show with NOT_READY, on the main thread.
 */
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
