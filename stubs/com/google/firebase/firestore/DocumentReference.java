/*
 * Stand-in for a Cloud Firestore document (see FirebaseFirestore). As in Firestore, a document id
 * of the form __.*__ is reserved: reads and writes of it fail.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String path, String id) {
        this.firestore = firestore;
        this.path = path;
        this.id = id;
    }

    public Task<DocumentSnapshot> get() {
        if (isReserved()) {
            return Tasks.forException(new IllegalArgumentException("Document id " + id + " is reserved"));
        }
        return Tasks.forResult(new DocumentSnapshot(firestore.read(path)));
    }

    /**
     * Writes only the fields in data, in one step; a FieldValue.increment adds to the stored number.
     */
    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data, SetOptions options) {
        if (isReserved()) {
            return Tasks.forException(new IllegalArgumentException("Document id " + id + " is reserved"));
        }
        firestore.merge(path, (Map<String, Object>) data);
        return Tasks.forResult(null);
    }

    private boolean isReserved() {
        return id.matches("__.*__");
    }
}
