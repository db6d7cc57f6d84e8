/*
 * Stand-in for a Firebase Storage path (see FirebaseStorage).
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(storage, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Void> putBytes(byte[] bytes) {
        synchronized (storage) {
            storage.objects.put(path, bytes.clone());
        }
        return Tasks.forResult(null);
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        synchronized (storage) {
            byte[] bytes = storage.objects.get(path);
            // A missing or oversized object fails with IllegalArgumentException here, not with
            // StorageException as in Firebase.
            if (bytes == null || bytes.length > maxDownloadSizeBytes) {
                return Tasks.forException(new IllegalArgumentException("No object of at most "
                        + maxDownloadSizeBytes + " bytes at " + path));
            }
            return Tasks.forResult(bytes.clone());
        }
    }

    /**
     * The objects directly under this path.
     */
    public Task<List<StorageReference>> listAll() {
        // Firebase gives a ListResult with items and prefixes, but this stub returns only the
        // items and no prefixes.
        List<StorageReference> items = new ArrayList<>();
        synchronized (storage) {
            for (String objectPath : storage.objects.keySet()) {
                if (objectPath.startsWith(path + "/") && objectPath.indexOf('/', path.length() + 1) < 0) {
                    items.add(new StorageReference(storage, objectPath));
                }
            }
        }
        return Tasks.forResult(items);
    }
}
