package com.velvonex.mvvm.http;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * Turns any error of a request stream into a ResponseThrowable with a code and a message. HTTP
 * errors keep their status code; the other kinds get the negative codes below, apart from the
 * server's own ret codes.
 */
public class ExceptionHandle {
    public static final int UNKNOWN = -1;
    public static final int PARSE_ERROR = -2;
    public static final int NETWORK_ERROR = -3;
    public static final int SSL_ERROR = -4;
    public static final int TIMEOUT_ERROR = -5;

    public static ResponseThrowable handleException(Throwable e) {
        ResponseThrowable ex;
        if (e instanceof ResponseThrowable) {
            // Already mapped, e.g. by RxUtils.exceptionTransformer before it reached the observer.
            ex = (ResponseThrowable) e;
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ex = new ResponseThrowable(e, httpException.code());
            ex.message = "Network error (HTTP " + httpException.code() + ")";
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ex = new ResponseThrowable(e, PARSE_ERROR);
            ex.message = "Parse error";
        } else if (e instanceof SocketTimeoutException) {
            ex = new ResponseThrowable(e, TIMEOUT_ERROR);
            ex.message = "Connection timed out";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ex = new ResponseThrowable(e, NETWORK_ERROR);
            ex.message = "Connection failed";
        } else if (e instanceof SSLException) {
            ex = new ResponseThrowable(e, SSL_ERROR);
            ex.message = "Certificate verification failed";
        } else {
            ex = new ResponseThrowable(e, UNKNOWN);
            ex.message = "Unknown error";
        }
        return ex;
    }
}
