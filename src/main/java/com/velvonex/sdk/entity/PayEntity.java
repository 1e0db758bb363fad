/*
 * Carries one purchase from the game to the server and to the web payment page. Fields are filled
 * through the setters and serialised by Gson under their SerializedName keys; toString produces
 * the JSON the page receives. payPlatform stays 0 until a channel's ThirdPayType id is set. The
 * class is Serializable with a fixed serialVersionUID.
 */
package com.velvonex.sdk.entity;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One purchase as the game asks for it, sent to the server under "pay" and handed to the web
 * payment page as JSON (toString). Amounts are strings in minor units, e.g. "99" for 0.99.
 */
public class PayEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialisation from computing one from the class shape,
     * so compatible field changes do not break reading earlier serialised copies.
     */
    private static final long serialVersionUID = 3619845178923501254L;

    @SerializedName("product_id")
    private String productId;

    @SerializedName("product_name")
    private String productName;

    @SerializedName("product_count")
    private String productCount;

    @SerializedName("game_order_id")
    private String gameOrderId;

    @SerializedName("jh_order_id")
    private String jhOrderId;

    @SerializedName("currency_amount")
    private String currencyAmount;

    @SerializedName("currency_code")
    private String currencyCode;

    @SerializedName("real_currency_code")
    private String realCurrencyCode;

    /**
     * The rate travels as a string, like the amounts, so its text is passed on exactly as it was
     * set.
     */
    @SerializedName("rate")
    private String rate;

    /**
     * cashBack has only a getter and requestUrl only a setter. Gson reads and writes fields
     * directly, so both still appear in the JSON whenever they are non-null.
     */
    @SerializedName("cash_back")
    private String cashBack;

    @SerializedName("request_url")
    private String requestUrl;

    /**
     * The ThirdPayType id of the channel that takes the payment; 0 until a channel is chosen.
     */
    @SerializedName("pay_platform")
    private int payPlatform;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getJhOrderId() {
        return jhOrderId;
    }

    public void setJhOrderId(String jhOrderId) {
        this.jhOrderId = jhOrderId;
    }

    public String getCurrencyAmount() {
        return currencyAmount;
    }

    public void setCurrencyAmount(String currencyAmount) {
        this.currencyAmount = currencyAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getRealCurrencyCode() {
        return realCurrencyCode;
    }

    public void setRealCurrencyCode(String realCurrencyCode) {
        this.realCurrencyCode = realCurrencyCode;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getCashBack() {
        return cashBack;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public int getPayPlatform() {
        return payPlatform;
    }

    public void setPayPlatform(int payPlatform) {
        this.payPlatform = payPlatform;
    }

    /**
     * The JSON of this purchase with the keys above; null fields are left out.
     */
    @Override
    public String toString() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }
}
