// Stand-in for a Play Billing purchase: a() is the product id that was bought.
package com.android.billingclient.api;

public final class h {
    private final String sku;

    public h(String sku) {
        this.sku = sku;
    }

    public String a() {
        return sku;
    }
}
