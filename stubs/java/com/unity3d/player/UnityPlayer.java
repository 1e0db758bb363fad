// Stand-in for Unity's engine view (com.unity3d.player.UnityPlayer, Unity's classes.jar is not
// served): a plain FrameLayout that records and prints every message sent to the game.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "UnityPlayer";

    /** Every message sent to the game, oldest first (tests and the console read it). */
    public static final List<Message> MESSAGES = Collections.synchronizedList(new ArrayList<Message>());

    public UnityPlayer(Context context) {
        super(context);
    }

    /** Records the message and prints "UnitySendMessage obj.method(payload)". */
    public static void UnitySendMessage(String obj, String method, String payload) {
        Message message = new Message(obj, method, payload);
        MESSAGES.add(message);
        System.out.println("UnitySendMessage " + message);
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "windowFocusChanged " + hasFocus);
    }

    public void configurationChanged(Configuration newConfig) {
        Log.d(TAG, "configurationChanged " + newConfig);
    }

    public void newIntent(Intent intent) {
        Log.d(TAG, "newIntent " + intent);
    }

    public void lowMemory() {
        Log.d(TAG, "lowMemory");
    }

    public void destroy() {
        Log.d(TAG, "destroy");
    }

    /** One UnitySendMessage call. */
    public static final class Message {
        public final String obj;
        public final String method;
        public final String payload;

        public Message(String obj, String method, String payload) {
            this.obj = obj;
            this.method = method;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return obj + "." + method + "(" + payload + ")";
        }
    }
}
