/*
 * Routes game payments to a single store billing module chosen on first use. The constructor tries
 * each ThirdPayType in declaration order, loads its class by name through reflection, and keeps
 * the first one that loads and implements IPay. Most public methods pass the call to that module;
 * when none was found they do nothing or report a failure code to the caller. invokePayUI asks the
 * server for the default pay way, then either opens a web payment screen or hands the order to the
 * module, and keeps the game's callback for getGamePayCallback. Pay start and pay success are
 * published as EventMessage objects through ObserverManager.
 */
package com.velvonex.sdk.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvonex.mvvm.base.AppManager;
import com.velvonex.mvvm.utils.ToastUtils;
import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.base.MessageTipsManager;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.entity.MidasInfo;
import com.velvonex.sdk.entity.PayEntity;
import com.velvonex.sdk.http.PayHttpData;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.iapi.pay.IPay;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.ui.pay.PayActivity;
import com.velvonex.sdk.ui.dialog.base.DialogHelper;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.SPUtil;
import com.velvonex.sdk.utils.ThreadPoolUtils;
import com.velvonex.sdk.utils.TimeUtil;
import com.velvonex.sdk.utils.notchlib.utils.ScreenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayManager {
    /**
     * Epoch milliseconds of the last accepted invokePayUI call. Zero lets the first call through,
     * since the gap from zero is far above five seconds.
     */
    private long clickLockTime = 0L;
    /**
     * Same five-second lock as clickLockTime, kept separately for invokeQueryPreRecord.
     */
    private long queryPayTime = 0;
    /**
     * Callback from the last accepted invokePayUI call, replaced on each one; null until the
     * first.
     */
    private ApiCallBack<PayResult> gamePayCallback;
    /**
     * Set together with iPay by init. Both stay null when no module loads, and every forwarding
     * method checks iPay for that.
     */
    private ThirdPayType thirdPayType;
    private IPay iPay;
    private static PayManager instance;

    private PayManager() {
        Log.d("PayManager init");
        init();
    }

    /**
     * Creates the instance lazily on the first call, and the constructor's init runs the module
     * lookup at that moment.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (iPay != null) {
            iPay.onCreate(savedInstanceState);
        }
    }

    public void onNewIntent(Intent intent) {
        if (iPay != null) {
            iPay.onNewIntent(intent);
        }
    }

    private void init() {
        // Enum order sets priority: if the first two classes are missing and the third loads, the
        // third is kept and the loop stops there.
        for (ThirdPayType type : ThirdPayType.values()) {
            IPay pay = createPayModule(type);
            if (pay != null) {
                this.iPay = pay;
                this.thirdPayType = type;
                break;
            }
        }
    }

    /**
     * Returns 0 when no module was found, otherwise the chosen type's id.
     */
    public int getThirdPayType() {
        if (thirdPayType == null) {
            return 0;
        }
        return thirdPayType.getId();
    }

    /**
     * Unlike the overload below, nothing is called back when there is no module.
     */
    public void initPay(MidasInfo midasInfo, ApiCallBack<String> callBack) {
        if (iPay != null) {
            iPay.init(AppManager.getIns().getCurrActivity(), midasInfo, callBack);
        }
    }

    public void initPay(ApiCallBack<String> callBack) {
        if (iPay != null) {
            iPay.init(AppManager.getIns().getCurrActivity(), callBack);
        } else {
            callBack.onFinished(0, "");
        }
    }

    public void invokePayUI(PayEntity payEntity, ApiCallBack<PayResult> gamePayCallback) {
        try {
            Log.d("clickLockTime = " + clickLockTime);
            Log.d("PayAction invokePayUI " + (System.currentTimeMillis() - clickLockTime));
            // Calls within five seconds of the last accepted one are dropped and the callback is
            // never called. For example, last at 10,000 ms and now 13,000 ms gives 3,000 < 5,000,
            // so it returns.
            if (System.currentTimeMillis() - clickLockTime < 5 * 1000) {
                Log.d("twice click last than 5 second");
                return;
            }
            // When the package sets a currency code, the order's code must equal it. A mismatch
            // shows a toast and returns without calling back, and an empty package code skips the
            // check. An order without a code is a mismatch.
            if (!TextUtils.isEmpty(CoreConfig.getInstance().getPackageCurrencyCode()) && !CoreConfig.getInstance().getPackageCurrencyCode().equals(payEntity.getCurrencyCode())) {
                ToastUtils.showShort("货币不对");
                return;
            }
            // The lock time is set only after both checks pass, so rejected calls don't restart
            // the five-second window.
            clickLockTime = System.currentTimeMillis();
            this.gamePayCallback = gamePayCallback;

            // The dialog is hidden first thing in the server response below, whatever the code.
            DialogHelper.showProgressDialog(AppManager.getIns().getCurrActivity(), R.string.jh_google_connect_process);

            PayHttpData.getInstance().getDefaultPayWay((code, payWayEntity) -> {
                DialogHelper.hideProgressDialog();
                // Code 211 opens the web payment screen with the order and the server's web pay
                // URL as extras. The slide animation depends on screen orientation.
                if (code == 211) {
                    Intent intent = new Intent();
                    intent.setClass(AppManager.getIns().getCurrActivity(), PayActivity.class);
                    intent.putExtra("action_params", payEntity);
                    intent.putExtra("web_pay_url", payWayEntity.getWebPayUrl());
                    AppManager.getIns().getCurrActivity().startActivity(intent);
                    if (ScreenUtil.isPortrait()) {
                        AppManager.getIns().getCurrActivity().overridePendingTransition(R.anim.jh_bottom_in, R.anim.jh_bottom_out);
                    } else {
                        AppManager.getIns().getCurrActivity().overridePendingTransition(R.anim.jh_left_in, R.anim.jh_left_out);
                    }

                    // onPayStart gets 2 for this web route and 1 for the store route below.
                    ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onPayStart(payEntity, 2));
                } else if (code == 210) {
                    startThirdPay(payEntity, gamePayCallback);

                    ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onPayStart(payEntity, 1));
                } else {
                    ToastUtils.showLong(R.string.jh_server_error);
                    gamePayCallback.onFinished(202, new PayResult(AppManager.getIns().getCurrActivity().getString(R.string.jh_server_error)));
                }
            });
        } catch (Exception e) {
            // Exceptions here are only logged; the game callback is not called.
            Log.e("invokePayUI error " + e);
        }
    }

    public void invokeQueryPreRecord(ApiCallBack<PayResult> callBack) {
        try {
            // Without a usable user the query is refused at once with code 202.
            if (!UserManager.getInstance().checkUserAvailable()) {
                Log.d("Account can not be null");
                callBack.onFinished(202, new PayResult("Account can not be null"));
                return;
            }

            // Skipped without calling back within five seconds of the last query, or while the
            // stored "ispaying" flag is true.
            if (System.currentTimeMillis() - queryPayTime < 5 * 1000 || SPUtil.getBoolean("ispaying")) {
                Log.d("twice click last than 5 second");
                return;
            }
            Log.d("invokeQueryPreRecord  start");
            queryPayTime = System.currentTimeMillis();
            iPay.queryPreRecord(AppManager.getIns().getCurrActivity(), callBack);
        } catch (Exception e) {
            // Any exception, including one from the module call, is reported as 202 with its
            // message.
            Log.e("invokeQueryPreRecord error " + e);
            callBack.onFinished(202, new PayResult(e.getMessage()));
        }

    }

    public void startThirdPay(PayEntity payEntity, ApiCallBack<PayResult> callBack) {
        if (iPay != null) {
            // Stamps the order with the module type's id before paying. Without a module the
            // callback gets code 1.
            payEntity.setPayPlatform(thirdPayType.getId());
            iPay.pay(AppManager.getIns().getCurrActivity(), payEntity, callBack);
        } else {
            callBack.onFinished(1, new PayResult("iPay is null"));
        }
    }

    public void getSkuDetails(List<String> skuIds, ApiCallBack<Map<String, JSONObject>> listCallback) {
        // A null or empty id list, or no module, gives code 1 with an empty map and no lookup.
        if (skuIds == null || skuIds.isEmpty() || iPay == null) {
            Log.e("skuIds is empty ");
            listCallback.onFinished(1, new HashMap<>());
        } else {
            Log.d("getSkuDetails");
            iPay.getSkuDetails(AppManager.getIns().getCurrActivity(), skuIds, listCallback);
        }
    }

    public void getMarketInfo(MidasInfo midasInfo, ApiCallBack<String> callback) {
        if (iPay != null) {
            iPay.getMarketInfo(midasInfo, callback);
        } else {
            callback.onFinished(1, "");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iPay != null) {
            iPay.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void rePay() {
        // Runs only when auto repay is enabled in SdkInfo and TimeUtil.isFastClick(3000) returns
        // false.
        if (iPay != null && SdkInfo.get().isAutoRepay() && !TimeUtil.isFastClick(3000)) {
            Log.d("rePay");
            iPay.rePay();
        }
    }

    public void rePays() {
        // Unlike rePay, this passes the call on with no auto-repay or timing checks.
        if (iPay != null) {
            Log.d("rePays");
            iPay.rePays();
        }
    }

    public void preRegister() {
        if (iPay != null && !TimeUtil.isFastClick(3 * 1000)) {
            Log.d("preRegister");
            iPay.queryPreRegister((code, rewardBean) -> {
                // Only code 0 shows the pre-registration reward dialog, which is posted to the
                // main thread because it is UI work.
                if (code == 0) {
                    ThreadPoolUtils.runOnMainThread(() ->
                            MessageTipsManager.getInstance().showPreRegDialog(rewardBean)
                    );
                }
            });
        }
    }

    public void onDestroy() {
        if (iPay != null) {
            iPay.onDestroy();
        }
    }

    /**
     * Null before the first accepted invokePayUI call.
     */
    public ApiCallBack<PayResult> getGamePayCallback() {
        return gamePayCallback;
    }

    //通知订阅管理者发布事件
    public void notifyObserverPaySuccess(PayEntity payEntity) {
        // Builds the pay success event, sent with what = 4. The product_id key is filled from
        // getJhOrderId().
        Map<String, Object> params = new HashMap<>();
        params.put("amount", payEntity.getCurrencyAmount());
        params.put("product_name", payEntity.getProductName());
        params.put("product_id", payEntity.getJhOrderId());
        params.put("cash_back", payEntity.getCashBack());
        params.put("currency_code", payEntity.getCurrencyCode());
        params.put("exchange_rate", payEntity.getRate());

        EventMessage eventMessage = new EventMessage();
        eventMessage.what = 4;
        eventMessage.obj = params;
        ObserverManager.getInstance().notifyObservers(eventMessage);
    }

    //通知订阅管理者 订单号拉起支付
    public void notifyObserverPayStart(PayEntity payEntity, String localPrice) {
        try {
            Map<String, Object> params = new HashMap<>();
            // localPrice is read as a long in millionths, so "4990000" becomes 4.99f. A
            // non-numeric price or product count throws, and the event (what = 15) is only logged,
            // never sent.
            params.put("amount", Long.parseLong(localPrice) / 1000000f);
            params.put("product_name", payEntity.getProductName());
            params.put("product_id", payEntity.getProductId());
            params.put("product_count", Integer.parseInt(payEntity.getProductCount()));
            params.put("currency_code", payEntity.getRealCurrencyCode());
            params.put("exchange_rate", payEntity.getRate());

            EventMessage eventMessage = new EventMessage();
            eventMessage.what = 15;
            eventMessage.obj = params;
            ObserverManager.getInstance().notifyObservers(eventMessage);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("notifyObserverPayStart error:" + e);
        }
    }

    private IPay createPayModule(ThirdPayType type) {
        try {
            Class clzInterface = IPay.class;
            // Class.forName throws for a class that isn't present, which is caught below and gives
            // null.
            Class clzImpl = Class.forName(type.getClassName());
            if (clzInterface.isAssignableFrom(clzImpl)) {
                IPay iPay = (IPay) clzImpl.newInstance();
                Log.d("createPayModule:type--" + type.getName());
                return iPay;
            }
        } catch (Exception e) {
            Log.e("createPayModule:" + e);
        }
        // Null also covers a class that doesn't implement IPay or can't be instantiated, and init
        // then tries the next type.
        return null;
    }

    public void logout() {
        if (iPay != null) {
            iPay.logout();
        }
    }
}
