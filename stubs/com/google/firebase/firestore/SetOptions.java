/*
 * Stand-in for Cloud Firestore's set options (see FirebaseFirestore): merge keeps the fields that
 * the data does not name.
 */
package com.google.firebase.firestore;

public class SetOptions {
    private SetOptions() {
    }

    public static SetOptions merge() {
        return new SetOptions();
    }
}
