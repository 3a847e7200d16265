// Stand-in for the Play Billing client. It answers as for a user who has paid nothing: the owned
// purchases are those in OWNED_PURCHASES (none; only a test's own call may add one), a purchase
// flow ends without a purchase (USER_CANCELED), and it knows no product details. Every answer comes
// on the main thread, as from the real service.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    /** Purchases the stand-in store holds for this user, by product type ("inapp", "subs"). */
    public static final Map<String, List<h>> OWNED_PURCHASES = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public void startConnection(final BillingClientStateListener listener) {
        handler.post(() -> listener.onBillingSetupFinished(new g(OK)));
    }

    public void endConnection() {
        handler.removeCallbacksAndMessages(null);
    }

    public List<h> queryPurchases(String skuType) {
        List<h> owned = OWNED_PURCHASES.get(skuType);
        return owned == null ? new ArrayList<h>() : new ArrayList<>(owned);
    }

    public void launchBillingFlow(Activity activity, String sku, String skuType) {
        handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new g(USER_CANCELED), null));
    }

    public void querySkuDetailsAsync(String skuType, List<String> skus, final l listener) {
        handler.post(() -> listener.a(new g(OK), new ArrayList<j>()));
    }
}
