/*
 * Three independent helpers: a serialization round trip for deep copies, a debuggable-flag check
 * on AppManager's context, and a connectivity check through ConnectivityManager.
 */
package com.velvonex.mvvm.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvonex.mvvm.base.AppManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Utils {

    /**
     * A deep copy of obj made through Java serialization, or null when the copy fails.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T deepClone(T obj) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The round trip yields new instances of every object reachable from obj; any
            // non-Serializable member makes writeObject throw, which ends in the null return.
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.close();
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            // The cast is unchecked because the stream hands back a plain Object.
            T clone = (T) ois.readObject();
            ois.close();
            return clone;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Debug logging is on when the application is built debuggable.
     */
    public static boolean logEnable() {
        Context context = AppManager.getIns().getContext();
        // A null context, as before AppManager holds one, counts as logging off.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as no network.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which is also reported as unavailable.
        return info != null && info.isConnected();
    }
}
