package com.velvonex.sdk.utils;

import android.text.TextUtils;

import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.common.SdkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Image files of the SDK.
 */
public class ImageUtils {

    /**
     * Keeps the float ball's logo from the init answer as a local file, in the background, and
     * saves its path under "float_logo_file_path" for the float ball to load. Nothing is done
     * without a logo URL; a failed download leaves the previous file.
     */
    public static void downloadLogoFile() {
        final String url = SdkInfo.get().getFloatLogoUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThreadPoolUtils.getInstance().execute(() -> {
            File file = new File(AppManager.getIns().getContext().getFilesDir(), "jh_float_logo");
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    Log.e("downloadLogoFile fail, code = " + response.code());
                    return;
                }
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
                SPUtil.putString("float_logo_file_path", file.getAbsolutePath());
                Log.d("downloadLogoFile success " + file.getAbsolutePath());
            } catch (Exception e) {
                Log.e("downloadLogoFile error " + e);
            }
        });
    }
}
