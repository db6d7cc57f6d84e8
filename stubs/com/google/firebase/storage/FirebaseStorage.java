/*
 * Stand-in for Firebase Storage, which is not served here: each bucket keeps its objects' bytes in
 * this process's memory, keyed by their path.
 */
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseStorage {
    private static final Map<String, FirebaseStorage> buckets = new HashMap<>();
    final Map<String, byte[]> objects = new TreeMap<>();

    public static synchronized FirebaseStorage getInstance(String url) {
        return buckets.computeIfAbsent(url, key -> new FirebaseStorage());
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
