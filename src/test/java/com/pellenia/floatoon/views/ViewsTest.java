/*
 * Checks the app's custom views and dialogs under Robolectric, each one inside a real
 * MainActivity. Views are built in code or from attribute sets made with
 * Robolectric.buildAttributeSet. Their output is read either from child views found by id or from
 * pixels, by rendering the view into a bitmap with draw. Dialog visibility and cancelability come
 * from the dialog and its Robolectric shadow.
 */
package com.pellenia.floatoon.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pellenia.floatoon.R;
import com.pellenia.floatoon.activity.MainActivity;
import com.pellenia.floatoon.animator.util.CustomView;
import com.pellenia.floatoon.humanface.view.CircleOverlayView;
import com.pellenia.floatoon.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity, taken
     * through setup.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private static Bitmap draw(View view, int width, int height) {
        // layout gives the view the size asked for. Without it the view stays 0 by 0. The bitmap
        // has the same size, so pixel coordinates equal view coordinates.
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void progressDialogsShowTheirTextAndStayUntilDismissed() {
        CustomProgressDialog progress = new CustomProgressDialog(activity, "Exporting");
        progress.show();
        // The test holds only the wrapper, so the shown Dialog is fetched from the shadow to check
        // its text and state.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("Exporting", ((TextView) shown.findViewById(R.id.dialog_text)).getText().toString());
        // Not cancelable: back or an outside tap must not close it, so only dismiss does.
        assertFalse(shadowOf(shown).isCancelable());
        progress.dismiss();
        assertFalse(shown.isShowing());

        AlertDialog saving = CommonUtils.createSaveDialog(activity);
        saving.show();
        assertNotNull(saving.findViewById(R.id.progress_bar));
        assertFalse(shadowOf(saving).isCancelable());
    }

    @Test
    public void viewsTakeTheirAttributes() {
        // Attribute values are given as strings. A reference such as @drawable/hair_0 has to be
        // resolved, so the image view must end up with a drawable.
        AttributeSet card = Robolectric.buildAttributeSet().addAttribute(R.attr.titleText, "Hairs")
                .addAttribute(R.attr.frameNumText, "3").addAttribute(R.attr.frameSrc, "@drawable/hair_0").build();
        FrameCardView frameCard = new FrameCardView(activity, card);
        assertEquals("Hairs", ((TextView) frameCard.findViewById(R.id.title)).getText().toString());
        assertEquals("3", ((TextView) frameCard.findViewById(R.id.frame_num)).getText().toString());
        assertNotNull(((ImageView) frameCard.findViewById(R.id.frame)).getDrawable());

        PremiumDescription description = new PremiumDescription(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.text, "Unlimited slots").build());
        assertEquals("Unlimited slots", description.getText());

        // Only the attributes given here take effect: with none set for them, added_intimation
        // stays GONE and character_image gets no drawable.
        Product product = new Product(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.display_name, "Blocko").addAttribute(R.attr.new_icon_visible, "true")
                .addAttribute(R.attr.slot_image, "@drawable/custom_2").build());
        assertEquals("Blocko", ((TextView) product.findViewById(R.id.display_name)).getText().toString());
        assertEquals(View.VISIBLE, product.findViewById(R.id.new_icon).getVisibility());
        assertEquals(View.GONE, product.findViewById(R.id.added_intimation).getVisibility());
        assertNotNull(((ImageView) product.findViewById(R.id.slot_image)).getDrawable());
        assertNull(((ImageView) product.findViewById(R.id.character_image)).getDrawable());
    }

    @Test
    public void aHumanPartShowsItsBorderOnlyWhenEnabled() {
        HumanPartImageView part = new HumanPartImageView(activity);
        ImageView image = part.getImageView();
        assertNull(image.getBackground());
        // Turning the border off must remove the background entirely, not just hide it.
        part.setBorderEnabled(true);
        assertTrue(image.getBackground() instanceof GradientDrawable);
        part.setBorderEnabled(false);
        assertNull(image.getBackground());
    }

    @Test
    public void theCircleOverlayCoversAllButACentredHole() {
        CircleOverlayView overlay = new CircleOverlayView(activity);
        // Draws at 200x300, so the centre is (100, 150).
        Bitmap drawn = draw(overlay, 200, 300);
        // An unsigned shift by 24 keeps only the alpha byte of the ARGB pixel, so 0 means fully
        // transparent whatever the colour bits. The hole reaches at least 70 px from the centre.
        assertEquals(0, drawn.getPixel(100, 150) >>> 24);
        assertEquals(0, drawn.getPixel(100 + 70, 150) >>> 24);
        assertEquals(0xFFFFFFFF, drawn.getPixel(2, 2));
        // 89 px right of the centre lies on the ring outside the hole, which makeArcsAs(true)
        // repaints in another colour.
        assertEquals(0xFFB7C0C9, drawn.getPixel(100 + 89, 150));
        overlay.makeArcsAs(true);
        assertEquals(0xFF008000, draw(overlay, 200, 300).getPixel(100 + 89, 150));
    }

    @Test
    public void customViewShowsEachFrameForItsShareOfTheRate() throws InterruptedException {
        Bitmap[] frames = new Bitmap[3];
        int[] colors = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};
        for (int i = 0; i < 3; i++) {
            frames[i] = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            frames[i].eraseColor(colors[i]);
        }
        CustomView view = new CustomView(activity, 2f);
        view.update(frames, 1); // 1000 / (1 fps x 2) = 500 ms a frame
        view.startAnimation();
        assertEquals(colors[0], draw(view, 4, 4).getPixel(0, 0));
        // 550 ms is past the first frame's 500 ms but short of 1000 ms. Thread.sleep is real time,
        // so the view has to time frames by the clock.
        Thread.sleep(550);
        assertEquals(colors[1], draw(view, 4, 4).getPixel(0, 0));
        // A second draw at once must show the same frame, so frames advance with time and not with
        // each draw.
        assertEquals(colors[1], draw(view, 4, 4).getPixel(0, 0));

        view.update(frames, -1); // the strip once a second: 1000 / (3 frames x 2) = 166 ms a frame
        // Restarted after update, 200 ms is past one 166 ms frame and short of 333 ms, so the
        // second colour shows.
        view.startAnimation();
        Thread.sleep(200);
        assertEquals(colors[1], draw(view, 4, 4).getPixel(0, 0));
    }
}
