/*
 * Drives BillingManager inside a MainActivity that Robolectric builds and records each Listener
 * callback by name in heard. It reads the premium flag back from the user_data preferences.
 * Purchases arrive by taking the PurchasesUpdatedListener out of the manager's billingClient with
 * the field helper and calling onPurchasesUpdated on it directly. startConnection and idle must
 * run before any purchase so that the product fetch is heard first. The tests cover the not-ready
 * toast, restore clearing premium, which purchase states grant premium, and the restart offered
 * after a new purchase.
 */
package com.pellenia.floatoon.util;

import static com.pellenia.floatoon.TestSupport.field;
import static com.pellenia.floatoon.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.pellenia.floatoon.activity.MainActivity;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * Callback names in arrival order. Assertions compare exact lists, so order and repeats both
     * matter.
     */
    private final List<String> heard = new ArrayList<>();
    private MainActivity activity;
    private BillingManager billing;

    @Before
    public void connect() {
        // A fresh activity for each test, so preferences, toasts and started intents belong to
        // this test only.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        billing = new BillingManager(activity, activity, new BillingManager.Listener() {
            @Override
            public void purchasedNow() {
                heard.add("purchasedNow");
            }

            @Override
            public void onPremiumPurchased() {
                heard.add("premium");
            }

            @Override
            public void onProductFetched(ProductDetails productDetails) {
                heard.add("product");
            }
        });
    }

    private boolean premium() {
        // Falls back to false when premium was never written.
        return CommonUtils.getSharedPreference(activity, "user_data").getBoolean("premium", false);
    }

    /**
     * The billing stand-in never sells: this test code hands the client's listener a purchase.
     */
    private void purchase(String json) throws JSONException {
        // Reaches the listener the client was built with, so the manager's own purchase handling
        // runs as if billing had answered with OK and this one purchase.
        PurchasesUpdatedListener listener = field((BillingClient) field(billing, "billingClient"), "listener");
        listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                List.of(new Purchase(json, "")));
    }

    @Test
    public void aPurchaseFlowWithTheUnpaidStoreGrantsNoPremium() {
        billing.purchasePremium();
        // Before startConnection the manager is not connected and only shows this toast.
        assertEquals("Billing service not ready. Please try again.", ShadowToast.getTextOfLatestToast());

        billing.startConnection();
        idle(10);
        // Connecting fetches the product details once, which arrives as the single product
        // callback.
        assertEquals(List.of("product"), heard);
        billing.purchasePremium();
        idle(10);
        // The flow starts but no purchase comes back, so premium stays off and no purchase
        // callback is added.
        assertFalse(premium());
        assertEquals(List.of("product"), heard);
    }

    @Test
    public void restoreFindsNoPurchaseAndClearsPremium() {
        // Premium is preset to true so the test can see restore turn it off.
        CommonUtils.getSharedPreference(activity, "user_data").edit().putBoolean("premium", true).commit();
        BillingManager.checkSubscription(activity);
        idle(10);
        assertEquals("No purchases found with your account", ShadowToast.getTextOfLatestToast());
        assertFalse(premium());
    }

    @Test
    public void anOwnedAcknowledgedPurchaseUnlocksPremiumAndTellsTheListeners() throws JSONException {
        billing.startConnection();
        idle(10);
        // In the billing library, purchaseState 1 is PURCHASED and 2 is PENDING. A pending
        // lifetime purchase and a purchased coins product must both leave premium off.
        purchase("{\"productIds\":[\"lifetime\"],\"purchaseState\":2,\"acknowledged\":true}");
        purchase("{\"productIds\":[\"coins\"],\"purchaseState\":1,\"acknowledged\":true}");
        assertFalse(premium());

        // A purchased lifetime product that is already acknowledged grants premium and calls
        // onPremiumPurchased but not purchasedNow.
        purchase("{\"productIds\":[\"lifetime\"],\"purchaseState\":1,\"acknowledged\":true}");
        assertTrue(premium());
        assertEquals(List.of("product", "premium"), heard);
    }

    @Test
    public void aNewPurchaseUnlocksPremiumAndOffersARestart() throws JSONException {
        billing.startConnection();
        idle(10);
        // Unacknowledged, with a token: this is a fresh purchase, so premium is set and a restart
        // dialog is shown.
        purchase("{\"productIds\":[\"lifetime\"],\"purchaseState\":1,\"acknowledged\":false,\"purchaseToken\":\"t1\"}");
        assertTrue(premium());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button starts MainActivity again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Both flags together start it in a new task with the old task cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }
}
