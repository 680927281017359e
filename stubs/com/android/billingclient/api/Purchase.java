// Stand-in for the Play Billing library (a billing service, not served here): no store stands behind it.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final String product;
    private boolean acknowledged;

    Purchase(String product) { this.product = product; }

    public int getPurchaseState() { return PurchaseState.PURCHASED; }

    public boolean isAcknowledged() { return acknowledged; }

    void acknowledge() { acknowledged = true; }

    public String getPurchaseToken() { return "token-" + product; }

    public List<String> getProducts() { return Collections.singletonList(product); }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }
}
