// Stand-in for the AppCoins (Catappult) billing SDK, which is not served: what a billing flow buys.
package com.appcoins.sdk.billing;

public class BillingFlowParams {
    private final String sku;
    private final String skuType;
    private final String orderReference;
    private final String developerPayload;
    private final String origin;

    public BillingFlowParams(String sku, String skuType, String orderReference, String developerPayload, String origin) {
        this.sku = sku;
        this.skuType = skuType;
        this.orderReference = orderReference;
        this.developerPayload = developerPayload;
        this.origin = origin;
    }

    /**
     * Only the SKU and the developer payload have getters in this stub, while the AppCoins class
     * also exposes the SKU type, order reference and origin.
     */
    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "BillingFlowParams{sku=" + sku + ", skuType=" + skuType + ", orderReference=" + orderReference
                + ", developerPayload=" + developerPayload + ", origin=" + origin + "}";
    }
}
