package com.pelvero.jz3d.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Transparent activity in which AgentPermission asks for permissions: it receives the system's
 * answer and the return from the app's settings page, and hands both to the running agent.
 */
public class PermissionActivity extends Activity {

    private AgentPermission mAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAgent = AgentPermission.sRunning;
        // Recreated after its request has ended (the process was restarted): nothing to ask.
        if (mAgent == null) {
            finish();
            return;
        }
        mAgent.onActivityReady(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == AgentPermission.REQUEST_CODE) {
            mAgent.onRequestResult(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AgentPermission.SETTING_CODE) {
            mAgent.onSettingResult(this);
        }
    }
}
