package com.pellenia.floatoon.animator.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.pellenia.floatoon.animator.data.AnimData;
import com.pellenia.floatoon.util.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NextAnimator {
    /**
     * Fits the frame inside a width x height box, keeping its aspect ratio, and centres it on a
     * transparent ARGB_8888 bitmap. For example, params 50x40 with dpFactor 2 and sizeFactor 1
     * give a 100x80 box. A 200x100 frame then scales to 100x50 and is drawn at top 15.
     */
    public static Bitmap resizeImage(Bitmap original, float dpFactor,
                                     AnimData.FileParams animFileParams, float sizeFactor) {

        // Calculate the new size of the bitmap
        int width = (int) (animFileParams.getWidth() * dpFactor * sizeFactor);
        int height = (int) (animFileParams.getHeight() * dpFactor * sizeFactor);

        // Calculate the aspect ratio of the original image
        float aspectRatio = (float) original.getWidth() / original.getHeight();

        // Determine the size of the resized image
        int newWidth, newHeight;
        // An image wider than the box, relative to its height, is scaled to the box width; any
        // other to the box height, so the whole image always fits.
        if (aspectRatio > (float) width / height) {
            // Wider than the box, scale to width
            newWidth = width;
            newHeight = Math.round(newWidth / aspectRatio);
        } else {
            // Taller than the box, scale to height
            newHeight = height;
            newWidth = Math.round(newHeight * aspectRatio);
        }

        // Create a new bitmap of the specified size
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(original, newWidth, newHeight, true);
        Bitmap myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Fill the new bitmap with transparent pixels and place the resized image in the center
        Canvas canvas = new Canvas(myBitmap);
        float left = (width - newWidth) / 2f;
        float top = (height - newHeight) / 2f;
        canvas.drawBitmap(resizedBitmap, left, top, null);

        return myBitmap;
    }


    /**
     * is_custom selects between per-frame images from custom storage and a bundled sprite sheet in
     * assets.
     */
    public static Bitmap[] getBitmaps (String folderName, Context context, float dpFactor,
                                       AnimData.FileParams animFileParams, float sizeFactor, boolean is_custom) {
        if (is_custom) { // loading custom images
            return getCustomBitmaps(folderName, context, dpFactor, animFileParams, sizeFactor);
        }
        else { // loading default images
            return getBitmaps(folderName, context, dpFactor, animFileParams, sizeFactor);
        }
    }

    public static Bitmap[] getBitmaps (String folderName, Context context, float dpFactor, AnimData.FileParams animFileParams, float sizeFactor) {
        // Both files are named after the last path segment. For example, "cat/walk" opens
        // "cat/walk/walk.png" and "cat/walk/walk.json".
        String[] arr = folderName.split("/");
        String moveName = arr[arr.length - 1];
        InputStream inputStream;
        try {
            inputStream = context.getAssets().open(folderName + "/" + moveName + ".png");
        } catch (IOException e) {
            // A missing asset is rethrown unchecked, so a slot without a sheet fails rather than
            // returning no frames.
            throw new RuntimeException(e);
        }
        Bitmap in_bitmap = BitmapFactory.decodeStream(inputStream);
        Bitmap[] out_bitmaps;
        try {
            inputStream.close();
            StringBuilder jsonString = new StringBuilder();
            InputStream reader = context.getAssets().open(folderName + "/" + moveName + ".json");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(reader, StandardCharsets.UTF_8));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                jsonString.append(line);
            }
            bufferedReader.close();

            JSONObject obj = new JSONObject(jsonString.toString());

            // Get the "frames" array from the JSON object
            JSONArray frames = obj.getJSONArray("frames");

            out_bitmaps = new Bitmap[frames.length()];
            // Loop through the frames and extract the "x", "y", "w" and "h" values
            for (int i = 0; i < frames.length(); i++) {
                JSONObject frame = frames.getJSONObject(i).getJSONObject("frame");
                int x = frame.getInt("x");
                int y = frame.getInt("y");
                int w = frame.getInt("w");
                int h = frame.getInt("h");

                // Each rectangle must lie inside the sheet bitmap. Otherwise createBitmap throws.
                Bitmap single_bitmap = Bitmap.createBitmap(in_bitmap, x, y, w, h); // extracted current frame
                out_bitmaps[i] = resizeImage(single_bitmap, dpFactor, animFileParams, sizeFactor);
            }

        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }

        return out_bitmaps;
    }


    public static Bitmap[] getCustomBitmaps (String folderName, Context context, float dpFactor, AnimData.FileParams animFileParams, float sizeFactor) {
        // Reads at most 8 images. Loading stops at the first null, so frames after a gap are
        // dropped.
        Bitmap[] bitmaps = CommonUtils.readImages("/custom_characters/" + folderName, 8, context);
        ArrayList<Bitmap> out_bitmaps_list = new ArrayList<>();
        for (Bitmap bitmap : bitmaps) {
            if (bitmap == null)
                break;
            out_bitmaps_list.add(resizeImage(bitmap, dpFactor, animFileParams, sizeFactor));
        }
        return out_bitmaps_list.toArray(new Bitmap[0]);
    }


}
