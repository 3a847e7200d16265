/*
 * Wraps one BillingClient for a screen. The constructor connects, and on a successful setup tells
 * the listener the connection is ready, asks it to query the yearly price and then restores
 * purchases. Every later request passes through executeServiceRequest, which runs it at once while
 * connected or reconnects first and runs it only after a successful setup. Restored purchases and
 * those the client reports both reach onPurchasesUpdated, which passes them on under both listener
 * names. After destroy, requests are dropped.
 */
package com.ixlalor.camerax.main.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects to the billing client for one screen, restores the purchases the user owns and starts
 * purchase flows. What it learns goes to the screen's BillingListener.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private final Activity activity;
    private final BillingListener billingListener;
    private BillingClient billingClient;
    /**
     * Set only by a successful setup and cleared on disconnect or destroy; it decides whether a
     * request must reconnect first.
     */
    private boolean isServiceConnected;

    /**
     * Told when the billing connection is ready and which purchases the user owns. The two screens
     * name the same two reports differently, so every name is told.
     */
    public interface BillingListener {
        /**
         * Every method has an empty default, so each screen overrides only the names it uses.
         */
        default void onBillingFinished() {
        }

        default void onPurchasesUpdated(List<h> purchases) {
        }

        default void queryYearlyPrice() {
        }

        default void handlePurchases(List<h> purchases) {
        }
    }

    public BillingManager(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.billingListener = listener;
        billingClient = new BillingClient(activity, this);
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                // Order matters to the screens: ready first, then the price query, then the
                // restore, which itself runs through executeServiceRequest.
                billingListener.onBillingFinished();
                billingListener.queryYearlyPrice();
                queryPurchases();
            }
        });
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(g result) {
                // A failed setup leaves isServiceConnected false and drops the pending runnable;
                // the next request starts a new connection.
                if (result.a == BillingClient.OK) {
                    isServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isServiceConnected = false;
            }
        });
    }

    public void executeServiceRequest(Runnable runnable) {
        // After destroy the client is null, so purchase flows and queries are dropped without
        // notice.
        if (billingClient == null) {
            return;
        }
        if (isServiceConnected) {
            runnable.run();
        } else {
            // The runnable waits for the setup callback and never runs if setup fails.
            startServiceConnection(runnable);
        }
    }

    /**
     * Restores the owned one-time products and subscriptions.
     */
    private void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Both product kinds go into one list, so the listener gets every owned item in a
                // single report.
                List<h> purchases = new ArrayList<>(billingClient.queryPurchases("inapp"));
                purchases.addAll(billingClient.queryPurchases("subs"));
                // Reported as an OK update, so restored purchases take the same path as fresh
                // ones.
                onPurchasesUpdated(new g(BillingClient.OK), purchases);
            }
        });
    }

    public void initiatePurchaseFlow(final String skuId, final String skuType) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                billingClient.launchBillingFlow(activity, skuId, skuType);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(g result, List<h> purchases) {
        // Any other result, or a null list, is ignored and the listener hears nothing.
        if (result.a == BillingClient.OK && purchases != null) {
            billingListener.onPurchasesUpdated(purchases);
            billingListener.handlePurchases(purchases);
        }
    }

    /**
     * Null after destroy, which SkuDetailsQuery checks before querying.
     */
    BillingClient getBillingClient() {
        return billingClient;
    }

    public void destroy() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
        isServiceConnected = false;
    }
}
