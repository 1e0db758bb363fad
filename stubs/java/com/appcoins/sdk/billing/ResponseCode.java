// Stand-in for the AppCoins (Catappult) billing SDK, which is not served: response codes of the billing stand-in.
package com.appcoins.sdk.billing;

public enum ResponseCode {
    OK(0),
    USER_CANCELED(1),
    ITEM_UNAVAILABLE(4),
    ITEM_NOT_OWNED(8);

    private final int value;

    ResponseCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
