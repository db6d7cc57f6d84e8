package com.pellenia.floatoon;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.Arrays;

/**
 * The host's AssetManager with Android's list(): Robolectric 4.18.1 lists every file below a
 * folder by its relative path ("walk/walk.png"), where Android lists the folder's own entries
 * ("walk"). Registered for all tests in robolectric.properties.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class AssetListShadow extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] files = ShadowArscAssetManager14.nativeList(ptr, path);
        return files == null ? null : Arrays.stream(files).map(file -> file.split("/")[0]).distinct().toArray(String[]::new);
    }
}
