/*
 * Loads images into ImageView widgets through Glide, taking a file, a bitmap, an entry of a bitmap
 * array or a product name whose bitmap comes from ProductUtils. Every load path shares the same
 * request options and a listener that only logs failures. When the source is null, missing,
 * recycled or out of range, the view gets a null drawable instead of a request being started.
 */
package com.pellenia.floatoon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ImageUtils {

    /**
     * The existence check keeps Glide from being handed a file that is not on disk, which would
     * otherwise end in onLoadFailed.
     */
    public static void loadImage(Context context, ImageView imageView, File imagePath) {
        if (imagePath != null && imagePath.exists()) {
            Glide.with(context)
                    .load(imagePath)
                    .apply(getDefaultRequestOptions())
                    .listener(new SafeImageLoadListener())
                    .into(imageView);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * A recycled bitmap can no longer be drawn, so it is turned away here along with null;
     * loadBitmapWithSize repeats the same guard.
     */
    public static void loadBitmap(Context context, ImageView imageView, Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            Glide.with(context)
                    .load(bitmap)
                    .apply(getDefaultRequestOptions())
                    .listener(new SafeImageLoadListener())
                    .into(imageView);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * For a bundled product a missing thumbnail.png makes ProductUtils throw, so that case never
     * reaches the clearing branch in loadBitmap.
     */
    public static void loadProductThumbnail(Context context, ImageView imageView, String productName) {
        loadBitmap(context, imageView, ProductUtils.thumbnail(context, productName));
    }

    /**
     * ProductUtils.character returns null for bundled products or when character.png is absent,
     * which lands in loadBitmap's clearing branch.
     */
    public static void loadProductCharacter(Context context, ImageView imageView, String productName) {
        loadBitmap(context,imageView, ProductUtils.character(context, productName));
    }

    /**
     * Bounds are checked before indexing, so a null array or an index of -1 or bitmaps.length
     * clears the view instead of throwing; a null element is then handled by loadBitmap.
     */
    public static void loadBitmapFromArray(Context context, ImageView imageView, Bitmap[] bitmaps, int index) {
        if (bitmaps != null && index >= 0 && index < bitmaps.length) {
            loadBitmap(context, imageView, bitmaps[index]);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * getDefaultRequestOptions builds a fresh instance on each call, so adding override here
     * resizes only this load to width by height pixels and leaves other loads unchanged.
     */
    public static void loadBitmapWithSize(Context context, ImageView imageView, Bitmap bitmap, int width, int height) {
        if (bitmap != null && !bitmap.isRecycled()) {
            RequestOptions options = getDefaultRequestOptions()
                    .override(width, height);
                    
            Glide.with(context)
                    .load(bitmap)
                    .apply(options)
                    .listener(new SafeImageLoadListener())
                    .into(imageView);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Clearing through Glide first cancels any pending request for the view, so a late result
     * cannot replace the null drawable set afterwards.
     */
    public static void clearImage(Context context, ImageView imageView) {
        Glide.with(context).clear(imageView);
        imageView.setImageDrawable(null);
    }

    /**
     * Caches both source and transformed data on disk, keeps the memory cache on, and turns off
     * transition animations so images appear at once.
     */
    private static RequestOptions getDefaultRequestOptions() {
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .skipMemoryCache(false);
    }

    /**
     * Returning false from both callbacks lets Glide carry on with its normal handling of the
     * target, so this listener adds logging without changing what is shown.
     */
    private static class SafeImageLoadListener implements RequestListener<Drawable> {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            if (e != null) {
                // logRootCauses writes each underlying cause to the log under the ImageUtils tag.
                e.logRootCauses("ImageUtils");
            }
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    }
}
