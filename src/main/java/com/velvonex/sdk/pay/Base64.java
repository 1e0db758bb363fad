package com.velvonex.sdk.pay;

import com.appcoins.sdk.billing.Purchase;
import com.google.gson.Gson;

/**
 * Packs an AppCoins purchase into the channel data sent with confirmOrder. The server echoes it back
 * on 205, and AppCoinsPay / ReAppCoinsPay decode it (URL_SAFE | NO_WRAP) and map it back to a
 * Purchase with Gson, so the purchase is written with Gson too.
 */
public class Base64 {

    public static String encodePurchase(Purchase purchase) {
        String purchaseJson = new Gson().toJson(purchase);
        return android.util.Base64.encodeToString(purchaseJson.getBytes(),
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
    }
}
