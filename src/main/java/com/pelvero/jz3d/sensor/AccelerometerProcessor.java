package com.pelvero.jz3d.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.pelvero.jz3d.UnityMessageSender;

/**
 * Sends each accelerometer reading to the game as OnAccelerometerCallBack {"x":..,"y":..,"z":..}:
 * the acceleration along the device's axes, gravity included, in m/s².
 */
public class AccelerometerProcessor implements SensorEventListener {

    @Override
    public void onSensorChanged(SensorEvent event) {
        UnityMessageSender.sendToGame("OnAccelerometerCallBack",
                "{\"x\":" + event.values[0] + ",\"y\":" + event.values[1] + ",\"z\":" + event.values[2] + "}");
    }

    /** Accuracy changes are not reported to the game. */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
