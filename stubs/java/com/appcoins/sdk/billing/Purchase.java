// Stand-in for the AppCoins (Catappult) billing SDK, which is not served: a purchase made in the stand-in's
// paid mode. Plain fields, so Gson writes and reads it back whole.
package com.appcoins.sdk.billing;

public class Purchase {
    private String sku;
    private String token;
    private String developerPayload;
    private String originalJson;

    public Purchase(String sku, String token, String developerPayload, String originalJson) {
        this.sku = sku;
        this.token = token;
        this.developerPayload = developerPayload;
        this.originalJson = originalJson;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
