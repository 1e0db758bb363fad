/*
 * Checks GYMainActivity's start, splash, logout, exit and its handling of its own request code 1,
 * each from a freshly launched console. The SDK stays initialised for the whole JVM, so the tests
 * run in name order and the failing start must come first. A TestWatcher rule sets the system
 * property sdkserver.fail to init just for that test. Because JUnit rules wrap the @Before method,
 * the property is in place before the console starts, and it is cleared after each test whatever
 * the outcome.
 */
package com.pelvero.jz3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.velvonex.sdk.base.UserManager;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.junit.runners.MethodSorters;

import java.util.Arrays;

/**
 * Start and splash, logout, exit and GYMainActivity's answers to its own
 * permission request (code 1).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartLogoutExitTest extends GameTestBase {

    /**
     * The SDK stays initialised for the rest of the JVM, so the failing start has to be the first
     * one: its name sorts first, and the server answers init with an error for it alone.
     */
    private static final String FAILING_START = "aServerErrorAtInitLeavesOnInitUnsent";

    @Rule
    public final TestWatcher server = new TestWatcher() {
        @Override
        protected void starting(Description description) {
            if (description.getMethodName().equals(FAILING_START)) {
                System.setProperty("sdkserver.fail", "init");
            }
        }

        @Override
        protected void finished(Description description) {
            // Cleared after every test, so only the first start sees a failing server.
            System.clearProperty("sdkserver.fail");
        }
    };

    @Test
    public void aServerErrorAtInitLeavesOnInitUnsent() {
        assertTrue(console.front() instanceof GYMainActivity);
        assertTrue(sent("OnInit").isEmpty());
        assertFalse(GYBaseActivity.sdkApi.isInited());
        // Login refuses to run before init.
        play("login");
        assertTrue(console.front() instanceof GYMainActivity);
        // Login before init sends no OnLogin at all.
        assertTrue(sent("OnLogin").isEmpty());
    }

    @Test
    public void startShowsTheSplashSlideshowInitialisesTheSdkAndFadesOnLaunch() {
        GYMainActivity game = (GYMainActivity) console.front();
        // A successful init sends OnInit once with an empty payload.
        assertEquals(Arrays.asList(""), sent("OnInit"));
        assertTrue(GYBaseActivity.sdkApi.isInited());
        // The splash sits inside the player view from the start.
        assertSame(game.mUnityPlayer, game.mSplashView.getParent());
        // launch_screen then launch_screen_1, one second each.
        play("wait 1000");
        // After one second the second picture shows.
        assertEquals(R.drawable.launch_screen_1, shadowOf(game.mSplashView.getDrawable()).getCreatedFromResId());

        play("onGameLaunched");
        // The 1500 ms wait lets the splash leave, after which the splash field is null and the
        // player has no children.
        play("wait 1500");
        assertNull(game.mSplashView);
        assertEquals(0, game.mUnityPlayer.getChildCount());
        play("restartGame");
        // restartGame puts a splash back into the player view.
        assertSame(game.mUnityPlayer, game.mSplashView.getParent());
    }

    @Test
    public void logoutFromTheGameAndFromTheSdkSideTellsTheGame() {
        play("login");
        play("click \"Enter Game\"");
        play("click \"Guest login\"");
        // Guest login through the SDK's screens leads to one OnLogin.
        play("click jh_confirm");
        assertEquals(1, sent("OnLogin").size());
        play("logout");
        assertEquals(Arrays.asList(""), sent("OnLogout"));
        assertNull(UserManager.getInstance().getUser());

        // The game reports a login the SDK no longer holds: the SDK logs the game out.
        play("extraAPI 103 {\"loginInfo\":{\"unique_id\":\"u1\",\"user_id\":\"1\",\"access_token\":\"t\"},"
                + "\"jsonInfo\":\"{\\\"content\\\":{\\\"data\\\":{\\\"user_name\\\":\\\"guest\\\"}}}\"}");
        // The SDK no longer holds a user, so the login that the game reports leads to a second
        // OnLogout.
        assertEquals(Arrays.asList("", ""), sent("OnLogout"));
    }

    @Test
    public void exitDialogCancelGoesOnConfirmEndsTheProcess() {
        GYMainActivity game = (GYMainActivity) console.front();
        assertTrue(play("quitGame false").contains("Do you want to exit the game?"));
        play("click Cancel");
        assertFalse(game.isFinishing());
        // Cancel closes the dialog and the game carries on.
        assertFalse(play("screen").contains("Do you want to exit the game?"));

        play("quitGame false");
        // OK calls System.exit(0), which trapExit catches.
        int[] exit = ShellJobsTest.trapExit(() -> play("click OK"));
        assertEquals(0, exit[0]);
        assertTrue(game.isFinishing());
    }

    @Test
    public void quitGameTrueFinishesAtOnce() {
        GYMainActivity game = (GYMainActivity) console.front();
        // The console reports that no activity is left once quitGame true finishes the game.
        assertTrue(play("quitGame true").contains("no activity is left"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void deniedRequestCodeOneAsksAgainFirstThenPointsToTheSettings() {
        GYMainActivity game = (GYMainActivity) console.front();
        String[] camera = {Manifest.permission.CAMERA};
        // The engine asks under request code 1.
        game.requestPermissions(camera, 1);
        play("screen");
        String first = play("deny");
        // On the first denial the dialog offers "Ask again" and "Got it".
        assertTrue(first, first.contains("Button #button2 \"Ask again\"") && first.contains("\"Got it\""));
        play("click \"Ask again\"");
        String second = play("deny");
        // On the second denial it points to Settings instead.
        assertTrue(second, second.contains("Button #button1 \"Settings\""));
        assertTrue(play("click Settings").contains("APPLICATION_DETAILS_SETTINGS package:com.pelvero.jz3d"));

        // A grant shows nothing.
        play("grant CAMERA");
        game.requestPermissions(camera, 1);
        play("screen");
        // Once the permission is granted, no "Permission needed" dialog shows.
        assertFalse(play("grant").contains("Permission needed"));
    }
}
