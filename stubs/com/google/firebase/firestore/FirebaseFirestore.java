/*
 * Stand-in for Cloud Firestore, which is not served here: documents live in this process's memory,
 * keyed by their path, and every read and write answers from there through a completed Task.
 */
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private final Map<String, Map<String, Object>> documents = new HashMap<>();
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings(null);

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public FirebaseFirestoreSettings getFirestoreSettings() {
        return settings;
    }

    /**
     * Settings are only stored and never applied; unlike Firestore, this never throws
     * IllegalStateException when settings change after the instance is in use.
     */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized Map<String, Object> read(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : new HashMap<>(data);
    }

    synchronized void merge(String path, Map<String, Object> data) {
        Map<String, Object> document = documents.computeIfAbsent(path, key -> new HashMap<>());
        data.forEach((field, value) -> {
            if (value instanceof FieldValue) {
                Object stored = document.get(field);
                value = (stored instanceof Number ? ((Number) stored).longValue() : 0L) + ((FieldValue) value).delta;
            }
            document.put(field, value);
        });
    }
}
