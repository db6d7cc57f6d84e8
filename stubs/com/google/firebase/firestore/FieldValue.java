/*
 * Stand-in for a Cloud Firestore field value (see FirebaseFirestore): an increment that the store
 * adds to the field's current number when a merging set writes it.
 */
package com.google.firebase.firestore;

public class FieldValue {
    final long delta;

    private FieldValue(long delta) {
        this.delta = delta;
    }

    public static FieldValue increment(long delta) {
        return new FieldValue(delta);
    }
}
