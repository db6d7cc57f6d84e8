/*
 * Lombok @Data holder for a name, an AnimData and a list of image paths; the empty constructor
 * leaves all three null until setters fill them.
 */
package com.pellenia.floatoon.util;

import com.pellenia.floatoon.animator.data.AnimData;

import java.util.List;

import lombok.Data;

@Data
public class FPetData {
    private String name;
    private AnimData animData;
    private List<String> imagePaths;

    public FPetData(String name, AnimData animData, List<String> imagePaths) {
        this.name = name;
        this.animData = animData;
        this.imagePaths = imagePaths;
    }

    public FPetData() {
    }
}
