/*
 * A RecyclerView adapter over a Bitmap array. Each row inflates item_single_frame, whose root is
 * the ImageView. A click passes the holder's current adapter position to the listener, and the
 * array's length is the item count.
 */
package com.pellenia.floatoon.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pellenia.floatoon.R;

/**
 * Shows a row of frames; a tap reports the tapped frame's index.
 */
public class CustomFrameAdapter extends RecyclerView.Adapter<CustomFrameAdapter.ViewHolder> {
    private final Bitmap[] frames;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int item);
    }

    public CustomFrameAdapter(Bitmap[] frames, OnItemClickListener listener) {
        this.frames = frames;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.frame.setImageBitmap(frames[position]);
        // The position is read at click time rather than captured at bind, so it stays right after
        // items move; it is NO_POSITION (-1) when the holder has been removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return frames.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView frame;

        ViewHolder(View itemView) {
            super(itemView);
            // The layout root must itself be an ImageView, or this cast throws ClassCastException.
            frame = (ImageView) itemView;
        }
    }
}
