/*
 * Opens the classic pets store in Robolectric and checks how it shows the products. A boolean
 * "grid" in the "Store" preferences picks a list or a three-column grid. A tap starts
 * PreviewActivity for a result with the product id, products found in the "collections" JSON are
 * marked after that result, and the back button finishes the activity.
 */
package com.pellenia.floatoon.activity;

import static com.pellenia.floatoon.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellenia.floatoon.R;
import com.pellenia.floatoon.TestSupport;
import com.pellenia.floatoon.adapter.ProductsAdapter;
import com.pellenia.floatoon.adapter.ProductsGridAdapter;
import com.pellenia.floatoon.fragment.StoreFragment;
import com.pellenia.floatoon.util.ApplicationConstants;
import com.pellenia.floatoon.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassicsStoreActivityTest {

    /**
     * Idling 10 ms of main looper time lets posted work finish before the list is read.
     */
    private ClassicsStoreActivity open() {
        ClassicsStoreActivity store = Robolectric.buildActivity(ClassicsStoreActivity.class).setup().get();
        TestSupport.idle(10);
        return store;
    }

    private RecyclerView products(Activity store) {
        return store.findViewById(R.id.products_container);
    }

    @Test
    public void listsEveryClassicPetAndATapOpensItsPreview() {
        ClassicsStoreActivity store = open();
        RecyclerView products = products(store);
        assertTrue(products.getLayoutManager() instanceof LinearLayoutManager);
        assertTrue(products.getAdapter() instanceof ProductsAdapter);
        assertEquals(ApplicationConstants.classicOrder.length, products.getAdapter().getItemCount());
        View first = products.getChildAt(0);
        assertEquals("Virux", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("classic", ((TextView) first.findViewById(R.id.description)).getText().toString());

        first.performClick();
        // The preview is started for a result, and the third test delivers that result to the
        // store.
        Intent preview = shadowOf(store).getNextStartedActivityForResult().intent;
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("product_virux", preview.getStringExtra(PreviewActivity.PRODUCT));
    }

    @Test
    public void gridPreferenceShowsThreeColumnsOfTiles() {
        // commit() writes at once, so the store reads the grid setting when it opens.
        CommonUtils.getSharedPreference(context(), "Store").edit().putBoolean("grid", true).commit();
        RecyclerView products = products(open());
        assertEquals(3, ((GridLayoutManager) products.getLayoutManager()).getSpanCount());
        assertTrue(products.getAdapter() instanceof ProductsGridAdapter);
        assertTrue(products.getItemDecorationAt(0) instanceof StoreFragment.GridSpacingItemDecoration);
        assertEquals(ApplicationConstants.classicOrder.length, products.getAdapter().getItemCount());
        // Each tile is as tall as a column is wide; a 720 px list needs 240 px tiles.
        assertEquals(products.getWidth() / 3, products.getChildAt(0).getHeight());
    }

    @Test
    public void returningFromAPreviewMarksTheAddedPetInListAndGrid() {
        // The same steps run once with the list and once with the grid; each round empties
        // collections and sets the layout before it opens a new store.
        for (boolean grid : new boolean[]{false, true}) {
            CommonUtils.writeJson(context(), "collections", List.of());
            CommonUtils.getSharedPreference(context(), "Store").edit().putBoolean("grid", grid).commit();
            ClassicsStoreActivity store = open();
            products(store).getChildAt(1).performClick();
            ShadowActivity.IntentForResult preview = shadowOf(store).getNextStartedActivityForResult();

            // The collection gains the second item's id between the preview's start and its
            // result, as a preview that added the pet would leave it.
            CommonUtils.writeJson(context(), "collections", List.of("product_cxxazrael"));
            shadowOf(store).receiveResult(preview.intent, Activity.RESULT_OK, null);
            TestSupport.idle(10);
            // The grid marks added pets with added_intimation and the list with tickIcon; the
            // first item is not in collections, so its mark stays GONE.
            View added = products(store).getChildAt(1).findViewById(grid ? R.id.added_intimation : R.id.tickIcon);
            View notAdded = products(store).getChildAt(0).findViewById(grid ? R.id.added_intimation : R.id.tickIcon);
            assertEquals(View.VISIBLE, added.getVisibility());
            assertEquals(View.GONE, notAdded.getVisibility());
        }
    }

    @Test
    public void backClosesTheStore() {
        ClassicsStoreActivity store = open();
        store.findViewById(R.id.back_btn).performClick();
        assertTrue(store.isFinishing());
    }
}
