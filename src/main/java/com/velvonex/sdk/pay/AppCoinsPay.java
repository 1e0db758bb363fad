/*
 * Runs an AppCoins in-app purchase from start to end and reports each outcome to the game through
 * a result dialog. pay asks the server for a channel product id and caches the PayEntity under it.
 * queryPurchases then either recovers an unconsumed purchase of that product or checks the product
 * with the store, gets a server order id and launches the billing flow. The purchase comes back
 * through the listener registered in the constructor, is confirmed with the server, and is
 * consumed in consumeAsync. Every step shares mContext, mProductId and gameApiCallback from the
 * latest pay call, and every failure ends in notifyPayResult with 202.
 */
package com.velvonex.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.util.LruCache;

import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.appcoins.sdk.billing.BillingFlowParams;
import com.appcoins.sdk.billing.Purchase;
import com.appcoins.sdk.billing.ResponseCode;
import com.appcoins.sdk.billing.SkuDetails;
import com.appcoins.sdk.billing.SkuDetailsParams;
import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener;
import com.appcoins.sdk.billing.listeners.SkuDetailsResponseListener;
import com.appcoins.sdk.billing.types.SkuType;
import com.google.gson.Gson;
import com.velvonex.appcoins.R;
import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.entity.PayEntity;
import com.velvonex.sdk.entity.request.RequestEntity;
import com.velvonex.sdk.http.PayHttpData;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.iapi.pay.IPay;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.ui.dialog.base.DialogHelper;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SPUtil;
import com.velvonex.sdk.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <pre>
 * desc   : IPay的实现类
 * </pre>
 */
public class AppCoinsPay extends IPay {
    /**
     * Captured once when the class is initialised, so AppCoinsApplication.onCreate must have run
     * before this class is first used, and a client rebuilt later by onCreate is not seen here.
     */
    private static final AppcoinsBillingClient billingClient = AppCoinsApplication.getBillingClient();

    // 确认订单后：205 时解码渠道数据并消耗订单，206 时提示支付失败
    private ApiCallBack<RequestEntity> confirmApiCallback = new ApiCallBack<RequestEntity>() {
        @Override
        public void onFinished(int result, RequestEntity data) {
            // Only 205 and 206 are handled; any other result leaves the progress dialog showing
            // and reports nothing. On 205 the channel data is URL-safe Base64 without line wraps,
            // and its decoded JSON is rebuilt into a Purchase so consumeAsync can use its token.
            if (result == 205) {
                String channelData = data.getChannelProduct().getChannelData();
                String purchaseJson = new String(android.util.Base64.decode(channelData.getBytes(),
                        android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE));
                Purchase purchase = new Gson().fromJson(purchaseJson, Purchase.class);
                consumeAsync(purchase, data.getPayEntity());
            } else if (result == 206) {
                notifyPayResult(202, mContext.getString(R.string.jh_pay_fail_tip));
            }
        }
    };
    /**
     * Set by each pay call; MyCountdownListener reports the final status to it, so pay must run
     * before any result dialog finishes its countdown.
     */
    private ApiCallBack<PayResult> gameApiCallback;
    /**
     * Set by pay and used for string resources and dialogs, and cast to Activity for
     * launchBillingFlow, so pay must receive an Activity.
     */
    private Context mContext;
    /**
     * Holds at most 5 pending pay entities keyed by channel product id; an evicted entry makes
     * getVelvoNexOrderId fail with "payinfo is null".
     */
    private LruCache<String, PayEntity> prePayInfos = new LruCache<>(5);
    /**
     * Channel product id of the latest pay call. queryPurchases matches unconsumed purchases
     * against it, and queryInApp and startPurchase send it as the SKU, so a newer pay call changes
     * it for every step still running.
     */
    private String mProductId = "";
    /**
     * Keeps restartConnection from starting a second connection while one is pending; either
     * listener callback clears it.
     */
    private boolean connecting = false;
    private long lockTime = 0L;

    /**
     * The listener registration is static, so the most recently built AppCoinsPay receives the
     * purchase updates.
     */
    public AppCoinsPay() {
        //设置支付结果的监听
        AppCoinsApplication.setPurchasesUpdatedApiCallBack(new ApiCallBack<List<Purchase>>() {
            @Override
            public void onFinished(int result, List<Purchase> data) {
                // Only the first purchase in the list is handled. Its developer payload is the
                // order id set in startPurchase, and getRepairOrderInfo sends that id to the
                // server so the order can be confirmed.
                if (result == 0) {
                    Log.d("AppCoinsPay setPurchasesUpdatedApiCallBack:" + data.get(0).getOriginalJson());
                    DialogHelper.hideProgressDialog();
                    DialogHelper.showProgressDialog(mContext, R.string.jh_confirm_order_process);
                    ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onClientPayFinish(9, data.get(0).getDeveloperPayload(), 1, ""));
                    getRepairOrderInfo(data.get(0));
                } else {
                    ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onClientPayFinish(9, "", 0, mContext.getString(R.string.jh_pay_fail)));
                    notifyPayResult(202, mContext.getString(R.string.jh_pay_fail));
                }
            }
        });
    }

    @Override
    public void pay(Context context, PayEntity payEntity, ApiCallBack<PayResult> callback) {
        this.mContext = context;
        this.gameApiCallback = callback;
        DialogHelper.showProgressDialog(context, R.string.jh_google_connect_process);

        if (billingClient.isReady()) {
            getPayChannelProductId(payEntity);
        } else {
            Log.d("AppCoinsPay onBillingServiceDisconnected");
            restartConnection();
            notifyPayResult(202, "Billing service is not ready yet to make purchases");
        }
    }

    /**
     * The guard allows one pending start at a time. The setup result is only logged, and the
     * failed pay call is not retried.
     */
    private void restartConnection() {
        if (connecting) {
            return;
        }
        connecting = true;
        billingClient.startConnection(new AppCoinsBillingStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                connecting = false;
                Log.d("AppCoinsPay restartConnection onBillingSetupFinished responseCode:" + responseCode);
            }

            @Override
            public void onBillingServiceDisconnected() {
                connecting = false;
                Log.d("AppCoinsPay restartConnection onBillingServiceDisconnected");
            }
        });
    }


    /**
     * 从服务端获取channelProductId
     */
    private void getPayChannelProductId(PayEntity payEntity) {
        Log.d("AppCoinsPay getProductId");
        PayHttpData.getInstance().getPayChannelProductId(payEntity, (result, data) -> {
            if (result == 0) {
                Log.d("AppCoinsPay getProductId success data: " + data);
                mProductId = data;
                prePayInfos.put(mProductId, payEntity);                    //缓存payEntity

                queryPurchases();
            } else {
                Log.d("AppCoinsPay getProductId fail data: " + data);
                notifyPayResult(202, data);
            }
        });
    }

    /**
     * 查询是否有未消耗订单
     */
    private void queryPurchases() {
        Log.d("AppCoinsPay queryPurchases");
        ThreadPoolUtils.getInstance().execute(() -> {
            List<Purchase> purchases = billingClient.queryPurchases(SkuType.inapp.toString()).getPurchases();
            if (purchases != null && purchases.size() > 0) {        //代表有未消耗订单
                Log.d("AppCoinsPay queryPurchases size: " + purchases.size());
                for (Purchase purchase : purchases) {
                    if (purchase.getSku().equals(mProductId)) {     //查询到了未消耗的订单。向服务端进行补单
                        Log.d("AppCoinsPay queryPurchases success:" + purchase.getOriginalJson());
                        // This runs on a pool thread: the dialogs change on the main thread.
                        ThreadPoolUtils.runOnMainThread(() -> {
                            DialogHelper.hideProgressDialog();
                            DialogHelper.showProgressDialog(mContext, R.string.jh_remedy_order_process);
                        });
                        getRepairOrderInfo(purchase);
                        return;
                    }
                }
                queryInApp();
            } else {
                Log.d("AppCoinsPay queryPurchases there do not exist any unconsumed orders");
                queryInApp();
            }
        });
    }


    /**
     * 调用服务端获取补单信息
     */
    private void getRepairOrderInfo(Purchase purchase) {
        Log.d("AppCoinsPay getRepairOrderInfo");
        String jhOrderId = purchase.getDeveloperPayload();
        PayHttpData.getInstance().getRepairPayInfo(jhOrderId, (result, data) -> {
            if (result == 0) {
                Log.d("AppCoinsPay getRepairOrderInfo success");
                PayHttpData.getInstance().confirmOrder(data, Base64.encodePurchase(purchase), confirmApiCallback, true);
            } else {
                Log.d("AppCoinsPay getRepairOrderInfo获取失败,未消耗补单");
                notifyPayResult(202, mContext.getString(R.string.jh_pay_fail));
            }
        });
    }


    /**
     * 验证productId是否有效
     */
    private void queryInApp() {
        Log.d("AppCoinsPay queryInApp");
        SkuDetailsParams querySkuDetailsParams = new SkuDetailsParams();
        querySkuDetailsParams.setItemType(SkuType.inapp.toString());
        List<String> moreItemSkus = new ArrayList<>();
        moreItemSkus.add(mProductId);
        querySkuDetailsParams.setMoreItemSkus(moreItemSkus);
        billingClient.querySkuDetailsAsync(querySkuDetailsParams, (responseCode, skuDetails) -> {
            Log.d("AppCoinsPay queryInApp responseCode:" + responseCode);
            if (responseCode != ResponseCode.OK.getValue()) {
                Log.d("AppCoinsPay queryInApp responseCode not ok");
                notifyPayResult(202, "queryInApp responseCode not ok");
                return;
            }
            if (null != skuDetails && !skuDetails.isEmpty()) {
                getVelvoNexOrderId(skuDetails.get(0));
            } else {
                Log.d("AppCoinsPay queryInApp product ID has an error or is unconfigured");
                notifyPayResult(202, mContext.getString(R.string.jh_product_id_error));
            }
        });
    }


    /**
     * 获取junhaiorderid，在服务端创建订单记录
     */
    private void getVelvoNexOrderId(SkuDetails skuDetail) {
        Log.d("AppCoinsPay getVelvoNexOrderId");
        // The lookup uses the SKU returned by the store, which must equal the key stored in
        // getPayChannelProductId. Result codes other than 0 and 1 from getOrderInfo produce no
        // result.
        PayEntity payInfo = prePayInfos.get(skuDetail.getSku());
        if (payInfo == null) {
            notifyPayResult(202, "payinfo is null");
            return;
        }
        PayHttpData.getInstance().getOrderInfo(payInfo, new ApiCallBack<String>() {
            @Override
            public void onFinished(int result, String data) {
                if (result == 0) {
                    try {
                        Log.d("AppCoinsPay getVelvoNexOrderId: " + data);
                        // Any exception thrown while setting up payInfo or starting the purchase
                        // becomes a 202 that carries the exception message.
                        payInfo.setRealCurrencyCode(skuDetail.getAppcPriceCurrencyCode());
                        payInfo.setJhOrderId(data);
                        startPurchase(payInfo);
                    } catch (Exception e) {
                        notifyPayResult(202, e.getMessage());

                    }
                } else if (result == 1) {
                    notifyPayResult(202, mContext.getString(R.string.jh_pay_fail));
                }
            }
        });
    }

    /**
     * queryInApp查到productId后开始购买支付
     */
    private void startPurchase(PayEntity payEntity) {
        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onClientPayRequest(payEntity));
        // Readiness is checked again because the connection can drop during the server round trips
        // that come before this point.
        if (!billingClient.isReady()) {
            Log.d("AppCoinsPay startPurchase Billing service is not ready yet to make purchases");
            notifyPayResult(202, "Billing service is not ready yet to make purchases");
            ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onClientPayFinish(9, payEntity.getJhOrderId(), 0, ""));
            return;
        }
        Log.d("AppCoinsPay launching purchase flow");

        String skuType = SkuType.inapp.toString();
        // The order id is passed as the developer payload, which the constructor's listener reads
        // back with getDeveloperPayload to confirm the order.
        BillingFlowParams billingFlowParams = new BillingFlowParams(mProductId, skuType, null, payEntity.getJhOrderId(), "BDS");

        // launchBillingFlow runs on a pool thread. Only a non-OK launch code is handled here; the
        // outcome of the purchase arrives through the listener set in the constructor.
        ThreadPoolUtils.getInstance().execute(() -> {
            int responseCode = billingClient.launchBillingFlow((Activity) mContext, billingFlowParams);
            if (responseCode != ResponseCode.OK.getValue()) {
                Log.d("AppCoinsPay launchBillingFlow Error purchasing with response code : " + responseCode);
                notifyPayResult(202, "Error purchasing with response code is " + responseCode);
                ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onClientPayFinish(9, payEntity.getJhOrderId(), 0, "Error purchasing with response code is " + responseCode));
            }
        });
    }

    /**
     * 消耗订单
     */
    private void consumeAsync(Purchase purchase, PayEntity payEntity) {
        // Consumption is the last step: only an OK code reports 200 and tells PayManager the
        // payment succeeded, and any other code reports the generic failure tip.
        Log.d("AppCoinsPay consumeAsync");
        billingClient.consumeAsync(purchase.getToken(), (responseCode, purchaseToken) -> {
            Log.d("AppCoinsPay onConsumeResponse purchaseToken: " + purchaseToken + ", responseCode: " + responseCode);
            if (responseCode == ResponseCode.OK.getValue()) {
                notifyPayResult(200, "");
                PayManager.getInstance().notifyObserverPaySuccess(payEntity);
            } else {
                notifyPayResult(202, mContext.getString(R.string.jh_pay_fail_tip));
            }
        });
    }

    @Override
    public void getSkuDetails(Context context, List<String> productIds, ApiCallBack<Map<String, JSONObject>> callback) {
        // A null or empty id list fails at once. Otherwise details are queried directly when the
        // client is ready, or after a new connection; a setup failure or a disconnect reports 1
        // with an empty map.
        if (productIds == null || productIds.isEmpty()) {
            callSkuDetailsResultBack(1, null, callback);
            return;
        }
        Log.d("AppCoinsPay getSkuDetails");

        if (billingClient.isReady()) {
            querySkuDetailsAsync(productIds, callback);
        } else {
            // The flag is set without being checked, so this connects even while a
            // restartConnection attempt is pending.
            connecting = true;
            //Schedule to connect
            billingClient.startConnection(new AppCoinsBillingStateListener() {
                @Override
                public void onBillingSetupFinished(int responseCode) {
                    connecting = false;
                    Log.d("AppCoinsPay getSkuDetails onBillingSetupFinished responseCode:" + responseCode);
                    if (responseCode != ResponseCode.OK.getValue()) {//有问题
                        callSkuDetailsResultBack(1, null, callback);
                        return;
                    }
                    querySkuDetailsAsync(productIds, callback);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    connecting = false;
                    Log.d("AppCoinsPay getSkuDetails onBillingServiceDisconnected");
                    callSkuDetailsResultBack(1, null, callback);
                }
            });
        }
    }

    /**
     * 查询商品详情
     */
    private void querySkuDetailsAsync(List<String> productIds, ApiCallBack<Map<String, JSONObject>> callback) {
        // Maps each SKU to the JSON form of AppCoinProductBean's toString, and duplicate SKUs keep
        // the last entry. Any exception while building the map discards the partial result and
        // reports 1.
        Map<String, JSONObject> skuDetailsJsonMap = new HashMap<>();
        SkuDetailsParams skuDetailsParams = new SkuDetailsParams();
        skuDetailsParams.setItemType(SkuType.inapp.toString());
        skuDetailsParams.setMoreItemSkus(productIds);
        billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                Log.d("AppCoinsPay onSkuDetailsResponse responseCode:" + responseCode);
                if (responseCode != ResponseCode.OK.getValue()) {//有问题
                    Log.d("AppCoinsPay onSkuDetailsResponse responseCode not ok");
                    callSkuDetailsResultBack(1, null, callback);
                    return;
                }
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    Log.d("AppCoinsPay onSkuDetailsResponse skuDetailsList null");
                    callSkuDetailsResultBack(1, null, callback);
                    return;
                }
                try {
                    for (SkuDetails skuDetail : skuDetailsList) {
                        Log.d("AppCoinsPay skuDetail:" + skuDetail.toString());
                        AppCoinProductBean bean = new AppCoinProductBean();
                        bean.setProductId(skuDetail.getSku());
                        bean.setProductDesc(skuDetail.getDescription());
                        bean.setTitle(skuDetail.getTitle());
                        bean.setPriceCurrencyCode(skuDetail.getPriceCurrencyCode());
                        bean.setPrice(skuDetail.getPrice());
                        bean.setPriceAmountMicros(skuDetail.getPriceAmountMicros());
                        skuDetailsJsonMap.put(skuDetail.getSku(), new JSONObject(bean.toString()));
                    }
                    Log.d("AppCoinsPay onSkuDetailsResponse success:" + skuDetailsList.size());
                    callSkuDetailsResultBack(0, skuDetailsJsonMap, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("AppCoinsPay onSkuDetailsResponse fail:" + e);
                    callSkuDetailsResultBack(1, null, callback);
                }

            }
        });
    }


    /**
     * Every pay outcome goes through here: on the main thread the progress dialog is hidden and
     * the result dialog is shown. The game is called only when that dialog's countdown ends; 200
     * means success and 202 means failure.
     */
    private void notifyPayResult(final int payStatus, String msg) {
        ThreadPoolUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.hideProgressDialog();
                MyCountdownListener listener = new MyCountdownListener(payStatus, new PayResult(msg));
                DialogHelper.showPayResultDialog(mContext, payStatus, msg, listener);
            }
        });
    }

    /**
     * Carries the status and message until the dialog's countdown ends, then reports them to the
     * game and sets the ispaying flag in SPUtil to false.
     */
    private class MyCountdownListener implements DialogHelper.CountdownListener {
        private int statusCode;
        private PayResult payResult;

        public MyCountdownListener(int statusCode, PayResult payResult) {
            this.statusCode = statusCode;
            this.payResult = payResult;
        }

        @Override
        public void onFinished() {
            gameApiCallback.onFinished(statusCode, payResult);
            SPUtil.putBoolean("ispaying", false);  //保存支付状态（false:支付完成 true:正在支付）
        }
    }

    /**
     * Null data is replaced by an empty map, so the callback never receives null. A result is
     * dropped when fewer than 4000 ms have passed since lockTime; with lockTime at its initial 0
     * the difference is the current epoch time in ms, far above 4000, so the result passes.
     */
    private void callSkuDetailsResultBack(int result,
                                          Map<String, JSONObject> data,
                                          ApiCallBack<Map<String, JSONObject>> apiCallBack) {
        if (System.currentTimeMillis() - lockTime < 4 * 1000) {
            Log.d("lockTime out");
            return;
        }
        if (data == null) {
            data = new HashMap<>();
        }
        apiCallBack.onFinished(result, data);
    }

    @Override
    public void rePays() {
        ReAppCoinsPay.getInstance().rePay();
    }
}
