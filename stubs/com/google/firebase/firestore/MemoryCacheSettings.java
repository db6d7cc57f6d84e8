/*
 * Stand-in for Cloud Firestore's memory cache setting (see FirebaseFirestore): the stand-in keeps
 * everything in memory anyway.
 */
package com.google.firebase.firestore;

public class MemoryCacheSettings {
    private MemoryCacheSettings() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public MemoryCacheSettings build() {
            return new MemoryCacheSettings();
        }
    }
}
