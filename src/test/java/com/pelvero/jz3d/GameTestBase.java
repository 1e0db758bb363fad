package com.pelvero.jz3d;

import com.pelvero.jz3d.console.GameConsole;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the program as the start command does: the server stand-in on this machine, the
 * application and GYMainActivity with the Unity stand-in, then the game's calls and the player's
 * actions as game console lines.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    protected GameConsole console;

    @BeforeClass
    public static void startServer() {
        GameConsole.startServer();
    }

    @AfterClass
    public static void stopServer() {
        GameConsole.stopServer();
    }

    @Before
    public void launch() {
        UnityPlayer.MESSAGES.clear();
        console = new GameConsole();
        console.start();
    }

    /** Plays one console line and returns what the console printed for it. */
    protected String play(String line) {
        return console.play(line);
    }

    /** The payloads of the messages the game received under that method name, oldest first. */
    protected static List<String> sent(String method) {
        List<String> payloads = new ArrayList<>();
        for (UnityPlayer.Message message : new ArrayList<>(UnityPlayer.MESSAGES)) {
            if (message.method.equals(method)) {
                payloads.add(message.payload);
            }
        }
        return payloads;
    }
}
