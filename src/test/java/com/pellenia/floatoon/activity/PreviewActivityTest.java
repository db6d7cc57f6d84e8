/*
 * Robolectric tests for the preview screen, opened through PreviewActivity.intent with a product
 * id. One test checks the title and that the animation view draws different, non-blank frames over
 * time. The other two press the add button and check the stored collection, the button label, the
 * RESULT_OK result and which action, if any, goes to the pet service. Whether a service intent is
 * sent at all depends on the stored animation_turn preference.
 */
package com.pellenia.floatoon.activity;

import static com.pellenia.floatoon.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Button;
import android.widget.TextView;

import com.pellenia.floatoon.R;
import com.pellenia.floatoon.animator.util.CustomView;
import com.pellenia.floatoon.util.CommonUtils;
import com.pellenia.floatoon.util.ProductUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    private PreviewActivity open(String product) {
        return Robolectric.buildActivity(PreviewActivity.class, PreviewActivity.intent(context(), product)).setup().get();
    }

    /**
     * Renders the view at its current size, so the view must already be laid out by setup(); a
     * zero width or height would make createBitmap throw.
     */
    private static Bitmap draw(CustomView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void playsThePetsWalk() throws InterruptedException {
        PreviewActivity preview = open("product_virux");
        assertEquals("Virux", ((TextView) preview.findViewById(R.id.toolbar_title)).getText().toString());
        CustomView animation = preview.findViewById(R.id.preview_animation);
        Bitmap first = draw(animation);
        Thread.sleep(300); // frames advance by the wall clock

        Bitmap second = draw(animation);
        // Two draws 300 apart must differ, which shows the frame advanced, and the first draw must
        // differ from a blank bitmap of the same size, which shows something was drawn.
        assertFalse(first.sameAs(second));
        assertFalse(first.sameAs(Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void addsThenRemovesThePetAndTellsRunningPets() {
        CommonUtils.writeJson(context(), "collections", List.of("product_blocko"));
        // commit() writes animation_turn synchronously before the activity opens, so the screen
        // sees pets as running.
        CommonUtils.getSharedPreference(context(), null).edit().putBoolean("animation_turn", true).commit();
        PreviewActivity preview = open("product_virux");
        Button add = preview.findViewById(R.id.add_preview_btn);
        assertEquals("Add to collection", add.getText().toString());

        add.performClick();
        // The new pet is appended after the existing one.
        assertEquals(List.of("product_blocko", "product_virux"), ProductUtils.collection(context()));
        // Adding sends collectionUpdated and removing sends collectionRemoved, and the label flips
        // each time.
        assertEquals("collectionUpdated", shadowOf(preview).getNextStartedService().getAction());
        assertEquals("Remove from collection", add.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());

        add.performClick();
        assertEquals(List.of("product_blocko"), ProductUtils.collection(context()));
        assertEquals("collectionRemoved", shadowOf(preview).getNextStartedService().getAction());
        assertEquals("Add to collection", add.getText().toString());
    }

    @Test
    public void petsThatAreOffAreNotTold() {
        // No animation_turn value is stored here, so the collection changes but no service is
        // started.
        PreviewActivity preview = open("product_guide");
        preview.findViewById(R.id.add_preview_btn).performClick();
        assertEquals(List.of("product_guide"), ProductUtils.collection(context()));
        assertNull(shadowOf(preview).getNextStartedService());
    }
}
