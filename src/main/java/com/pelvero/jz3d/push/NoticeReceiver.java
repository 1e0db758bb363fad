/*
 * Turns the alarm broadcast scheduled by PushManager back into a notification, using the extras
 * that sendNormalNotice packed into it.
 */
package com.pelvero.jz3d.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts a normal notice when its alarm (PushManager.sendNormalNotice) goes off.
 */
public class NoticeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras become id 0 and null strings; showNotice checks the quiet window when the
        // alarm fires, not when the notice was scheduled.
        PushManager.showNotice(context,
                intent.getIntExtra(PushManager.EXTRA_ID, 0),
                intent.getStringExtra(PushManager.EXTRA_TITLE),
                intent.getStringExtra(PushManager.EXTRA_BODY),
                intent.getStringExtra(PushManager.EXTRA_PARAMS));
    }
}
