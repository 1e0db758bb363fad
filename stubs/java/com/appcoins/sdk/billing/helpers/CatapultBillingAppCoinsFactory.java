// Stand-in for the AppCoins (Catappult) billing SDK, which is not served: builds the billing stand-in.
package com.appcoins.sdk.billing.helpers;

import android.content.Context;

import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.appcoins.sdk.billing.AppcoinsBillingStandIn;
import com.appcoins.sdk.billing.PurchasesUpdatedListener;

public class CatapultBillingAppCoinsFactory {

    /**
     * The store verifies purchases with the app's Base64 public key, so a missing or undecodable key fails
     * here as it would in the store's SDK.
     */
    public static AppcoinsBillingClient BuildAppcoinsBilling(Context context, String base64EncodedPublicKey,
                                                             PurchasesUpdatedListener listener) {
        android.util.Base64.decode(base64EncodedPublicKey, android.util.Base64.DEFAULT);
        return new AppcoinsBillingStandIn(context, listener);
    }
}
