/*
 * Shows the classic character names as products, either as a vertical list or a three-column grid,
 * chosen from the boolean "grid" in the "Store" shared preferences (list when absent). onCreate
 * builds the list adapter and a result launcher; the grid path reuses that adapter's product map.
 * Whenever a launched screen returns, the list adapter's checkName runs.
 */
package com.pellenia.floatoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellenia.floatoon.R;
import com.pellenia.floatoon.adapter.ProductsAdapter;
import com.pellenia.floatoon.adapter.ProductsGridAdapter;
import com.pellenia.floatoon.fragment.StoreFragment;
import com.pellenia.floatoon.util.CommonUtils;
import com.pellenia.floatoon.util.ProductUtils;

import java.util.List;

public class ClassicsStoreActivity extends AppCompatActivity {
    // Product adapter & categories
    private ProductsAdapter productsAdapter;
    private RecyclerView productsContainer;

    // Preview ActivityResultLauncher
    private ActivityResultLauncher<Intent> previewRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_classics_store);
        // With edge-to-edge drawing on, the root is padded by the system bar insets so content
        // stays clear of the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        ((TextView)findViewById(R.id.toolbar_title)).setText("Community Pets");
        findViewById(R.id.back_btn).setOnClickListener(view -> finish());
        // Registered in onCreate so it exists before the activity starts; the callback ignores the
        // result data and relies on productsAdapter being assigned below.
        previewRL = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> productsAdapter.checkName());
        List<String> classicCategories = ProductUtils.classicCharacterNames();
        productsContainer = findViewById(R.id.products_container);
        boolean gridView = CommonUtils.getSharedPreference(this, "Store")
                .getBoolean("grid", false);
        // Runs before productsAdapter is assigned; the grid path defers its adapter work with
        // post, and the list adapter is attached right after.
        toggleGridView(gridView);
        productsAdapter = new ProductsAdapter(this, classicCategories, previewRL);
        productsContainer.setAdapter(productsAdapter);
    }

    private void toggleGridView(boolean isGrid) {
        if (isGrid) {
            setupGridView();
        } else {
            // Drops the spacing decoration that grid mode adds at index 0, so list rows get no
            // grid gaps.
            if(productsContainer.getItemDecorationCount() > 0)
                productsContainer.removeItemDecorationAt(0);
            productsContainer.setLayoutManager(new LinearLayoutManager(this));
            productsContainer.setAdapter(productsAdapter);
        }
    }

    private void setupGridView() {
        // On a display density of 2.0, the 8dp spacing becomes 16px, truncated to an int.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // Convert spacing from dp to pixels
        int spacingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        // Ensure RecyclerView is measured before setting the adapter
        productsContainer.post(() -> {
            // Built from the list adapter's product map, so both views show the same products;
            // this runs after onCreate returns, once productsAdapter is set and attached.
            ProductsGridAdapter productsGridAdapter = new ProductsGridAdapter(this,
                    productsAdapter.getStoreProductMap(), previewRL, productsContainer, false);
            productsContainer.setLayoutManager(gridLayoutManager);
            productsContainer.setAdapter(productsGridAdapter);
            productsContainer.addItemDecoration(new StoreFragment.GridSpacingItemDecoration(spacingPx));
        });
    }
}
