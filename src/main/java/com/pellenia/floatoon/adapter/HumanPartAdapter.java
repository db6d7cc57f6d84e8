package com.pellenia.floatoon.adapter;

import android.graphics.Bitmap;

import lombok.AllArgsConstructor;
import lombok.Data;

public class HumanPartAdapter {

    /**
     * One human part: its asset file name and its image.
     */
    @Data
    @AllArgsConstructor
    public static class ItemData {
        private String name;
        private Bitmap bitmap;
    }
}
