/*
 * Exercises SDK facade calls one at a time on objects from VelvoNexSDK.newInstance(), drives each
 * resulting screen with console play commands, and checks what comes back. Callback results are
 * collected in the answers list as "code|data" or "granted|denied" strings, and tests assert on
 * that list, on started intents, or on log counts. Login state lives in SDK singletons shared
 * across tests. logIn therefore skips the email screens once OnLogin has been sent, and logOut
 * clears any session after each test.
 */
package com.velvonex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pelvero.jz3d.GameTestBase;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.entity.MidasInfo;
import com.velvonex.sdk.permissions.PermissionParams;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The facade's public calls that the game bridge never makes, called on
 * VelvoNexSDK.newInstance() as a program would; the player's answers are played on the console.
 */
public class FacadeCallsTest extends GameTestBase {

    /** What the callbacks were given, "code|data" each. */
    private final List<String> answers = new ArrayList<>();

    /** The SDK keeps the user in singletons: a test that logged in logs out as the game does. */
    @After
    public void logOut() {
        // Logout is played only while a session is active, so tests that never logged in leave the
        // console untouched.
        if (UserManager.getInstance().isLogin()) {
            play("logout");
        }
    }

    private static VelvoNexSDK sdk() {
        // The facade is fetched on every call, the way a program would, instead of being kept in a
        // field.
        return VelvoNexSDK.newInstance();
    }

    @Test
    public void userTypeIsKnownOnlyOnceTheGameConfirmsTheLogin() throws Exception {
        // The type stays -1 after logIn(false) and becomes 0 only after the game's confirmation is
        // played.
        assertEquals(-1, sdk().getUserType());
        logIn(false);
        assertEquals(-1, sdk().getUserType());
        logIn(true);
        assertEquals(0, sdk().getUserType());
    }

    /**
     * Read from UserCenterManager's log: the ball's window belongs to the activity of the test
     * that first built the user centre (singletons outlive a test's activity).
     */
    @Test
    public void gotoFloatViewHidesAndShowsTheFloatBallOfALoggedInUser() throws Exception {
        sdk().gotoFloatView(true);
        play("screen");
        // Asking for the ball before login must not reach showFloatWindow, so the count stays 0.
        assertEquals(0, logged("UserCenterManager showFloatWindow"));
        logIn(true);
        // The count is taken after login so the later show can be compared with whatever login
        // itself triggered.
        int shown = logged("UserCenterManager showFloatWindow");
        sdk().gotoFloatView(false);
        play("screen");
        assertEquals(1, logged("UserCenterManager hideFloatWindow"));
        sdk().gotoFloatView(true);
        play("screen");
        // There must be exactly one more show than after login; for example, shown 1 must become
        // 2.
        assertEquals(shown + 1, logged("UserCenterManager showFloatWindow"));
    }

    @Test
    public void requestPermissionAnswersWhatThePlayerAllowed() {
        sdk().requestPermission(new PermissionParams(Manifest.permission.CAMERA), this::answer);
        // The prompt is visible only after the screen is rendered, and grant then answers true
        // with an empty denied list.
        assertTrue(play("screen").contains("[permission prompt: android.permission.CAMERA]"));
        play("grant");
        sdk().requestPermission(new PermissionParams(Manifest.permission.RECORD_AUDIO), this::answer);
        play("screen");
        play("deny");
        // The first request was granted, giving "true|[]". The second was denied, giving "false"
        // plus the refused permission.
        assertEquals("[true|[], false|[android.permission.RECORD_AUDIO]]", answers.toString());
    }

    @Test
    public void permissionRefusedForGoodIsCheckedAgainAfterTheSettingsPage() {
        // The first denial answers at once. The second answers nothing and puts up a
        // Cancel/Settings dialog instead, which is why only one answer exists.
        for (int i = 0; i < 2; i++) {
            sdk().requestPermission(new PermissionParams(Manifest.permission.RECORD_AUDIO), this::answer);
            play("screen");
            play("deny");
        }
        assertEquals(1, answers.size());
        play("click Cancel");
        assertEquals("false|[android.permission.RECORD_AUDIO]", answers.get(1));

        sdk().requestPermission(new PermissionParams(Manifest.permission.RECORD_AUDIO), this::answer);
        play("screen");
        // Settings opens the app details page. The permission is then granted through the shadow,
        // outside the SDK.
        assertTrue(play("click Settings").contains("android.settings.APPLICATION_DETAILS_SETTINGS"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Returning with ok makes the SDK check the permission again, and it now answers true.
        play("result ok");
        assertEquals("true|[]", answers.get(2));
    }

    @Test
    public void goToWebViewOpensTheSdkPageForType1AndTheBrowserOtherwise() {
        sdk().goToWebView("https://example.com/news", "1");
        // Type "1" opens the SDK's own WebViewBase page. Back closes it before the browser case.
        assertTrue(play("screen").contains("WebViewBase url=https://example.com/news"));
        play("back");
        sdk().goToWebView("https://example.com/news", "2");
        // Any other type, such as "2", hands the url to an outside VIEW activity.
        assertTrue(play("screen").contains("started outside the app: android.intent.action.VIEW https://example.com/news"));
    }

    @Test
    public void feedbackEmailAttachesTheFileThroughTheFileProvider() throws Exception {
        Activity activity = console.front();
        File log = new File(activity.getFilesDir(), "log.txt");
        Files.write(log.toPath(), "log".getBytes(StandardCharsets.UTF_8));
        sdk().sendFeedbackEmail(activity, "help@example.com", "Bug", "It broke", log.getPath());
        Intent mail = startedMail();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("It broke", mail.getStringExtra(Intent.EXTRA_TEXT));
        Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.pelvero.jz3d.fileprovider/files/log.txt", String.valueOf(attachment));
        // Reading through the content resolver shows that the uri leads back to the bytes written
        // above.
        assertEquals("log", new String(activity.getContentResolver().openInputStream(attachment).readAllBytes(),
                StandardCharsets.UTF_8));

        // A path that does not exist still sends the mail, just without an EXTRA_STREAM
        // attachment.
        sdk().sendFeedbackEmail(activity, "help@example.com", "Bug", "No log", log.getPath() + ".missing");
        assertNull(startedMail().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void googleCommentAnswersWhenTheReviewFlowEnds() {
        sdk().showGoogleComment(console.front(), this::answer);
        play("screen");
        // The answer arrives only after the screen is played: code 0 with the flow's message.
        assertEquals("[0|review flow complete]", answers.toString());
    }

    @Test
    public void shareByIdSharesTheServersLinkOrFails() {
        sdk().share(console.front(), 1, this::answer);
        play("screen");
        // Only the code 300 and the post_ prefix are checked. The full answer is shown as the
        // failure message.
        assertTrue(answers.get(0), answers.get(0).startsWith("300|post_"));
        sdk().share(console.front(), 99, this::answer);
        play("screen");
        // An id the server has no share for answers 302.
        assertEquals("302|no share for id 99", answers.get(1));
    }

    @Test
    public void initPayAndMarketInfoGoToTheStoreModuleWhichHasNoSuchStep() {
        sdk().initPay(console.front(), new MidasInfo(), this::answer);
        sdk().getMarketInfo(new MidasInfo(), this::answer);
        play("screen");
        // Neither callback fires, even after the screen is played, so an empty list is the
        // expected result.
        assertTrue(answers.toString(), answers.isEmpty());
    }

    @Test
    public void incrementAddsStepsToThePlayGamesAchievement() {
        List<String> printed = new ArrayList<>();
        PrintStream original = System.out;
        // System.out is wrapped so each println(String) is both recorded and printed.
        System.setOut(new PrintStream(original, true) {
            @Override
            public void println(String line) {
                printed.add(line);
                super.println(line);
            }
        });
        try {
            sdk().increment("ach_walker", 2);
            sdk().increment("ach_walker", 3);
        } finally {
            // Restoring the stream in finally keeps later output normal even if increment throws.
            System.setOut(original);
        }
        // Each call prints one line carrying its own step count. Text after the count is not
        // checked.
        assertTrue(printed.toString(), printed.get(0).startsWith("[stand-in Play Games] increment ach_walker by 2 ")
                && printed.get(1).startsWith("[stand-in Play Games] increment ach_walker by 3 "));
    }

    // ------------------------------------------------------------------ helpers

    private void answer(int code, Object data) {
        // This is the code/data callback shape used by the share, review, pay and market calls.
        answers.add(code + "|" + data);
    }

    private void answer(boolean granted, List<String> denied) {
        // This is the permission callback; an empty denied list prints as [].
        answers.add(granted + "|" + denied);
    }

    /** The e-mail inside the chooser the app started last. */
    private Intent startedMail() {
        // Taking the next started activity consumes it, so each call reads one chooser. The mail
        // is the intent wrapped inside it.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        play("screen");
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Logs player@example.com in through the SDK's screens; with confirm, the game then passes
     * what its server got from the SDK's server for the session (gyLogin) with extraAPI 103.
     */
    private void logIn(boolean confirm) throws Exception {
        // An existing session is reused: once OnLogin was sent, the email screens are skipped.
        if (sent("OnLogin").isEmpty()) {
            logInWithEmail();
        }
        if (confirm) {
            // Confirmation is played only on request, so logIn(false) leaves the login
            // unconfirmed.
            play(loginResponse());
        }
    }
}
