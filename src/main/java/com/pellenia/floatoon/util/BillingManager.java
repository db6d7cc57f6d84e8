/*
 * Connects to Google Play Billing to sell and restore one one-time in-app product, and records
 * ownership as the "premium" flag in the "user_data" preferences. startConnection must run first.
 * It builds the client once, retries with doubling delays after a disconnect, and after a
 * successful setup fetches the product details and the account's existing purchases. New purchases
 * from the billing screen and purchases found by the query both go through handlePurchase. That
 * method saves the flag and then either shows a restart dialog and acknowledges the purchase, or
 * notifies the registered listeners. checkSubscription is a separate static restore that opens its
 * own client and can also clear the flag.
 */
package com.pellenia.floatoon.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pellenia.floatoon.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {
    private BillingClient billingClient;
    private final Context context;
    private final Activity activity;
    /**
     * The same id is queried for details and checked in handlePurchase; checkSubscription repeats
     * it as a literal, so the two must match.
     */
    private final String PREMIUM_PRODUCT_ID = "lifetime";
    private SharedPreferences prefs;
    /**
     * Index 0 holds the constructor's listener; purchasePremium may append a one-shot listener
     * that later removes the entry at index 1.
     */
    private List<Listener> listeners;
    /**
     * Stays null until a details query succeeds; purchasePremium uses it to choose between
     * launching at once and waiting for onProductFetched.
     */
    private ProductDetails productDetails;
    private boolean premiumPurchase = false;

    // Connection management
    private boolean isConnecting = false;
    /**
     * Together with isConnecting, lets startConnection return early while a connection is open or
     * being set up, so repeated calls and retries do not start a second one.
     */
    private boolean isConnected = false;
    private int reconnectAttempts = 0;
    private static final int MAX_RETRY_ATTEMPTS = 5;
    private static final long INITIAL_RETRY_DELAY_MS = 1000;
    private static final long MAX_RETRY_DELAY_MS = 32000;
    private long currentRetryDelay = INITIAL_RETRY_DELAY_MS;

    /**
     * Bound to the main looper, so delayed retries run on the main thread.
     */
    private Handler reconnectHandler;
    private Runnable reconnectRunnable;

    private static final String TAG = "BillingManager";

    public BillingManager(Context context, Activity activity, Listener listener) {
        this.context = context;
        this.activity = activity;
        this.prefs = CommonUtils.getSharedPreference(activity, "user_data");
        this.listeners = new ArrayList<>();
        listeners.add(listener);
        this.reconnectHandler = new Handler(Looper.getMainLooper());
        productDetails = null;
    }

    public void startConnection() {
        // The retry runnable calls back into here, so this guard also absorbs a retry that fires
        // while a connection is already up.
        if (isConnecting || isConnected) return;
        isConnecting = true;

        // The client is built only on the first call and reused for every reconnect. Its update
        // listener forwards purchases only for an OK result with a non-null list, so cancellations
        // and errors are dropped. Pending purchases are enabled, but isOwnedProduct rejects them
        // until they reach PURCHASED.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context)
                    .setListener((billingResult, purchases) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            for (Purchase purchase : purchases) {
                                handlePurchase(purchase);
                            }
                        }
                    })
                    .enablePendingPurchases()
                    .build();
        }

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Both flags are cleared first so that the scheduled startConnection passes its
                // guard.
                isConnected = false;
                isConnecting = false;
                if (reconnectAttempts < MAX_RETRY_ATTEMPTS) {
                    reconnectAttempts++;
                    // Cancels a retry that is still waiting, so only one is queued at a time.
                    if (reconnectRunnable != null) {
                        reconnectHandler.removeCallbacks(reconnectRunnable);
                    }
                    reconnectRunnable = () -> startConnection();
                    // The delay doubles after each post up to the cap: the five retries wait 1, 2,
                    // 4, 8 and 16 seconds, which leaves currentRetryDelay at 32000.
                    reconnectHandler.postDelayed(reconnectRunnable, currentRetryDelay);
                    // Exponential backoff with cap
                    currentRetryDelay = Math.min(currentRetryDelay * 2, MAX_RETRY_DELAY_MS);
                } else {
                    // After five retries no more are scheduled until a successful setup or cleanup
                    // resets reconnectAttempts.
                    Toast.makeText(context, "Unable to connect to billing service. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                isConnecting = false;
                // Only an OK setup resets the backoff and starts both queries; a non-OK result
                // schedules no retry from here.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isConnected = true;
                    reconnectAttempts = 0;
                    currentRetryDelay = INITIAL_RETRY_DELAY_MS; // Reset retry delay
                    // Details reach the listeners through onProductFetched, while queryPurchases
                    // restores ownership for purchases already on the account.
                    queryProductDetails();
                    queryPurchases();
                } else {
                    isConnected = false;
                }
            }
        });
    }


    /**
     * Cancels any queued retry, ends a ready connection and drops every listener. The client
     * reference is kept and currentRetryDelay is not reset, so a retry after cleanup continues
     * from the last delay.
     */
    public void cleanup() {
        if (reconnectHandler != null && reconnectRunnable != null) {
            reconnectHandler.removeCallbacks(reconnectRunnable);
        }
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
        isConnecting = false;
        isConnected = false;
        reconnectAttempts = 0;
        listeners.clear();
    }

    /**
     * Needs a live connection, or it shows a toast and returns. With details cached the flow
     * launches at once; otherwise a temporary listener launches it when queryProductDetails next
     * reports details.
     */
    public void purchasePremium() {
        if (!isConnected) {
            Toast.makeText(context, "Billing service not ready. Please try again.", Toast.LENGTH_SHORT).show();
            return;
        }

        premiumPurchase = true;
        if(productDetails == null) {
            listeners.add(new Listener() {
                @Override
                public void purchasedNow() {

                }

                @Override
                public void onPremiumPurchased() {

                }

                @Override
                public void onProductFetched(ProductDetails details) {
                    purchasePremiumOnSuccess(details);
                    // List.remove(int) removes by position, and index 1 is this listener when it
                    // was appended right after the constructor's listener.
                    listeners.remove(1);
                }
            });
        } else {
            purchasePremiumOnSuccess(productDetails);
        }
    }

    /**
     * Asks for the single INAPP product. On OK it caches the first returned entry and hands it to
     * every listener. billingClient must already exist, so startConnection has to have been
     * called.
     */
    public void queryProductDetails() {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(PREMIUM_PRODUCT_ID)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(List.of(product))
                .build();

        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                productDetails = productDetailsList.get(0);
                // Iterate over a copy: a one-shot listener removes itself from the list
                new ArrayList<>(listeners).forEach(listener -> {
                    listener.onProductFetched(productDetails);
                });
            }
        });
    }


    /**
     * Opens the Play purchase screen on the activity for one product. The outcome arrives at the
     * update listener set in startConnection, not here.
     */
    private void purchasePremiumOnSuccess(ProductDetails productDetails) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(List.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()))
                .build();

        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    public void removePurchaseListeners(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * True only for a completed purchase that includes the id, so PENDING purchases are not
     * treated as owned.
     */
    private static boolean isOwnedProduct(Purchase purchase, String productId) {
        return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && purchase.getProducts().contains(productId);
    }

    private void handlePurchase(Purchase purchase) {
        if (isOwnedProduct(purchase, PREMIUM_PRODUCT_ID)) {

            // An unacknowledged purchase is treated as newly made: the flag is saved, a dialog
            // that can't be dismissed asks for a restart, and the purchase is acknowledged.
            // Listeners are not notified on this path.
            if (!purchase.isAcknowledged()) {
                premiumPurchase = false;
                prefs.edit().putBoolean("premium", true).apply();
                new MaterialAlertDialogBuilder(context)
                        .setCancelable(false)
                        .setTitle("Purchase completed")
                        .setMessage("Restart the app to enjoy the premium")
                        .setPositiveButton("Restart", ((dialogInterface, i) -> {
                            Intent intent = new Intent(activity, MainActivity.class);
                            // NEW_TASK with CLEAR_TASK ends the existing task, so MainActivity
                            // starts as the only activity of a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                        }))
                        .show();

                // Acknowledge the purchase
                AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                // The callback only reads the response code. If the acknowledgement does not go
                // through, a later purchases query still sees the purchase as unacknowledged and
                // runs this branch again.
                billingClient.acknowledgePurchase(acknowledgeParams, billingResult -> billingResult.getResponseCode());
            } else {
                // An acknowledged purchase was completed earlier, so the flag is saved and each
                // listener gets onPremiumPurchased, with no dialog.
                prefs.edit().putBoolean("premium", true).apply();
                listeners.forEach(listener -> {
                    listener.onPremiumPurchased();
                });
            }
        }
    }

    /**
     * Each INAPP purchase on the account passes through handlePurchase, so ownership is restored
     * on every successful connection.
     */
    private void queryPurchases() {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                (billingResult, purchases) -> {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
        );
    }

    /**
     * Restores ownership without an instance. It builds a client with a no-op update listener,
     * connects, and on OK queries INAPP purchases; a non-OK setup shows nothing.
     */
    public static void checkSubscription(Activity activity) {

        BillingClient billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener((billingResult, list) -> {

                })
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build(),
                            (billingResult1, purchases) -> {
                                if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    SharedPreferences prefs = CommonUtils.getSharedPreference(activity, "user_data");
                                    // Example: a list holding only a PENDING purchase of lifetime
                                    // leaves this false, so the flag is written as false.
                                    boolean ownsPremium = false;
                                    for (Purchase purchase : purchases) {
                                        if (isOwnedProduct(purchase, "lifetime")) {
                                            ownsPremium = true;
                                            break;
                                        }
                                    }
                                    if (!ownsPremium) {
                                        Toast.makeText(activity, "No purchases found with your account", Toast.LENGTH_SHORT).show();
                                        // Unlike the instance path, this restore can clear the
                                        // flag.
                                        prefs.edit().putBoolean("premium", false).apply();
                                    } else {
                                        Toast.makeText(activity, "You have premium. Purchase restored", Toast.LENGTH_SHORT).show();
                                        prefs.edit().putBoolean("premium", true).apply();
                                    }
                                } else {
                                    Toast.makeText(activity, "Restore failed. Check your network", Toast.LENGTH_SHORT).show();
                                }
                            }
                    );
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Toast.makeText(activity, "Restore failed. Check your network", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * onProductFetched follows each successful details query, and onPremiumPurchased follows each
     * already-acknowledged purchase of the product.
     */
    public interface Listener {
        void purchasedNow();
        void onPremiumPurchased();
        void onProductFetched(ProductDetails productDetails);
    }
}
