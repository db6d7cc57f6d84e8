/*
 * Stand-in for a Cloud Firestore document snapshot (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    /**
     * A copy of the document's fields, or null when the document does not exist.
     */
    public Map<String, Object> getData() {
        return data;
    }
}
