package com.velvonex.sdk.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.velvonex.mvvm.base.AppManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Signs that the app runs on an emulator; each check stands alone and is only reported.
 */
public class EmuCheckUtil {

    /**
     * The combined verdict: QEMU files or emulator build values, or an x86 CPU with no light
     * sensor.
     */
    public static boolean mayOnEmulator() {
        return isEmulatorFromQemuFeatures() || isRunningInEmulator()
                || (checkIsNotRealPhone() && hasNoLightSensor());
    }

    /**
     * The QEMU pipe and socket files an emulator image has.
     */
    public static boolean isEmulatorFromQemuFeatures() {
        String[] files = {"/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace"};
        for (String path : files) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasNoLightSensor() {
        SensorManager sensorManager = (SensorManager) AppManager.getIns().getContext().getSystemService(Context.SENSOR_SERVICE);
        return sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }

    /**
     * Phones run ARM; an Intel or AMD CPU in /proc/cpuinfo means a PC underneath.
     */
    public static boolean checkIsNotRealPhone() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String lower = line.toLowerCase();
                if (lower.contains("intel") || lower.contains("amd")) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("checkIsNotRealPhone error " + e);
        }
        return false;
    }

    /**
     * The build values the emulator images carry (goldfish/ranchu hardware, generic/sdk names).
     */
    public static boolean isRunningInEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    public static boolean hasEth0Interface() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if ("eth0".equals(networkInterface.getName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("hasEth0Interface error " + e);
        }
        return false;
    }
}
