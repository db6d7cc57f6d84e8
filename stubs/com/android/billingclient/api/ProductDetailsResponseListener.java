/*
 * Stand-in for the Play Billing client, which is not served here and needs the Play Store: the
 * products found (see BillingClient).
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
