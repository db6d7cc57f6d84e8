/*
 * Resolves product names to their data and images. Bundled products are read from the app's
 * assets, under a folder named after the product, and custom products from a custom_characters
 * directory in internal storage. isCustom picks between the two sources in most lookups, using
 * only the product name. Name lists come from the asset root, the custom directory or constant
 * arrays, while the loaders turn info.json, animator.json and PNG files into JSONObject, AnimData
 * and Bitmap values. Most I/O failures are rethrown as RuntimeException, while gridCharacter and
 * climbAvailable fall back to null or false.
 */
package com.pellenia.floatoon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellenia.floatoon.R;
import com.pellenia.floatoon.adapter.HumanPartAdapter;
import com.pellenia.floatoon.animator.data.AnimData;
import com.pellenia.floatoon.animator.util.NextAnimator;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductUtils {

    /**
     * Custom directory entries are added before asset root entries, so custom names come first,
     * and a name present in both places appears twice. A missing custom directory makes list()
     * return null and adds nothing. Only names starting with product_ pass the filter, so other
     * asset folders are dropped.
     */
    public static List<String> allProductNames(Context context) {
        List<String> productDirNames = new ArrayList<>();
        try {
            File customDir = getCustomCharactersFile(context);
            String[] customChars = customDir.list();
            if (customChars != null) {
                productDirNames.addAll(Arrays.asList(customChars));
            }
            productDirNames.addAll(Arrays.asList(context.getAssets().list("")));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return productDirNames.stream().filter(name -> name.startsWith("product_")).collect(Collectors.toList());
    }

    /**
     * The Context is not used here or in premiumCharactersNames; Arrays.asList returns a
     * fixed-size view backed by the constant array, so add or remove on the result throws.
     */
    public static List<String> freeCharactersNames(Context context) {
        return Arrays.asList(ApplicationConstants.productOrder);
    }

    public static List<String> classicCharacterNames() {
        return Arrays.asList(ApplicationConstants.classicOrder);
    }

    public static List<String> premiumCharactersNames(Context context) {
        return Arrays.asList(ApplicationConstants.premiumOrder);
    }

    /**
     * Uses the same listing and product_ filter as allProductNames, but only on the custom
     * directory; it returns an empty list when the directory does not exist.
     */
    public static List<String> customCharactersNames(Context context) {
        List<String> productDirNames = new ArrayList<>();
        File customDir = getCustomCharactersFile(context);
        String[] customChars = customDir.list();
        if (customChars != null) {
            productDirNames.addAll(Arrays.asList(customChars));
        }
        return productDirNames.stream().filter(name -> name.startsWith("product_")).collect(Collectors.toList());
    }

    /**
     * characterName is resolved inside the custom directory and its whole folder is removed
     * recursively. A name with no folder does nothing, and a failed delete surfaces as
     * RuntimeException.
     */
    public static void deleteCustomCharacter(Context context, String characterName) {
        File customDir = getCustomCharactersFile(context);
        File toDelete = new File(customDir, characterName);
        if (toDelete.exists()) {
            try {
                FileUtils.deleteDirectory(toDelete);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static File getCustomCharactersFile(Context context) {
        // The directory is not created here, so callers that list it must handle null from
        // File.list.
        return new File(context.getFilesDir() + "/custom_characters");
    }

    /**
     * The product names of files/collections, or an empty list while none is stored.
     */
    public static List<String> collection(Context context) {
        // The unchecked cast relies on the TypeToken describing List<String>; a null from readJson
        // is replaced by a new ArrayList.
        List<String> collection = (List<String>) CommonUtils.readJson(context, ApplicationConstants.COLLECTIONS,
                new TypeToken<List<String>>() {}.getType());
        return collection == null ? new ArrayList<>() : collection;
    }

    public static JSONObject infoObj(Context context, String productName) {
        InputStream inputStream;
        try {
            // Custom products have no info.json, so a stub with an empty name, an empty tags list
            // and new set to false is built in memory. Only the asset branch opens a stream, which
            // CommonUtils.getJSONObject then parses; a JSONException from put is rethrown like an
            // IOException.
            if (isCustom(productName)) {
                JSONObject basicInfo = new JSONObject();
                basicInfo.put("name", "");
                basicInfo.put("tags", new ArrayList<String>());
                basicInfo.put("new", false);
                return basicInfo;
            }
            inputStream = context.getAssets().open(productName + "/info.json");
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
        return CommonUtils.getJSONObject(inputStream);
    }

    /**
     * Custom products read animator.json from their custom_characters folder through a FileReader,
     * bundled ones from their asset folder; both yield a Reader, so the same Gson parse follows.
     */
    public static AnimData animData(Context context, String productName) {
        InputStreamReader productAnimData;
        try {
            if (isCustom(productName)) {
                productAnimData = new FileReader(context.getFilesDir() + "/custom_characters/" + productName + "/animator.json");
            } else {
                InputStream inputStream = context.getAssets().open(productName + "/animator.json");
                productAnimData = new InputStreamReader(inputStream);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Try-with-resources on the existing variable closes the reader after parsing, even if
        // Gson throws; the IOException catch covers the close.
        try (productAnimData) {
            return new Gson().fromJson(productAnimData, AnimData.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unlike animData, path is a full asset-relative path rather than a product name, and no
     * custom check is made.
     */
    public static AnimData animDataFromAssets(Context context, String path) {
        InputStreamReader productAnimData;
        try {
            InputStream inputStream = context.getAssets().open(path);
            productAnimData = new InputStreamReader(inputStream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try (productAnimData) {
            return new Gson().fromJson(productAnimData, AnimData.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static Bitmap[] frames(String folderName, Context context, float dpFactor, AnimData.FileParams fileParams, float sizeFactor, String productName){
        // The custom check uses productName, not folderName, so the caller's product decides which
        // loader runs.
        if (isCustom(productName)) {
            return NextAnimator.getCustomBitmaps(folderName, context, dpFactor, fileParams, sizeFactor);
        } else {
            return NextAnimator.getBitmaps(folderName, context, dpFactor, fileParams, sizeFactor);
        }
    }

    /**
     * Custom products get one of five bundled background drawables, chosen by a per-product
     * preference, while bundled products decode thumbnail.png from their asset folder.
     */
    public static Bitmap thumbnail(Context context, String productName) {
        InputStream inputStream;
        BitmapDrawable bitmapDrawable;
        Drawable bgDrawable;
        try {
            if (isCustom(productName)) {
                // ProductBGPref stores the chosen background index keyed by product name. An unset
                // key reads as 1, and a value outside 1 to 5, for example 0 or 7, falls to the
                // default branch, which also uses custom_1.
                int bgPosition = CommonUtils.getSharedPreference(context, "ProductBGPref").getInt(productName, 1);
                switch (bgPosition) {
                    case 1:
                        bgDrawable = context.getDrawable(R.drawable.custom_1);
                        break;
                    case 2:
                        bgDrawable = context.getDrawable(R.drawable.custom_2);
                        break;
                    case 3:
                        bgDrawable = context.getDrawable(R.drawable.custom_3);
                        break;
                    case 4:
                        bgDrawable = context.getDrawable(R.drawable.custom_4);
                        break;
                    case 5:
                        bgDrawable = context.getDrawable(R.drawable.custom_5);
                        break;
                    default:
                        bgDrawable = context.getDrawable(R.drawable.custom_1);
                }
                // The cast requires each custom_N resource to inflate to a BitmapDrawable, whose
                // Bitmap is then returned.
                bitmapDrawable = (BitmapDrawable) bgDrawable;
                return bitmapDrawable.getBitmap();
            } else {
                inputStream = context.getAssets().open(productName + "/thumbnail.png");
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The stream is closed once decoding returns, and decodeStream yields null if the PNG
        // cannot be decoded.
        try (inputStream) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A plain substring test: a name containing c1 anywhere, such as product_c1_x or
     * product_abc12, counts as custom, and a null name throws NullPointerException.
     */
    public static boolean isCustom(String productName) {
        return productName.contains("c1");
    }

    /**
     * Only custom products are looked up, in their custom_characters folder. For bundled products
     * or a missing file the result is null, and decodeFile can also return null for an unreadable
     * image.
     */
    public static Bitmap character(Context context, String productName) {
        if (isCustom(productName)) {
            File customChar = new File(context.getFilesDir(), "/custom_characters/" + productName + "/character.png");
            if (customChar.exists()) {
                return BitmapFactory.decodeFile(customChar.getAbsolutePath());
            }
        }
        return null;
    }

    /**
     * Any IOException, including a missing grid_char.png, yields null instead of an exception, so
     * callers must check for null.
     */
    public static Bitmap gridCharacter(Context context, String productName) {
        try (InputStream inputStream = context.getAssets().open(productName + "/grid_char.png")) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes every file listed under humans/<gender> in the assets into an ItemData paired with
     * its file name, keeping the listing order; any read failure aborts the whole list with
     * RuntimeException.
     */
    public static List<HumanPartAdapter.ItemData> getHumanParts(Context context, String gender) {
        try {
            String[] humanParts = context.getAssets().list("humans/"+gender);
            List<HumanPartAdapter.ItemData> humanItems = new ArrayList<>();
            for (String humanPart:humanParts){
                // hair_0.dummy is a placeholder entry whose picture comes from the hair_0 drawable
                // resource, so the asset file is never opened as an image.
                if(humanPart.equals("hair_0.dummy")){
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.hair_0);
                    humanItems.add(new HumanPartAdapter.ItemData("hair_0.dummy",bitmap));
                    continue;
                }
                try(InputStream inputStream = context.getAssets().open("humans/"+gender+"/"+humanPart)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    humanItems.add(new HumanPartAdapter.ItemData(humanPart,bitmap));
                }
            }
            return humanItems;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Climb support is detected by a climb entry: a file or folder inside the custom product's
     * directory, or a name in the bundled product's asset listing. A listing failure leaves the
     * result false.
     */
    public static boolean climbAvailable(Context context, String productName) {
        boolean available = false;
        if (isCustom(productName)) {
            available = new File(context.getFilesDir(), "/custom_characters/" + productName + "/climb").exists();
        } else {
            try {
                available = Arrays.asList(context.getAssets().list(productName)).contains("climb");
            } catch (IOException ignored) {
            }
        }
        return available;
    }
}
