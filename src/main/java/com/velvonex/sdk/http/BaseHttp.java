package com.velvonex.sdk.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvonex.sdk.core.BuildConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the *HttpData singletons: the shared Retrofit service of the SDK's server and the JSON
 * request body. The server is BuildConfig.BASE_URL unless the system property
 * "velvonex.base.url" names another one; the property is read at each call.
 */
public class BaseHttp {

    public static final String BASE_URL_PROPERTY = "velvonex.base.url";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static volatile ApiService sApiService;

    /**
     * The base URL the shared service was built with.
     */
    private static String sServiceBaseUrl;

    protected final ApiService apiService;

    protected BaseHttp() {
        apiService = getApiService();
    }

    private static String baseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, BuildConfig.BASE_URL);
    }

    private static ApiService getApiService() {
        if (sApiService == null) {
            synchronized (BaseHttp.class) {
                if (sApiService == null) {
                    sServiceBaseUrl = baseUrl();
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            // A base URL set after the service was built applies to later calls.
                            .addInterceptor(chain -> {
                                Request request = chain.request();
                                String url = request.url().toString();
                                String current = baseUrl();
                                if (!current.equals(sServiceBaseUrl) && url.startsWith(sServiceBaseUrl)) {
                                    request = request.newBuilder()
                                            .url(current + url.substring(sServiceBaseUrl.length()))
                                            .build();
                                }
                                return chain.proceed(request);
                            })
                            .build();
                    sApiService = new Retrofit.Builder()
                            .baseUrl(sServiceBaseUrl)
                            .client(client)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build()
                            .create(ApiService.class);
                }
            }
        }
        return sApiService;
    }

    /**
     * The JSON body of a request part (a RequestEntity or a Map of fields).
     */
    protected RequestBody createBody(Object body) {
        return RequestBody.create(JSON, GSON.toJson(body));
    }
}
