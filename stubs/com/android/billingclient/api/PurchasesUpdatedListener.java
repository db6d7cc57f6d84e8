/*
 * Stand-in for the Play Billing client, which is not served here and needs the Play Store: the
 * answer of a purchase flow (see BillingClient).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
