package com.velvonex.sdk.entity;

/**
 * Answer of the redemption (gift code) request; its content is handed to the caller as it is.
 */
public class RedemptionResult {
}
