/*
 * Holds a product's display name and tag list; Lombok generates the constructors, accessors,
 * equals and hashCode from both fields.
 */
package com.pellenia.floatoon.util;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

@EqualsAndHashCode
@Data
@AllArgsConstructor
@NoArgsConstructor
@Getter
public class InfoData {
    private String name;
    private String[] tags;
}
