package com.ixlalor.camerax.main.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.l;

import java.util.List;

/**
 * A details query for the given products, run through BillingManager.executeServiceRequest once the
 * billing connection is ready. The answer goes to the listener.
 */
public class SkuDetailsQuery implements Runnable {
    private final BillingManager billingManager;
    private final List<String> skuList;
    private final String skuType;
    private final l listener;

    public SkuDetailsQuery(BillingManager billingManager, List<String> skuList, String skuType, l listener) {
        this.billingManager = billingManager;
        this.skuList = skuList;
        this.skuType = skuType;
        this.listener = listener;
    }

    @Override
    public void run() {
        BillingClient billingClient = billingManager.getBillingClient();
        if (billingClient != null) {
            billingClient.querySkuDetailsAsync(skuType, skuList, listener);
        }
    }
}
