/*
 * Lombok-generated data holder for three long fields, each starting at zero.
 */
package com.pellenia.floatoon.util;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class AnimationData {
    private long w = 0;
    private long a = 0;
    private long r = 0;

}
