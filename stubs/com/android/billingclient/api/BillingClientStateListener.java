/*
 * Stand-in for the Play Billing client, which is not served here and needs the Play Store: how the
 * connection went (see BillingClient).
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface BillingClientStateListener {
    void onBillingSetupFinished(@NonNull BillingResult billingResult);

    void onBillingServiceDisconnected();
}
