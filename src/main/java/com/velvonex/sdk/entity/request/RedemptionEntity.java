package com.velvonex.sdk.entity.request;

/**
 * The redemption (gift code) query; filled by its caller.
 */
public class RedemptionEntity {
}
