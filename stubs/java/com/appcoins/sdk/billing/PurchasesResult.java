// Stand-in for the AppCoins (Catappult) billing SDK, which is not served: answer of queryPurchases.
package com.appcoins.sdk.billing;

import java.util.List;

public class PurchasesResult {
    private final int responseCode;
    private final List<Purchase> purchases;

    public PurchasesResult(int responseCode, List<Purchase> purchases) {
        this.responseCode = responseCode;
        this.purchases = purchases;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }
}
