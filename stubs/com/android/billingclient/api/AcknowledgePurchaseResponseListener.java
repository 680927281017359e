// Stand-in for the Play Billing library (a billing service, not served here): no store stands behind it.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
