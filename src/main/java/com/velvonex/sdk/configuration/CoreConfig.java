/*
 * Loads the app's core configuration once from the velvonex_core_config.json asset and exposes it
 * through a shared instance. getInstance() reads the asset text, Gson maps its keys onto the
 * fields by their @SerializedName names, and the getters return them. A few setters let code
 * override values in memory. Those changes last only for the process and are never written back to
 * the asset.
 */
package com.velvonex.sdk.configuration;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velvonex.sdk.utils.FileUtils;
import com.velvonex.sdk.utils.Log;

public class CoreConfig {
    /**
     * The path is relative to the app's assets folder and is read by FileUtils.getAssetsFile.
     */
    private static final String CORE_ASSETS_CONFIG_PATH = "velvonex_core_config.json";

    @SerializedName("JH_APPID")
    private String appId;

    @SerializedName("JH_ANALYSIS_ID")
    private String analysisId;

    @SerializedName("PAY_SIGN")
    private String paySign;

    /**
     * This JSON key contains a space and must match exactly. Otherwise velvonexChannel stays null,
     * and getVelvonexStoreName also yields null when no store name is set.
     */
    @SerializedName("VELVONEX Channel")
    private String velvonexChannel;

    @SerializedName("JH_STORE_NAME")
    private String velvonexStoreName;

    @SerializedName("PACKAGE_CURRENCY_CODE")
    private String packageCurrencyCode;

    /**
     * Gson skips static fields by default, so this field is never filled from the JSON. It only
     * holds the parsed object itself.
     */
    @Expose
    private static CoreConfig instance;

    @SerializedName("APPS_FLYER_KEY")
    private String appsFlyerKey;

    @SerializedName("GOOGLE_API_KEY")
    private String googleApiKey;

    @SerializedName("HUAWEI_RSA_PUBLIC")
    private String rsaPublic;

    @SerializedName("CLIENT_ID")
    private String clientId;

    @SerializedName("CLIENT_SECRET")
    private String clientSecret;

    /**
     * Because this is a primitive, a missing CAFE_ID key leaves it at 0 rather than null.
     */
    @SerializedName("CAFE_ID")
    private int cafeId;

    @SerializedName("TWITTER_KEY")
    private String twitterKey;

    @SerializedName("TWITTER_SECRET")
    private String twitterSecret;

    @SerializedName("ONE_STORE_PUBLIC_KEY")
    private String onestorePublicKey;

    @SerializedName("RUSTORE_APP_ID")
    private String rustoreAppId;

    @SerializedName("TT_APP_ID")
    private String ttAppId;

    @SerializedName("CATAPPULT_PUBLIC_KEY")
    private String catappultPublicKey;

    /**
     * Private so that the only instance comes from Gson parsing in getInstance().
     */
    private CoreConfig() {
    }

    public static CoreConfig getInstance() {
        if (instance == null) {
            // Any failure in reading or parsing is printed as a stack trace and leaves instance
            // null. That call then returns null, and the next call tries the asset again.
            try {
                String responseData = FileUtils.getAssetsFile(CORE_ASSETS_CONFIG_PATH);
                Log.d("Monitor: velvonex_core_config.json string is == " + responseData);
                instance = new Gson().fromJson(responseData, CoreConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public String getAnalysisId() {
        return analysisId;
    }

    public String getPaySign() {
        return paySign;
    }

    public String getVelvonexChannel() {
        return velvonexChannel;
    }

    public String getVelvonexStoreName() {
        // When no store name was configured, the channel is used instead, and that value is stored
        // in the field for later calls.
        if (TextUtils.isEmpty(velvonexStoreName)) {
            velvonexStoreName = velvonexChannel;
        }
        return velvonexStoreName;
    }

    public String getPackageCurrencyCode() {
        return packageCurrencyCode;
    }

    public String getAppsFlyerKey() {
        return appsFlyerKey;
    }

    public String getGoogleApiKey() {
        return googleApiKey;
    }

    public void setGoogleApiKey(String googleApiKey) {
        this.googleApiKey = googleApiKey;
    }

    public String getRsaPublic() {
        return rsaPublic;
    }

    public void setRsaPublic(String rsaPublic) {
        this.rsaPublic = rsaPublic;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public int getCafeId() {
        return cafeId;
    }

    public void setCafeId(int cafeId) {
        this.cafeId = cafeId;
    }

    public String getTwitterKey() {
        return twitterKey;
    }

    public void setTwitterKey(String twitterKey) {
        this.twitterKey = twitterKey;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public void setTwitterSecret(String twitterSecret) {
        this.twitterSecret = twitterSecret;
    }

    public String getOnestorePublicKey() {
        return onestorePublicKey;
    }

    public void setOnestorePublicKey(String onestorePublicKey) {
        this.onestorePublicKey = onestorePublicKey;
    }

    public String getRustoreAppId() {
        return rustoreAppId;
    }

    public void setRustoreAppId(String rustoreAppId) {
        this.rustoreAppId = rustoreAppId;
    }

    public String getTtAppId() {
        return ttAppId;
    }

    public void setTtAppId(String ttAppId) {
        this.ttAppId = ttAppId;
    }

    public String getCatappultPublicKey() {
        return catappultPublicKey;
    }

    public void setCatappultPublicKey(String catappultPublicKey) {
        this.catappultPublicKey = catappultPublicKey;
    }
}
