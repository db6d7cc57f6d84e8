/*
 * Shows one character animation as a looping series of equal-size bitmaps inside a custom View.
 * Frames come either from an asset sprite sheet and its JSON frame list, or from custom character
 * images. Each frame is scaled and centred into a box sized from the state's parameters, screen
 * density and a user size factor. Loaded frame arrays are kept in a static LRU cache that all
 * views share, keyed by character, state, size and custom flag. onDraw advances the frame on a
 * timer and schedules its own redraw until paused.
 */
package com.pellenia.floatoon.util.character;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.View;

import com.pellenia.floatoon.animator.data.AnimData;
import com.pellenia.floatoon.util.CommonUtils;
import com.pellenia.floatoon.util.Logger;
import com.pellenia.floatoon.util.ProductUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MascotView extends View
{
    /**
     * All frames are viewWidth by viewHeight, because resizeImage draws each onto a canvas of that
     * size.
     */
    private Bitmap[] currentStateFrames;
    private Context context;
    private String state;
    private String characterId;
    private Map<String, AnimData.FileParams> characterParams;
    private boolean isCustom;

    /**
     * Set only by updateDimensions and reported by onMeasure. They stay 0 until a state with
     * parameters is applied.
     */
    private int viewWidth, viewHeight;
    /**
     * dpFactor turns dp into pixels, and size is the user scale factor.
     */
    private float dpFactor, size;
    private int currentFrame;
    private long lastFrameTime;
    /**
     * Milliseconds per frame. It is 0 until changeCharacter or changeState sets it to 100.
     */
    private int frameDuration;
    private boolean paused = false;
    /**
     * Always 1 or -1 here, and used directly as the horizontal scale to mirror the view.
     */
    private int direction = 1;

    public int getViewWidth()
    {
        return viewWidth;
    }

    public int getViewHeight()
    {
        return viewHeight;
    }

    public MascotView(Context context)
    {
        super(context);
    }

    public MascotView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MascotView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public MascotView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * state starts null, so no dimensions or frames exist until changeCharacter or changeState is
     * called.
     */
    private MascotView(Context context, String characterId, Map<String, AnimData.FileParams> characterParams, String state, Float size)
    {
        super(context);
        this.context = context;
        this.characterId = characterId;
        this.state = state;
        this.isCustom = CommonUtils.isCustom(characterId);
        this.characterParams = (characterParams == null) ? getAnimData(context, characterId).getFileParamsMap() : characterParams;
        dpFactor = this.context.getResources().getDisplayMetrics().density;
        currentFrame = 0;
        if(size == null)
        {
            SharedPreferences sharedPreferences = CommonUtils.getSharedPreference(context, null);
            // Maps the stored step to a scale factor: 0 gives 0.75, 1 (the default) gives 1.0, and
            // 2 gives 1.25.
            this.size = sharedPreferences.getInt("animation_size", 1) * 0.25f + 0.75f;
        }
        else
        {
            this.size = size;
        }

    }

    private static AnimData getAnimData(Context context, String characterId)
    {
        return ProductUtils.animData(context, characterId);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Draws nothing until frames are loaded; an empty custom folder gives an empty array.
        if (currentStateFrames == null || currentStateFrames.length == 0) return;

        if (!paused)
        {
            long now = System.currentTimeMillis();
            // Advances at most one frame per draw, once frameDuration has passed. At 100 ms this
            // is about 10 frames a second.
            if (now - lastFrameTime >= frameDuration)
            {
                currentFrame = (currentFrame + 1) % currentStateFrames.length;
                lastFrameTime = now;
            }
            // Scheduling the next redraw keeps the loop going. Once paused, this stops, so the
            // frame stays frozen.
            postInvalidateDelayed(frameDuration);
        }

        // Always drawn at the origin; mirroring comes from the view's scaleX.
        canvas.drawBitmap(currentStateFrames[currentFrame], 0, 0, null);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The size comes from the state's parameters, whatever size the parent offers.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean performClick()
    {
        return super.performClick();
    }

    public void changeCharacter(String characterId, String state, int direction)
    {
        if (this.direction != direction)
        {
            this.direction = direction;
            setScaleX(direction);
        }

        this.characterId = characterId;
        this.isCustom = CommonUtils.isCustom(characterId);
        // Parameters are reloaded for the new character, so dimensions follow its sizes.
        this.characterParams = ProductUtils.animData(context, characterId).getFileParamsMap();
        this.state = state;

        // Must come before getFrames, since resizeImage scales to viewWidth and viewHeight.
        updateDimensions();
        this.frameDuration = 100;
        currentStateFrames = getFrames();
        this.currentFrame = 0;

        // Asks for a new measure so the window can take the new size.
        requestLayout();
    }

    public void changeState(String state, int direction)
    {
        if (this.direction != direction)
        {
            this.direction = direction;
            setScaleX(direction);
        }

        this.state = state;

        updateDimensions();
        this.frameDuration = 100;
        currentStateFrames = getFrames();
        this.currentFrame = 0;
        requestLayout();
    }

    /**
     * Restarts the animation without changing visibility, unlike resume.
     */
    public void run()
    {
        paused = false;
        lastFrameTime = System.currentTimeMillis();
        invalidate();
    }

    public void pause()
    {
        paused = true;
        // GONE hides the view and stops the draw loop from running.
        setVisibility(GONE);
    }

    public void resume()
    {
        paused = false;
        setVisibility(VISIBLE);
        lastFrameTime = System.currentTimeMillis();
        invalidate();
    }

    private String buildCacheKey()
    {
        // Dimensions come from these fields plus screen density, so one key always means frames of
        // one size. With size 1.0f the key ends in "|1.0|false" for asset characters.
        return characterId + "|" + state + "|" + size + "|" + isCustom;
    }

    public Bitmap[] getFrames()
    {
        String key = buildCacheKey();
        Bitmap[] cached = FrameCache.get(key);

        if (cached != null)
        {
            Logger.d("Bitmaps from cache");
            return cached;
        }

        Logger.d("Bitmaps from assets");
        Bitmap[] frames = isCustom ? getCustomBitmaps() : getBitmaps();
        // A missing key loads the frames again and caches them for later views.
        FrameCache.put(key, frames);

        return frames;
    }

    public Bitmap[] getCustomBitmaps()
    {
        Bitmap[] images = CommonUtils.readImages("/custom_characters/" + characterId + "/" + state, 8, context);
        ArrayList<Bitmap> bitmapArrayList = new ArrayList<>();
        for(Bitmap bitmap : images)
        {
            // Stops at the first missing image, so any frames after a gap are dropped.
            if(bitmap == null) break;
            bitmapArrayList.add(resizeImage(bitmap));
        }
        return bitmapArrayList.toArray(new Bitmap[0]);
    }

    public Bitmap[] getBitmaps()
    {
        Bitmap bitmap;
        // The sheet and its JSON share the last path segment of the state as their name. For
        // characterId "a" and state "walk", the files are a/walk/walk.png and a/walk/walk.json.
        String characterDirectory = characterId + "/" + state;
        String[] parts = characterDirectory.split("/");
        String fileId = parts[parts.length - 1];
        try
        {
            InputStream sheet = context.getAssets().open(characterDirectory + "/" + fileId + ".png");
            bitmap = BitmapFactory.decodeStream(sheet);
            sheet.close();
        }
        catch (IOException e)
        {
            // A missing or unreadable asset becomes an unchecked exception for the caller.
            throw new RuntimeException(e);
        }

        try
        {
            StringBuilder jsonBuilder = new StringBuilder();
            InputStream inputStream = context.getAssets().open(characterDirectory + "/" + fileId + ".json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line;
            while((line = reader.readLine()) != null)
            {
                // Lines are joined without newlines; this is fine for JSON, which does not need
                // them.
                jsonBuilder.append(line);
            }
            reader.close();
            String json = jsonBuilder.toString();

            // Sprite sheet: each entry in "frames" gives the frame's rectangle in the png
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("frames");
            Bitmap[] images = new Bitmap[jsonArray.length()];
            for(int i = 0; i < jsonArray.length(); i++)
            {
                jsonObject = jsonArray.getJSONObject(i).getJSONObject("frame");
                // Each frame is cut from the sheet by its rectangle and then fitted to the view
                // size. A rectangle outside the sheet makes createBitmap throw.
                images[i] = resizeImage(Bitmap.createBitmap(bitmap, jsonObject.getInt("x"), jsonObject.getInt("y"), jsonObject.getInt("w"), jsonObject.getInt("h")));
            }
            return images;
        }
        catch (IOException | JSONException e)
        {
            throw new RuntimeException(e);
        }
    }

    public Bitmap resizeImage(Bitmap current)
    {
        int targetWidth = viewWidth;
        int targetHeight = viewHeight;

        int width, height;
        // Fits the side that is wider relative to the target, keeps the aspect ratio and centres
        // the result on a transparent canvas of target size. For example, 200x100 into 150x150
        // scales to 150x75, drawn at y 37.5.
        float ratio = (float) current.getWidth() / (float) current.getHeight();
        if(ratio > (float) targetWidth / targetHeight)
        {
            width = targetWidth;
            height = Math.round(width / ratio);
        }
        else
        {
            height = targetHeight;
            width = Math.round(height * ratio);
        }
        Logger.d("Width: " + width + " Height: " + height);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(current, width, height, true);
        Bitmap finalImage = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalImage);
        // Centring leaves transparent bands on the shorter side.
        canvas.drawBitmap(scaledBitmap, (targetWidth - width) / 2f, (targetHeight - height) / 2f, null);
        return finalImage;
    }

    private void updateDimensions()
    {
        // If the state has no parameters, the previous dimensions are kept.
        if(characterParams != null && state != null && characterParams.containsKey(state))
        {
            AnimData.FileParams characterFileParams = characterParams.get(state);
            // The int cast truncates: width 64 dp at density 2 and size 1.25 gives 160 pixels.
            viewWidth = (int) (characterFileParams.getWidth() * dpFactor * size);
            viewHeight = (int) (characterFileParams.getHeight() * dpFactor * size);
        }
    }

    public static class Builder
    {
        private final Context context;
        private final String characterId;
        /**
         * Left null unless set, in which case the view loads parameters itself.
         */
        private HashMap<String, AnimData.FileParams> characterParams;
        private Float size;

        public Builder(Context context, String characterId)
        {
            this.context = context;
            this.characterId = characterId;
        }

        public MascotView build()
        {
            // No state is passed, so the built view shows nothing until a state is applied.
            return new MascotView(context, characterId, characterParams, null, size);
        }


        public Builder setSize(float size)
        {
            this.size = size;
            return this;
        }

        public Builder setCharacterParams(HashMap<String, AnimData.FileParams> characterParams)
        {
            this.characterParams = characterParams;
            return this;
        }
    }

    public static final class FrameCache
    {
        private static final int MAX_MEMORY_KB = (int) (Runtime.getRuntime().maxMemory() / 1024);
        /**
         * The limit is an eighth of the maximum heap, counted in kilobytes to match sizeOf.
         */
        private static final int CACHE_SIZE_KB = MAX_MEMORY_KB / 8;

        private static final LruCache<String, Bitmap[]> cache =
            new LruCache<String, Bitmap[]>(CACHE_SIZE_KB)
            {
                @Override
                protected int sizeOf(String key, Bitmap[] value)
                {
                    int size = 0;
                    for (Bitmap b : value)
                        size += b.getByteCount() / 1024;
                    return size;
                }
            };

        private FrameCache() {}

        public static Bitmap[] get(String key)
        {
            return cache.get(key);
        }

        public static void put(String key, Bitmap[] frames)
        {
            // An existing entry is kept, and the lookup also marks it as recently used.
            if (cache.get(key) == null)
                cache.put(key, frames);
        }

        public static void clear()
        {
            cache.evictAll();
        }
    }
}
