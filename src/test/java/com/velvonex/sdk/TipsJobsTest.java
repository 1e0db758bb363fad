package com.velvonex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvero.jz3d.GameTestBase;
import com.pelvero.jz3d.console.GameConsole;
import com.velvonex.mvvm.base.ContainerActivity;
import com.velvonex.sdk.base.UserManager;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The message tips the server hands out after a payment (image, text, queue, score and bind
 * tips, one after the other by priority, each reported when shown), the bind dialogs of the bind
 * tip (email, phone, platform password, a third party) and the game's feedback call. The
 * server answers a little late (sdkserver.latency) as over a network: an answer at once reaches
 * the SDK while the pay page is still closing, and the tips are dropped as MessageTipsManager says.
 */
public class TipsJobsTest extends GameTestBase {

    private static final String ORDER = "{\"orderId\":\"G1\",\"payMoney\":99,\"roleId\":\"r1\",\"roleName\":\"Hero\","
            + "\"serverId\":\"s1\",\"productId\":\"gem_60\",\"productName\":\"60 Gems\",\"productDesc\":\"A pouch\","
            + "\"productCount\":1,\"notifyURL\":\"http://game.example/notify\"}";
    private static final String BIND_TIP = "[dialog com.velvonex.sdk.ui.dialog.msgTip.BindAccountTipsDialog]";

    @After
    public void reset() {
        // A tip left open holds back the tips of the next test (PriorityBaseDialog keeps them all).
        if (play("screen").contains(BIND_TIP)) {
            play("click jh_close");
        }
        for (String key : new String[]{"sdkserver.tipTypes", "sdkserver.latency", "sdkserver.fail",
                "standin.facebook.user", "standin.google.user"}) {
            System.clearProperty(key);
        }
        if (UserManager.getInstance().isLogin()) {
            play("logout");
        }
    }

    @Test
    public void feedbackNeedsAScoreAndWordsAndSendsThemUnderTheGamesCall() {
        int reports = reported().size();
        String dialog = play("extraAPI 1013 {}");
        assertTrue(dialog, dialog.contains("[dialog com.velvonex.sdk.ui.dialog.msgTip.UserScoreDialog]")
                && !dialog.contains("#jh_edit_feedback"));
        assertTrue(play("click jh_confirm").contains("toast \"Please choose a score.\""));
        // A low score asks for words.
        assertTrue(play("drag jh_rating 100 97").contains("#jh_edit_feedback"));
        assertTrue(play("click jh_confirm").contains("toast \"Please write your feedback.\""));
        play("type jh_edit_feedback More events please");
        System.setProperty("sdkserver.fail", "sendGameFeedback");
        String failed = play("click jh_confirm");
        assertTrue(failed, failed.contains("toast \"The feedback could not be sent, please try again.\"") && failed.contains("UserScoreDialog"));
        System.clearProperty("sdkserver.fail");
        String sent = play("click jh_confirm");
        assertTrue(sent, sent.contains("toast \"Thank you for your feedback!\"") && !sent.contains("UserScoreDialog"));
        List<JsonObject> feedback = GameConsole.server().received("feedback/send");
        JsonObject last = JsonParser.parseString(feedback.get(feedback.size() - 1).get("feedback").getAsString()).getAsJsonObject();
        assertEquals(2, last.get("score").getAsInt());
        assertEquals("More events please", last.get("content").getAsString());
        assertEquals(-1, last.get("tips_message_id").getAsInt());
        assertEquals(-1, last.get("sense").getAsInt());
        // Not a tip of the server: nothing is reported.
        assertEquals(reports, reported().size());
    }

    @Test
    public void tipsOfAPaymentShowOneAfterAnotherByPriorityAreReportedAndNotShownAgain() throws Exception {
        logIn(null);
        String shown = pay("");
        List<JsonObject> lists = GameConsole.server().received("tips/list");
        assertEquals(2, lists.get(lists.size() - 1).getAsJsonObject("message").get("type").getAsInt());
        // The server's last tip has the highest priority and shows first.
        assertTrue(shown, shown.contains("[dialog com.velvonex.sdk.ui.dialog.msgTip.ImageMsgTipsDialog]"));
        assertFalse(shown, shown.contains("TextMsgTipsDialog"));
        // A tap on the image follows its link in the SDK's web page.
        String link = play("click jh_content_img");
        assertTrue(console.front() instanceof ContainerActivity);
        assertTrue(link, link.contains("#jh_title \"First purchase bonus\"") && link.contains("files/page.html?name=first_purchase"));
        String text = play("back");
        assertTrue(text, text.contains("#jh_head_title \"Thank you\""));
        assertTrue(play("click jh_confirm").contains(BIND_TIP));
        String score = play("click jh_close");
        assertTrue(score, score.contains("#jh_head_title \"Rate the game\""));
        // A high score goes to the store page.
        play("drag jh_rating 300 97");
        String queue = play("click jh_confirm");
        assertTrue(queue, queue.contains("android.intent.action.VIEW https://play.google.com/store/apps/details?id=com.pelvero.jz3d")
                && queue.contains("#jh_head_title \"Delivery queue\"") && queue.contains("#jh_queue_time \"Estimated wait: 00:0"));
        // The queue tip closes itself when its time is up.
        assertFalse(play("wait 61000").contains("[dialog "));
        List<Integer> ids = reported();
        assertEquals(List.of(202, 201, 205, 204, 203), ids.subList(ids.size() - 5, ids.size()));

        // Seen tips come back with status 3 and are not shown again.
        int before = GameConsole.server().received("tips/list").size();
        String again = pay("");
        assertEquals(before + 1, GameConsole.server().received("tips/list").size());
        assertFalse(again, again.contains("[dialog "));
    }

    @Test
    public void bindEmailOfTheBindTipChecksItsInputAndBindsWithTheSentCode() throws Exception {
        logIn("fb-301:Fiona");
        String tip = pay("5");
        assertTrue(tip, tip.contains("\"Set a platform password\"") && tip.contains("\"Bind email\"")
                && tip.contains("\"Bind phone\"") && tip.contains("\"Bind Google\"") && !tip.contains("\"Bind Facebook\""));
        play("click \"Bind email\"");
        assertTrue(play("click jh_get_verification_code").contains("toast \"Please enter your email.\""));
        play("type jh_edit_email fiona.example.com");
        assertTrue(play("click jh_get_verification_code").contains("toast \"The email address is not valid.\""));
        play("type jh_edit_email fiona@example.com");
        String sent = play("click jh_get_verification_code");
        assertTrue(sent, sent.contains("toast \"The code was sent.\"") && sent.contains("#jh_get_verification_code \"59s\""));
        assertTrue(play("click jh_confirm").contains("toast \"Please enter the verification code.\""));
        play("type jh_edit_code 000000");
        String refused = play("click jh_confirm");
        assertTrue(refused, refused.contains("toast \"Binding failed\"") && refused.contains("BindEmailDialog"));
        play("type jh_edit_code " + GameConsole.server().lastCode("fiona@example.com"));
        String bound = play("click jh_confirm");
        // Bind mode 0: the tip stays with what is left to bind.
        assertTrue(bound, !bound.contains("BindEmailDialog") && bound.contains(BIND_TIP) && !bound.contains("\"Bind email\""));
        assertEquals("fiona@example.com", UserManager.getInstance().getUser().getExtra());
        List<JsonObject> binds = GameConsole.server().received("account/bind_email");
        assertEquals("bind", binds.get(binds.size() - 1).getAsJsonObject("verify").get("api_action").getAsString());
    }

    @Test
    public void bindPhoneAndPlatformPasswordOfTheBindTip() throws Exception {
        logIn("fb-302:Felix");
        pay("5");
        play("click \"Bind phone\"");
        assertTrue(play("click jh_get_verification_code").contains("toast \"Please enter your phone number.\""));
        play("type jh_edit_phone 2025550188");
        play("click jh_get_verification_code");
        play("type jh_edit_code 000000");
        assertTrue(play("click jh_confirm").contains("toast \"Wrong verification code\""));
        // The device's country (US) gives the code 1.
        play("type jh_edit_code " + GameConsole.server().lastCode("12025550188"));
        String bound = play("click jh_confirm");
        assertTrue(bound, !bound.contains("BindPhoneDialog") && !bound.contains("\"Bind phone\""));
        assertEquals("2025550188", UserManager.getInstance().getUser().getPhone());

        play("click \"Set a platform password\"");
        play("type jh_new_password abc");
        play("type jh_old_password abc");
        assertTrue(play("click jh_confirm").contains("toast \"The password must be 6 to 20 letters or digits.\""));
        play("type jh_new_password secret123");
        play("type jh_old_password secret124");
        assertTrue(play("click jh_confirm").contains("toast \"The two passwords do not match.\""));
        play("type jh_old_password secret123");
        String set = play("click jh_confirm");
        assertTrue(set, set.contains("toast \"The password was set. Bind an email so you can recover it.\"")
                && !set.contains("\"Set a platform password\""));
        assertEquals(1, (int) UserManager.getInstance().getUser().getSetPassword());
        // Back from a bind dialog leaves the tip as it was.
        play("click \"Bind email\"");
        assertTrue(play("click jh_back").contains("\"Bind email\""));
    }

    @Test
    public void thirdPartyBindOfTheBindTipShowsTheSuccessDialogOrTheTipOfTheServer() throws Exception {
        logIn("fb-303:Fay");
        pay("5");
        // Google sign-in cancelled.
        assertTrue(play("click \"Bind Google\"").contains("toast \"Binding failed\""));
        // The Google account of another player (bound@example.com): 342.
        System.setProperty("standin.google.user", "google-20001:Bound Google:bound@example.com");
        String taken = play("click \"Bind Google\"");
        assertTrue(taken, taken.contains("[dialog com.velvonex.sdk.ui.dialog.NormalTipDialog]")
                && taken.contains("This account is already bound to another game account.") && !taken.contains("#jh_cancel"));
        play("click jh_confirm");
        // Any other refusal: 339 with the server's words.
        System.setProperty("sdkserver.fail", "bindAccount");
        System.setProperty("standin.google.user", "g-303:Gina:gina@example.com");
        assertTrue(play("click \"Bind Google\"").contains("bindAccount failed (sdkserver.fail)"));
        play("click jh_confirm");
        System.clearProperty("sdkserver.fail");
        String success = play("click \"Bind Google\"");
        assertTrue(success, success.contains("[dialog com.velvonex.sdk.ui.dialog.BindThirdSuccessDialog]")
                && success.contains("#jh_third_login_text \"Gina\""));
        String left = play("click jh_close");
        assertTrue(left, left.contains(BIND_TIP) && left.contains("\"Bind phone\"") && !left.contains("\"Bind Google\""));
        List<JsonObject> binds = GameConsole.server().received("account/bind_third");
        assertEquals("g-303", binds.get(binds.size() - 1).getAsJsonObject("user").get("openid").getAsString());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The player logs in with the email account (facebookUser null) or with that Facebook account
     * (id:name), the game hands its server's answer back (103) and reports its role (100).
     */
    private void logIn(String facebookUser) throws Exception {
        if (facebookUser == null) {
            logInWithEmail();
        } else {
            play("login");
            play("click jh_enter_game");
            System.setProperty("standin.facebook.user", facebookUser);
            play("click Facebook");
        }
        play(loginResponse());
        play("wait 3000");
        play("extraAPI 100 {\"uServerId\":\"s1\",\"serverName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"10\"}");
    }

    /** Pays on the web payment page; the server hands out the tips of those types ("" all). */
    private String pay(String types) {
        System.setProperty("sdkserver.tipTypes", types);
        System.setProperty("sdkserver.latency", "300");
        play("purchase " + ORDER);
        String out = play("js notifyPayResult {\"status_code\":1,\"msg\":\"Paid\",\"order_sn\":\"VX1\"}");
        System.clearProperty("sdkserver.latency");
        return out;
    }

    /** The tip ids reported as shown, oldest first. */
    private static List<Integer> reported() {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject report : GameConsole.server().received("tips/report")) {
            ids.add(report.getAsJsonObject("message").get("tips_message_id").getAsInt());
        }
        return ids;
    }
}
