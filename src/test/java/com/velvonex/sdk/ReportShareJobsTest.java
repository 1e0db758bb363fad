/*
 * Checks the reports that reach the observers and the SDK's statistics server, and the share and
 * achievement calls, all from the game's extraAPI calls. Before the class runs, System.out is
 * replaced by a PrintStream that both prints and appends to OUT. It is restored after the class,
 * so the observers' printed lines can be searched. printed(...) returns what one command printed.
 * statistics() returns the sdk/statistics request bodies the console's server received. After each
 * test, a user still logged in is logged out and OUT is emptied, so no test sees an earlier test's
 * user or output.
 */
package com.velvonex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvero.jz3d.GameTestBase;
import com.pelvero.jz3d.console.GameConsole;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.utils.MD5Utils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Role and event reports to the observers (their stand-ins print what they get) and to the
 * SDK's statistics server; shares and achievements. All from the game's extraAPI calls.
 */
public class ReportShareJobsTest extends GameTestBase {

    /**
     * ROLE takes roleLevel through %s and is filled with String.format, for example
     * String.format(ROLE, 7) for level 7.
     */
    private static final String ROLE = "{\"uServerId\":\"s1\",\"serverName\":\"Server One\",\"roleId\":\"r1\","
            + "\"roleName\":\"Hero\",\"roleLevel\":\"%s\"}";
    private static final String ORDER = "{\"orderId\":\"G1\",\"payMoney\":99,\"roleId\":\"r1\",\"roleName\":\"Hero\","
            + "\"serverId\":\"s1\",\"productId\":\"jz3d.gem.60\",\"productName\":\"60 Gems\",\"productDesc\":\"A pouch\","
            + "\"productCount\":1,\"notifyURL\":\"http://game.example/notify\"}";

    /** What the stand-ins printed since the test's application started. */
    private static final StringBuffer OUT = new StringBuffer();
    private static PrintStream original;

    @BeforeClass
    public static void copyOutput() {
        original = System.out;
        // The stream flushes automatically and passes every write on to the real output before
        // copying the bytes into OUT as UTF-8 text.
        System.setOut(new PrintStream(original, true) {
            @Override
            public void write(byte[] bytes, int off, int len) {
                super.write(bytes, off, len);
                OUT.append(new String(bytes, off, len, StandardCharsets.UTF_8));
            }
        });
    }

    @AfterClass
    public static void restoreOutput() {
        System.setOut(original);
    }

    /** The SDK keeps the user in singletons: a test that logged in logs out as the game does. */
    @After
    public void logOutAndClearOutput() {
        // Logging out only when logged in leaves a test that never logged in untouched.
        if (UserManager.getInstance().isLogin()) {
            play("logout");
        }
        // Emptying OUT makes each test's search start from its own output.
        OUT.setLength(0);
    }

    private static List<JsonObject> statistics() {
        return GameConsole.server().received("sdk/statistics");
    }

    // ------------------------------------------------------------------ reports

    @Test
    public void startReportsTheInitToEveryObserverAndTheStatisticsServer() {
        String out = OUT.toString();
        assertTrue(out, out.contains("[stand-in AppsFlyer] init devKey=") && out.contains("[stand-in AppsFlyer] start"));
        assertTrue(out, out.contains("[stand-in Firebase Analytics] logEvent app_open"));
        assertTrue(out, out.contains("[stand-in TikTok] initializeSdk") && out.contains("[stand-in TikTok] startTrack"));
        boolean activation = false;
        for (JsonObject body : statistics()) {
            // The activation report is a statistics body with a time and game.app_id but no role.
            activation |= !body.has("role") && body.has("time") && body.getAsJsonObject("game").has("app_id");
        }
        assertTrue(activation);
        boolean initResult = false;
        for (JsonObject body : GameConsole.server().received("sdk/firebase_log")) {
            initResult |= body.getAsJsonObject("firebase").get("event_type").getAsString().equals("hwsdk_init_result");
        }
        assertTrue(initResult);
    }

    @Test
    public void roleReportsReachEveryObserverAndTheStatisticsServer() {
        // ConstCode: 100 create role, 101 enter server, 102 level up
        String[][] reports = {{"100", "create_role", "CREATE_ROLE"}, {"101", "enter_game", "enter_game"},
                {"102", "role_update", "ACHIEVE_LEVEL"}};
        // Test i sends report code 100 + i with level 5 + i. For example, i = 2 sends 102 with
        // level 7, which shows as role_update for AppsFlyer and Firebase and as ACHIEVE_LEVEL for
        // TikTok. Each report adds exactly one statistics request, whose role_level is "7".
        for (int i = 0; i < reports.length; i++) {
            int sentBefore = statistics().size();
            String out = printed("extraAPI " + reports[i][0] + " " + String.format(ROLE, 5 + i));
            assertTrue(out, out.contains("[stand-in AppsFlyer] logEvent " + reports[i][1] + " {"));
            assertTrue(out, out.contains("role_rank=" + (5 + i)));
            assertTrue(out, out.contains("[stand-in Firebase Analytics] logEvent " + reports[i][1] + " {"));
            assertTrue(out, out.contains("[stand-in TikTok] trackTTEvent " + reports[i][2] + " {"));
            assertEquals(sentBefore + 1, statistics().size());
            JsonObject role = statistics().get(sentBefore).getAsJsonObject("role");
            assertEquals("r1", role.get("role_id").getAsString());
            assertEquals(String.valueOf(5 + i), role.get("role_level").getAsString());
        }
    }

    @Test
    public void gameJsonWithoutAKeySendsNothing() {
        int sentBefore = statistics().size();
        // The role lacks roleLevel, and the 2000 call names its event under name instead of event.
        // Neither reaches any observer or the statistics server.
        String out = printed("extraAPI 100 {\"uServerId\":\"s1\",\"serverName\":\"S\",\"roleId\":\"r1\",\"roleName\":\"Hero\"}");
        out += printed("extraAPI 2000 {\"name\":\"tutorial_done\"}");
        assertFalse(out, out.contains("logEvent") || out.contains("trackTTEvent"));
        assertEquals(sentBefore, statistics().size());
    }

    @Test
    public void trackedEventsReachTheObserversAndTikTokMapsItsStandardNames() {
        String out = printed("extraAPI 2000 {\"event\":\"tutorial_done\"}");
        // only the SDK's own events (tag 2) go to the statistics server
        assertFalse(GameConsole.server().received("sdk/firebase_log").toString().contains("tutorial_done"));
        // AppsFlyer gets a custom event with a null value map.
        assertTrue(out, out.contains("[stand-in AppsFlyer] logEvent tutorial_done null"));
        assertTrue(out, out.contains("[stand-in Firebase Analytics] logEvent tutorial_done"));
        assertTrue(out, out.contains("[stand-in TikTok] trackTTEvent tutorial_done {"));

        out = printed("extraAPI 2000 {\"event\":\"rate_us\"}");
        assertTrue(out, out.contains("[stand-in AppsFlyer] logEvent rate_us null"));
        // TikTok maps rate_us to its standard name RATE, while AppsFlyer keeps rate_us.
        assertTrue(out, out.contains("[stand-in TikTok] trackTTEvent RATE {"));
    }

    @Test
    public void loginAndPayEventsCarryTheUserAndFirstPurchaseIsSentOncePerRole() throws Exception {
        String out = logIn();
        // af_content_id is the MD5 of the user id 100001.
        assertTrue(out, out.contains("[stand-in AppsFlyer] logEvent af_login {af_content_id=" + MD5Utils.md5("100001") + "}"));
        assertTrue(out, out.contains("[stand-in Firebase Analytics] logEvent login {"));
        assertTrue(out, out.contains("[stand-in TikTok] trackTTEvent LOGIN {") && out.contains("user_id=100001"));

        play("extraAPI 101 " + String.format(ROLE, 7));
        List<JsonObject> sent = statistics();
        // The enter-server report carries the logged-in user's id 100001.
        assertEquals("100001", sent.get(sent.size() - 1).getAsJsonObject("user").get("user_id").getAsString());

        play("purchase " + ORDER);
        out = printed("js notifyPayResult {\"status_code\":1,\"msg\":\"Paid\",\"order_sn\":\"VX1\"}");
        assertTrue(out, out.contains("[stand-in AppsFlyer] logEvent first_purchase {"));
        // The first paid order of the role adds first_purchase. Its payMoney of 99 shows as
        // af_revenue=0.99.
        assertTrue(out, out.contains("[stand-in AppsFlyer] logEvent af_purchase {") && out.contains("af_revenue=0.99"));
        Thread.sleep(5000); // the pay screen opens at most once in five seconds of wall-clock time
        play("purchase " + ORDER);
        out = printed("js notifyPayResult {\"status_code\":1,\"msg\":\"Paid\",\"order_sn\":\"VX2\"}");
        assertTrue(out, out.contains("[stand-in AppsFlyer] logEvent af_purchase {"));
        // A second paid order for the same role logs af_purchase alone, with no first_purchase.
        assertFalse(out, out.contains("logEvent first_purchase"));
    }

    // ------------------------------------------------------------------ share, achievements

    @Test
    public void imageShareReturnsThroughTheGameActivityToTheShare() {
        String out = printed("extraAPI 2001");
        assertTrue(out, out.contains("[stand-in Facebook] shared photos"));
        // The image share answers the game with result true.
        assertEquals("{\"flag\":2001,\"result\":true}", last("OnExtraAPI"));
    }

    @Test
    public void linkShareAndALinkFacebookRefuses() {
        String out = printed("extraAPI 2004 {\"url\":\"https://example.com/event\"}");
        assertTrue(out, out.contains("[stand-in Facebook] shared link https://example.com/event"));
        assertEquals("{\"flag\":2004,\"result\":true}", last("OnExtraAPI"));

        // An empty url is refused by the share, and the game gets result false.
        out = printed("extraAPI 2004 {\"url\":\"\"}");
        assertTrue(out, out.contains("[stand-in Facebook] share refused"));
        assertEquals("{\"flag\":2004,\"result\":false}", last("OnExtraAPI"));
    }

    @Test
    public void twitterShareIsOnlyLoggedAndKakaoAnswersWithItsCode() {
        play("extraAPI 3002");
        // The Twitter share sends nothing to the game. Its 302 result shows only in the SDK's log.
        assertTrue(sent("OnExtraAPI").isEmpty());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VelvoNexSDK")) {
            logged |= item.msg.startsWith("twitterShare onFinished  302");
        }
        assertTrue(logged);

        play("extraAPI 4002 {\"kakaoId\":\"12345\"}");
        // The Kakao call answers with flag 4002, retCode 302, and s containing the given kakaoId.
        JsonObject reply = JsonParser.parseString(last("OnExtraAPI")).getAsJsonObject();
        assertEquals(4002, reply.get("flag").getAsInt());
        assertEquals(302, reply.get("retCode").getAsInt());
        assertTrue(reply.get("s").getAsString().contains("12345"));
    }

    @Test
    public void unlockedAchievementShowsInTheAchievementsScreen() {
        String out = printed("extraAPI 2002 {\"name\":\"ach_first_win\"}");
        assertTrue(out, out.contains("[stand-in Play Games] unlocked ach_first_win"));
        out = printed("extraAPI 2003");
        // The unlocked achievement is listed with the value -1. The screen then shows an activity
        // waiting on the SHOW_ACHIEVEMENTS intent.
        assertTrue(out, out.contains("[stand-in Play Games] achievements {ach_first_win=-1}"));
        assertTrue(play("screen").contains("waited on: com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }

    // ------------------------------------------------------------------ helpers

    private static String last(String method) {
        List<String> payloads = sent(method);
        // Returns null when nothing was sent, so a comparison fails with null instead of throwing.
        return payloads.isEmpty() ? null : payloads.get(payloads.size() - 1);
    }

    /**
     * Logs player@example.com in through the SDK's screens, then passes the game what its server
     * got from the SDK's server for that session (gyLogin) with extraAPI 103. Returns what the
     * stand-ins printed for the 103.
     */
    private String logIn() throws Exception {
        logInWithEmail();
        return printed(loginResponse());
    }
}
