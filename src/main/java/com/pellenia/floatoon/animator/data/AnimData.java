package com.pellenia.floatoon.animator.data;

import java.util.HashMap;
import java.util.List;

import lombok.Data;

/**
 * A product's animator.json: the size of each state's frames, and which states move and which
 * stay still.
 */
@Data
public class AnimData {
    private HashMap<String, FileParams> fileParamsMap;
    private List<String> moving;
    private List<String> still;

    /**
     * Frame box of one state, in dp.
     */
    @Data
    public static class FileParams {
        private int width;
        private int height;
    }
}
