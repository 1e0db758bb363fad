/*
 * JavaScript bridge for a payment web page, built on BaseJsImpl. The page calls pay to start a
 * third-party payment, getGameProduct to read the payment entity, notifyPayResult to report the
 * outcome, and callExit to ask to leave. The game's pay callback gets 200 on success, 202 on
 * failure and 201 on a confirmed exit, and each outcome also sends an observer event. The activity
 * then finishes. Each bridge method needs the three-argument constructor, which sets both the
 * payment entity and the activity.
 */
package com.velvonex.sdk.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.base.MessageTipsManager;
import com.velvonex.sdk.core.R;
import com.velvonex.sdk.entity.PayEntity;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.pay.PayManager;
import com.velvonex.sdk.ui.dialog.NormalTipDialog;
import com.velvonex.sdk.utils.Log;

import org.json.JSONObject;

public class PayJsImpl extends BaseJsImpl {

    private PayEntity mPayInfo;
    /**
     * Time in milliseconds of the last accepted pay call; starting at 0 lets the first call
     * through.
     */
    private long clickLockTime = 0;
    private Activity activity;

    public PayJsImpl(Context context, WebViewBase baseWebView) {
        super(context, baseWebView);
    }

    public PayJsImpl(Context context, WebViewBase baseWebView, PayEntity payEntity) {
        super(context, baseWebView);
        mPayInfo = payEntity;
        // The context must be an Activity, because the bridge methods post to its UI thread and
        // finish it.
        activity = (Activity) context;
    }

    @Override
    @JavascriptInterface
    public void callExit() {
        super.callExit();
        // WebView runs bridge methods off the main thread, so the dialog is shown on the UI
        // thread.
        activity.runOnUiThread(new Runnable() {


            @Override
            public void run() {
                showPayQuitDialog();

            }
        });

    }

    @JavascriptInterface
    public void notifyPayResult(final String params) {
        Log.d("JavaScriptInterface notifyPayResult invoke");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("notifyPayResult, call from js, the params is " + params);
                try {
                    // getInt and getString throw when a key is missing or of the wrong type, which
                    // sends control to the failure path in the catch block.
                    JSONObject jsonObject = new JSONObject(params);
                    int statusCode = jsonObject.getInt("status_code");
                    String msg = jsonObject.getString("msg");
                    int resultCode;
                    // Only a status_code of 1 counts as success; any other value, such as 0 or 2,
                    // reports 202. optString gives an empty order id when order_sn is absent.
                    if (statusCode == 1) {
                        String orderId = jsonObject.optString("order_sn");
                        mPayInfo.setJhOrderId(orderId);
                        MessageTipsManager.getInstance().showMessageList(2);
                        PayManager.getInstance().notifyObserverPaySuccess(mPayInfo);
                        resultCode = 200;
                        // The success event carries the order id and 1, the failure event an empty
                        // id and 0, and the cancel event 2 with the cancel text.
                        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onClientPayFinish(4, orderId, 1, ""));
                    } else {
                        resultCode = 202;
                        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onClientPayFinish(4, "", 0, ""));
                    }
                    PayManager.getInstance().getGamePayCallback().onFinished(resultCode, new PayResult(msg));
                    // The game is called back before the activity closes.
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A result the page got wrong reaches the game as a failed payment.
                    PayManager.getInstance().getGamePayCallback().onFinished(202, new PayResult(activity.getString(R.string.jh_pay_fail)));
                    activity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public void pay(int payType, String params) {
        Log.d("clickLockTime = " + clickLockTime);
        Log.d("PayActivity pay " + (System.currentTimeMillis() - clickLockTime));
        // Calls within 5000 ms of the last accepted one are dropped without resetting the lock.
        // With calls at t, t+3000 and t+6000, only the first and third start a payment.
        if (System.currentTimeMillis() - clickLockTime < 5000) {
            Log.d("twice click last than 5 second");
            return;
        } else {
            clickLockTime = System.currentTimeMillis();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayManager.getInstance().startThirdPay(mPayInfo, PayManager.getInstance().getGamePayCallback());
            }
        });
    }

    @JavascriptInterface
    public String getGameProduct() {
        Log.d("getGameProduct");
        // The page receives whatever PayEntity's toString produces.
        return mPayInfo.toString();
    }


    public void showPayQuitDialog() {
        NormalTipDialog.Builder builder = new NormalTipDialog.Builder(activity)
                .contentResId(R.string.jh_pay_cancel_hint)
                .confirmResId(R.string.jh_pay_cancel)
                .cancelResId(R.string.jh_pay_continue)
                .apiCallBack((code, message) -> {
                    // Only the confirm button ends the payment; any other code leaves the page
                    // open.
                    if (code == NormalTipDialog.CODE_CONFIRM) {
                        PayManager.getInstance().getGamePayCallback().onFinished(201, new PayResult(""));
                        ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onClientPayFinish(4, "", 2, mContext.getString(R.string.jh_pay_cancel)));
                        activity.finish();
                    }
                });
        builder.build().show();
    }
}
