package com.pelvero.jz3d.permission.api;

import android.content.Context;

import com.pelvero.jz3d.permission.PermissionParam;

import java.util.List;

/**
 * Lists necessary permissions the system no longer asks for, which only the app's settings page
 * can grant.
 */
public interface ISettingPageDialog {
    void showDialog(Context context, List<PermissionParam> permissions, ISettingPageExecutor executor);
}
