/*
 * Builds analytics event messages for login, payment, notification and heartbeat flows. Each event
 * method writes an action, a module and its own fields into a JSONObject and hands it to the
 * shared EventBean through putCustomField. It then reads EventBean's event data and wraps it with
 * buildEventMessage. putCustomField has to run before getEventData in each call, since the message
 * is built from whatever EventBean holds at that moment. The methods only return messages for
 * callers to dispatch; onFirstOpen alone tracks directly through ObserverManager. getAfPayType and
 * getAfLoginType translate internal ids into the codes placed in the events.
 */
package com.velvonex.sdk.afevent;

import android.util.ArrayMap;

import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.entity.PayEntity;
import com.velvonex.sdk.entity.PopEntity;
import com.velvonex.sdk.entity.UserCenterItem;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.pay.ThirdPayType;
import com.velvonex.sdk.utils.DeviceUtil;
import com.velvonex.sdk.utils.EmuCheckUtil;
import com.velvonex.sdk.utils.SPUtil;

import java.util.Map;

import org.json.JSONObject;

public class AfActionUtils {
    private static AfActionUtils mInstance;

    public static AfActionUtils getInstance() {
        if (mInstance == null) {
            mInstance = new AfActionUtils();
        }
        return mInstance;
    }

    /**
     * Every message from this class carries what 12 and event_tag 2. The event name goes under
     * event_name, and the EventBean data map goes under event_value unchanged.
     */
    private EventMessage buildEventMessage(String actionName, Map<String, Object> param) {
        EventMessage eventMessage = new EventMessage();
        eventMessage.what = 12;
        Map<String, Object> afMap = new ArrayMap<>();
        afMap.put("event_name", actionName);
        afMap.put("event_value", param);
        afMap.put("event_tag", 2);
        eventMessage.obj = afMap;
        return eventMessage;
    }

    /**
     * Emulator heuristics, one EmuCheckUtil result per field, alongside the combined mayOnEmulator
     * result.
     */
    public EventMessage checkMonitor() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_simulator");
            json.put("module", "privacy_information");
            json.put("simulator", EmuCheckUtil.mayOnEmulator());
            json.put("simulator_features_qemu", EmuCheckUtil.isEmulatorFromQemuFeatures());
            json.put("simulator_sensors", EmuCheckUtil.hasNoLightSensor());
            json.put("simulator_cpu", EmuCheckUtil.checkIsNotRealPhone());
            json.put("simulator_process_qemu", EmuCheckUtil.isRunningInEmulator());
            // Negated, so true here means hasEth0Interface reported false.
            json.put("simulator_eth0", !EmuCheckUtil.hasEth0Interface());
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_simulator", EventBean.getInstance().getEventData());
    }

    /**
     * Device profile: build properties, memory and disk figures, default input method and browser,
     * sensor support and the advertising id from DeviceInfo.
     */
    public EventMessage getPhoneInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_android_ext");
            json.put("module", "privacy_information");
            json.put("board", DeviceUtil.getBoard());
            json.put("build_id", DeviceUtil.getBuildId());
            json.put("finger", DeviceUtil.getFinger());
            json.put("display", DeviceUtil.getDisplay());
            json.put("radio", DeviceUtil.getRadio());
            json.put("android_id", DeviceUtil.getAndroidId());
            json.put("simulator", EmuCheckUtil.mayOnEmulator());
            json.put("ram", DeviceUtil.getTotalMemory());
            json.put("free", DeviceUtil.getAvailMemory());
            json.put("input", DeviceUtil.getDefaultInputMethod());
            json.put("browser", DeviceUtil.getDefaultBrowser());
            json.put("magnetic", DeviceUtil.isSupportMagnetic());
            json.put("gyroscope", DeviceUtil.isSupportGyroscope());
            json.put("microphone", DeviceUtil.isSupportMicrophone());
            json.put("oaid", "");
            json.put("gaid", DeviceInfo.getInstance().getGoogleAdId());
            json.put("product", DeviceUtil.getProduct());
            json.put("device", DeviceUtil.getDevice());
            json.put("total_disk", DeviceUtil.getTotalInternalMemory());
            json.put("free_disk", DeviceUtil.getAvailableInternalMemory());
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_android_ext", EventBean.getInstance().getEventData());
    }

    /**
     * result and failDetail are reported exactly as given; this class applies no mapping to them.
     */
    public EventMessage initResult(int result, String failDetail) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_init_result");
            json.put("module", "hwsdk_login");
            json.put("fail_detail", failDetail);
            json.put("result", result);
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_init_result", EventBean.getInstance().getEventData());
    }

    /**
     * Only action and module are added; invokeProtocolUI, showLoginView and onLoginCallback follow
     * the same bare pattern with their own action names.
     */
    public EventMessage invokeLoginUI() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_game_login");
            json.put("module", "hwsdk_login");
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_game_login", EventBean.getInstance().getEventData());
    }

    public EventMessage invokeProtocolUI() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_agreement_show");
            json.put("module", "hwsdk_login");
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_agreement_show", EventBean.getInstance().getEventData());
    }

    public EventMessage showLoginView() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_login_show");
            json.put("module", "hwsdk_login");
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_login_show", EventBean.getInstance().getEventData());
    }

    /**
     * type is reported raw, unlike the login events, which pass click and login types through
     * getAfLoginType.
     */
    public EventMessage onClickPolicyButton(int type, String policyName, String policyLink) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_agreement_click");
            json.put("module", "hwsdk_login");
            json.put("click_type", type);
            json.put("policy_name", policyName);
            json.put("policy_link", policyLink);
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_agreement_click", EventBean.getInstance().getEventData());
    }

    /**
     * Example: internal login type 8 is reported as click_type 12.
     */
    public EventMessage onLoginButtonClick(int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_login_click");
            json.put("module", "hwsdk_login");
            json.put("click_type", getAfLoginType(type));
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_login_click", EventBean.getInstance().getEventData());
    }

    public EventMessage onLoginRequest(int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_login_request");
            json.put("module", "hwsdk_login");
            json.put("login_type", getAfLoginType(type));
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_login_request", EventBean.getInstance().getEventData());
    }

    /**
     * login_type is mapped the same way as in onLoginRequest, so the request and result events for
     * one login carry the same code.
     */
    public EventMessage onLoginFinish(int type, int result, String failDetail) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_login_result");
            json.put("module", "hwsdk_login");
            json.put("login_type", getAfLoginType(type));
            json.put("result", result);
            json.put("fail_detail", failDetail);
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_login_result", EventBean.getInstance().getEventData());
    }

    public EventMessage onLoginCallback() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_game_enter");
            json.put("module", "hwsdk_login");
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_game_enter", EventBean.getInstance().getEventData());
    }

    /**
     * logout_type is written as given, without mapping.
     */
    public EventMessage onLogoutCallback(int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_logout_result");
            json.put("module", "hwsdk_login");
            json.put("logout_type", type);
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_logout_result", EventBean.getInstance().getEventData());
    }

    /**
     * Role and server ids come from UserManager's current role info. If reading them throws, the
     * exception skips putCustomField for this event. sence is written as pay_scene.
     */
    public EventMessage onPayStart(PayEntity payEntity, int sence) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_game_order");
            json.put("module", "hwsdk_pay");
            json.put("role_id", UserManager.getInstance().getRoleInfo().getRoleId());
            json.put("server_id", UserManager.getInstance().getRoleInfo().getServerId());
            json.put("game_order_id", payEntity.getGameOrderId());
            json.put("product_id", payEntity.getProductId());
            json.put("pay_scene", sence);
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_game_order", EventBean.getInstance().getEventData());
    }

    /**
     * Same role, server, order and product fields as onPayStart.
     */
    public EventMessage onRequestOrder(PayEntity payEntity) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_order_request");
            json.put("module", "hwsdk_pay");
            json.put("role_id", UserManager.getInstance().getRoleInfo().getRoleId());
            json.put("server_id", UserManager.getInstance().getRoleInfo().getServerId());
            json.put("game_order_id", payEntity.getGameOrderId());
            json.put("product_id", payEntity.getProductId());
            // pay_scene is fixed at 1 here, whereas onPayStart reports the caller's scene.
            json.put("pay_scene", 1);
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_order_request", EventBean.getInstance().getEventData());
    }

    /**
     * orderId goes under hwsdk_order_id, the key the later pay events fill from getJhOrderId.
     */
    public EventMessage onReceiveOrder(String orderId, int result, String failDetail) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_order_result");
            json.put("module", "hwsdk_pay");
            json.put("hwsdk_order_id", orderId);
            json.put("result", result);
            json.put("fail_detail", failDetail);
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_order_result", EventBean.getInstance().getEventData());
    }

    public EventMessage onPayPageShow() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_pay_show");
            json.put("module", "hwsdk_pay");
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_pay_show", EventBean.getInstance().getEventData());
    }

    /**
     * pay_amount and currency_code come straight from the entity; pay_scene is fixed at 1 as in
     * onRequestOrder.
     */
    public EventMessage onClientPayRequest(PayEntity payEntity) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_pay_request");
            json.put("module", "hwsdk_pay");
            // Example: a pay platform equal to the HUAWEI id is reported as payment 7; an id
            // matching no listed ThirdPayType is reported as -1.
            json.put("payment", getAfPayType(payEntity.getPayPlatform()));
            json.put("hwsdk_order_id", payEntity.getJhOrderId());
            json.put("pay_amount", payEntity.getCurrencyAmount());
            json.put("currency_code", payEntity.getCurrencyCode());
            json.put("pay_scene", 1);
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_pay_request", EventBean.getInstance().getEventData());
    }

    /**
     * payType is written as given, not passed through getAfPayType as in the other pay events, so
     * it lands in the event exactly as the caller passed it.
     */
    public EventMessage onClientPayFinish(int payType, String hwOrderId, int result, String failDetail) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_pay_result");
            json.put("module", "hwsdk_pay");
            json.put("payment", payType);
            json.put("hwsdk_order_id", hwOrderId);
            json.put("result", result);
            json.put("fail_detail", failDetail);
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_pay_result", EventBean.getInstance().getEventData());
    }

    public EventMessage onConfirmOrder(PayEntity payEntity, boolean isSubOrder) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_payresult_request");
            json.put("module", "hwsdk_pay");
            json.put("payment", getAfPayType(payEntity.getPayPlatform()));
            // order_type is 2 for a sub order and 1 otherwise.
            json.put("order_type", isSubOrder ? 2 : 1);
            json.put("hwsdk_order_id", payEntity.getJhOrderId());
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_payresult_request", EventBean.getInstance().getEventData());
    }

    /**
     * Same payment mapping and order_type rule as onConfirmOrder, plus result and failDetail as
     * given.
     */
    public EventMessage onConfirmOrderFinish(PayEntity payEntity, int result, String failDetail, boolean isSubOrder) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_payresult_result");
            json.put("module", "hwsdk_pay");
            json.put("payment", getAfPayType(payEntity.getPayPlatform()));
            json.put("result", result);
            json.put("order_type", isSubOrder ? 2 : 1);
            json.put("hwsdk_order_id", payEntity.getJhOrderId());
            json.put("fail_detail", failDetail);
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_payresult_result", EventBean.getInstance().getEventData());
    }

    /**
     * scene is read from getSense. title and url come from the entity's content, so a null content
     * throws before putCustomField and none of these fields reach EventBean.
     */
    public EventMessage onPopupShow(PopEntity entity) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "popup_show");
            json.put("module", "hwsdk_notify");
            json.put("id", entity.getId());
            json.put("scene", entity.getSense());
            json.put("type", entity.getType());
            json.put("title", entity.getContent().getTitle());
            json.put("url", entity.getContent().getJumpLink());
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("popup_show", EventBean.getInstance().getEventData());
    }

    /**
     * Same fields as onPopupShow plus element from getAfElement.
     */
    public EventMessage onPopupClick(PopEntity entity) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "popup_click");
            json.put("module", "hwsdk_notify");
            json.put("element", entity.getAfElement());
            json.put("id", entity.getId());
            json.put("scene", entity.getSense());
            json.put("type", entity.getType());
            json.put("title", entity.getContent().getTitle());
            json.put("url", entity.getContent().getJumpLink());
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("popup_click", EventBean.getInstance().getEventData());
    }

    /**
     * click_type carries the menu item's own type, unlike onFloatIconClick.
     */
    public EventMessage onMenuClick(UserCenterItem entity) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_navigation_click");
            json.put("module", "hwsdk_notify");
            json.put("id", entity.getId());
            json.put("click_type", entity.getType());
            json.put("name", entity.getTitle());
            json.put("url", entity.getJumpLink());
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_navigation_click", EventBean.getInstance().getEventData());
    }

    /**
     * Shares the action of onMenuClick; click_type 0 with no id, name or url is what marks a float
     * icon click.
     */
    public EventMessage onFloatIconClick() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_navigation_click");
            json.put("module", "hwsdk_notify");
            json.put("click_type", 0);
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_navigation_click", EventBean.getInstance().getEventData());
    }

    /**
     * Heartbeat event with only action and module.
     */
    public EventMessage onHeartSend() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "hwsdk_heart_sent");
            json.put("module", "hwsdk_heart");
            EventBean.getInstance().putCustomField(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildEventMessage("hwsdk_heart_sent", EventBean.getInstance().getEventData());
    }

    /**
     * Compares against each ThirdPayType id in turn and returns the first match's code. The codes
     * don't follow the order of the checks: ONESTORE gives 3, SAMSUNG 5 and HUAWEI 7. Any other id
     * gives -1.
     */
    public int getAfPayType(int payPlatform) {
        if (payPlatform == ThirdPayType.GOOGLE.getId()) { //谷歌
            return 1;
        } else if (payPlatform == ThirdPayType.ONESTORE.getId()) {
            return 3;
        } else if (payPlatform == ThirdPayType.HUAWEI.getId()) {
            return 7;
        } else if (payPlatform == ThirdPayType.SAMSUNG.getId()) {
            return 5;
        } else if (payPlatform == ThirdPayType.MIDAS.getId()) {
            return 6;
        } else if (payPlatform == ThirdPayType.XIAOMI.getId()) {
            return 8;
        } else if (payPlatform == ThirdPayType.APPCOINS.getId()) {
            return 9;
        }
        return -1;
    }

    // 将SDK内部登录类型转换为AF上报的登录类型
    public int getAfLoginType(int gameLoginType) {
        // Internal types 0 through 9 and 11 each have a code; anything else, such as 10 or a
        // negative value, falls through to 1. Example: 9 becomes 4 and 11 becomes 13.
        if (gameLoginType == 0) {
            return 2;
        } else if (gameLoginType == 8) {
            return 12;
        } else if (gameLoginType == 1) {
            return 3;
        } else if (gameLoginType == 3) {
            return 6;
        } else if (gameLoginType == 2) {
            return 5;
        } else if (gameLoginType == 5) {
            return 11;
        } else if (gameLoginType == 6) {
            return 10;
        } else if (gameLoginType == 4) {
            return 8;
        } else if (gameLoginType == 7) {
            return 9;
        } else if (gameLoginType == 9) {
            return 4;
        } else if (gameLoginType == 11) {
            return 13;
        }
        return 1;
    }

    /**
     * One-time event keyed on the app_first_open preference. While the flag isn't set, it is
     * written true and first_open is tracked; every later call returns at the check. It sends
     * directly instead of returning an EventMessage.
     */
    public void onFirstOpen() {
        boolean hasAppOnceOpen = SPUtil.getBoolean("app_first_open");
        if (hasAppOnceOpen) {
            return;
        }
        // Written before tracking, so even if afTrackEvent throws, the event is never attempted
        // again.
        SPUtil.putBoolean("app_first_open", true);
        ObserverManager.getInstance().afTrackEvent("first_open");
    }
}
