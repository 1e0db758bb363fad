package com.pelvero.jz3d;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvero.jz3d.console.GameConsole;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

    /** Logs player@example.com in through the SDK's screens (the policy and method list where they show). */
    protected void logInWithEmail() {
        String out = play("login");
        if (out.contains("#jh_enter_game")) {
            out = play("click jh_enter_game");
        }
        if (out.contains("Account login")) {
            play("click Account login");
            play("type jh_edit_account player@example.com");
            play("type jh_edit_password pass1234");
            play("click jh_login");
        }
    }

    /** What the game's server gets for the session of the last OnLogin (the server stand-in's gyLogin). */
    protected static String gyLogin() throws IOException {
        List<String> logins = sent("OnLogin");
        String session = JsonParser.parseString(logins.get(logins.size() - 1)).getAsJsonObject()
                .getAsJsonObject("phpReqParams").get("session_id").getAsString();
        HttpURLConnection connection = (HttpURLConnection) new URL(GameConsole.server().baseUrl() + "gyLogin").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"session_id\":\"" + session + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The user data (content.data) of a gyLogin answer. */
    protected static JsonObject userData(String answer) {
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("content").getAsJsonObject("data");
    }

    /** The game hands its server's answer for the last OnLogin back: the line extraAPI 103 {loginInfo, jsonInfo}. */
    protected static String loginResponse() throws IOException {
        String answer = gyLogin();
        JsonObject message = new JsonObject();
        message.add("loginInfo", userData(answer));
        message.addProperty("jsonInfo", answer);
        return "extraAPI 103 " + message;
    }

    /** How often the SDK logged that line. */
    protected static int logged(String line) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VelvoNexSDK")) {
            count += item.msg.equals(line) ? 1 : 0;
        }
        return count;
    }

    /** Plays a line and returns what the stand-ins printed meanwhile. */
    protected String printed(String line) {
        PrintStream original = System.out;
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        System.setOut(new PrintStream(copy, true) {
            @Override
            public void write(byte[] bytes, int off, int len) {
                super.write(bytes, off, len);
                original.write(bytes, off, len);
            }
        });
        try {
            play(line);
        } finally {
            System.setOut(original);
        }
        return copy.toString();
    }
}
