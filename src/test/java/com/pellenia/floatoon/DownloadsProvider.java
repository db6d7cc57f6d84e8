/*
 * Keeps each row's ContentValues in memory under an id that insert hands out, and answers queries
 * by display name. Each row's bytes live in a cache file named after its id, so code under test
 * can write a download and read it back.
 */
package com.pellenia.floatoon;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Android's media store, which the host does not have: the rows of the Downloads collection with
 * one file each. Tests register it for the authority "media".
 */
public class DownloadsProvider extends ContentProvider {
    private final Map<Long, ContentValues> rows = new HashMap<>();
    private long lastId;
    public boolean full; // a full store adds no row

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only selectionArgs[0] is read, and it is compared with each row's display name; the
        // selection text and the projection are ignored, and the cursor has just the _ID column.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
        rows.forEach((id, row) -> {
            if (selectionArgs[0].equals(row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))) {
                cursor.addRow(new Object[]{id});
            }
        });
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (full) {
            return null;
        }
        // Ids start at 1 and are never reused after a delete; the row keeps a copy, so later
        // changes to values do not reach it.
        rows.put(++lastId, new ContentValues(values));
        return ContentUris.withAppendedId(uri, lastId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        rows.get(ContentUris.parseId(uri)).putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return rows.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
    }

    @Override
    public String getType(Uri uri) {
        return rows.get(ContentUris.parseId(uri)).getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    public int size() {
        return rows.size();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // The file for id 3 is download-3 in the cache folder; parseMode turns the mode into open
        // flags, so "w" can create the file.
        File file = new File(getContext().getCacheDir(), "download-" + ContentUris.parseId(uri));
        try {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        } catch (java.io.FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
