package com.velvonex.mvvm.http;

/**
 * The envelope of every server answer: {"ret": 1, "msg": "...", "content": ...}. ret 1 means
 * success; content holds the payload of type T.
 */
public class BaseResponse<T> {
    private int ret;
    private String msg;
    private T content;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public T getContent() {
        return content;
    }
}
