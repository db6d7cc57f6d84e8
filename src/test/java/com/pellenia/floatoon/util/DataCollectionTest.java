/*
 * Checks that DataCollection adds up counters in Firestore documents and keeps refused increments
 * as JSON in the local_data preferences under collection|document keys. Pending local counts are
 * merged into the next successful write, and uploadImage stores bytes in Storage. Every store call
 * completes asynchronously, so each step is followed by idle before results are read back.
 */
package com.pellenia.floatoon.util;

import static com.pellenia.floatoon.TestSupport.context;
import static com.pellenia.floatoon.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * Counters and images through the Firestore and Storage stand-ins; as in Firestore, a document id
 * of the form __.*__ is refused, which stands for a store that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCollectionTest {
    /**
     * One instance per test over the Robolectric context. Tests do not share local_data writes
     * through it.
     */
    private final DataCollection dataCollection = new DataCollection(context());

    private static Map<String, Object> stored(String collection, String document) {
        // A one-slot array lets the listener hand back the data. It stays null if the read never
        // succeeds.
        Map<String, Object>[] data = new Map[1];
        FirebaseFirestore.getInstance().collection(collection).document(document).get()
                .addOnSuccessListener(snapshot -> data[0] = snapshot.getData());
        // Runs pending main-thread work so the success listener has filled the slot before it is
        // returned.
        idle(10);
        return data[0];
    }

    private static SharedPreferences local() {
        return CommonUtils.getSharedPreference(context(), "local_data");
    }

    @Test
    public void countersAddUpInTheStore() {
        dataCollection.normalIncrement(Collections.COMMON_DATA, Documents.GRID_VIEW);
        idle(10);
        dataCollection.normalIncrement(Collections.COMMON_DATA, Documents.GRID_VIEW);
        idle(10);
        assertEquals(Map.of("v", 2L), stored(Collections.COMMON_DATA, Documents.GRID_VIEW));
        dataCollection.normalIncrement(Collections.COMMON_DATA, Documents.GRID_VIEW);
        // Two increments queued without idling in between must both count, giving 4.
        dataCollection.normalIncrement(Collections.COMMON_DATA, Documents.GRID_VIEW);
        idle(10);
        assertEquals(Map.of("v", 4L), stored(Collections.COMMON_DATA, Documents.GRID_VIEW));

        // Fields are summed position by position across the two calls: 1+1 into w, 0+2 into a, 3+0
        // into r. The document id drops the product_ prefix.
        dataCollection.updateAnimData(Collections.ANIM_DATA, "product_blocko", new AnimationData(1, 0, 3));
        idle(10);
        dataCollection.updateAnimData(Collections.ANIM_DATA, "product_blocko", new AnimationData(1, 2, 0));
        idle(10);
        assertEquals(Map.of("w", 2L, "a", 2L, "r", 3L), stored(Collections.ANIM_DATA, "blocko"));
    }

    @Test
    public void countersThatTheStoreRefusesWaitLocallyAndPendingOnesAreSentLater() {
        // Each refused increment adds to the local entry, so two calls leave v at 2.
        dataCollection.normalIncrement(Collections.UTILS, "__refused__");
        idle(10);
        dataCollection.normalIncrement(Collections.UTILS, "__refused__");
        idle(10);
        assertEquals("{\"v\":2}", local().getString(Collections.UTILS + "|__refused__", null));

        // later and merged hold counts still waiting locally.
        local().edit().putString(Collections.UTILS + "|later", "{\"v\":5}")
                .putString(Collections.UTILS + "|merged", "{\"v\":3}").commit();
        // The next increment on merged sends 3+1=4 and then removes the local entry.
        dataCollection.normalIncrement(Collections.UTILS, "merged");
        idle(10);
        assertEquals(Map.of("v", 4L), stored(Collections.UTILS, "merged"));
        assertFalse(local().contains(Collections.UTILS + "|merged"));

        // Only entries the store accepts are cleared. later goes up with 5, and __refused__ stays
        // local.
        dataCollection.uploadPendingLocalData();
        idle(10);
        assertEquals(Map.of("v", 5L), stored(Collections.UTILS, "later"));
        assertFalse(local().contains(Collections.UTILS + "|later"));
        assertTrue(local().contains(Collections.UTILS + "|__refused__"));
    }

    @Test
    public void uploadImageStoresTheBytesUnderImages() {
        // Arbitrary bytes: the upload stores them as given and the test reads them back unchanged.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        dataCollection.uploadImage(png);
        List<StorageReference>[] images = new List[1];
        FirebaseStorage.getInstance("gs://app-bucket.example").getReference().child("images").listAll()
                .addOnSuccessListener(list -> images[0] = list);
        idle(10);
        assertEquals(1, images[0].size());
        // The object is named with a 12-character alphanumeric id and a .png suffix.
        assertTrue(images[0].get(0).getName().matches("[A-Za-z0-9]{12}\\.png"));
        byte[][] bytes = new byte[1][];
        // getBytes takes a maximum size, and 1024 is well above the four bytes stored.
        images[0].get(0).getBytes(1024).addOnSuccessListener(stored -> bytes[0] = stored);
        idle(10);
        assertArrayEquals(png, bytes[0]);
    }
}
