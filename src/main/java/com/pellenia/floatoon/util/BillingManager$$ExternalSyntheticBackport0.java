/*
 * Declares an empty final class in the util package with no fields or methods.
 */
package com.pellenia.floatoon.util;

public final class BillingManager$$ExternalSyntheticBackport0 {
}
