/*
 * Stand-in for the Play Billing client, which is not served here and needs the Play Store: a
 * product the store sells (see BillingClient).
 */
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
