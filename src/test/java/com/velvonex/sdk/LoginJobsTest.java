/*
 * Plays the login flows as the game and the player would, through the console's play commands, and
 * checks what results. Each play command returns the printed screen text. The tests then check the
 * front activity, the OnLogin messages sent to the game, the requests the console's server
 * received, and the user state held by UserManager. Most tests start on the first run through
 * openLoginMethods or loginWith, which agree to the policy screen with jh_enter_game and reach the
 * method list. Tests of the login response then play loginResponse(), which hands the game's
 * server answer back as extraAPI 103.
 */
package com.velvonex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvero.jz3d.GYBaseActivity;
import com.pelvero.jz3d.GYMainActivity;
import com.pelvero.jz3d.GameTestBase;
import com.pelvero.jz3d.console.GameConsole;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.ui.activity.GuestScreenShotActivity;
import com.velvonex.sdk.ui.activity.LoginActivity;
import com.velvonex.sdk.ui.activity.PolicyActivity;
import com.velvonex.sdk.utils.SPUtil;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/**
 * Login (policy screen, login methods, account / phone / guest / Facebook / Google, the
 * stored user's auto-login, failures, cancel) and the login response (extraAPI 103), played
 * from the game's calls and the player's actions with the server stand-in's default init config
 * (policy screen on, no quick login).
 */
public class LoginJobsTest extends GameTestBase {

    @Test
    public void firstRunShowsThePoliciesTheirPagesAndThenTheLoginMethods() {
        // On a first run, before the agreement is stored, the game's login call opens the policy
        // screen and not the method list.
        play("login");
        assertTrue(console.front() instanceof PolicyActivity);
        // Clicking a policy title returns the printed page. The page must carry both the header
        // title and the HTML file it loads. Going back lands on the policy screen again, not on
        // the method list.
        String page = play("click \"Privacy Policy\"");
        assertTrue(page, page.contains("#jh_head_title \"Privacy Policy\"") && page.contains("files/policy_privacy.html"));
        play("back");
        assertTrue(console.front() instanceof PolicyActivity);
        // A single click both stores the agreement, which is checked next as protocol_confirm in
        // SPUtil, and opens LoginActivity. The returned text is the list of method buttons.
        String methods = play("click jh_enter_game");
        assertTrue(console.front() instanceof LoginActivity);
        assertTrue(SPUtil.getBoolean("protocol_confirm"));
        // Methods without a login module in the build (naver, twitter, ...) are left out.
        assertTrue(methods, methods.contains("\"Account login\"") && methods.contains("\"Phone login\"")
                && methods.contains("\"Guest login\"") && methods.contains("\"Facebook\"") && methods.contains("\"Google\""));
        assertFalse(methods, methods.contains("Naver"));
    }

    @Test
    public void accountLoginTellsEmptyFieldsAndAWrongPasswordThenSendsOnLogin() throws Exception {
        // The checks run in a fixed order: an empty account first, then an empty password, then
        // the server's answer. Each failure below only shows a toast, so OnLogin stays empty until
        // the right password is typed.
        openLoginMethods();
        play("click \"Account login\"");
        assertTrue(play("click jh_login").contains("toast \"Please enter your account.\""));
        play("type jh_edit_account player@example.com");
        assertTrue(play("click jh_login").contains("toast \"Please enter your password.\""));
        play("type jh_edit_password wrong1");
        assertTrue(play("click jh_login").contains("toast \"Wrong account or password\""));
        assertTrue(sent("OnLogin").isEmpty());
        play("type jh_edit_password pass1234");
        play("click jh_login");
        // The first OnLogin payload is JSON. It carries url_type gyLogin, and its phpReqParams
        // carry the app id 10086.
        JsonObject login = JsonParser.parseString(sent("OnLogin").get(0)).getAsJsonObject();
        assertEquals("gyLogin", login.get("url_type").getAsString());
        assertEquals("10086", login.getAsJsonObject("phpReqParams").get("app_id").getAsString());
        // The game's server knows the session of OnLogin.
        assertEquals("player@example.com", userData(gyLogin()).get("user_name").getAsString());
        assertTrue(console.front() instanceof GYMainActivity);
        // The last login method is stored as a number: 0 after an account login, and 8, 1 and 3
        // after the phone, guest and Google logins in the tests below.
        assertEquals(0, UserManager.getInstance().getLastLoginMethod());
    }

    @Test
    public void phoneLoginSendsAnSmsCodeAndLogsInWithIt() {
        openLoginMethods();
        play("click \"Phone login\"");
        play("type jh_edit_phone 2025550123");
        // Asks the server for a code for the typed number. The next step reads that code back from
        // the server under the number with its country prefix, 1 + 2025550123 = 12025550123.
        play("click jh_get_verification_code");
        // The default country of the device (US) gives the code 1.
        play("type jh_edit_code " + GameConsole.server().lastCode("12025550123"));
        play("click jh_login");
        assertEquals(1, sent("OnLogin").size());
        assertTrue(console.front() instanceof GYMainActivity);
        assertEquals(8, UserManager.getInstance().getLastLoginMethod());
    }

    @Test
    public void guestLoginShowsTheNewAccountSavesItsScreenshotAndLogsIn() {
        openLoginMethods();
        // A guest click makes a new account and shows it on GuestScreenShotActivity. The
        // UserEntity in the intent's user_info extra is the source of the name and password, and
        // both must appear in the printed screen.
        String shown = play("click \"Guest login\"");
        assertTrue(console.front() instanceof GuestScreenShotActivity);
        UserEntity guest = (UserEntity) console.front().getIntent().getSerializableExtra("user_info");
        assertTrue(shown, shown.contains(guest.getUserName()) && shown.contains(guest.getPassword()));
        // Saving the screenshot only shows the toast. It is the confirm click after it that logs
        // the guest in.
        assertTrue(play("click jh_save_view").contains("toast \"The screenshot was saved to your gallery.\""));
        play("click jh_confirm");
        assertEquals(1, sent("OnLogin").size());
        assertTrue(console.front() instanceof GYMainActivity);
        assertEquals(1, UserManager.getInstance().getLastLoginMethod());
    }

    @Test
    public void facebookAndGoogleSignInsLogInAndTheLastMethodComesFirst() {
        // These properties set the user that the Facebook and Google sign-ins return, as id:name,
        // or id:name:email for Google. They are cleared in finally because, without them, a
        // Facebook click ends in the cancel toast, as the cancel test below expects.
        System.setProperty("standin.facebook.user", "fb-1001:Fiona");
        System.setProperty("standin.google.user", "g-2002:Gina:gina@example.com");
        try {
            openLoginMethods();
            play("click Facebook");
            assertEquals(1, sent("OnLogin").size());
            assertTrue(console.front() instanceof GYMainActivity);
            // After a logout, the agreement is already stored, so the game's login call returns
            // the method list directly.
            play("logout");
            String methods = play("login");
            // Facebook was the last method used, so its button is printed before Account login.
            assertTrue(methods, methods.indexOf("\"Facebook\"") < methods.indexOf("\"Account login\""));
            play("click Google");
            assertEquals(2, sent("OnLogin").size());
            // The last two account/login requests belong to the Facebook and then the Google
            // sign-in. Each openid is the id before the first colon of its property, fb-1001 and
            // g-2002.
            List<JsonObject> logins = GameConsole.server().received("account/login");
            JsonObject facebook = logins.get(logins.size() - 2).getAsJsonObject("user");
            JsonObject google = logins.get(logins.size() - 1).getAsJsonObject("user");
            assertEquals("fb-1001", facebook.get("openid").getAsString());
            assertEquals("g-2002", google.get("openid").getAsString());
            // Google logged in last, so the stored method is 3.
            assertEquals(3, UserManager.getInstance().getLastLoginMethod());
        } finally {
            System.clearProperty("standin.facebook.user");
            System.clearProperty("standin.google.user");
        }
    }

    @Test
    public void aCancelledSignInAndLeavingTheListSendNothing() {
        openLoginMethods();
        // A cancelled sign-in keeps the list on screen, and going back from the list returns to
        // the game with no OnLogin sent.
        assertTrue(play("click Facebook").contains("toast \"facebook login cancel\""));
        assertTrue(console.front() instanceof LoginActivity);
        play("back");
        assertTrue(console.front() instanceof GYMainActivity);
        assertTrue(sent("OnLogin").isEmpty());
    }

    @Test
    public void aLaterRunLogsTheStoredUserInWithoutAScreen() throws Exception {
        // The login response is what stores this user in the database for the later run.
        loginWith("player@example.com", "pass1234");
        play(loginResponse());
        // A later run: the memory is gone, and the start loads the last user from the database.
        UserManager.getInstance().clearUser();
        UserManager.getInstance().initLastLoginUser();
        play("screen");
        // The game's login call finds the loaded user and logs it in without any screen. That
        // makes the second OnLogin, after the one from loginWith.
        play("login");
        assertTrue(console.front() instanceof GYMainActivity);
        assertEquals(2, sent("OnLogin").size());
        assertEquals("player@example.com", userData(gyLogin()).get("user_name").getAsString());
    }

    @Test
    public void loginResponseStoresTheVipUserShowsTheTipAndSendsTheHistory() throws Exception {
        loginWith("vip@example.com", "vip12345");
        // The session data is read before the response is played, so its user_id can be compared
        // with the stored user afterwards.
        JsonObject data = userData(gyLogin());
        String shown = play(loginResponse());
        assertTrue(shown, shown.contains("LoginSuccessTipsDialog") && shown.contains("vip@example.com, welcome"));
        assertFalse(shown, shown.contains("RubbishUserDialog"));
        assertTrue(UserManager.getInstance().isVip());
        UserEntity[] stored = new UserEntity[1];
        // The stored user comes back through a callback, so a one-element array holds it for the
        // lambda. The 3000 ms wait lets the callback run before stored[0] is read.
        UserManager.getInstance().getLastLoginUser(user -> stored[0] = user);
        play("wait 3000");
        assertEquals(data.get("user_id").getAsString(), stored[0].getUserId());
        assertTrue(stored[0].isVip());
        List<JsonObject> histories = GameConsole.server().received("account/history/save");
        // Each account/history/save request carries the history in its data field as Base64 text.
        // It is decoded as UTF-8 JSON.
        String history = new String(Base64.getDecoder().decode(histories.get(histories.size() - 1).get("data").getAsString()),
                StandardCharsets.UTF_8);
        assertTrue(history, history.contains("\"user_name\":\"vip@example.com\""));
        // Event 5 reaches the observers (AppsFlyer's af_login).
        assertEquals(1, logged("AppsFlyerObserver invoke onLoginSuccess--af_login"));
        // By this later screen, the tip dialog is no longer shown.
        assertFalse(play("screen").contains("LoginSuccessTipsDialog"));
    }

    @Test
    public void aUserFlaggedForRefundsGetsTheRubbishUserDialog() throws Exception {
        loginWith("refund@example.com", "refund123");
        // The refund account's response shows the RubbishUserDialog, and its jh_confirm button
        // closes it.
        assertTrue(play(loginResponse()).contains("RubbishUserDialog"));
        assertFalse(play("click jh_confirm").contains("RubbishUserDialog"));
    }

    @Test
    public void aLoginCallWithinASecondOfTheLastLeavesTheFloatBall() throws Exception {
        loginWith("player@example.com", "pass1234");
        play(loginResponse());
        // The counts are taken before the calls because the earlier login already wrote these log
        // lines.
        int hides = logged("UserCenterManager hideFloatWindow");
        int skips = logged("twice click last than 1 second");
        GYBaseActivity.sdkApi.login();
        assertEquals(hides + 1, logged("UserCenterManager hideFloatWindow"));
        // A second call less than a second after the first is skipped by the guard: it adds one
        // skip line and no hide line.
        GYBaseActivity.sdkApi.login();
        assertEquals(hides + 1, logged("UserCenterManager hideFloatWindow"));
        assertEquals(skips + 1, logged("twice click last than 1 second"));
        // The guard reads the wall clock.
        Thread.sleep(1000);
        // After the one-second sleep, the guard lets the call through again, so the hide count
        // reaches hides + 2.
        GYBaseActivity.sdkApi.login();
        assertEquals(hides + 2, logged("UserCenterManager hideFloatWindow"));
        // Every call still went on to the (auto-)login.
        play("screen");
        // One OnLogin comes from loginWith and one from each of the three login calls, giving 4.
        assertEquals(4, sent("OnLogin").size());
    }

    // ------------------------------------------------------------------ helpers

    /** First run: the policy screen, agreed, leads to the login method list. */
    private void openLoginMethods() {
        play("login");
        play("click jh_enter_game");
        assertTrue(console.front() instanceof LoginActivity);
    }

    /**
     * Asserts exactly one OnLogin, so it must be called before any other login in the test.
     */
    private void loginWith(String account, String password) {
        openLoginMethods();
        play("click \"Account login\"");
        play("type jh_edit_account " + account);
        play("type jh_edit_password " + password);
        play("click jh_login");
        assertEquals(1, sent("OnLogin").size());
    }
}
