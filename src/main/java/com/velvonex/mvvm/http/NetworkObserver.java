/*
 * Base RxJava observer for network requests that reduces every outcome to onSuccess or onFail.
 * Each emitted value is cast to BaseResponse and ret 1 counts as success. Any other ret becomes a
 * ResponseThrowable built from that code and the server message. Stream errors are mapped through
 * ExceptionHandle. onStart only logs when the network is unavailable and lets the request
 * continue.
 */
package com.velvonex.mvvm.http;

import android.util.Log;

import com.velvonex.mvvm.base.AppManager;
import com.velvonex.mvvm.utils.Utils;

import io.reactivex.observers.DisposableObserver;

public abstract class NetworkObserver<T> extends DisposableObserver<T> {

    public abstract void onFail(ResponseThrowable e);

    /**
     * 这里可以根据自己的业务需求进行处理
     */
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onFail(ExceptionHandle.handleException(e));
    }


    /**
     * 检查网络状态
     */
    @Override
    public void onStart() {
        super.onStart();
        // 判断网络可用
        if (!Utils.isNetworkAvailable(AppManager.getIns().getContext())) {
            Log.d("NetworkObserver", "无网络，读取缓存数据");
        }
    }

    /**
     * 对返回数据进行统一的处理
     *
     * @param response
     */
    @Override
    public void onNext(T response) {
        // T must be a BaseResponse type; otherwise this cast throws ClassCastException.
        BaseResponse baseResponse = (BaseResponse) response;
        int status = baseResponse.getRet();
        String message = baseResponse.getMsg();
        if (status == 1) {
            //请求成功
            onSuccess(response);
        } else {
            //请求失败
            Log.e("NetworkObserver", "request fail:code=" + status + "--msg=" + message);
            // Example: ret 0 with msg "x" reaches onFail as a ResponseThrowable built from status
            // 0 and message "x"; the message is also set directly on its message field.
            ResponseThrowable responseThrowable = new ResponseThrowable(new Throwable(message), status);
            responseThrowable.message = message;
            onFail(responseThrowable);
        }
    }

    /**
     * 请求完成
     */
    @Override
    public void onComplete() {
    }

    /**
     * 请求成功
     *
     * @param response 服务器返回的数据
     */
    public abstract void onSuccess(T response);
}
