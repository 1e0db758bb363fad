/*
 * Forwards battery broadcasts to the game. Each received intent is checked for a level change and
 * for a state change, and each check that reports true sends its own message with the current
 * value as a string. Delivery starts only after register is called.
 */
package com.pelvero.jz3d.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.pelvero.jz3d.UnityMessageSender;

public class BatteryChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The two checks are independent, so one intent can send both messages.
        if(UtilsHelper.dealBatteryLevelIntent(intent)) {
            UnityMessageSender.sendToGame("OnBatteryLevelChanged", String.valueOf(UtilsHelper.getBatteryLevel()));
        }
        if(UtilsHelper.dealBatteryStateIntent(intent)) {
            UnityMessageSender.sendToGame("OnBatteryStateChanged", String.valueOf(UtilsHelper.getBatteryState()));
        }
    }

    public void register(Context context) {
        // register BatteryChangeReceiver
        IntentFilter batteryChangeIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getApplicationContext().registerReceiver(this, batteryChangeIntentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(this, batteryChangeIntentFilter);
        }
    }
}
