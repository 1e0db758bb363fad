/*
 * Lets the game open and close the gyroscope and accelerometer by small integer codes. Each code
 * maps to an Android sensor type and to a listener class that is built by reflection. Registered
 * listeners are kept in a map keyed by Android sensor type. Pause unregisters every stored
 * listener but keeps the entries, and resume registers them again. I_init must run before
 * openSensor, since it supplies the SensorManager used for registration.
 */
package com.pelvero.jz3d.sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pelvero.jz3d.sdk.api.ISensorApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps SensorManager for the game. Open sensors are tracked in processorMap, keyed by Android
 * sensor type, and only sensors that actually registered are kept there.
 */
public class SensorHelper implements ISensorApi{
    private static Context mContext = null;
    public static final int SENSOR_GYROSCOPE = 1;
    public static final int SENSOR_ACCELEROMETER = 2;

    /**
     * A code missing here makes isSensorOpened return false, and makes openSensor and closeSensor
     * return without effect.
     */
    private static final HashMap<Integer, Integer> sHelperType2SensorType = new HashMap<Integer, Integer>(){
        {
            put(SENSOR_GYROSCOPE, Sensor.TYPE_GYROSCOPE);
            put(SENSOR_ACCELEROMETER, Sensor.TYPE_ACCELEROMETER);
        }
    };

    /**
     * Keyed by the public codes like the map above, not by Android type. Each class is built
     * through newInstance, so it needs an accessible no-argument constructor.
     */
    private static final HashMap<Integer, Class> sSensorType2ProcessorClass = new HashMap<Integer, Class>(){
        {
            put(SENSOR_GYROSCOPE, GyroscopeProcessor.class);
            put(SENSOR_ACCELEROMETER, AccelerometerProcessor.class);
        }
    };

    /**
     * Rate hint used for every registerListener call, both on open and on resume.
     */
    private static int UPDATE_INTERVAL = SensorManager.SENSOR_DELAY_GAME;

    private SensorManager mSensorManager;
    private HashMap<Integer, SensorEventListener> processorMap = new HashMap<Integer, SensorEventListener>();

    public SensorHelper() {

    }

    @Override
    public void I_init(Activity activity) {
        mContext = activity;
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void resume() {
        // Entries survive pause, so this re-registers exactly the listeners that were open before
        // it.
        for (Map.Entry<Integer, SensorEventListener> entry : processorMap.entrySet()) {
            Integer sensorType = entry.getKey();
            SensorEventListener eventListener = entry.getValue();
            Sensor sensor = mSensorManager.getDefaultSensor(sensorType);
            if(sensor != null) {
                mSensorManager.registerListener(eventListener, sensor, UPDATE_INTERVAL);
            }
        }
    }

    @Override
    public void pause() {
        for (Map.Entry<Integer, SensorEventListener> entry : processorMap.entrySet()) {
            Integer sensorType = entry.getKey();
            SensorEventListener eventListener = entry.getValue();
            Sensor sensor = mSensorManager.getDefaultSensor(sensorType);
            if(sensor != null) {
                mSensorManager.unregisterListener(eventListener);
            }
        }
    }

    public boolean isSensorOpened(int helperType) {
        if(!sHelperType2SensorType.containsKey(helperType)) {
            return false;
        }
        Integer type = sHelperType2SensorType.get(helperType);
        // Example: SENSOR_GYROSCOPE maps to Sensor.TYPE_GYROSCOPE, which is present only between a
        // successful openSensor and closeSensor.
        return processorMap.containsKey(type);
    }

    @Override
    public void openSensor(int helperType) {
        if(!sHelperType2SensorType.containsKey(helperType)) {
            return;
        }
        Integer type = sHelperType2SensorType.get(helperType);
        // An already open sensor is left alone, so repeated calls never create a second listener.
        if(!processorMap.containsKey(type)) {
            if(!sSensorType2ProcessorClass.containsKey(helperType)) {
                return;
            }
            Class processorClass = sSensorType2ProcessorClass.get(helperType);
            try {
                SensorEventListener eventListener = (SensorEventListener)processorClass.newInstance();
                if(eventListener != null) {
                    Sensor sensor = mSensorManager.getDefaultSensor(type);
                    if(sensor != null) {
                        mSensorManager.registerListener(eventListener, sensor, UPDATE_INTERVAL);
                        // Stored only after registration, so a device without the sensor keeps no
                        // entry, and a later call builds a fresh listener and tries again.
                        processorMap.put(type, eventListener);
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void closeSensor(int helperType) {
        if(!sHelperType2SensorType.containsKey(helperType)) {
            return;
        }
        Integer type = sHelperType2SensorType.get(helperType);
        if(processorMap.containsKey(type)) {
            SensorEventListener eventListener = processorMap.get(type);
            mSensorManager.unregisterListener(eventListener);
            processorMap.remove(type);
        }
    }
}
