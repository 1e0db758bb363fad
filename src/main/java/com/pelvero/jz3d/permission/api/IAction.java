package com.pelvero.jz3d.permission.api;

import com.pelvero.jz3d.permission.PermissionParam;

import java.util.List;

/**
 * Outcome of a permission request: the permissions granted and those still denied.
 */
public interface IAction {
    void onAction(int permissionId, List<PermissionParam> grant, List<PermissionParam> deny);
}
