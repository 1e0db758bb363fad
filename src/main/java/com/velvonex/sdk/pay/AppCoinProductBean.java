/*
 * Carries one AppCoins product, filled only through its setters. It has no getters, because Gson
 * reads the fields directly, so each field name becomes a JSON key.
 */
package com.velvonex.sdk.pay;

import com.google.gson.Gson;

/**
 * One AppCoins product as the game receives it from getSkuDetails; toString() is its JSON, with the
 * game reading "price".
 */
public class AppCoinProductBean {
    private String productId;
    private String productDesc;
    private String title;
    private String priceCurrencyCode;
    private String price;
    private long priceAmountMicros;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    @Override
    public String toString() {
        // Gson leaves out fields that are still null by default, while priceAmountMicros, a
        // primitive, always appears, as 0 when unset.
        return new Gson().toJson(this);
    }
}
