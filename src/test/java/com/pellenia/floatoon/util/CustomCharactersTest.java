/*
 * Exercises CommonUtils, ProductUtils and ImageUtils against real folders under
 * files/custom_characters. The character helper writes 8x8 PNG frames whose colour comes from each
 * frame path's hash, so copied frames can be compared byte for byte. Export goes to a
 * DownloadsProvider registered under the MediaStore authority; its size counts stored files and
 * its full flag makes writes fail. The other tests cover the ordering and read-back length of
 * saved frames, and whole-folder copy, rename and delete. They also check how product names, climb
 * support, images and info differ between custom and asset products, plus thumbnail backgrounds
 * and image loaders clearing their view.
 */
package com.pellenia.floatoon.util;

import static com.pellenia.floatoon.TestSupport.context;
import static com.pellenia.floatoon.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pellenia.floatoon.DownloadsProvider;
import com.pellenia.floatoon.adapter.HumanPartAdapter;
import com.pellenia.floatoon.animator.data.AnimData;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Custom characters in files/custom_characters: .vpet export and import, frames on disk, and the
 * product helpers that read them beside the asset products.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomCharactersTest {
    /**
     * Root folder that every helper here reads and writes. Test folder names start with
     * product_c1, except one that deliberately lacks the product prefix.
     */
    private final File characters = new File(context().getFilesDir(), "custom_characters");

    private static Bitmap solid(int color, int width, int height) {
        // ARGB_8888 keeps the exact colour, so getPixel returns the value passed in.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Writes each frame path as a PNG under the character folder, creating subfolders as needed,
     * and returns the character's folder.
     */
    private File character(String name, String... frames) throws IOException {
        for (String frame : frames) {
            File file = new File(characters, name + "/" + frame);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // OR-ing in 0xFF000000 makes the hash colour fully opaque. PNG is lossless, so the
                // quality argument has no effect.
                solid(0xFF000000 | frame.hashCode(), 8, 8).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return new File(characters, name);
    }

    @Test
    public void anExportedCharacterImportsBackUnderANewName() throws IOException {
        DownloadsProvider downloads = Robolectric.setupContentProvider(DownloadsProvider.class, MediaStore.AUTHORITY);
        // Three frames in two animation folders, walk and stand.
        File original = character("product_c1abcdef", "walk/0.png", "walk/1.png", "stand/0.png");
        // Animator data comes from the bundled asset humans/outfit_1, so the round trip checks
        // real animation data.
        AnimData animData = ProductUtils.animDataFromAssets(context(), "humans/outfit_1/animator.json");
        FPetData pet = new FPetData("Robo", animData, List.of("walk/0.png"));

        CommonUtils.exportCharacter(context(), pet, "product_c1abcdef", ".zip");
        // Exporting the same character twice must leave one download, not two.
        CommonUtils.exportCharacter(context(), pet, "product_c1abcdef", ".zip");
        assertEquals(1, downloads.size());
        Uri vpet;
        // The file is found under the .vpet name even though .zip was passed to exportCharacter.
        try (Cursor found = context().getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{"product_c1abcdef.vpet"}, null)) {
            assertTrue(found.moveToFirst());
            // The row's first column is appended to the Downloads collection URI to address the
            // stored file.
            vpet = Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, found.getString(0));
        }

        // Importing under a new name must return data equal to the exported data and copy every
        // frame byte for byte.
        FPetData imported = CommonUtils.importCharacter(context(), vpet, "product_c1fedcba");
        assertEquals(pet, imported);
        for (String frame : new String[]{"walk/0.png", "walk/1.png", "stand/0.png"}) {
            assertTrue(FileUtils.contentEquals(new File(original, frame), new File(characters, "product_c1fedcba/" + frame)));
        }
        // Sorted before comparing, so the test does not depend on folder listing order.
        assertEquals(List.of("product_c1abcdef", "product_c1fedcba"), sorted(ProductUtils.customCharactersNames(context())));

        // Importing into a name that already exists is refused with an IOException.
        assertThrows(IOException.class, () -> CommonUtils.importCharacter(context(), vpet, "product_c1abcdef"));
        // With the provider full, export fails and the download count stays at 1.
        downloads.full = true;
        assertThrows(IOException.class, () -> CommonUtils.exportCharacter(context(), pet, "product_c1fedcba", ".zip"));
        assertEquals(1, downloads.size());
    }

    @Test
    public void framesAreSavedInOrderAndReadBackUpToTheSize() {
        Bitmap red = solid(0xFFFF0000, 4, 4), green = solid(0xFF00FF00, 4, 4), blue = solid(0xFF0000FF, 4, 4);
        // replace is false here, so existing files in the folder are kept.
        CommonUtils.saveImages(new Bitmap[]{red, green, blue}, "/custom_characters/product_c1frames/walk", context(), false);
        // The read-back below gives blue at 0, red at 1, and the first save's blue still at 2. The
        // null frame is skipped, red moves down to index 1, and file 2 is left in place.
        CommonUtils.saveImages(new Bitmap[]{blue, null, red}, "/custom_characters/product_c1frames/walk", context(), false);
        Bitmap[] read = CommonUtils.readImages("/custom_characters/product_c1frames/walk", 4, context());
        assertEquals(0xFF0000FF, read[0].getPixel(0, 0));
        assertEquals(0xFFFF0000, read[1].getPixel(0, 0));
        assertEquals(0xFF0000FF, read[2].getPixel(0, 0));
        // Asking for four frames when three exist leaves the fourth slot null.
        assertNull(read[3]);

        // With replace true the folder is emptied first, so only green remains and slot 1 reads
        // null.
        CommonUtils.saveImages(new Bitmap[]{green}, "/custom_characters/product_c1frames/walk", context(), true);
        read = CommonUtils.readImages("/custom_characters/product_c1frames/walk", 2, context());
        assertEquals(0xFF00FF00, read[0].getPixel(0, 0));
        assertNull(read[1]);
        // A missing folder yields an array of the requested length with every slot null.
        assertArrayEquals(new Bitmap[3], CommonUtils.readImages("/custom_characters/missing", 3, context()));

        // Eleven frames check that frame 10 is read after frame 9, not after frame 1 as name order
        // would place it.
        Bitmap[] eleven = new Bitmap[11];
        for (int i = 0; i < eleven.length; i++) {
            // The low bits carry the index, so each frame's colour shows where it was read back.
            eleven[i] = solid(0xFF000000 | i, 1, 1);
        }
        CommonUtils.saveImages(eleven, "/custom_characters/product_c1frames/run", context(), false);
        read = CommonUtils.readImages("/custom_characters/product_c1frames/run", 11, context());
        for (int i = 0; i < eleven.length; i++) {
            assertEquals(0xFF000000 | i, read[i].getPixel(0, 0));
        }
    }

    @Test
    public void foldersAreCopiedRenamedAndDeletedWholeReplacingTheTarget() throws IOException {
        character("product_c1source", "walk/0.png", "stand/0.png");
        character("product_c1target", "old/0.png");
        // The target's old folder disappears, so copying replaces the whole target rather than
        // merging into it.
        CommonUtils.copyFiles(context(), "custom_characters/product_c1source", "custom_characters/product_c1target");
        assertEquals(List.of("stand", "walk"), sorted(Arrays.asList(new File(characters, "product_c1target").list())));
        // A missing source folder raises IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> CommonUtils.copyFiles(context(), "custom_characters/missing", "custom_characters/x"));

        // Renames onto an existing folder: afterwards the old name is gone and its files sit under
        // the new name.
        CommonUtils.renameDir("/custom_characters/product_c1target", "/custom_characters/product_c1source", context());
        assertFalse(new File(characters, "product_c1target").exists());
        assertTrue(new File(characters, "product_c1source/walk/0.png").exists());

        ProductUtils.deleteCustomCharacter(context(), "product_c1source");
        // Deleting a character that does not exist is accepted without error.
        ProductUtils.deleteCustomCharacter(context(), "product_c1missing");
        assertFalse(new File(characters, "product_c1source").exists());
    }

    @Test
    public void productHelpersTellCustomCharactersFromAssetProducts() throws IOException {
        // character.png supplies the custom character's image, and the climb folder enables
        // climbing.
        character("product_c1mine", "walk/0.png", "climb/0.png", "character.png");
        character("notaproduct", "walk/0.png");
        List<String> all = ProductUtils.allProductNames(context());
        // Custom characters are listed first, ahead of the asset products.
        assertEquals("product_c1mine", all.get(0));
        assertTrue(all.containsAll(List.of("product_blocko", "product_virux")));
        // Folders without the product_ prefix and the humans asset folder are not products.
        assertFalse(all.contains("notaproduct") || all.contains("humans"));

        assertTrue(ProductUtils.climbAvailable(context(), "product_c1mine"));
        // Asset products decide climbing from their own assets: blocko can climb and virux cannot.
        assertTrue(ProductUtils.climbAvailable(context(), "product_blocko"));
        assertFalse(ProductUtils.climbAvailable(context(), "product_virux"));

        assertNotNull(ProductUtils.character(context(), "product_c1mine"));
        // Asset products have no character image, so both lookups return null.
        assertNull(ProductUtils.character(context(), "product_blocko"));
        assertNull(ProductUtils.gridCharacter(context(), "product_blocko"));
        // A custom character's info still holds a name key. An asset product reads its name from
        // its own info.
        assertEquals("", ProductUtils.infoObj(context(), "product_c1mine").optString("name", null));
        assertEquals("Blocko", ProductUtils.infoObj(context(), "product_blocko").optString("name"));

        // Hair parts are read from the assets in name order, each with a 64-pixel-wide bitmap.
        List<HumanPartAdapter.ItemData> hairs = ProductUtils.getHumanParts(context(), "hairs");
        assertEquals(List.of("hair_1.png", "hair_2.png"), List.of(hairs.get(0).getName(), hairs.get(1).getName()));
        assertEquals(64, hairs.get(0).getBitmap().getWidth());
    }

    @Test
    public void customThumbnailsUseTheChosenBackgroundAndAssetsTheirOwn() {
        // Stored choices 1 to 5 map to these backgrounds in order, as choice - 1 indexes the
        // array.
        int[] backgrounds = {0xFFFFCDD2, 0xFFC8E6C9, 0xFFBBDEFB, 0xFFFFF9C4, 0xFFE1BEE7};
        for (int choice = 1; choice <= 5; choice++) {
            CommonUtils.getSharedPreference(context(), "ProductBGPref").edit().putInt("product_c1mine", choice).commit();
            assertEquals(backgrounds[choice - 1], ProductUtils.thumbnail(context(), "product_c1mine").getPixel(1, 1));
        }
        // An out-of-range choice such as 9 falls back to the first background.
        CommonUtils.getSharedPreference(context(), "ProductBGPref").edit().putInt("product_c1mine", 9).commit();
        assertEquals(backgrounds[0], ProductUtils.thumbnail(context(), "product_c1mine").getPixel(1, 1));
        // Asset products keep their own 96-pixel-wide thumbnail.
        assertEquals(96, ProductUtils.thumbnail(context(), "product_blocko").getWidth());
    }

    @Test
    public void imageLoadersShowWhatExistsAndClearTheViewOtherwise() throws InterruptedException {
        ImageView view = new ImageView(context());
        view.setLayoutParams(new ViewGroup.LayoutParams(48, 48));
        ImageUtils.loadProductThumbnail(context(), view, "product_blocko");
        // The thumbnail loads asynchronously, so the test waits for a drawable to appear.
        waitFor(() -> view.getDrawable() != null);
        assertNotNull(view.getDrawable());

        // The remaining loaders clear the view at once when there is nothing to show.
        ImageUtils.loadImage(context(), view, new File(characters, "missing.png"));
        assertNull(view.getDrawable());
        view.setImageBitmap(solid(0xFF000000, 2, 2));
        // The array's only slot is null, so there is no frame to show and the earlier bitmap is
        // removed.
        ImageUtils.loadBitmapFromArray(context(), view, new Bitmap[1], 1);
        assertNull(view.getDrawable());
        view.setImageBitmap(solid(0xFF000000, 2, 2));
        // blocko has no character image, so the view is cleared.
        ImageUtils.loadProductCharacter(context(), view, "product_blocko");
        assertNull(view.getDrawable());
    }

    private static List<String> sorted(List<String> names) {
        // Returns a sorted copy and leaves the given list unchanged.
        return names.stream().sorted().collect(java.util.stream.Collectors.toList());
    }
}
