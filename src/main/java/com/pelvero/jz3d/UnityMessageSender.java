/*
 * Static helpers that deliver string messages to Unity game objects, defaulting to the object
 * named GameManager.
 */
package com.pelvero.jz3d;

import com.unity3d.player.UnityPlayer;

public final class UnityMessageSender {
    public static void sendToGame(String functionName, String msg) {
        send("GameManager", functionName, msg);
    }

    public static void sendToGame(String functionName) {
        sendToGame(functionName, "");
    }

    public static void send(String gameObject, String functionName, String msg) {
        // A null message is sent to Unity as an empty string.
        String safeMsg = msg == null ? "" : msg;
        UnityPlayer.UnitySendMessage(gameObject, functionName, safeMsg);
    }
}
