/*
 * Declares opening and closing sensors by int type, plus init, resume and pause.
 */
package com.pelvero.jz3d.sdk.api;

import android.app.Activity;

public interface ISensorApi {

    void I_init(Activity activity);

    void openSensor(int sensorType);

    void closeSensor(int sensorType);

    void resume();

    void pause();
}
