/*
 * Recovers AppCoins in-app purchases found on the billing client and finishes them through the
 * server. rePay makes sure the shared billing client is connected, then queries owned in-app
 * purchases from a pool thread. For each purchase it fetches the matching order by developer
 * payload and confirms that order with the server. It then rebuilds the purchase from the returned
 * channel data, consumes it, and publishes pay success through PayManager. Each step runs only
 * after the previous one reports success; failures are logged or ignored.
 */
package com.velvonex.sdk.pay;

import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.appcoins.sdk.billing.Purchase;
import com.appcoins.sdk.billing.ResponseCode;
import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener;
import com.appcoins.sdk.billing.types.SkuType;
import com.google.gson.Gson;
import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.entity.PayEntity;
import com.velvonex.sdk.http.PayHttpData;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.ThreadPoolUtils;

import java.util.List;

public class ReAppCoinsPay {
    private static ReAppCoinsPay instance;

    /**
     * Fetched once when the class initializes, so every call shares this one client.
     */
    private static final AppcoinsBillingClient billingClient = AppCoinsApplication.getBillingClient();

    /**
     * Double-checked lazy creation. Any exception is printed and the current instance, which may
     * still be null, is returned.
     */
    public static ReAppCoinsPay getInstance() {
        try {
            if (instance == null) {
                synchronized (ReAppCoinsPay.class) {
                    if (instance == null) {
                        instance = new ReAppCoinsPay();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    public void rePay() {
        try {
            // Does nothing without an app context or a usable user.
            if (AppManager.getIns().getContext() == null || !UserManager.getInstance().checkUserAvailable()) {
                Log.d("ReAppCoinsPay null");
                return;
            }
            // Queries right away when connected. Otherwise it connects first and queries only if
            // setup returns OK, and a disconnect is only logged with no retry.
            if (billingClient.isReady()) {
                queryPurchases();
            } else {
                billingClient.startConnection(new AppCoinsBillingStateListener() {
                    @Override
                    public void onBillingSetupFinished(int responseCode) {
                        Log.d("ReAppCoinsPay startConnection onBillingSetupFinished responseCode:" + responseCode);
                        if (responseCode == ResponseCode.OK.getValue()) {
                            queryPurchases();
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        Log.d("ReAppCoinsPay startConnection onBillingServiceDisconnected");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queryPurchases() {
        Log.d("ReAppCoinsPay queryPurchases");
        try {
            // The query and the per-purchase server requests are started from a thread pool task,
            // not from the caller's thread.
            ThreadPoolUtils.getInstance().execute(() -> {
                List<Purchase> purchaseList = billingClient.queryPurchases(SkuType.inapp.toString()).getPurchases();
                // A null or empty list ends recovery with nothing done.
                if (purchaseList != null && purchaseList.size() > 0) {
                    for (Purchase purchase : purchaseList) {
                        Log.d("ReAppCoinsPay queryPurchases success:" + purchase.getOriginalJson());
                        getRepairOrderInfo(purchase);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ReAppCoinsPay queryPurchases fail:" + e.getMessage());
        }
    }

    private void getRepairOrderInfo(Purchase purchase) {
        try {
            Log.d("ReAppCoinsPay getRepairOrderInfo");
            // The order is looked up by the purchase's developer payload, and only code 0 goes on
            // to confirmation.
            PayHttpData.getInstance().getRepairPayInfo(purchase.getDeveloperPayload(), new ApiCallBack<PayEntity>() {
                @Override
                public void onFinished(int code, PayEntity data) {
                    if (code == 0) {
                        Log.d("ReAppCoinsPay getRepairOrderInfo success");
                        confirmOrderInfo(data, Base64.encodePurchase(purchase));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void confirmOrderInfo(PayEntity payEntity, String channelData) {
        Log.d("ReAppCoinsPay confirmOrderInfo");
        PayHttpData.getInstance().confirmOrder(payEntity, channelData, (code, requestEntity) -> {
            try {
                // Only code 205 counts as confirmed. Channel data is URL-safe Base64 without
                // wrapping; decoded, it is JSON that Gson turns into the Purchase that gets
                // consumed, not the one queried earlier.
                if (code == 205) {
                    Log.d("ReAppCoinsPay confirmOrderInfo success");
                    String cpDataString = requestEntity.getChannelProduct().getChannelData();
                    //解码
                    String originalDataString = new String(android.util.Base64.decode(cpDataString.getBytes(), android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP));
                    Purchase purchase = new Gson().fromJson(originalDataString, Purchase.class);
                    consumeAsync(purchase, requestEntity.getPayEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, true);
    }

    private void consumeAsync(Purchase purchase, PayEntity payEntity) {
        try {
            Log.d("ReAppCoinsPay consumeAsync");
            // The success event uses the PayEntity from the confirmed order and is sent only on an
            // OK consume response.
            billingClient.consumeAsync(purchase.getToken(), (responseCode, purchaseToken) -> {
                Log.d("ReAppCoinsPay consumeAsync purchaseToken:" + purchaseToken + ", responseCode:" + responseCode);
                if (responseCode == ResponseCode.OK.getValue()) {
                    PayManager.getInstance().notifyObserverPaySuccess(payEntity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
