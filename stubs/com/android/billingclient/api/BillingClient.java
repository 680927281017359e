// Stand-in for the Play Billing library (a billing service, not served here): no store stands behind it.
// It answers unpaid: a purchase fails as cancelled unless a test granted that product with grantPurchase.
// Callbacks run at once on the caller's thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class BillingClient {
    // Per application: a granted product maps to null until it is bought, then to its purchase.
    private static final Map<Context, Map<String, Purchase>> STORE = new WeakHashMap<>();

    private final Map<String, Purchase> products;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.products = productsOf(context);
        this.listener = listener;
    }

    private static synchronized Map<String, Purchase> productsOf(Context context) {
        return STORE.computeIfAbsent(context.getApplicationContext(), c -> new HashMap<>());
    }

    /** Called by tests alone: the next purchase flow of productId succeeds. */
    public static void grantPurchase(Context context, String productId) {
        productsOf(context).put(productId, null);
    }

    public static Builder newBuilder(Context context) { return new Builder(context); }

    private static BillingResult ok() { return new BillingResult(BillingResponseCode.OK); }

    private List<Purchase> owned() {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : products.values())
            if (purchase != null) owned.add(purchase);
        return owned;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(ok());
    }

    /**
     * Does nothing here, while the library's call closes the connection.
     */
    public void endConnection() { }

    /**
     * Every requested id gets a detail here, while the library returns details only for products
     * the store knows.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, QueryProductDetailsResponseListener l) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList)
            details.add(new ProductDetails(product.productId));
        l.onProductDetailsResponse(ok(), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        if (products.containsKey(productId)) {
            Purchase purchase = new Purchase(productId);
            products.put(productId, purchase);
            listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase));
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        }
        return ok();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        for (Purchase purchase : owned())
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) purchase.acknowledge();
        l.onAcknowledgePurchaseResponse(ok());
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener l) {
        l.onPurchaseHistoryResponse(ok(), owned());
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        l.onQueryPurchasesResponse(ok(), owned());
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) { this.context = context; }

        /**
         * The params are ignored here and set nothing.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) { return this; }

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }

        public BillingClient build() { return new BillingClient(context, listener); }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }
}
