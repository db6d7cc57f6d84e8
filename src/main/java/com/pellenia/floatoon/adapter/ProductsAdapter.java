/*
 * Builds a DualAccessMap from each product name to its info JSON in the given order, and binds
 * each row from it by position. The collection list is a snapshot read at construction. checkName
 * re-reads it after a preview returns and redraws both this adapter and whatever adapter the
 * attached RecyclerView shows; the grid adapter gets the same map through getStoreProductMap, so
 * positions match. Row clicks go through the supplied launcher, so the preview's result comes back
 * to the store.
 */
package com.pellenia.floatoon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pellenia.floatoon.R;
import com.pellenia.floatoon.activity.PreviewActivity;
import com.pellenia.floatoon.util.DualAccessMap;
import com.pellenia.floatoon.util.ImageUtils;
import com.pellenia.floatoon.util.ProductUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The store's list: one row per product with its thumbnail, name, tags, a new icon and a tick
 * when the product is in the collection. A tap opens the product's preview.
 */
public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ViewHolder> {
    private final Activity activity;
    private final ActivityResultLauncher<Intent> previewRL;
    private final DualAccessMap<String, JSONObject> storeProductMap;
    private List<String> collection;
    private RecyclerView recyclerView;

    public ProductsAdapter(Activity activity, List<String> names, ActivityResultLauncher<Intent> previewRL) {
        this.activity = activity;
        this.previewRL = previewRL;
        // Each info.json is read once here; binding reads from the map and never from disk.
        storeProductMap = new DualAccessMap<>();
        for (String name : names) {
            storeProductMap.put(name, ProductUtils.infoObj(activity, name));
        }
        // A snapshot; ticks can be stale until checkName re-reads it.
        collection = ProductUtils.collection(activity);
    }

    /**
     * Product name to its info.json, in store order.
     */
    public DualAccessMap<String, JSONObject> getStoreProductMap() {
        return storeProductMap;
    }

    /**
     * Re-reads the collection after a preview, and redraws the list or the grid that the store
     * shows in its place.
     */
    public void checkName() {
        collection = ProductUtils.collection(activity);
        notifyDataSetChanged();
        // recyclerView stays null until this adapter has been attached at least once.
        RecyclerView.Adapter<?> shown = recyclerView == null ? null : recyclerView.getAdapter();
        // The grid adapter's own data observer re-reads the collection on notifyDataSetChanged, so
        // this one call also refreshes its added marks.
        if (shown != null && shown != this) {
            shown.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Kept after another adapter replaces this one on the same RecyclerView, which is how
        // checkName still reaches the shown adapter.
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String name = storeProductMap.getKeyByPosition(position);
        JSONObject info = storeProductMap.getByPosition(position);
        holder.title.setText(info.optString("name"));
        JSONArray tags = info.optJSONArray("tags");
        List<String> tagNames = new ArrayList<>();
        // A missing or non-array "tags" gives null, so the loop adds nothing and the description
        // is empty; ["cat","cute"] becomes "cat, cute".
        for (int i = 0; tags != null && i < tags.length(); i++) {
            tagNames.add(tags.optString(i));
        }
        holder.description.setText(String.join(", ", tagNames));
        ImageUtils.loadProductThumbnail(activity, holder.image, name);
        // optBoolean gives false when "new" is absent, so the icon is hidden.
        holder.newIcon.setVisibility(info.optBoolean("new") ? View.VISIBLE : View.GONE);
        holder.tickIcon.setVisibility(collection.contains(name) ? View.VISIBLE : View.GONE);
        // The name is captured at each bind, so a recycled holder opens the product it now shows.
        holder.itemView.setOnClickListener(v -> previewRL.launch(PreviewActivity.intent(activity, name)));
    }

    @Override
    public int getItemCount() {
        return storeProductMap.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image, newIcon, tickIcon;
        final TextView title, description;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            newIcon = itemView.findViewById(R.id.new_icon);
            tickIcon = itemView.findViewById(R.id.tickIcon);
        }
    }
}
