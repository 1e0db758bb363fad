package com.pelvero.jz3d.utils;

import android.content.Context;

/**
 * Texts of the shell's own dialogs, by key. They are string resources (res/values/shell.xml in the
 * manifest's DEFAULT_LANGUAGE, en, and res/values-zh/shell.xml), so the device's language picks
 * the text and any other language falls back to the DEFAULT_LANGUAGE one.
 */
public class LanguageUtil {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * The text for key in the language in use. A key with no text logs an error and comes back
     * as the key itself, so a dialog still shows something readable.
     */
    public static String getString(String key) {
        int id = sContext.getResources().getIdentifier(key, "string", sContext.getPackageName());
        if (id == 0) {
            LogUtil.LOGE("LanguageUtil: no text for key %s", key);
            return key;
        }
        return sContext.getString(id);
    }
}
