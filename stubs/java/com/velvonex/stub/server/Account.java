// Stand-in for the SDK's own server: one account it keeps in memory (see SdkServer).
package com.velvonex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * An account of the server stand-in: how it was created (user_type / user_from / openid), its
 * name and password, bound email and phone, bound third parties, VIP and malicious-refund flags,
 * and the tips its player has already seen.
 */
final class Account {

    final String userId;
    final int userType;
    final String userFrom;
    String userName;
    String nickName;
    String password;
    /** 1 once the player has a password of his own (email and phone accounts, or set later). */
    int setPassword;
    String email;
    String tel;
    String telCode;
    boolean vip;
    boolean maliciousRefund;
    /** Bound third parties: user_from -> {openid, nick_name}. */
    final Map<String, String[]> thirdParties = new LinkedHashMap<>();
    /** Tips reported as seen. */
    final Set<Integer> readTips = new HashSet<>();

    Account(String userId, int userType, String userFrom) {
        this.userId = userId;
        this.userType = userType;
        this.userFrom = userFrom;
    }

    /** The user_from of a user type, as the SDK names them. */
    static String userFromOf(int userType) {
        switch (userType) {
            case 0: return "email";
            case 1: return "tourist";
            case 2: return "facebook";
            case 3: return "google";
            case 4: return "naver";
            case 5: return "twitter";
            case 6: return "huawei";
            case 7: return "kakao";
            case 8: return "tel";
            case 11: return "vkontakte";
            default: return null;
        }
    }

    /** The user as the login answers carry it (LoginEntity.user). */
    JsonObject toUserJson(String sessionId, boolean withPassword) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", userId);
        user.addProperty("user_name", userName);
        user.addProperty("nick_name", nickName != null ? nickName : userName);
        user.addProperty("user_type", userType);
        user.addProperty("user_from", userFrom);
        String[] own = thirdParties.get(userFrom);
        if (own != null) {
            user.addProperty("openid", own[0]);
        }
        user.addProperty("session_id", sessionId);
        user.addProperty("set_password", setPassword);
        if (tel != null) {
            user.addProperty("tel", tel);
            user.addProperty("tel_code", telCode);
        }
        if (email != null) {
            user.addProperty("email", email);
        }
        user.addProperty("is_vip", vip);
        if (withPassword) {
            user.addProperty("password", password);
        }
        return user;
    }

    /** The user info answer (UserInfoResult). */
    JsonObject toInfoJson() {
        JsonObject info = new JsonObject();
        info.addProperty("malicious_refunds_user", maliciousRefund);
        info.addProperty("is_vip", vip);
        JsonArray third = new JsonArray();
        for (Map.Entry<String, String[]> e : thirdParties.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("user_from", e.getKey());
            item.addProperty("nick_name", e.getValue()[1]);
            third.add(item);
        }
        info.add("third_login", third);
        return info;
    }
}
