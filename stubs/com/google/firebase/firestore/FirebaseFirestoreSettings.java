/*
 * Stand-in for Cloud Firestore's settings (see FirebaseFirestore): it holds the local cache setting.
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings {
    private final MemoryCacheSettings localCacheSettings;

    FirebaseFirestoreSettings(MemoryCacheSettings localCacheSettings) {
        this.localCacheSettings = localCacheSettings;
    }

    public static class Builder {
        private MemoryCacheSettings localCacheSettings;

        public Builder(FirebaseFirestoreSettings settings) {
            localCacheSettings = settings.localCacheSettings;
        }

        /**
         * Only memory cache settings are accepted here, while Firestore also takes persistent
         * ones.
         */
        public Builder setLocalCacheSettings(MemoryCacheSettings localCacheSettings) {
            this.localCacheSettings = localCacheSettings;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(localCacheSettings);
        }
    }
}
