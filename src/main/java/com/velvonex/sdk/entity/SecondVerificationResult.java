package com.velvonex.sdk.entity;

/**
 * Answer of the second verification (token); its content is handed to the caller as it is.
 */
public class SecondVerificationResult {
}
