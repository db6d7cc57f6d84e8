/*
 * Application subclass whose startup hook runs no setup of its own.
 */
package com.pellenia.floatoon;

import android.app.Application;

public class FloatoonApp extends Application {
    @Override
    public void onCreate() {
    }
}
