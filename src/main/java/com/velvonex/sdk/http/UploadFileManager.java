/*
 * Runs HTTP calls through its own OkHttp client instead of the SDK's API service: PUT uploads of
 * local files to given URLs, a Naver profile lookup with an access token, and a fetch of the app's
 * consumable product list. The client is built once in the lazily created singleton, with a
 * ProgressInterceptor and a 20-second connect timeout. Each call is enqueued through the Firebase
 * Performance wrapper, so it runs asynchronously. load fans a list of files out to upLoadFile and
 * collects the results on the main thread, while getAppCoinsSku posts its callback to the main
 * thread and the other calls answer on OkHttp's callback thread.
 */
package com.velvonex.sdk.http;

import android.net.Uri;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.velvonex.mvvm.http.interceptor.ProgressInterceptor;
import com.velvonex.sdk.afevent.AfActionUtils;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.entity.UpFileBean;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.UserEntityResult;
import com.velvonex.sdk.observer.ObserverManager;
import com.velvonex.sdk.utils.ApkInfo;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.ThreadPoolUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileManager {

    private static UploadFileManager instance;
    /**
     * Shared by every request this class makes; built once in the constructor.
     */
    private OkHttpClient okHttpClient;

    private UploadFileManager() {
        buildNetWork();
    }

    public static UploadFileManager getInstance() {
        if (instance == null) {
            instance = new UploadFileManager();
        }
        return instance;
    }

    /**
     * Uploads all files concurrently and reports once: code 0 with one entry per file when all
     * succeed, or code 1 with the entries gathered before the first failure. Each entry is the
     * content a successful upLoadFile sent, which is an empty string.
     */
    public void load(List<UpFileBean> files, ApiCallBack<ArrayList<String>> apiCallBack) {
        ArrayList<String> logoPaths = new ArrayList<>();
        // flatMap subscribes to every inner upload without ordering, so entries arrive in
        // completion order rather than file order.
        Observable.fromIterable(files)
                .flatMap(upFileBean -> Observable.create((ObservableOnSubscribe<String>) emitter -> upLoadFile(upFileBean, new ApiCallBack<String>() {
                    @Override
                    public void onFinished(int code, String content) {
                        if (code == 0) {
                            emitter.onNext(content);
                        } else {
                            // Once the first error has ended the stream, later ones are dropped.
                            emitter.tryOnError(new Throwable(content));
                        }
                    }
                })))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(logoPath -> {
                    logoPaths.add(logoPath);
                    // Success is judged by count: with three files the callback fires when the
                    // third result is added.
                    if (logoPaths.size() == files.size()) {
                        apiCallBack.onFinished(0, logoPaths);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    // The partial list goes to the caller with code 1; with two files where one
                    // fails before the other finishes, it is empty.
                    apiCallBack.onFinished(1, logoPaths);
                });
    }

    private void buildNetWork() {
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new ProgressInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Sends the file at the bean's path, parsed as a Uri, as a PUT body with the bean's content
     * type. Only status 200 counts as success; any other status, including another 2xx, returns
     * the response body text as the failure message.
     */
    public void upLoadFile(UpFileBean upFileBean, final ApiCallBack<String> apiCallBack) {
        String url = upFileBean.getUploadUrl();
        String filePath = upFileBean.getPath();
        String contentType = upFileBean.getContentType();
        Log.d("filePath is " + filePath);
        InputStreamRequestBody inputStreamRequestBody = new InputStreamRequestBody(MediaType.parse(contentType), Uri.parse(filePath));
        Request request = new Request.Builder().url(url).put(inputStreamRequestBody).build();
        Call call = okHttpClient.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("upLoadFile onFailure:" + e.getMessage());
                apiCallBack.onFinished(1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.code() == 200) {
                        // Closed here because the success path never reads the body; closing it
                        // releases the connection.
                        response.close();
                        apiCallBack.onFinished(0, "");
                    } else {
                        apiCallBack.onFinished(1, response.body().string());
                    }
                } catch (Exception e) {
                    Log.e("upLoadFile error:" + e);
                    apiCallBack.onFinished(1, e.getMessage());
                }
            }
        });
    }

    /**
     * Fetches the Naver profile for an access token sent as a Bearer header and turns it into a
     * UserEntity. Results use code 22 for success and 23 for failure, and each failure also
     * notifies observers of a failed login, passing 4, the same value set as the user type on
     * success.
     */
    public void getNaverUserInfo(String accessTokenResult, ApiCallBack<UserEntityResult> apiCallBack) {
        Headers.Builder builder = new Headers.Builder();
        builder.add("Authorization", "Bearer " + accessTokenResult);
        Request request = new Request.Builder()
                .url("https://openapi.naver.com/v1/nid/me")
                .get()
                .headers(builder.build())
                .build();
        Call call = okHttpClient.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                apiCallBack.onFinished(23, new UserEntityResult(e.toString()));
                ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onLoginFinish( 4, 0, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String result = response.body().string();
                    Log.d("ngetNaverUserInfo, onResponse: " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    UserEntity userEntity = new UserEntity();
                    // A missing response object or id sends the whole parse to the outer catch;
                    // name and email are optional and fall back to the id, e.g. a profile without
                    // an email gets the id as its user name.
                    userEntity.setOpenId(jsonObject.getJSONObject("response").getString("id"));
                    try {
                        userEntity.setNickName(jsonObject.getJSONObject("response").getString("name"));
                    } catch (JSONException e) {
                        userEntity.setNickName(userEntity.getOpenId());
                    }
                    try {
                        userEntity.setUserName(jsonObject.getJSONObject("response").getString("email"));
                    } catch (JSONException e) {
                        userEntity.setUserName(userEntity.getOpenId());
                    }
                    // Type 4 and source naver mark the entity as a Naver login for whoever
                    // consumes the result.
                    userEntity.setUserType(4);
                    userEntity.setUserFrom("naver");
                    // Only the failure paths notify observers; success is reported to the caller
                    // alone.
                    apiCallBack.onFinished(22, new UserEntityResult(userEntity));
                } catch (Exception e) {
                    e.printStackTrace();
                    apiCallBack.onFinished(23, new UserEntityResult(e.toString()));
                    ObserverManager.getInstance().notifyObservers(AfActionUtils.getInstance().onLoginFinish( 4, 0, e.toString()));
                }
            }
        });
    }

    /**
     * Looks up the in-app consumable products for this app's package name from a remote catalog
     * and hands the parsed JSON to the caller on the main thread, or null with code 1 on a network
     * or parse error.
     */
    public void getAppCoinsSku(ApiCallBack<JSONObject> apiCallBack) {
        String url = "https://api.catappult.io/productv2/8.20220928/applications/" + ApkInfo.getPkgName() + "/inapp/consumables/";
        Request request = new Request.Builder().url(url).get().build();
        Call call = okHttpClient.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThreadPoolUtils.runOnMainThread(() -> apiCallBack.onFinished(1, null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is read here, on OkHttp's thread; only the callback runs on the main one.
                try {
                    String result = response.body().string();
                    Log.d("getAppCoinsSku, onResponse: " + result);
                    // The HTTP status is not checked, so any body that parses as a JSON object
                    // counts as success; a body that does not parse throws here and is reported as
                    // code 1.
                    JSONObject sku = new JSONObject(result);
                    ThreadPoolUtils.runOnMainThread(() -> apiCallBack.onFinished(0, sku));
                } catch (Exception e) {
                    e.printStackTrace();
                    ThreadPoolUtils.runOnMainThread(() -> apiCallBack.onFinished(1, null));
                }
            }
        });
    }

}
