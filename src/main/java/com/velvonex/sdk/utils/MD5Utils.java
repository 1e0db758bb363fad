/*
 * Hashes the UTF-8 bytes of text with MD5 and writes the digest as hex;
 * StringUtil.generatePassword uses it.
 */
package com.velvonex.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 as 32 lower-case hex digits; null is taken as "".
 */
public class MD5Utils {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as "ff" and 10 as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e("md5 error " + e);
            // The result is an empty string, not a hash, when MD5 is unavailable.
            return "";
        }
    }
}
