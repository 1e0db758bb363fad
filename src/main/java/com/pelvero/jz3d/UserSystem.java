/*
 * Adapts the game's IUserSystem calls to VelvoNexSDK. Each method forwards a request, often parsed
 * from a JSON string, to the SDK singleton, and SDK callbacks become messages sent back to the
 * game. I_init must run first: it stores the Activity that quitGame finishes, and it sets mInited,
 * which login checks before doing anything. purchase and most extraAPI branches post their work
 * through runOnMainThread, so parsing and SDK calls happen after the caller has returned. JSON
 * errors are caught and printed rather than thrown; apart from login, a failed parse sends nothing
 * back to the game.
 */
package com.pelvero.jz3d;

import static com.pelvero.jz3d.utils.LogUtil.LOGD;
import static com.pelvero.jz3d.utils.LogUtil.LOGE;

import android.app.Activity;
import android.graphics.Bitmap;

import com.pelvero.jz3d.sdk.api.ConstCode;
import com.pelvero.jz3d.sdk.api.IUserSystem;
import com.pelvero.jz3d.utils.UtilsHelper;
import com.velvonex.mvvm.utils.ToastUtils;
import com.velvonex.sdk.VelvoNexSDK;
import com.velvonex.sdk.configuration.CoreConfig;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.entity.PayEntity;
import com.velvonex.sdk.entity.RoleEntity;
import com.velvonex.sdk.iapi.account.IAccountActionCallback;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.iapi.callback.UserEntityResult;
import com.velvonex.sdk.social.FacebookShareParams;
import com.velvonex.sdk.social.KaKaoShareParams;
import com.velvonex.sdk.social.SocialManager;
import com.velvonex.sdk.social.TwitterShareParams;
import com.velvonex.sdk.utils.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class bridges the game and VelvoNexSDK. Requests arrive as JSON strings, and results go back
 * through UnityMessageSender under OnInit, OnLogin, OnLogout and OnExtraAPI.
 */
public class UserSystem implements IUserSystem {

    /**
     * Set by I_init and later used by quitGame to finish the Activity; it stays null until I_init
     * has run.
     */
    protected Activity mActivity = null;
    /**
     * Becomes true only when the init callback reports code 100, and nothing here sets it back to
     * false; while it is false, login only logs an error.
     */
    protected boolean mInited = false;

    /**
     * Starts SDK init and registers the account-logout listener at once, without waiting for init
     * to finish; init completion arrives later through the callback.
     */
    @Override
    public void I_init(Activity activity) {
        mActivity = activity;

        VelvoNexSDK.newInstance().init(mActivity, new ApiCallBack<String>() {
            @Override
            public void onFinished(int retCode, String data) {
                LOGD("init retCode = " + retCode + ", data = " + data);
                // Only code 100 counts as success. Any other code leaves mInited false and sends
                // nothing, so the game gets no OnInit and login stays blocked.
                if (retCode == 100) {  //成功
                    mInited = true;
                    UnityMessageSender.sendToGame("OnInit");
                }
            }
        });

        VelvoNexSDK.newInstance().setAccountActionCallback(new IAccountActionCallback() {
            @Override
            public void onAccountLogout() { // SDK侧账号注销回调
                // A logout started on the SDK side reaches the game as OnLogout with no payload,
                // while logout() sends OnLogout with an empty string.
                UnityMessageSender.sendToGame("OnLogout");
            }
        });
    }

    @Override
    public boolean isInited() {
        return mInited;
    }

    /**
     * Needs a prior successful init; otherwise no SDK call is made and the game gets no reply at
     * all.
     */
    @Override
    public void login() {
        if (mInited) {
            VelvoNexSDK.newInstance().login(new ApiCallBack<UserEntityResult>() {
                @Override
                public void onFinished(int retCode, UserEntityResult result) {
                    LOGD("login retCode = " + retCode + ", data = " + result);
                    JSONObject jsObj = new JSONObject();
                    // Code 0 sends OnLogin, code 15 is dropped silently, and any other code only
                    // shows a toast, so the game hears back only on success.
                    switch (retCode) {
                        case 0:  //成功
                            // Stays empty if building the JSON throws, so OnLogin is then still
                            // sent, with an empty string as its payload.
                            String params = "";
                            try {
                                UserEntity userEntity = result.getUserEntity(); //获取用户信息
                                LOGD("userInfo = " + userEntity);
                                LOGD(userEntity.toString());

                                // The payload looks like
                                // {"url_type":"gyLogin","phpReqParams":{"app_id":<configured app
                                // id>,"session_id":<user temp token>}}.
                                jsObj.put("url_type", "gyLogin");
                                JSONObject phpReqParams = new JSONObject();
                                phpReqParams.put("app_id", CoreConfig.getInstance().getAppId());
                                phpReqParams.put("session_id", userEntity.getTempToken());
                                jsObj.put("phpReqParams", phpReqParams);

                                params = jsObj.toString();
                            } catch (JSONException e) {
                                LOGD("json异常,登陆失败!!");
                                e.printStackTrace();
                            }

                            UnityMessageSender.sendToGame("OnLogin", params);
                            break;
                        case 15:  //取消
                            break;
                        default:  //失败
                            ToastUtils.showShort("Login Fail:" + result);
                            break;
                    }
                }
            });
        } else {
            LOGE("UserSystemImpl::login失败~~~");
        }
    }

    @Override
    public void logout() {
        VelvoNexSDK.newInstance().logout(new ApiCallBack<UserEntityResult>() {
            @Override
            public void onFinished(int retCode, UserEntityResult result) {
                // Only code 20 is forwarded to the game as OnLogout; every other code is dropped
                // without logging.
                switch (retCode) {
                    case 20:
                        UnityMessageSender.sendToGame("OnLogout", "");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds a PayEntity from the game's order JSON, with the product id passed in separately. All
     * keys are read before any setter runs, so a missing key or a wrong type means no setter runs,
     * and an empty entity is returned rather than null.
     */
    private PayEntity getPlayInfo(String msg, String productId) {

        PayEntity payEntity = new PayEntity();

        try {
            JSONObject object = new JSONObject(msg);
            String orderId = object.getString("orderId");
            int payMoney = object.getInt("payMoney");
            String roleId = object.getString("roleId");
            String roleName = object.getString("roleName");
            String serverId = object.getString("serverId");
            String productName = object.getString("productName");
            String productDesc = object.getString("productDesc");
            int productCount = object.getInt("productCount");
            String notifyUrl = object.getString("notifyURL");

            LOGD("支付参数: %s\n%s\n%s\n%s\n%s\n%s\n%s\n%s\n%s\n%s\n",
                    orderId, roleId, roleName, serverId, productName,
                    productId, productDesc, payMoney, notifyUrl,
                    CoreConfig.getInstance().getPackageCurrencyCode());

            payEntity.setProductId(productId); //商品ID
            payEntity.setProductName(productName); //商品名
            payEntity.setGameOrderId(orderId); //游戏订单号
            // The rate is always the string 10, whatever the message holds.
            payEntity.setRate("10");  //比率
            payEntity.setRequestUrl(notifyUrl);
            // Numbers become strings by concatenation; for example, payMoney 30 is stored as "30".
            payEntity.setCurrencyAmount("" + payMoney); //币种金额
            payEntity.setProductCount("" + productCount);
            // The currency code comes from the package configuration, not from the message.
            payEntity.setCurrencyCode(CoreConfig.getInstance()
                .getPackageCurrencyCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return payEntity;
    }

    /**
     * Parses the order JSON on the main thread and starts an SDK payment. It fills the same fields
     * as getPlayInfo, except that productId is read from the JSON itself.
     */
    @Override
    public void purchase(final String json) {
        VelvoNexSDK.newInstance().runOnMainThread(new Runnable() { // 在主线程中调用充值接口
            @Override
            public void run() {
                try {
                    // Every key from orderId to notifyURL must be present, with payMoney and
                    // productCount as ints; the first missing one throws, and no payment starts.
                    JSONObject object = new JSONObject(json);
                    String orderId = object.getString("orderId"); // 订单号
                    int payMoney = object.getInt("payMoney"); // 充值金额
                    String roleId = object.getString("roleId"); // 角色ID
                    String roleName = object.getString("roleName"); // 角色名称
                    String serverId  = object.getString("serverId"); // 游戏用户区服ID
                    String productId = object.getString("productId");
                    String productName = object.getString("productName"); // 商品名称
                    String productDesc = object.getString("productDesc");
                    int productCount = object.getInt("productCount");
                    String notifyUrl = object.getString("notifyURL"); // 游戏客户端传递的notifyURL

                    LOGD("支付参数: %s\n%s\n%s\n%s\n%s\n%s\n%s\n%s\n%s\n%s\n",
                        orderId, roleId, roleName, serverId, productName,
                        productId, productDesc, payMoney, notifyUrl,
                        CoreConfig.getInstance().getPackageCurrencyCode());

                    PayEntity payEntity = new PayEntity();
                    payEntity.setProductId(productId); //商品ID
                    payEntity.setProductName(productName); //商品名
                    payEntity.setGameOrderId(orderId); //游戏订单号
                    payEntity.setRate("10");  //汇率
                    payEntity.setRequestUrl(notifyUrl);
                    payEntity.setCurrencyAmount("" + payMoney); //币种金额
                    payEntity.setProductCount("" + productCount);
                    payEntity.setCurrencyCode(CoreConfig.getInstance()
                        .getPackageCurrencyCode());

                    VelvoNexSDK.newInstance().pay(payEntity, new ApiCallBack<PayResult>() {
                        @Override
                        public void onFinished(int retCode, PayResult result) {
                            // Results are only logged. No message goes to the game for success,
                            // cancel or failure, and codes other than 200, 201 and 202 are
                            // ignored.
                            switch (retCode) {
                                case 200: //支付成功
                                    LOGD("支付成功,返回支付信息：" + result);
                                    break;

                                case 201: //支付取消
                                    LOGD("支付取消");
                                    break;

                                case 202: // 支付失败
                                    LOGD("支付失败, 失败原因：" + result);
                                    break;
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Dispatches on type, and each branch reads its own keys from msg. Types not listed match no
     * case and do nothing.
     */
    @Override
    public void extraAPI(int type, final String msg) {

        LOGD("flag: %d, msg:%s", type, msg);

        // Captured by the Runnables and callbacks below, and echoed back to the game as the flag
        // field.
        final int flag = type;

        switch (type) {
            // The three role events share one parse, then the flag picks the code passed to
            // uploadRoleInfo: 101 sends 8, 100 sends 9, and 102 sends 11.
            case 100: // SET_USER 进入游戏
            case 101: // CREATE_SET_USER 创建角色
            case 102: // SET_USER_LEVEL 用户升级
                VelvoNexSDK.newInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(msg);

                            // The server id is read from uServerId, not serverId as in purchase,
                            // and roleLevel is read as a string.
                            String serverId = object.getString("uServerId");
                            String serverName = object.getString("serverName");
                            String roleId = object.getString("roleId");
                            String roleName = object.getString("roleName");
                            String roleLevel = object.getString("roleLevel");

                            RoleEntity roleEntity = new RoleEntity();
                            roleEntity.setRoleId(roleId);   //角色ID
                            roleEntity.setRoleName(roleName);   //角色名称
                            roleEntity.setRoleLevel(roleLevel);   //角色等级
                            roleEntity.setServerId(serverId); //区服ID
                            roleEntity.setServerName(serverName);  //区服名称
                            // The account id is always empty here, while the customer-service
                            // branch takes it from msg.
                            roleEntity.setRoleAccountId("");   //游戏传入

                            //CREATE_SET_USER 创建角色
                            if (flag == 101) {
                                VelvoNexSDK.newInstance().uploadRoleInfo(8, roleEntity);
                            }

                            //SET_USER 进入游戏
                            if (flag == 100) {
                                VelvoNexSDK.newInstance().uploadRoleInfo(9, roleEntity);
                            }

                            //SET_USER_LEVEL 用户升级
                            if (flag == 102) {
                                VelvoNexSDK.newInstance().uploadRoleInfo(11, roleEntity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            // Completes an SDK login with data the game got from its own server. loginInfo carries
            // user_id and access_token, and jsonInfo holds content.data.user_name.
            case ConstCode.SDK_LOGIN_VERIFICATION:
                VelvoNexSDK.newInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject rObject = new JSONObject(msg);
                            JSONObject object = rObject.getJSONObject("loginInfo");
                            // The value is discarded, but the lookup still makes unique_id
                            // mandatory: without it the call throws, and onLoginRsp is never
                            // reached.
                            object.getString("unique_id");
                            String user_id = object.getString("user_id");
                            String access_token = object.getString("access_token");

                            // jsonInfo is read with getString and parsed a second time, so it must
                            // arrive as an encoded JSON string, not as a nested object.
                            JSONObject jsonInfo = new JSONObject(rObject.getString("jsonInfo"));
                            JSONObject content = jsonInfo.getJSONObject("content");
                            JSONObject contentData = content.getJSONObject("data");
                            String user_name = contentData.getString("user_name");

                            UserEntity info = new UserEntity();
                            info.setUserName(user_name);//设置账号名
                            info.setUserId(user_id);//游戏传入账号ID
                            info.setAccessToken(access_token);//账号accesstoken

                            VelvoNexSDK.newInstance().onLoginRsp(info);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;


            // Expects {"event": name}; the event is handed to the SDK and nothing is reported
            // back.
            case ConstCode.FT_EVENT_TRACK:
                VelvoNexSDK.newInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(msg);
                            String event = object.getString("event");
                            VelvoNexSDK.newInstance().trackEvent(event);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;

            // Loads a bundled image, JPEG-encodes it at quality 100 and shares the bytes. The
            // reply is {"flag":type,"result":bool}, where result is true only for
            // SocialManager.SHARE_SUCCESS.
            case ConstCode.FT_FB_SHARE_IMG_ACTION:
                VelvoNexSDK.newInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsObj = new JSONObject();
                            jsObj.put("flag", flag);
                            Bitmap shareImage = UtilsHelper.file2Bitmap("agent/fbshareimg.jpg");
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            shareImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            byte[] imageBytes = stream.toByteArray();
                            FacebookShareParams params = FacebookShareParams.create().setBitmapByte(imageBytes);
                            VelvoNexSDK.newInstance().share(params, (retCode, data) -> {
                                Log.d("facebookShare retCode = " + retCode + ", data = " + data);
                                boolean res = retCode == SocialManager.SHARE_SUCCESS;
                                try {
                                    // jsObj was built before sharing and is completed inside the
                                    // callback, so flag is already set when result is added.
                                    jsObj.put("result", res);
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                                UnityMessageSender.sendToGame("OnExtraAPI", jsObj.toString());
                            });
                        } catch (Exception e) {
                            // Catches any exception, not just JSON ones, so a failure to load or
                            // compress the image also sends nothing to the game.
                            e.printStackTrace();
                        }
                    }
                });
                break;
            // Expects {"name": ...}; any exception, including a missing name, is printed and
            // swallowed.
            case ConstCode.FT_UNLOCK_ACHIEVEMENT:
                VelvoNexSDK.newInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(msg);
                            String name = object.getString("name");
                            VelvoNexSDK.newInstance().unlockAchievement(name);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            // Reads nothing from msg and sends no reply.
            case ConstCode.FT_SHOW_ACHIEVEMENT:
                VelvoNexSDK.newInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        VelvoNexSDK.newInstance().showAchievements();
                    }
                });
                break;
            // Same reply shape as the image share, but the shared content is the url read from
            // msg.
            case ConstCode.FT_FB_SHARE_URL:
                VelvoNexSDK.newInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(msg);
                            JSONObject jsObj = new JSONObject();
                            jsObj.put("flag", flag);

                            String url = object.getString("url");
                            FacebookShareParams params = FacebookShareParams.create().setContentUrl(url);

                            VelvoNexSDK.newInstance().share(params, (retCode, data) -> {
                                Log.d("facebookShare retCode = " + retCode + ", data = " + data);
                                boolean res = retCode == SocialManager.SHARE_SUCCESS;
                                try {
                                    jsObj.put("result", res);
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                                UnityMessageSender.sendToGame("OnExtraAPI", jsObj.toString());
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            // Collects productIds from msg, asks the SDK for SKU details, and replies with flag,
            // data (product id mapped to its display price) and code.
            case ConstCode.FT_GET_PRODUCT_DISPLAY:
                VelvoNexSDK.newInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(msg);
                            // Ids are copied as strings in array order; an empty array still calls
                            // getSkuDetails, with an empty list.
                            JSONArray jsonV = object.getJSONArray("productIds");
                            List<String> productIds = new ArrayList<>();
                            for (int i = 0; i < jsonV.length(); ++i) {
                                String valStr = jsonV.getString(i);
                                productIds.add(valStr);

                                LOGE(String.format("productIds=%s", jsonV.getString(i)));
                            }

                            LOGE("FT_GET_PRODUCT_DISPLAY???");
                            VelvoNexSDK.newInstance().getSkuDetails(productIds, new ApiCallBack<Map<String, JSONObject>>() {
                                @Override
                                public void onFinished(int statusCode, Map<String, JSONObject> data) {
                                    // A null or empty result is only logged, so the game gets no
                                    // reply to that request.
                                    if (data == null || data.isEmpty()) {
                                        LOGE("getSkuDetails == empty");
                                        return;
                                    }

                                    LOGE("getSkuDetails == " + data.toString());
                                    try {
                                        // 按渠道取各商品的显示价格
                                        JSONObject jsonStr = new JSONObject();
                                        // Starts as $ but is overwritten on every loop pass, so
                                        // with at least one entry, the code sent is set by the
                                        // last entry the map yields.
                                        String key = "$";
                                        for (Map.Entry<String, JSONObject> entry : data.entrySet()) {
                                            JSONObject value = entry.getValue();
                                            LOGE("getVelvonexChannel == " + CoreConfig.getInstance().getVelvonexChannel());
                                            // The first channel check chooses the price field:
                                            // mItemPriceString for that channel, price for all
                                            // others. optString yields an empty string when a
                                            // field is absent.
                                            if (CoreConfig.getInstance().getVelvonexChannel().equals("samsung")) {
                                                jsonStr.put(entry.getKey(), value.optString("mItemPriceString"));
                                            } else {
                                                jsonStr.put(entry.getKey(), value.optString("price"));
                                            }

                                            // For this channel the entry is overwritten with ₩ in
                                            // front of price, and code becomes ₩; for example,
                                            // price 1000 gives {"p1":"₩1000"} with code ₩. For
                                            // every other channel, code is the last entry's raw
                                            // price field.
                                            if (CoreConfig.getInstance().getVelvonexChannel().equals("onestore")) {
                                                jsonStr.put(entry.getKey(), "₩" + value.optString("price"));
                                                key = "₩";
                                            } else {
                                                key = value.optString("price");
                                            }
                                        }

                                        JSONObject jsObj = new JSONObject();
                                        jsObj.put("flag", flag);
                                        jsObj.put("data", jsonStr);
                                        jsObj.put("code", key);
                                        UnityMessageSender.sendToGame("OnExtraAPI", jsObj.toString());

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                            LOGE("FT_GET_PRODUCT_DISPLAY VelvoNexSDK.newInstance().getSkuDetails() error");
                        }
                    }
                });
                break;


            // Shares with freshly created params and only logs the result; msg is not read, and
            // the game gets no reply.
            case ConstCode.JP_TWITTER_SHARE:
                VelvoNexSDK.newInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TwitterShareParams params = TwitterShareParams.create();
                            VelvoNexSDK.newInstance().share(params, (retCode, data) ->
                                    Log.d("twitterShare onFinished  " + retCode)
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            // The feedback id defaults to the app's bundle id. For one specific bundle id it is
            // replaced by onestoreId from msg, which must then be present.
            case ConstCode.EXTRA_KEY_FEEDBACK:
                VelvoNexSDK.newInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(msg);
                            String bundleId = UtilsHelper.getBundleId();
                            if (bundleId.equals("com.indie.ysdl.one.kr")) {
                                //韩国包
                                bundleId = object.getString("onestoreId");
                            }
                            VelvoNexSDK.newInstance().showFeedback(bundleId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;

            // Runs on the calling thread rather than through runOnMainThread, and msg is not read.
            case ConstCode.KR_NAVER_BBS:
                try {
                    VelvoNexSDK.newInstance().openNaverBBS(); // 打开BBS社区
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Runs on the calling thread. On code 321 the product id found is combined with the
            // order fields in msg through getPlayInfo and paid for at once; other codes are only
            // logged, and payment results are logged, not sent to the game.
            case ConstCode.KR_QUERYPRE_RECORD:
                try {
                    VelvoNexSDK.newInstance().queryPreRecord((retCode, data) -> {
                        Log.d("queryPreRecord retCode = " + retCode + ", data = " + data);
                        switch (retCode) {
                            case 321: //查询成功
                                String productId = data.getMessage();               //查询到的商品ID
                                Log.i("GOOGLE_PLAY_POINTS---" + productId);
                                PayEntity payEntity = getPlayInfo(msg, productId);

                                VelvoNexSDK.newInstance().pay(payEntity, (retCode1, data1) -> {   //开始支付
                                    Log.d("startPay retCode = " + retCode1 + ", data = " + data1);
                                });
                                break;
                        }
                    });
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Parsed on the calling thread. The reply carries flag, the raw retCode and the SDK
            // string s, so the game has to interpret the code itself.
            case ConstCode.KR_KAKAO_SHARE: //分享kakao
                try {
                    JSONObject object = new JSONObject(msg);
                    String kakaoId = object.getString("kakaoId");

                    JSONObject jsObj = new JSONObject();
                    jsObj.put("flag", flag);

                    KaKaoShareParams params = KaKaoShareParams.create().setTemplateId(kakaoId);
                    VelvoNexSDK.newInstance().share(params, new ApiCallBack<String>() {
                        @Override
                        public void onFinished(int retCode, String s) {
                            LOGD("retCode: %d, s:%s", retCode, s);
                            try {
                                jsObj.put("retCode", retCode);
                                jsObj.put("s", s);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            UnityMessageSender.sendToGame("OnExtraAPI", jsObj.toString());
                        }
                    });
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // All six keys must be present: a missing one throws before openCustomer runs, and
            // customer service then does not open.
            case ConstCode.KR_GOTO_CUSTOMR: //打开客服
                try {
                    JSONObject object = new JSONObject(msg);

                    String playerId = object.getString("playerId");
                    String serverId = object.getString("serverId");
                    String serverName = object.getString("serverName");
                    String playerName = object.getString("playerName");
                    String playerLevel = object.getString("playerLevel");
                    String accountId = object.getString("accountId");

                    RoleEntity roleEntity = new RoleEntity();
                    roleEntity.setRoleId(playerId);   //角色ID
                    roleEntity.setRoleName(playerName);   //角色名称
                    roleEntity.setRoleLevel(playerLevel);   //角色等级
                    roleEntity.setServerId(serverId); //区服ID
                    roleEntity.setServerName(serverName);  //区服名称
                    roleEntity.setRoleAccountId(accountId);   //游戏传入

                    VelvoNexSDK.newInstance().openCustomer();
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Returns null for every type.
     */
    @Override
    public String getExtraKey(int type) {
        return null;
    }

    /**
     * The SDK decides the outcome. Code 14 finishes the Activity stored by I_init and ends the
     * process with System.exit(0), code 15 keeps the game running, and other codes are ignored.
     */
    @Override
    public void quitGame(boolean needForce) {
        VelvoNexSDK.newInstance().exit((statusCode, data) -> {
            Log.d("exit statusCode = " + statusCode);
            switch (statusCode) {
                case 14: // 退出游戏
                    Log.d("exit game");
                    // mActivity is set only in I_init, so this path depends on I_init having run
                    // first.
                    mActivity.finish();
                    System.exit(0);
                    break;
                case 15: // 继续游戏
                    Log.d("continue game");
                    break;
            }
        });
    }

    /**
     * Always reports that no SDK UI was closed.
     */
    @Override
    public boolean closeSDKUI() {
        return false;
    }

    @Override
    public String getChannel() {
        return CoreConfig.getInstance().getVelvonexChannel();
    }

    @Override
    public String getChannelVar(int type) {
        String channelVar = "";
        // Unknown types return an empty string. CHANNEL_VAR_CHANNEL_ID returns the SDK channel,
        // and EXTRA_KEY_HIDE_CP_PRIVACY returns the HIDE_CP_PRIVACY metadata value.
        switch (type) {
            case ConstCode.CHANNEL_VAR_CHANNEL_ID:
                channelVar = getChannel();
                break;
            case ConstCode.EXTRA_KEY_HIDE_CP_PRIVACY:
                channelVar = UtilsHelper.getMetaDataByKey("HIDE_CP_PRIVACY");
                break;
        }
        return channelVar;
    }

    /**
     * Always returns an empty string, whatever the SDK is.
     */
    @Override
    public String getSDKVersion() {
        return "";
    }
}
