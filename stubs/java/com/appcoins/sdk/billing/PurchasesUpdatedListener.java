// Stand-in for the AppCoins (Catappult) billing SDK, which is not served: receives the end of a billing flow.
package com.appcoins.sdk.billing;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
