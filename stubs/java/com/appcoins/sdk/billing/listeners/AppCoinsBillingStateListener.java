// Stand-in for the AppCoins (Catappult) billing SDK, which is not served: connection state listener.
package com.appcoins.sdk.billing.listeners;

public interface AppCoinsBillingStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
