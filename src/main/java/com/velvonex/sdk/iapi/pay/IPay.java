/*
 * Defines the base for a payment channel: subclasses must implement pay and getSkuDetails, while
 * every other method is an empty hook a channel can override. Init, pre-registration and
 * pre-record queries, re-payment, market info, logout and the Activity lifecycle callbacks
 * therefore do nothing unless a subclass supplies them. The one exception is the two-argument
 * init, which reports success at once.
 */
package com.velvonex.sdk.iapi.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velvonex.sdk.entity.GoogleRewardBean;
import com.velvonex.sdk.entity.MidasInfo;
import com.velvonex.sdk.entity.PayEntity;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.PayResult;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Results travel only through ApiCallBack, so overrides that start asynchronous work should report
 * through the callback rather than a return value.
 */
public abstract class IPay {

    /**
     * Calls back synchronously with code 0 and an empty string, so a channel with no setup still
     * finishes the init step; overriding without calling onFinished leaves the caller waiting.
     */
    public void init(Activity activity, ApiCallBack<String> apiCallBack) {
        apiCallBack.onFinished(0, "");
    }

    /**
     * Unlike the other init, this one never invokes the callback unless overridden.
     */
    public void init(Activity activity, MidasInfo midasInfo, ApiCallBack<String> apiCallBack) {
    }

    public abstract void pay(Context context, PayEntity payEntity, ApiCallBack<PayResult> apiCallBack);

    public abstract void getSkuDetails(Context context, List<String> skuIds, ApiCallBack<Map<String, JSONObject>> apiCallBack);

    public void logout(){

    }

    public void queryPreRegister(ApiCallBack<GoogleRewardBean> apiCallBack){
    }

    public void queryPreRecord(Context context, ApiCallBack<PayResult> apiCallBack){

    }

    public void rePays(){

    }

    public void rePay(){

    }

    public void getMarketInfo(MidasInfo midasInfo, ApiCallBack<String> apiCallBack) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }


    public void onNewIntent(Intent intent){

    }

    public void onResume() {

    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onDestroy() {

    }
}
