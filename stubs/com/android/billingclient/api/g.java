// Stand-in for the Play Billing result: a is the response code (0 = OK).
package com.android.billingclient.api;

public final class g {
    public final int a;

    public g(int responseCode) {
        this.a = responseCode;
    }
}
