// Stand-in for the Play Billing library (a billing service, not served here): no store stands behind it.
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;

    ProductDetails(String productId) { this.productId = productId; }

    public String getProductId() { return productId; }
}
