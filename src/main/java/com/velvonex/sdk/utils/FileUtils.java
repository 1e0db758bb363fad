/*
 * Reads an asset file in full into a string through the application context's AssetManager.
 */
package com.velvonex.sdk.utils;

import com.velvonex.mvvm.base.AppManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * The whole text of an asset file, read as UTF-8.
     */
    public static String getAssetsFile(String fileName) throws Exception {
        try (InputStream in = AppManager.getIns().getContext().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read returns -1.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding only once all bytes are in keeps a multi-byte UTF-8 character from being
            // split at a chunk edge.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
