package com.pelvero.jz3d.permission.api;

import android.content.Context;

import com.pelvero.jz3d.permission.PermissionParam;

import java.util.List;

/**
 * Lists the permissions the user has just denied.
 */
public interface IDeniedDialog {
    void showDialog(Context context, List<PermissionParam> permissions, IDeniedExecutor executor);
}
