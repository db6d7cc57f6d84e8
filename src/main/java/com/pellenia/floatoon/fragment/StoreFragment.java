package com.pellenia.floatoon.fragment;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class StoreFragment {

    /**
     * Puts half the spacing on every side of each grid item, so neighbouring items are spacingPx
     * apart.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacingPx;

        public GridSpacingItemDecoration(int spacingPx) {
            this.spacingPx = spacingPx;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int half = spacingPx / 2;
            outRect.set(half, half, half, half);
        }
    }
}
