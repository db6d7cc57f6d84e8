/*
 * Static logging entry points named by level, with overloads for a tag and a throwable; the
 * private constructor prevents instances, and the bodies as written perform no work.
 */
package com.pellenia.floatoon.util;

public final class Logger {

    private static final String DEFAULT_TAG = "AppLogger";

    private Logger() {
    }

    public static void d(String message) {


    }

    public static void d(String tag, String message) {

    }

    public static void e(String message) {

    }


    public static void e(String tag, String message, Throwable throwable) {
    }

    public static void i(String message) {
    }

    public static void w(String message) {
    }
}
