package com.pelvero.jz3d.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the app's bundled files. GYBaseActivity sets the context first thing in onCreate.
 */
public class ResourceLoader {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Opens a file under assets/, e.g. "agent/fbshareimg.jpg". The caller closes the stream.
     */
    public static InputStream openAsset(String path) throws IOException {
        return sContext.getAssets().open(path);
    }
}
