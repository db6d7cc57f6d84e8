/*
 * Drives the human character editor from start to save. A solid-colour face picture is written
 * where the editor reads it, the editor loads it beside the first outfit, and the tests drag and
 * scale the parts with raw touches. Each test then presses save and reads back the folder that
 * appears under custom_characters. Counts of exact pixel colours show where the face and outfit
 * land in each saved frame. The pictures load in the background, so steps that need them wait for
 * the views to take a size first.
 */
package com.pellenia.floatoon.activity;

import static com.pellenia.floatoon.TestSupport.context;
import static com.pellenia.floatoon.TestSupport.idle;
import static com.pellenia.floatoon.TestSupport.touch;
import static com.pellenia.floatoon.TestSupport.waitFor;
import static com.pellenia.floatoon.TestSupport.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pellenia.floatoon.R;
import com.pellenia.floatoon.util.character.Mascot;
import com.pellenia.floatoon.util.character.MascotView;
import com.pellenia.floatoon.views.HumanPartImageView;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class HumansEditorActivityTest {
    /**
     * These are the face's fill colour and the colours the tests expect at the centres of the
     * first and second outfit pictures; the counts below match only these exact values.
     */
    private static final int FACE = 0xFFFFCC99;
    private static final int OUTFIT_1 = 0xFF3F51B5;
    private static final int OUTFIT_2 = 0xFF009688;
    private HumansEditorActivity editor;
    private HumanPartImageView outfit, face;

    @Before
    public void openWithAFace() throws IOException, InterruptedException {
        // A face of a single colour lets a saved frame's FACE pixels be counted against the face's
        // size.
        Bitmap faceImage = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        faceImage.eraseColor(FACE);
        try (FileOutputStream out = new FileOutputStream(new File(context().getFilesDir(), "human_face_cropped.png"))) {
            faceImage.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor = Robolectric.buildActivity(HumansEditorActivity.class).setup().get();
        outfit = editor.findViewById(R.id.outfit_image);
        face = editor.findViewById(R.id.face_image);
        // waitFor gives up after 200 rounds of 10 ms sleep and 10 ms of looper time without
        // failing, so a picture that never loads shows up as a failed assertion later on.
        waitFor(() -> outfit.getWidth() > 90 && face.getWidth() > 30);
    }

    private static int centre(HumanPartImageView part) {
        Bitmap bitmap = ((BitmapDrawable) part.getImageView().getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Counts exact matches across the whole width, from row fromRow up to but not including toRow.
     */
    private static int count(Bitmap bitmap, int color, int fromRow, int toRow) {
        int count = 0;
        for (int y = fromRow; y < toRow; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    private static boolean shows(Bitmap bitmap, int color, int fromRow, int toRow) {
        return count(bitmap, color, fromRow, toRow) > 0;
    }

    /**
     * The move and the up carry the offset from a down at (0, 0), so the part moves by dx, dy; the
     * 50 ms idle lets work posted by the drag run.
     */
    private void drag(View part, float dx, float dy) {
        touch(part, MotionEvent.ACTION_DOWN, 0, 0);
        touch(part, MotionEvent.ACTION_MOVE, dx, dy);
        touch(part, MotionEvent.ACTION_UP, dx, dy);
        idle(50);
    }

    /**
     * The saved character is the entry of custom_characters that was not listed before the click;
     * before is null while the folder does not exist yet, and a folder with no new entry fails the
     * test.
     */
    private File save() {
        File characters = new File(context().getFilesDir(), "custom_characters");
        String[] before = characters.list();
        editor.findViewById(R.id.save_humans_btn).performClick();
        for (String name : characters.list()) {
            if (before == null || !java.util.Arrays.asList(before).contains(name)) {
                return new File(characters, name);
            }
        }
        throw new AssertionError("nothing saved");
    }

    @Test
    public void savesTheOutfitWithTheFaceAsACustomCharacterThatThePetsShow() throws IOException {
        assertEquals(OUTFIT_1, centre(outfit));
        assertEquals(FACE, centre(face));
        // Both pictures load in the background, so the face is dragged to a place found from the outfit's.
        drag(face, outfit.getX() + (outfit.getWidth() - face.getWidth()) / 2 - face.getX(), outfit.getY() + 10 - face.getHeight() - face.getY());
        File character = save();

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The folder name must be product_c1 followed by exactly six word characters.
        assertTrue(character.getName().matches("product_c1\\w{6}"));
        try (InputStream asset = context().getAssets().open("humans/outfit_1/animator.json");
             InputStream saved = new FileInputStream(new File(character, "animator.json"))) {
            assertTrue(IOUtils.contentEquals(asset, saved));
        }
        // Each state's folder and the number of files it must hold; the state name is the
        // assertion message.
        String[][] states = {{"walk", "4"}, {"stand", "2"}, {"drag", "4"}, {"fall", "2"}};
        for (String[] state : states) {
            assertEquals(state[0], Integer.parseInt(state[1]), new File(character, state[0]).list().length);
        }
        Bitmap frame = BitmapFactory.decodeFile(new File(character, "walk/0.png").getAbsolutePath());
        // The face sits on top, overlapping the outfit by the 10 px it was dragged onto.
        assertEquals(outfit.getWidth(), frame.getWidth());
        // The face's bottom was dragged 10 px below the outfit's top, so a 100 px outfit and a 40
        // px face would give 100 + 40 - 10 = 130 rows.
        assertEquals(outfit.getHeight() + face.getHeight() - 10, frame.getHeight());
        // Every frame shows the whole face at its size on screen; the last ones are drawn after all the others.
        for (String[] state : states) {
            for (int i = 0; i < Integer.parseInt(state[1]); i++) {
                Bitmap saved = BitmapFactory.decodeFile(new File(character, state[0] + "/" + i + ".png").getAbsolutePath());
                assertEquals(state[0] + "/" + i, face.getWidth() * face.getHeight(), count(saved, FACE, 0, saved.getHeight()));
            }
        }
        // No face pixels below the face's own height, and some outfit pixels there, show that the
        // face sits only in the top band.
        assertFalse(shows(frame, FACE, face.getHeight(), frame.getHeight()));
        assertTrue(shows(frame, OUTFIT_1, face.getHeight(), frame.getHeight()));
        assertFalse("the selection border was saved", shows(frame, 0xFF00FF00, 0, frame.getHeight()));

        // Loading the saved name into a pet gives a window whose view holds four frames.
        new Mascot(context()).changeCharacter(character.getName());
        MascotView pet = windows(MascotView.class).get(0);
        assertEquals(4, pet.getFrames().length);
    }

    @Test
    public void aFaceDraggedAwayFromTheOutfitIsNotSaved() {
        // Moved 500 px up and to the left, the face no longer meets the outfit, so save stops with
        // a toast.
        drag(face, -500, -500);
        editor.findViewById(R.id.save_humans_btn).performClick();
        assertEquals("Images are not connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingWithNoFacePictureSaysAnImageIsEmptyAndWritesNoFrame() throws InterruptedException {
        new File(context().getFilesDir(), "human_face_cropped.png").delete();
        // Forgets the face that the editor opened above holds, as on a fresh install.
        Glide.tearDown();
        HumansEditorActivity fresh = Robolectric.buildActivity(HumansEditorActivity.class).setup().get();
        HumanPartImageView outfitOnly = fresh.findViewById(R.id.outfit_image);
        // Only the outfit is awaited, because there is no face picture to size the face view.
        waitFor(() -> outfitOnly.getWidth() > 90);
        // A status bar arrives, the preview shrinks and the centred outfit moves up, so the 0x0 face lies inside it.
        ViewCompat.dispatchApplyWindowInsets(fresh.findViewById(R.id.main), new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 48, 0, 0)).build());
        idle(50);
        fresh.findViewById(R.id.save_humans_btn).performClick();

        assertEquals("An image is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(FileUtils.listFiles(new File(context().getFilesDir(), "custom_characters"), new String[]{"png"}, true).isEmpty());
    }

    @Test
    public void aContractedFaceIsSavedAtItsSizeOnScreen() {
        // The down on the face selects it, so the seven contract taps shrink the face to its 0.5
        // floor.
        touch(face, MotionEvent.ACTION_DOWN, 0, 0);
        for (int i = 0; i < 7; i++) {
            touch(editor.findViewById(R.id.contract_btn), MotionEvent.ACTION_DOWN, 0, 0);
        }
        idle(50);
        drag(face, 0, 20);
        File character = save();
        Bitmap frame = BitmapFactory.decodeFile(new File(character, "walk/0.png").getAbsolutePath());
        // Each side is halved by integer division before they are multiplied; a 40 by 40 face view
        // would give 20 * 20 = 400 face pixels.
        assertEquals(face.getWidth() / 2 * (face.getHeight() / 2), count(frame, FACE, 0, frame.getHeight()));
    }

    @Test
    public void tappingAnotherOutfitChangesTheOutfitThatIsSavedAndHairsHaveTheirOwnList() throws InterruptedException {
        RecyclerView parts = editor.findViewById(R.id.parts_container);
        // Tapping the second tile changes the outfit, and the wait ends when the centre shows
        // OUTFIT_2, because the picture loads in the background.
        parts.getChildAt(1).performClick();
        waitFor(() -> centre(outfit) == OUTFIT_2);
        assertEquals(OUTFIT_2, centre(outfit));
        drag(face, 0, 10);
        Bitmap frame = BitmapFactory.decodeFile(new File(save(), "walk/0.png").getAbsolutePath());
        assertTrue(shows(frame, OUTFIT_2, 0, frame.getHeight()));
        assertFalse(shows(frame, OUTFIT_1, 0, frame.getHeight()));

        RecyclerView.Adapter<?> outfits = parts.getAdapter();
        editor.findViewById(R.id.hairs_button).performClick();
        // The hairs button puts a different adapter with two items on the list, and the outfits
        // button brings back the same outfits adapter object.
        assertFalse(outfits == parts.getAdapter());
        assertEquals(2, parts.getAdapter().getItemCount());
        editor.findViewById(R.id.outfits_button).performClick();
        assertTrue(outfits == parts.getAdapter());
    }

    @Test
    public void aTappedPartIsSelectedAndScalesBetweenHalfAndFullSize() {
        // A down on a part selects it and takes the border away from the part selected before.
        touch(face, MotionEvent.ACTION_DOWN, 0, 0);
        assertTrue(face.isBorderEnabled());
        touch(outfit, MotionEvent.ACTION_DOWN, 0, 0);
        assertFalse(face.isBorderEnabled());
        assertTrue(outfit.isBorderEnabled());

        View contract = editor.findViewById(R.id.contract_btn), expand = editor.findViewById(R.id.expand_btn);
        // Steps are 0.1, since one expand from 0.5 gives 0.6; seven contracts from 1.0 reach 0.5
        // after five taps, so the last two show the floor.
        for (int i = 0; i < 7; i++) {
            touch(contract, MotionEvent.ACTION_DOWN, 0, 0);
        }
        assertEquals(0.5f, outfit.getScaleX(), 0.001f);
        touch(expand, MotionEvent.ACTION_DOWN, 0, 0);
        assertEquals(0.6f, outfit.getScaleY(), 0.001f);
        // Seven expands from 0.6 would reach 1.3 but stop at 1, and the face, which is not
        // selected, stays at 1.
        for (int i = 0; i < 7; i++) {
            touch(expand, MotionEvent.ACTION_DOWN, 0, 0);
        }
        assertEquals(1f, outfit.getScaleX(), 0.001f);
        assertEquals(1f, face.getScaleX(), 0.001f);

        // A down on the empty preview clears the selection, and after that expand and contract
        // change no part.
        touch(editor.findViewById(R.id.editor_preview), MotionEvent.ACTION_DOWN, 1, 1);
        assertFalse(outfit.isBorderEnabled());
        touch(expand, MotionEvent.ACTION_DOWN, 0, 0);
        touch(contract, MotionEvent.ACTION_DOWN, 0, 0);
        assertEquals(1f, outfit.getScaleX(), 0.001f);
    }
}
