// Stand-in for the AppCoins (Catappult) billing SDK, which is not served: answer of a consume call.
package com.appcoins.sdk.billing.listeners;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
