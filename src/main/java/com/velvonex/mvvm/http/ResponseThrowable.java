package com.velvonex.mvvm.http;

/**
 * A failed request: code is the server's ret or one of ExceptionHandle's error codes, message
 * the text to show.
 */
public class ResponseThrowable extends Exception {
    public int code;
    public String message;

    public ResponseThrowable(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }
}
