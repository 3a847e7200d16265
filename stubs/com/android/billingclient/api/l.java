// Stand-in for the Play Billing product details listener: a(result, details) answers a details query.
package com.android.billingclient.api;

import java.util.List;

public interface l {
    void a(g result, List<j> details);
}
