package com.pelvero.jz3d.utils;

import android.content.Context;

/**
 * Looks resources up by name, for code that names them at run time.
 */
public class ResourceUtil {

    /**
     * Id of the color resource called name in the app's package, 0 when there is none.
     */
    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }
}
