// Stand-in for the Facebook SDK (not served): the access token of the account the stand-in signed in.
package com.facebook;

public class AccessToken {
    /** Tokens of the stand-in last sixty days, like a long-lived token. */
    private static final long LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final long expires;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
        this.expires = System.currentTimeMillis() + LIFETIME_MS;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        System.out.println("[stand-in Facebook] current access token = "
                + (accessToken == null ? "null" : accessToken.userId));
        currentAccessToken = accessToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
