package com.pelvero.jz3d.permission.api;

/**
 * The denied dialog's answer: resume goes on to the app's settings page, cancel gives the request
 * up.
 */
public interface IDeniedExecutor {
    void resume();

    void cancel();
}
