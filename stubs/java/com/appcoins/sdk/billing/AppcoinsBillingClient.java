// Stand-in for the AppCoins (Catappult) billing SDK, which is not served: the billing client the pay code calls
// (its one implementation is AppcoinsBillingStandIn).
package com.appcoins.sdk.billing;

import android.app.Activity;

import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener;
import com.appcoins.sdk.billing.listeners.ConsumeResponseListener;
import com.appcoins.sdk.billing.listeners.SkuDetailsResponseListener;

public interface AppcoinsBillingClient {
    boolean isReady();

    void startConnection(AppCoinsBillingStateListener listener);

    PurchasesResult queryPurchases(String skuType);

    void querySkuDetailsAsync(SkuDetailsParams skuDetailsParams, SkuDetailsResponseListener listener);

    int launchBillingFlow(Activity activity, BillingFlowParams billingFlowParams);

    void consumeAsync(String purchaseToken, ConsumeResponseListener listener);
}
