// Stand-in for the AppCoins (Catappult) billing SDK, which is not served: a plain billing client that connects at
// once, lists the products of appcoins/products.json and answers every purchase unpaid (tests alone may set paid).
package com.appcoins.sdk.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener;
import com.appcoins.sdk.billing.listeners.ConsumeResponseListener;
import com.appcoins.sdk.billing.listeners.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppcoinsBillingStandIn implements AppcoinsBillingClient {

    /**
     * Tests only: true makes every billing flow end paid, with an unconsumed Purchase. Default false:
     * every billing flow ends with USER_CANCELED and no purchase.
     */
    public static boolean paid = false;

    /** The catalogue on the class path (stubs/resources), or the same file from the working directory. */
    static final String PRODUCTS_RESOURCE = "appcoins/products.json";
    static final String PRODUCTS_FILE = "stubs/resources/appcoins/products.json";

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Map<String, SkuDetails> products = new LinkedHashMap<>();
    /** Purchases made in paid mode and not consumed yet, in purchase order. */
    private final List<Purchase> unconsumed = new ArrayList<>();
    private boolean ready;

    public AppcoinsBillingStandIn(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
        for (SkuDetails details : loadProducts()) {
            products.put(details.getSku(), details);
        }
        print("client built, products " + products.keySet());
    }

    private static List<SkuDetails> loadProducts() {
        try (InputStream in = openProducts(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return Arrays.asList(new Gson().fromJson(reader, SkuDetails[].class));
        } catch (Exception e) {
            print("no product list: " + e);
            return new ArrayList<>();
        }
    }

    private static InputStream openProducts() throws Exception {
        InputStream in = AppcoinsBillingStandIn.class.getClassLoader().getResourceAsStream(PRODUCTS_RESOURCE);
        return in != null ? in : new FileInputStream(new File(PRODUCTS_FILE));
    }

    static void print(String message) {
        System.out.println("[AppCoins billing stand-in] " + message);
    }

    @Override
    public synchronized boolean isReady() {
        return ready;
    }

    @Override
    public void startConnection(AppCoinsBillingStateListener listener) {
        synchronized (this) {
            ready = true;
        }
        print("startConnection -> OK");
        listener.onBillingSetupFinished(ResponseCode.OK.getValue());
    }

    @Override
    public synchronized PurchasesResult queryPurchases(String skuType) {
        print("queryPurchases(" + skuType + ") -> " + unconsumed.size() + " unconsumed");
        return new PurchasesResult(ResponseCode.OK.getValue(), new ArrayList<>(unconsumed));
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams skuDetailsParams, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        if (skuDetailsParams.getMoreItemSkus() != null) {
            for (String sku : skuDetailsParams.getMoreItemSkus()) {
                if (products.containsKey(sku)) {
                    found.add(products.get(sku));
                }
            }
        }
        print("querySkuDetailsAsync(" + skuDetailsParams.getItemType() + ", " + skuDetailsParams.getMoreItemSkus()
                + ") -> " + found.size() + " found");
        listener.onSkuDetailsResponse(ResponseCode.OK.getValue(), found);
    }

    /**
     * Returns OK for a product of the catalogue and ends the flow on the main thread, the way the store's
     * payment screen returns: unpaid (USER_CANCELED, no purchase) unless a test has set {@link #paid}.
     */
    @Override
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        print("launchBillingFlow " + params + (paid ? " -> paid" : " -> unpaid"));
        if (!products.containsKey(params.getSku())) {
            return ResponseCode.ITEM_UNAVAILABLE.getValue();
        }
        if (!paid) {
            new Handler(Looper.getMainLooper()).post(() -> purchasesUpdatedListener.onPurchasesUpdated(ResponseCode.USER_CANCELED.getValue(), new ArrayList<>()));
            return ResponseCode.OK.getValue();
        }
        Purchase purchase = newPurchase(params);
        synchronized (this) {
            unconsumed.add(purchase);
        }
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        new Handler(Looper.getMainLooper()).post(() -> purchasesUpdatedListener.onPurchasesUpdated(ResponseCode.OK.getValue(), purchases));
        return ResponseCode.OK.getValue();
    }

    private Purchase newPurchase(BillingFlowParams params) {
        String token = "catappult-" + UUID.randomUUID();
        JsonObject original = new JsonObject();
        original.addProperty("orderId", "standin." + UUID.randomUUID());
        original.addProperty("packageName", context.getPackageName());
        original.addProperty("productId", params.getSku());
        original.addProperty("purchaseTime", System.currentTimeMillis());
        original.addProperty("purchaseState", 0);
        original.addProperty("developerPayload", params.getDeveloperPayload());
        original.addProperty("purchaseToken", token);
        return new Purchase(params.getSku(), token, params.getDeveloperPayload(), original.toString());
    }

    @Override
    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        boolean removed = false;
        synchronized (this) {
            for (int i = 0; i < unconsumed.size(); i++) {
                if (unconsumed.get(i).getToken().equals(purchaseToken)) {
                    unconsumed.remove(i);
                    removed = true;
                    break;
                }
            }
        }
        int code = removed ? ResponseCode.OK.getValue() : ResponseCode.ITEM_NOT_OWNED.getValue();
        print("consumeAsync(" + purchaseToken + ") -> " + code);
        listener.onConsumeResponse(code, purchaseToken);
    }
}
