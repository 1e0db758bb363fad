package com.pelvero.jz3d.permission.api;

import android.content.Context;

import com.pelvero.jz3d.permission.PermissionParam;

import java.util.List;

/**
 * Explains, before asking again, why permissions the user refused earlier are needed.
 */
public interface IRationale {
    void showRationale(Context context, List<PermissionParam> permissions, IRationalExecutor executor);
}
