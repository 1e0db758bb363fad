/*
 * Builds a static AppCoins billing client when the app is created, using the Catappult public key
 * from CoreConfig, and starts its connection, whose state is only logged. Each purchase update
 * from the store goes to one static callback: 0 with the purchase list on success, or 1 with null
 * otherwise. AppCoinsPay reads the client through getBillingClient and registers the callback
 * through setPurchasesUpdatedApiCallBack, so onCreate must run before either is used.
 */
package com.velvonex.sdk.pay;

import android.content.Context;

import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.appcoins.sdk.billing.Purchase;
import com.appcoins.sdk.billing.ResponseCode;
import com.appcoins.sdk.billing.helpers.CatapultBillingAppCoinsFactory;
import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener;
import com.velvonex.sdk.base.IApplication;
import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.utils.Log;

import java.util.List;

/**
 * <pre>
 * desc   : IApplication的实现类
 * </pre>
 */
public class AppCoinsApplication implements IApplication {

    /**
     * Static so AppCoinsPay can fetch it through getBillingClient; it stays null until onCreate
     * has run.
     */
    private static AppcoinsBillingClient billingClient;
    /**
     * Holds one listener at a time: each setPurchasesUpdatedApiCallBack call replaces the previous
     * one, and updates that arrive while it is null are only logged.
     */
    private static ApiCallBack<List<Purchase>> mGameApiCallback = null;

    @Override
    public void onCreate(Context context) {
        Log.d("AppCoinsApplication onCreate");

        billingClient = CatapultBillingAppCoinsFactory.BuildAppcoinsBilling(context, CoreConfig.getInstance().getCatappultPublicKey(), (responseCode, purchases) -> {
            // An OK code with a null or empty purchase list counts as a failure and is reported as
            // 1 with null data.
            if (responseCode == ResponseCode.OK.getValue() && purchases != null && purchases.size() > 0) {
                Log.d("AppCoinsApplication onPurchasesUpdated success:" + responseCode);
                if (mGameApiCallback != null) {
                    mGameApiCallback.onFinished(0, purchases);
                }
            } else {
                Log.d("AppCoinsApplication onPurchasesUpdated fail:" + responseCode);
                if (mGameApiCallback != null) {
                    mGameApiCallback.onFinished(1, null);
                }
            }
        });

        //监听appcoins平台的服务状态
        billingClient.startConnection(new AppCoinsBillingStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                Log.d("AppCoinsApplication startConnection onBillingSetupFinished responseCode:" + responseCode);
                if (responseCode == ResponseCode.OK.getValue()) {
                    Log.d("AppCoinsApplication startConnection success");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("AppCoinsApplication startConnection onBillingServiceDisconnected");
            }
        });
    }

    public static AppcoinsBillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * 设置支付结果的监听
     */
    public static void setPurchasesUpdatedApiCallBack(ApiCallBack<List<Purchase>> apiCallBack) {
        mGameApiCallback = apiCallBack;
    }
}
