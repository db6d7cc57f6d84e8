/*
 * Static helpers around Firestore. initSettings switches the instance to a memory-only cache, get
 * reads one document, and set merges data into one; each attaches only the callbacks that are
 * non-null.
 */
package com.pellenia.floatoon.util;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.MemoryCacheSettings;
import com.google.firebase.firestore.SetOptions;

public class FirebaseUtils {
    /**
     * Copies the current settings and replaces only the local cache, so Firestore keeps no disk
     * cache. It has to run before the instance is first used.
     */
    public static void initSettings(FirebaseFirestore db) {
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder(db.getFirestoreSettings())
                .setLocalCacheSettings(MemoryCacheSettings.newBuilder().build())
                .build();

        try {
            db.setFirestoreSettings(settings);
        } catch (Exception e) {
            // Ignored when the settings can no longer be changed
        }
    }
    /**
     * Callers pass null to skip a callback, as uploadDataToFirebase does for failures.
     */
    public static void get(FirebaseFirestore db, String collection, String document, OnSuccessListener<DocumentSnapshot> function, OnFailureListener exceptionFunction) {
        Task<DocumentSnapshot> task = db.collection(collection).document(document).get();
        if(function != null) task.addOnSuccessListener(function);
        if(exceptionFunction != null) task.addOnFailureListener(exceptionFunction);
    }

    /**
     * With runNothing true, no read is made and neither callback runs.
     */
    public static void get(FirebaseFirestore db, String collection, String document, OnSuccessListener<DocumentSnapshot> function, OnFailureListener exceptionFunction, boolean runNothing) {
        if(!runNothing) {
            Task<DocumentSnapshot> task = db.collection(collection).document(document).get();
            if(function != null) task.addOnSuccessListener(function);
            if(exceptionFunction != null) task.addOnFailureListener(exceptionFunction);
        }
    }

    public static void set(FirebaseFirestore db, String collection, String document, Object data, OnSuccessListener<Void> function, OnFailureListener exceptionFunction) {
        // SetOptions.merge keeps fields that are absent from data, and FieldValue.increment values
        // are added to the stored ones instead of replacing them.
        Task<Void> task = db.collection(collection).document(document).set(data, SetOptions.merge());
        if(function != null) task.addOnSuccessListener(function);
        if(exceptionFunction != null) task.addOnFailureListener(exceptionFunction);
    }
}
