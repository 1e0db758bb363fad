package com.velvonex.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The SDK's Gson: keeps characters such as '=' and '&' as they are.
 */
public class GsonUtil {

    public static Gson gson() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }
}
