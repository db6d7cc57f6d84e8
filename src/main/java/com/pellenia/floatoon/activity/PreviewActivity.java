/*
 * Shows one product from its PRODUCT extra: the title from its info, a looping preview of the
 * first state in its moving list, and an add or remove button. The button changes the stored
 * collection list, bounded by the slot count, and writes it back. When the "animation_turn" flag
 * says the pets are running, it also sends AnimationService a collectionRemoved or
 * collectionUpdated action. The result is set in onCreate, so back, finish and the system back
 * gesture all return the same result to the store's launcher.
 */
package com.pellenia.floatoon.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pellenia.floatoon.R;
import com.pellenia.floatoon.animator.data.AnimData;
import com.pellenia.floatoon.animator.util.CustomView;
import com.pellenia.floatoon.service.AnimationService;
import com.pellenia.floatoon.util.ApplicationConstants;
import com.pellenia.floatoon.util.CommonUtils;
import com.pellenia.floatoon.util.ProductUtils;

import java.util.List;

/**
 * Plays a product's first moving animation, and adds it to or removes it from the collection.
 * It always returns RESULT_OK, so the store refreshes its marks.
 */
public class PreviewActivity extends AppCompatActivity {
    public static final String PRODUCT = "product";
    private String productName;
    private Button addButton;

    /**
     * Both store adapters open previews through this factory, so the extra key lives in one place.
     */
    public static Intent intent(Context context, String productName) {
        return new Intent(context, PreviewActivity.class).putExtra(PRODUCT, productName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_preview);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        productName = getIntent().getStringExtra(PRODUCT);
        ((TextView) findViewById(R.id.toolbar_title)).setText(ProductUtils.infoObj(this, productName).optString("name"));
        ((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(view -> finish());

        // The first entry of the moving list picks both the asset folder (productName/state) and
        // the file params used to load its frames.
        AnimData animData = ProductUtils.animData(this, productName);
        String state = animData.getMoving().get(0);
        Bitmap[] frames = ProductUtils.frames(productName + "/" + state, this, getResources().getDisplayMetrics().density,
                animData.getFileParamsMap().get(state), 1, productName);
        CustomView preview = findViewById(R.id.preview_animation);
        // CustomView draws from its top left corner, so it takes the frames' size to show them centred.
        preview.getLayoutParams().width = frames[0].getWidth();
        preview.getLayoutParams().height = frames[0].getHeight();
        preview.update(frames, -1);
        preview.startAnimation();

        addButton = findViewById(R.id.add_preview_btn);
        // The button label starts from the stored collection, not from anything the store passed
        // in.
        showInCollection(ProductUtils.collection(this).contains(productName));
        addButton.setOnClickListener(view -> toggleCollection());
        // The result is set before any change, so leaving without a tap still reports OK.
        setResult(RESULT_OK);
    }

    /**
     * Removes the product when it is in the collection, else adds it while a slot is free, and
     * has running pets reload the collection.
     */
    private void toggleCollection() {
        List<String> collection = ProductUtils.collection(this);
        String action;
        // remove returns true only when the name was present, so one call both tests for the
        // product and takes it out; only the first copy of a duplicated name is removed.
        if (collection.remove(productName)) {
            action = "collectionRemoved";
        } else if (collection.size() < ApplicationConstants.getSlots(this)) {
            collection.add(productName);
            action = "collectionUpdated";
        } else {
            Toast.makeText(this, "All slots are full", Toast.LENGTH_SHORT).show();
            return;
        }
        // The list is saved before the intent goes out, so the saved list already holds the change
        // when the service receives the action.
        CommonUtils.writeJson(this, ApplicationConstants.COLLECTIONS, collection);
        // The service is only told while the flag says the pets run, because startService would
        // otherwise create it.
        if (CommonUtils.getSharedPreference(this, null).getBoolean("animation_turn", false)) {
            startService(new Intent(this, AnimationService.class).setAction(action));
        }
        // The label is read from the list that was just written; the full-slots return skips this
        // and leaves the label as it was.
        showInCollection(collection.contains(productName));
    }

    private void showInCollection(boolean inCollection) {
        addButton.setText(inCollection ? R.string.delete_btn_txt : R.string.add_btn_text);
    }
}
