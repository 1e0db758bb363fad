package com.velvonex.sdk.iapi.callback;

/**
 * The one answer type of the SDK: a result code and its data.
 */
public interface ApiCallBack<T> {

    void onFinished(int code, T data);
}
