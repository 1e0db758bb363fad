/*
 * Declares the server's endpoints for Retrofit, grouped into account, pay and SDK calls. Each
 * method returns an RxJava Observable that sends the POST only when subscribed and emits one
 * BaseResponse typed by its argument. Object marks answers whose content Gson reads as generic
 * maps, lists or primitives. Every method except token takes a prebuilt RequestBody.
 */
package com.velvonex.sdk.http;

import com.velvonex.mvvm.http.BaseResponse;
import com.velvonex.sdk.entity.AccountHistoryResult;
import com.velvonex.sdk.entity.GoogleRewardBean;
import com.velvonex.sdk.entity.InitEntity;
import com.velvonex.sdk.entity.LoginEntity;
import com.velvonex.sdk.entity.NavigationItem;
import com.velvonex.sdk.entity.OrderInfoResult;
import com.velvonex.sdk.entity.PayWayEntity;
import com.velvonex.sdk.entity.PopEntity;
import com.velvonex.sdk.entity.RedemptionResult;
import com.velvonex.sdk.entity.SecondVerificationResult;
import com.velvonex.sdk.entity.ShareEntity;
import com.velvonex.sdk.entity.UserCenterItem;
import com.velvonex.sdk.entity.UserInfoResult;
import com.velvonex.sdk.entity.request.OrderEntity;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The SDK's server API. Paths are relative to the base URL; every body is the JSON made by
 * BaseHttp.createBody, and every answer is {"ret": 1 on success, "msg", "content"}.
 */
public interface ApiService {

    // ---- account ----

    @POST("account/history/get")
    Observable<BaseResponse<AccountHistoryResult>> getAccountHistory(@Body RequestBody body);

    /**
     * Saving history returns no typed content; success shows only in ret and msg.
     */
    @POST("account/history/save")
    Observable<BaseResponse<Object>> sendAccountHistory(@Body RequestBody body);

    /**
     * maliciousRefund, userVipInfo and userInfo share UserInfoResult. Keys an answer lacks leave
     * the flag false and leave is_vip and third_login null, so a null isVip() means the answer had
     * no VIP state.
     */
    @POST("user/malicious_refund")
    Observable<BaseResponse<UserInfoResult>> maliciousRefund(@Body RequestBody body);

    @POST("user/vip_info")
    Observable<BaseResponse<UserInfoResult>> userVipInfo(@Body RequestBody body);

    @POST("account/guest_register")
    Observable<BaseResponse<LoginEntity>> guestRegister(@Body RequestBody body);

    @POST("account/login")
    Observable<BaseResponse<LoginEntity>> login(@Body RequestBody body);

    @POST("verify/sms_code")
    Observable<BaseResponse<Object>> requestSmsCode(@Body RequestBody body);

    @POST("verify/email_code")
    Observable<BaseResponse<Object>> requestVerificationCode(@Body RequestBody body);

    @POST("account/register")
    Observable<BaseResponse<Object>> register(@Body RequestBody body);

    @POST("account/forget_password")
    Observable<BaseResponse<Object>> forgetPassword(@Body RequestBody body);

    @POST("account/phone_forget_password")
    Observable<BaseResponse<Object>> phoneForgetPassword(@Body RequestBody body);

    @POST("account/bind_email")
    Observable<BaseResponse<Object>> bindEmail(@Body RequestBody body);

    @POST("account/bind_phone")
    Observable<BaseResponse<Object>> bindPhone(@Body RequestBody body);

    @POST("account/bind_third")
    Observable<BaseResponse<Object>> bindAccount(@Body RequestBody body);

    @POST("account/unbind_third")
    Observable<BaseResponse<Object>> unbindAccount(@Body RequestBody body);

    @POST("account/set_password")
    Observable<BaseResponse<Object>> setPassword(@Body RequestBody body);

    @POST("account/random_user")
    Observable<BaseResponse<LoginEntity>> randomUser(@Body RequestBody body);

    /**
     * The one form-encoded call: the four values go as URL-encoded form fields instead of a JSON
     * body, and Retrofit leaves out any field whose value is null.
     */
    @FormUrlEncoded
    @POST("account/token")
    Observable<BaseResponse<SecondVerificationResult>> token(@Field("authorize_code") String authorizeCode,
                                                             @Field("jh_app_id") String appId,
                                                             @Field("time") String time,
                                                             @Field("sign") String sign);

    // ---- pay ----

    @POST("pay/pay_way")
    Observable<BaseResponse<PayWayEntity>> getDefaultPayWay(@Body RequestBody body);

    /**
     * Shares PayWayEntity with getDefaultPayWay. Keys absent from this answer stay at their
     * defaults: null for the strings and 0 for web_pay_status, which reads as the store channel.
     */
    @POST("pay/channel_product_id")
    Observable<BaseResponse<PayWayEntity>> getPayChannelProductId(@Body RequestBody body);

    @POST("pay/order")
    Observable<BaseResponse<OrderInfoResult>> getOrderInfo(@Body RequestBody body);

    /**
     * Reuses the request class OrderEntity as the answer type; Gson fills order_sn even though the
     * class has no no-argument constructor.
     */
    @POST("pay/appcoins_order")
    Observable<BaseResponse<OrderEntity>> getAppCoinsUrl(@Body RequestBody body);

    @POST("pay/confirm_order")
    Observable<BaseResponse<Object>> confirmOrder(@Body RequestBody body);

    @POST("pay/repair_info")
    Observable<BaseResponse<Object>> getRepairPayInfo(@Body RequestBody body);

    @POST("pay/confirm_midas_order")
    Observable<BaseResponse<Object>> confirmMidasOrder(@Body RequestBody body);

    @POST("pay/replenishment")
    Observable<BaseResponse<Object>> saveReplenishment(@Body RequestBody body);

    // ---- sdk ----

    @POST("sdk/init")
    Observable<BaseResponse<InitEntity>> initSdk(@Body RequestBody body);

    /**
     * Firebase logging and statistics also answer with untyped content.
     */
    @POST("sdk/firebase_log")
    Observable<BaseResponse<Object>> firebaseLog(@Body RequestBody body);

    @POST("sdk/statistics")
    Observable<BaseResponse<Object>> sendStatistics(@Body RequestBody body);

    /**
     * Retrofit keeps the generic List<PopEntity> type, so Gson builds PopEntity elements, and an
     * empty array gives an empty list.
     */
    @POST("tips/list")
    Observable<BaseResponse<List<PopEntity>>> messageTipsList(@Body RequestBody body);

    @POST("tips/report")
    Observable<BaseResponse<Object>> reportMessageTipStatus(@Body RequestBody body);

    @POST("user/info")
    Observable<BaseResponse<UserInfoResult>> userInfo(@Body RequestBody body);

    /**
     * Uses the same list handling as messageTipsList, here for navigation items.
     */
    @POST("user_center/navigation")
    Observable<BaseResponse<List<NavigationItem>>> navigationList(@Body RequestBody body);

    @POST("user_center/details")
    Observable<BaseResponse<List<UserCenterItem>>> userCenterDetails(@Body RequestBody body);

    @POST("user_center/redemption")
    Observable<BaseResponse<RedemptionResult>> getRedemption(@Body RequestBody body);

    @POST("share/info")
    Observable<BaseResponse<ShareEntity>> shareInfo(@Body RequestBody body);

    @POST("feedback/send")
    Observable<BaseResponse<Object>> sendGameFeedback(@Body RequestBody body);

    @POST("activity/task_complete")
    Observable<BaseResponse<Object>> taskComplete(@Body RequestBody body);

    /**
     * Answers with a GoogleRewardBean, unlike taskComplete, whose content is parsed as Object.
     */
    @POST("activity/reward")
    Observable<BaseResponse<GoogleRewardBean>> sendReward(@Body RequestBody body);
}
