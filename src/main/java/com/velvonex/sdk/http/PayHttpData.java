/*
 * Builds payment-related requests, posts them through the inherited apiService and createBody, and
 * reports each outcome to an ApiCallBack as an integer code plus a value. Every method starts from
 * the same RequestEntity header (channel, device, game, the current user, time). Most methods then
 * add the current role and the PayEntity fields. The order methods also send analytics events
 * through ObserverManager and AfActionUtils: one before the request and one in each result
 * callback. The singleton keeps no request state, and user and role are read from UserManager each
 * time a request is built. The PayEntity that getRepairPayInfo rebuilds has its jh order id set,
 * which is the field confirmOrder sends as the order.
 */
package com.velvonex.sdk.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvonex.mvvm.http.BaseResponse;
import com.velvonex.mvvm.http.NetworkObserver;
import com.velvonex.mvvm.http.ResponseThrowable;
import com.velvonex.mvvm.utils.RxUtils;
import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.base.MessageTipsManager;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.entity.OrderInfoResult;
import com.velvonex.sdk.entity.PayEntity;
import com.velvonex.sdk.entity.PayWayEntity;
import com.velvonex.sdk.entity.request.ChannelProductEntity;
import com.velvonex.sdk.entity.request.ExtendEntity;
import com.velvonex.sdk.entity.request.OrderEntity;
import com.velvonex.sdk.entity.request.PaymentsChannelEntity;
import com.velvonex.sdk.entity.request.RequestEntity;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.pay.PayManager;
import com.velvonex.sdk.utils.Log;

import org.json.JSONObject;

/**
 * There are no instance fields besides the singleton itself, so concurrent calls share nothing
 * here. Each call has its own RequestEntity and its own anonymous observer.
 */
public class PayHttpData extends BaseHttp {

    /**
     * The constructor is private, so getInstance is the only way to obtain the object.
     */
    private PayHttpData() {
    }

    /**
     * volatile ensures that a thread reading a non-null INSTANCE without the lock sees a fully
     * constructed object, which the double-checked pattern below relies on.
     */
    private static volatile PayHttpData INSTANCE;

    public static PayHttpData getInstance() {
        // The first, unlocked check skips synchronization once the instance exists. The second
        // check inside the lock stops two threads that both saw null from each creating one.
        if (INSTANCE == null) {
            synchronized (PayHttpData.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PayHttpData();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取默认的支付方式
     */
    public void getDefaultPayWay(final ApiCallBack<PayWayEntity> apiCallBack) {
        // This header chain is repeated in every method. It captures the user at build time, so a
        // user change after this line does not affect the request in flight.
        RequestEntity requestEntity = RequestEntity
                .create()
                .setChannel()
                .setDevice()
                .setGame()
                .setUser(UserManager.getInstance().getUser())
                .setTime();
        apiService.getDefaultPayWay(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<PayWayEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<PayWayEntity> response) {
                        PayWayEntity content = response.getContent();
                        // Both branches pass the same content, so the caller learns the web pay
                        // state from the code alone: 210 when getWebPayStatus() is 0, and 211 for
                        // any other value.
                        if (content.getWebPayStatus() == 0) {
                            apiCallBack.onFinished(210, content);
                        } else {
                            apiCallBack.onFinished(211, content);
                        }
                    }

                    @Override
                    public void onFail(ResponseThrowable throwable) {
                        // On failure the code is 1 and the value is null, so callers must check
                        // the code before touching the entity.
                        apiCallBack.onFinished(1, null);
                    }
                });
    }

    /**
     * 获取渠道商品Id
     */
    public void getPayChannelProductId(PayEntity payEntity, final ApiCallBack<String> apiCallBack) {
        RequestEntity requestEntity = RequestEntity
                .create()
                .setChannel()
                .setDevice()
                .setGame()
                .setUser(UserManager.getInstance().getUser())
                .setTime();
        requestEntity.setRoleEntity(UserManager.getInstance().getRoleInfo());
        requestEntity.setPayEntity(payEntity);
        // The integer platform is sent as text. For example, a pay platform of 3 becomes the
        // string "3" inside PaymentsChannelEntity.
        requestEntity.setPaymentsChannel(new PaymentsChannelEntity(String.valueOf(payEntity.getPayPlatform())));
        // TextUtils.isEmpty treats both null and "" as empty, so extend stays unset unless a real
        // currency code is present. The same guard appears in every method that sends a PayEntity.
        if (!TextUtils.isEmpty(payEntity.getRealCurrencyCode())) {
            ExtendEntity extendEntity = new ExtendEntity();
            extendEntity.setRealCurrencyCode(payEntity.getRealCurrencyCode());
            requestEntity.setExtend(extendEntity);
        }
        apiService.getPayChannelProductId(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<PayWayEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<PayWayEntity> response) {
                        // Although the observer type is PayWayEntity, only getChannelProductId is
                        // read from it and handed back with code 0.
                        String channelProductId = response.getContent().getChannelProductId();
                        apiCallBack.onFinished(0, channelProductId);
                    }

                    @Override
                    public void onFail(ResponseThrowable throwable) {
                        // The String slot is reused for the error text on failure. The code (0 or
                        // 1) is the only way for a caller to tell a product id from a message.
                        apiCallBack.onFinished(1, throwable.message);
                    }
                });
    }

    /**
     * 获取订单信息
     */
    public void getOrderInfo(PayEntity payEntity, final ApiCallBack<String> apiCallBack) {
        // The request event goes out before the body is built. Either callback below then emits a
        // matching onReceiveOrder, so observers see a start event followed by a finish event.
        ObserverManager.getInstance().notifyObservers(
                AfActionUtils.getInstance().onRequestOrder(payEntity));
        RequestEntity requestEntity = RequestEntity
                .create()
                .setChannel()
                .setDevice()
                .setGame()
                .setUser(UserManager.getInstance().getUser())
                .setTime();
        requestEntity.setRoleEntity(UserManager.getInstance().getRoleInfo());
        requestEntity.setPayEntity(payEntity);
        requestEntity.setPaymentsChannel(new PaymentsChannelEntity(String.valueOf(payEntity.getPayPlatform())));
        if (!TextUtils.isEmpty(payEntity.getRealCurrencyCode())) {
            ExtendEntity extendEntity = new ExtendEntity();
            extendEntity.setRealCurrencyCode(payEntity.getRealCurrencyCode());
            requestEntity.setExtend(extendEntity);
        }
        apiService.getOrderInfo(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<OrderInfoResult>>() {
                    @Override
                    public void onSuccess(BaseResponse<OrderInfoResult> response) {
                        String orderSn = response.getContent().getOrder().getOrderSn();
                        // The caller is notified before observers, and success hands back only the
                        // order number as a string.
                        apiCallBack.onFinished(0, response.getContent().getOrder().getOrderSn());
                        ObserverManager.getInstance().notifyObservers(
                                AfActionUtils.getInstance().onReceiveOrder(orderSn, 1, ""));
                    }

                    @Override
                    public void onFail(ResponseThrowable throwable) {
                        // The failure event carries a status of 0, an empty order number and the
                        // throwable's message.
                        apiCallBack.onFinished(1, throwable.message);
                        ObserverManager.getInstance().notifyObservers(
                                AfActionUtils.getInstance().onReceiveOrder("", 0, throwable.getMessage()));
                    }
                });
    }

    /**
     * 请求appcoins订单信息
     *
     * @param payEntity   支付参数
     * @param apiCallBack 响应回调
     */
    public void getAppCoinsUrl(PayEntity payEntity, final ApiCallBack<OrderEntity> apiCallBack) {
        // The flow matches getOrderInfo but targets a different endpoint and returns the whole
        // OrderEntity, not just its number.
        ObserverManager.getInstance().notifyObservers(
                AfActionUtils.getInstance().onRequestOrder(payEntity));
        RequestEntity requestEntity = RequestEntity
                .create()
                .setChannel()
                .setDevice()
                .setGame()
                .setUser(UserManager.getInstance().getUser())
                .setTime();
        requestEntity.setRoleEntity(UserManager.getInstance().getRoleInfo());
        requestEntity.setPayEntity(payEntity);
        requestEntity.setPaymentsChannel(new PaymentsChannelEntity(String.valueOf(payEntity.getPayPlatform())));
        if (!TextUtils.isEmpty(payEntity.getRealCurrencyCode())) {
            ExtendEntity extendEntity = new ExtendEntity();
            extendEntity.setRealCurrencyCode(payEntity.getRealCurrencyCode());
            requestEntity.setExtend(extendEntity);
        }
        apiService.getAppCoinsUrl(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<OrderEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<OrderEntity> response) {
                        String orderSn = response.getContent().getOrderSn();
                        apiCallBack.onFinished(0, response.getContent());
                        ObserverManager.getInstance().notifyObservers(
                                AfActionUtils.getInstance().onReceiveOrder(orderSn, 1, ""));
                    }

                    @Override
                    public void onFail(ResponseThrowable throwable) {
                        // Unlike getOrderInfo, failure passes null, so the error text reaches only
                        // the observer event.
                        apiCallBack.onFinished(1, null);
                        ObserverManager.getInstance().notifyObservers(
                                AfActionUtils.getInstance().onReceiveOrder("", 0, throwable.getMessage()));
                    }
                });
    }

    /**
     * 确认订单
     */
    public void confirmOrder(final PayEntity payEntity, String channelProductId, final ApiCallBack<RequestEntity> apiCallBack, final boolean isMissOrder) {
        // isMissOrder does not change the request body. It is only forwarded to both the start and
        // the finish events.
        ObserverManager.getInstance().notifyObservers(
                AfActionUtils.getInstance().onConfirmOrder(payEntity, isMissOrder));
        // This is declared final because onSuccess hands this same object back to the caller.
        final RequestEntity requestEntity = RequestEntity
                .create()
                .setChannel()
                .setDevice()
                .setGame()
                .setUser(UserManager.getInstance().getUser())
                .setTime();
        requestEntity.setRoleEntity(UserManager.getInstance().getRoleInfo());
        requestEntity.setPayEntity(payEntity);
        requestEntity.setPaymentsChannel(new PaymentsChannelEntity(String.valueOf(payEntity.getPayPlatform())));
        if (!TextUtils.isEmpty(payEntity.getRealCurrencyCode())) {
            ExtendEntity extendEntity = new ExtendEntity();
            extendEntity.setRealCurrencyCode(payEntity.getRealCurrencyCode());
            requestEntity.setExtend(extendEntity);
        }
        // On top of the shared fields, the confirm body adds the PayEntity's jh order id as the
        // order and the supplied channel product id.
        requestEntity.setOrder(new OrderEntity(payEntity.getJhOrderId()));
        requestEntity.setChannelProduct(new ChannelProductEntity(channelProductId));
        apiService.confirmOrder(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        // Success returns the request that was sent, with code 205. Failure
                        // returns code 206 and null.
                        apiCallBack.onFinished(205, requestEntity);
                        // The message list is shown only after a successful confirmation, and
                        // before the finish event is sent.
                        MessageTipsManager.getInstance().showMessageList(2);
                        ObserverManager.getInstance().notifyObservers(
                                AfActionUtils.getInstance().onConfirmOrderFinish(payEntity, 1, "", isMissOrder));
                    }

                    @Override
                    public void onFail(ResponseThrowable throwable) {
                        apiCallBack.onFinished(206, null);
                        ObserverManager.getInstance().notifyObservers(
                                AfActionUtils.getInstance().onConfirmOrderFinish(payEntity, 0, throwable.getMessage(), isMissOrder));
                    }
                });
    }

    /**
     * 获取补单订单信息
     */
    public void getRepairPayInfo(final String jhOrderId, final ApiCallBack<PayEntity> apiCallBack) {
        // The repair lookup sends no PayEntity or payments channel, only the order id and the
        // role, because the server response is used to rebuild the PayEntity.
        RequestEntity requestEntity = RequestEntity
                .create()
                .setChannel()
                .setDevice()
                .setGame()
                .setUser(UserManager.getInstance().getUser())
                .setTime();
        requestEntity.setOrder(new OrderEntity(jhOrderId));
        requestEntity.setRoleEntity(UserManager.getInstance().getRoleInfo());
        apiService.getRepairPayInfo(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        try {
                            // The Object content is serialized back to JSON and parsed as a
                            // JSONObject, so fields can be read by key whatever type Gson produced
                            // for it.
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(response.getContent()));
                            PayEntity payEntity = new PayEntity();
                            payEntity.setJhOrderId(jhOrderId);
                            try {
                                // optDouble returns NaN for a missing key and Math.round(NaN) is
                                // 0, so a missing money becomes "0".
                                double money = jsonObject.optDouble("money");
                                // Amounts are turned into integer cents with rounding, not
                                // truncation. For example, 9.99 * 100 is 999.0000000000001 in
                                // floating point and rounds to 999; truncating 19.99 * 100
                                // (1998.9999999999998) would give 1998.
                                long cents = Math.round(money * 100d);
                                payEntity.setCurrencyAmount("" + cents);
                                // optString returns "" for a missing pay_type, and parseInt("")
                                // throws. That jumps to the catch block below, which also replaces
                                // the cents amount set just above.
                                payEntity.setPayPlatform(Integer.parseInt(jsonObject.optString("pay_type")));
                            } catch (Exception e) {
                                e.printStackTrace();
                                payEntity.setCurrencyAmount(jsonObject.optString("money"));
                                payEntity.setPayPlatform(PayManager.getInstance().getThirdPayType());
                            }
                            // optString returns "" for missing keys, so these fields are set to
                            // empty strings rather than null.
                            payEntity.setProductId(jsonObject.optString("goods_id"));
                            payEntity.setProductName(jsonObject.optString("goods_name"));
                            payEntity.setGameOrderId(jsonObject.optString("cp_trade_sn"));
                            payEntity.setRequestUrl(jsonObject.optString("game_url"));
                            payEntity.setCurrencyCode(jsonObject.optString("money_type"));
                            apiCallBack.onFinished(0, payEntity);
                        } catch (Exception e) {
                            Log.d("getRepairOrderInfo:" + e.getMessage());
                            apiCallBack.onFinished(1, null);
                        }
                    }

                    @Override
                    public void onFail(ResponseThrowable throwable) {
                        apiCallBack.onFinished(1, null);
                    }
                });
    }

    /**
     * 确认米大师订单
     */
    public void confirmMidasOrder(final PayEntity payEntity, String channelProductId) {
        // The Midas confirm has no caller callback and always passes false as the miss-order flag.
        // Its outcome reaches the program only through observer events.
        ObserverManager.getInstance().notifyObservers(
                AfActionUtils.getInstance().onConfirmOrder(payEntity, false));
        RequestEntity requestEntity = RequestEntity
                .create()
                .setChannel()
                .setDevice()
                .setGame()
                .setUser(UserManager.getInstance().getUser())
                .setTime();
        requestEntity.setRoleEntity(UserManager.getInstance().getRoleInfo());
        requestEntity.setPayEntity(payEntity);
        requestEntity.setPaymentsChannel(new PaymentsChannelEntity(String.valueOf(payEntity.getPayPlatform())));
        if (!TextUtils.isEmpty(payEntity.getRealCurrencyCode())) {
            ExtendEntity extendEntity = new ExtendEntity();
            extendEntity.setRealCurrencyCode(payEntity.getRealCurrencyCode());
            requestEntity.setExtend(extendEntity);
        }
        // The body is the same as in confirmOrder, including the jh order id and the channel
        // product id. Only the endpoint and the result handling differ.
        requestEntity.setOrder(new OrderEntity(payEntity.getJhOrderId()));
        requestEntity.setChannelProduct(new ChannelProductEntity(channelProductId));
        apiService.confirmMidasOrder(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        ObserverManager.getInstance().notifyObservers(
                                AfActionUtils.getInstance().onConfirmOrderFinish(payEntity, 1, "", false));
                    }

                    @Override
                    public void onFail(ResponseThrowable throwable) {
                        // A failure reports status 0 to observers with an empty message, and the
                        // throwable's text is not forwarded.
                        ObserverManager.getInstance().notifyObservers(
                                AfActionUtils.getInstance().onConfirmOrderFinish(payEntity, 0, "", false));
                    }
                });
    }

    /**
     * 提交补量商品信息
     *
     * @param productName 商品
     */
    public void saveReplenishment(String productName) {

        // The product name is sent in the products field of an otherwise empty payments channel,
        // with the standard header and role but no PayEntity.
        RequestEntity requestEntity = RequestEntity
                .create()
                .setChannel()
                .setDevice()
                .setGame()
                .setUser(UserManager.getInstance().getUser())
                .setTime();
        requestEntity.setRoleEntity(UserManager.getInstance().getRoleInfo());
        PaymentsChannelEntity paymentsChannelEntity = new PaymentsChannelEntity();
        paymentsChannelEntity.setProducts(productName);
        requestEntity.setPaymentsChannel(paymentsChannelEntity);

        // The call is fire-and-forget: neither outcome reaches a caller, and both are only logged.
        apiService.saveReplenishment(createBody(requestEntity))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NetworkObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        Log.d("saveReplenishment success");
                    }

                    @Override
                    public void onFail(ResponseThrowable throwable) {
                        Log.d("saveReplenishment fail:" + throwable.getMessage());
                    }
                });
    }
}
