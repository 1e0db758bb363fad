package com.pelvero.jz3d.permission;

/**
 * One permission to ask for, with the text that tells the player what it is used for.
 */
public class PermissionParam {

    private final String permission;
    private final String text;

    public PermissionParam(String permission, String text) {
        this.permission = permission;
        this.text = text;
    }

    /** The Manifest.permission name. */
    public String getPermission() {
        return permission;
    }

    /** The line shown for this permission when it was denied. */
    public String getDeniedText() {
        return text;
    }

    /** The line shown for this permission when only the settings page can grant it. */
    public String getNecessaryText() {
        return text;
    }
}
