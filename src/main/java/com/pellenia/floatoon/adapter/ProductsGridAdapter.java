/*
 * Uses the store's shared DualAccessMap, so its positions line up with the list adapter's. Each
 * tile is a Product view made square from the RecyclerView width and span count. It is bound with
 * the product's display name, thumbnail, optional grid character, new icon and added mark. The
 * data observer registered in the constructor replaces the collection snapshot on every
 * notifyDataSetChanged, which is how ProductsAdapter.checkName refreshes these marks.
 */
package com.pellenia.floatoon.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellenia.floatoon.R;
import com.pellenia.floatoon.activity.PreviewActivity;
import com.pellenia.floatoon.util.DualAccessMap;
import com.pellenia.floatoon.util.ProductUtils;
import com.pellenia.floatoon.views.Product;

import java.util.List;

import org.json.JSONObject;

/**
 * The store's grid: square Product tiles sized from the measured RecyclerView. A tap opens the
 * product's preview; the collection is re-read whenever the data set changes.
 */
public class ProductsGridAdapter extends RecyclerView.Adapter<ProductsGridAdapter.ViewHolder> {
    private final Context context;
    private final DualAccessMap<String, JSONObject> storeProductMap;
    private final ActivityResultLauncher<Intent> previewRL;
    private final RecyclerView recyclerView;
    private List<String> collection;

    /**
     * premium is true for a store of premium products; the classics store passes false, and tiles
     * look the same either way.
     */
    public ProductsGridAdapter(Context context, DualAccessMap<String, JSONObject> storeProductMap,
                               ActivityResultLauncher<Intent> previewRL, RecyclerView recyclerView, boolean premium) {
        this.context = context;
        this.storeProductMap = storeProductMap;
        this.previewRL = previewRL;
        this.recyclerView = recyclerView;
        collection = ProductUtils.collection(context);
        // onChanged fires only for notifyDataSetChanged; item-range notifications leave the
        // snapshot as it was.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                collection = ProductUtils.collection(context);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product_grid, parent, false);
        // Square tiles: one column's share of the width the RecyclerView was measured at.
        view.getLayoutParams().height = recyclerView.getWidth()
                / ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String name = storeProductMap.getKeyByPosition(position);
        JSONObject info = storeProductMap.getByPosition(position);
        // gridCharacter may return null, and the tile then gets a null character image.
        Bitmap character = ProductUtils.gridCharacter(context, name);
        holder.product.setDisplayName(info.optString("name"));
        holder.product.setSlotImage(new BitmapDrawable(context.getResources(), ProductUtils.thumbnail(context, name)));
        holder.product.setCharacterImage(character == null ? null : new BitmapDrawable(context.getResources(), character));
        holder.product.setNewIconVisible(info.optBoolean("new"));
        // The mark uses the collection as it was at the last full data-set change.
        holder.product.setAddedIntimationVisible(collection.contains(name));
        holder.itemView.setOnClickListener(v -> previewRL.launch(PreviewActivity.intent(context, name)));
    }

    @Override
    public int getItemCount() {
        return storeProductMap.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final Product product;

        ViewHolder(View itemView) {
            super(itemView);
            product = (Product) itemView;
        }
    }
}
