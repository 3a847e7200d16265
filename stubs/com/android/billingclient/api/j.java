// Stand-in for the Play Billing product details: b is the raw JSON of the product (e.g. "price"),
// a() its product id.
package com.android.billingclient.api;

import org.json.JSONObject;

public final class j {
    public final JSONObject b;

    public j(JSONObject json) {
        this.b = json;
    }

    public String a() {
        return b.optString("productId");
    }
}
