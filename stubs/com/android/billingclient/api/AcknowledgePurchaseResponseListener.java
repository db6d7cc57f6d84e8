/*
 * Stand-in for the Play Billing client, which is not served here and needs the Play Store: the
 * answer of an acknowledgement (see BillingClient).
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
