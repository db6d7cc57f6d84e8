/*
 * Records usage counters in Firestore by sending each numeric field as an increment, and keeps
 * counts that could not be sent in the "local_data" preferences. updateData turns any object into
 * a JSON object with Gson. processDataWithFirebase then reads the document, using the read only as
 * a reachability check, and writes the update plus any cached counts for that document with merge.
 * A successful write clears the cache entry, a failed read or write adds the update to it, and
 * uploadPendingLocalData later replays every cached entry. uploadImage stores PNG bytes in
 * Firebase Storage on its own.
 */
package com.pellenia.floatoon.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.Data;

public class DataCollection {

    private final FirebaseFirestore db;
    private final Context context;
    private final FirebaseStorage storage;

    public DataCollection(Context context) {
        this.context = context;
        db = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance("gs://app-bucket.example");
    }

    /**
     * Adds 1 to field v of the document, plus whatever is cached for it.
     */
    public void normalIncrement(String collection, String document) {
        Map<String, Object> map = new HashMap<>();
        map.put("v", 1L);
        updateData(collection, document, map);
    }

    public void updateAnimData(String collection, String document, Object data) {
        // Remove the prefix "product_" from the document name
        String cleanedDocument = document.startsWith("product_") ? document.substring("product_".length()) : document;
        // For example "product_cat" becomes "cat"; a name without the prefix is used as is.
        updateData(collection, cleanedDocument, data);
    }



    /**
     * Any object that Gson writes as a JSON object works, such as a map, or Human(2, 5), which
     * becomes {"u":2,"c":5}. Every value must later read as a long. Input that is not a JSON
     * object throws JSONException here and is dropped without being cached.
     */
    public void updateData(String collection, String document, Object data) {
        // Convert the object to a JSONObject
        JSONObject jsonData;
        try {
            String jsonString = new Gson().toJson(data);
            jsonData = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Fetch current data from Firebase or append to local storage if unavailable
        processDataWithFirebase(collection, document, jsonData);
    }


    public void uploadImage(byte[] data) {
        // The name is 12 characters from CommonUtils.getSaltString plus ".png", stored under
        // images/. The returned upload task gets no listeners, so its outcome is not reported.
        String name = CommonUtils.getSaltString(12) + ".png";
        StorageReference spaceRef = storage.getReference().child("images/" + name);

        spaceRef.putBytes(data);
    }

    private void processDataWithFirebase(String collection, String document, JSONObject jsonData) {
        // The fetched snapshot is never read; the get only decides whether to try the write or to
        // cache the update.
        FirebaseUtils.get(db, collection, document, documentSnapshot -> {
            // Only this update and the cached local data are summed here; the store adds the sums
            // to its own values, so updates that overlap all count.
            Map<String, Object> finalData = new HashMap<>();

            // Merge and update the data
            try {
                Iterator<String> keys = jsonData.keys();
                // finalData starts empty and JSON keys are unique, so existingValue is 0 here and
                // this loop copies each value.
                while (keys.hasNext()) {
                    String key = keys.next();
                    long value = jsonData.getLong(key);
                    long existingValue = finalData.containsKey(key) ? ((Number) finalData.get(key)).longValue() : 0L;
                    finalData.put(key, existingValue + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A value that is not a number abandons the whole update without caching it.
                return;
            }

            // Merge local cached data if available
            JSONObject localData = getLocalData(collection, document);
            // Cached counts are added on top: an update {v:1} with a cache of {v:3} sends v +4.
            if (localData != null) {
                try {
                    Iterator<String> keys = localData.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        long value = localData.getLong(key);
                        long existingValue = finalData.containsKey(key) ? ((Number) finalData.get(key)).longValue() : 0L;
                        finalData.put(key, existingValue + value);
                    }
                } catch (JSONException e) {
                    // If a cached value fails to parse, the keys read before it are kept and the
                    // rest are left out of this write.
                    e.printStackTrace();
                }
            }

            // Set the updated data in Firebase
            finalData.replaceAll((key, sum) -> FieldValue.increment((Long) sum));
            // With merge, Firestore adds each increment to the stored field, counting a missing
            // field as 0. On failure only the new update goes to storeDataLocally, which adds it
            // to the cache that is still intact: {v:3} plus {v:1} becomes {v:4}, so nothing is
            // counted twice.
            FirebaseUtils.set(db, collection, document, finalData, aVoid -> {
                // Successfully set, clear local data
                clearLocalData(collection, document);
            }, e -> {
                // Failed to set, store locally
                storeDataLocally(collection, document, jsonData);
            });
        }, e -> {
            // Fetch failed, store data locally
            storeDataLocally(collection, document, jsonData);
        });
    }


    /**
     * Read-modify-write of one preferences entry: each update value is added to the cached value
     * for the same key, and missing keys start at 0.
     */
    private void storeDataLocally(String collection, String document, JSONObject data) {
        JSONObject localData = getLocalData(collection, document);
        if (localData == null) {
            localData = new JSONObject();
        }

        // Merge new data with existing local data
        try {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                long value = data.getLong(key);
                long existingValue = localData.has(key) ? localData.getLong(key) : 0L;
                localData.put(key, existingValue + value);
            }
        } catch (JSONException e) {
            // On a non-numeric value, the keys merged before it are still saved.
            e.printStackTrace();
        }

        // Save updated local data
        saveLocalData(collection, document, localData);
    }


    /**
     * Entries are keyed "collection|document", for example "hd|abc". Returns null when nothing is
     * stored or the text does not parse.
     */
    private JSONObject getLocalData(String collection, String document) {
        String uniqueKey = collection + "|" + document;
        SharedPreferences prefs = CommonUtils.getSharedPreference(context, "local_data");
        String localDataString = prefs.getString(uniqueKey, null);
        if (localDataString != null) {
            try {
                return new JSONObject(localDataString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void saveLocalData(String collection, String document, JSONObject data) {
        String uniqueKey = collection + "|" + document;
        SharedPreferences prefs = CommonUtils.getSharedPreference(context, "local_data");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(uniqueKey, data.toString());
        editor.apply();
    }

    private void clearLocalData(String collection, String document) {
        String uniqueKey = collection + "|" + document;
        SharedPreferences prefs = CommonUtils.getSharedPreference(context, "local_data");
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(uniqueKey);
        editor.apply();
    }


    /**
     * Sends every cached entry in "local_data" again; values are cast to String, the type
     * saveLocalData writes.
     */
    public void uploadPendingLocalData() {
        SharedPreferences prefs = CommonUtils.getSharedPreference(context, "local_data");
        Map<String, ?> allData = prefs.getAll();

        for (Map.Entry<String, ?> entry : allData.entrySet()) {
            String key = entry.getKey();
            String dataString = (String) entry.getValue();

            try {
                JSONObject data = new JSONObject(dataString);

                // Split key to get collection and document
                String[] parts = key.split("\\|", 2);
                // split with limit 2 cuts at the first '|', so "hd|a|b" gives collection "hd" and
                // document "a|b"; keys without a '|' are skipped.
                if (parts.length == 2) {
                    String collection = parts[0];
                    String document = parts[1];

                    // Merge with current Firebase data and upload
                    uploadDataToFirebase(collection, document, data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void uploadDataToFirebase(String collection, String document, JSONObject data) {
        // As in processDataWithFirebase, firebaseData starts empty and the snapshot is unused, so
        // the cached values are sent unchanged as increments.
        FirebaseUtils.get(db, collection, document, documentSnapshot -> {
            Map<String, Object> firebaseData = new HashMap<>();

            // The local data is sent as increments, which the store adds to its own values
            try {
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    long localValue = data.getLong(key);
                    long firebaseValue = firebaseData.containsKey(key) ? ((Number) firebaseData.get(key)).longValue() : 0L;
                    firebaseData.put(key, firebaseValue + localValue);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            // Set the merged data back to Firebase
            firebaseData.replaceAll((key, sum) -> FieldValue.increment((Long) sum));
            // No failure listener is passed for the read or the write, so on failure the entry
            // stays cached for the next call.
            FirebaseUtils.set(db, collection, document, firebaseData, aVoid -> {
                // Successfully uploaded, clear local data
                clearLocalData(collection, document);
            }, null);
        }, null);
    }

    @Data
    public static class Human {
        private long u;
        private long c;

        public Human(long u, long c) {
            this.u = u;
            this.c = c;
        }
    }
}
