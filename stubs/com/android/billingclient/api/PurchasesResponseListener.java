/*
 * Stand-in for the Play Billing client, which is not served here and needs the Play Store: the
 * purchases owned (see BillingClient).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
