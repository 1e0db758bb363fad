package com.velvonex.sdk.permissions;

/**
 * What a requestPermission call asks for: the runtime permissions, e.g.
 * {@code new PermissionParams(Manifest.permission.CAMERA)}.
 */
public class PermissionParams {

    private final String[] permissions;

    public PermissionParams(String... permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }
}
