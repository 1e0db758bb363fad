package com.velvonex.sdk.iapi.callback;

/**
 * Result of a payment or a pre-record query; the message is a reason or, for 321, the product id.
 */
public class PayResult {

    private String message;

    public PayResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "PayResult{message=" + message + "}";
    }
}
