// Stand-in for the Play Billing listener that is told the outcome of a purchase flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(g result, List<h> purchases);
}
