package com.pelvero.jz3d.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.pelvero.jz3d.UnityMessageSender;

/**
 * Sends each gyroscope reading to the game as OnGyroscopeCallBack {"x":..,"y":..,"z":..}: the
 * rates of rotation around the device's axes, in rad/s.
 */
public class GyroscopeProcessor implements SensorEventListener {

    @Override
    public void onSensorChanged(SensorEvent event) {
        UnityMessageSender.sendToGame("OnGyroscopeCallBack",
                "{\"x\":" + event.values[0] + ",\"y\":" + event.values[1] + ",\"z\":" + event.values[2] + "}");
    }

    /** Accuracy changes are not reported to the game. */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
