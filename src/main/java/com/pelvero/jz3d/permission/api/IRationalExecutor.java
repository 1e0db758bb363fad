package com.pelvero.jz3d.permission.api;

import android.content.Context;

/**
 * The rationale's answer: execute asks for the permissions, cancel gives the request up.
 */
public interface IRationalExecutor {
    void execute(Context context);

    void cancel(Context context);
}
