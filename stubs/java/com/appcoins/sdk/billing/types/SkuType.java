// Stand-in for the AppCoins (Catappult) billing SDK, which is not served: the product type of in-app items.
package com.appcoins.sdk.billing.types;

public enum SkuType {
    inapp
}
