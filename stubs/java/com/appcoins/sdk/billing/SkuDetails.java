// Stand-in for the AppCoins (Catappult) billing SDK, which is not served: one product of the stand-in's catalogue
// (stubs/resources/appcoins/products.json, read with Gson, so the field names are the file's keys).
package com.appcoins.sdk.billing;

public class SkuDetails {
    private String sku;
    private String title;
    private String description;
    private String price;
    private String priceCurrencyCode;
    private long priceAmountMicros;
    private String appcPriceCurrencyCode;

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getAppcPriceCurrencyCode() {
        return appcPriceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + sku + ", title=" + title + ", price=" + price + " " + priceCurrencyCode
                + ", priceAmountMicros=" + priceAmountMicros + "}";
    }
}
