package com.velvonex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.pelvero.jz3d.GYMainActivity;
import com.pelvero.jz3d.GameTestBase;
import com.pelvero.jz3d.console.GameConsole;
import com.velvonex.mvvm.base.ContainerActivity;
import com.velvonex.mvvm.bus.Messenger;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.iapi.callback.UserEntityResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/**
 * The login rules under an init config without the policy screen and with quick login
 * (agreement_pop_up_switch 0, non_login_switch 1), and the policy pages of the facade.
 */
public class LoginRulesTest extends GameTestBase {

    @BeforeClass
    public static void quickLoginConfig() {
        System.setProperty("sdkserver.skipPolicy", "0");
        System.setProperty("sdkserver.quickLogin", "1");
    }

    @AfterClass
    public static void defaultConfig() {
        System.clearProperty("sdkserver.skipPolicy");
        System.clearProperty("sdkserver.quickLogin");
    }

    /**
     * A login result that no login call of the game waits for can only restart the game; once the
     * game asks, the first run's quick login makes a guest and the game gets it, with no screen.
     * (One test: the SDK keeps the game's login callback for the rest of the process.)
     */
    @Test
    public void aResultNobodyAwaitsRestartsTheGameAndQuickLoginGivesTheGameAGuest() {
        Messenger.getDefault().send(new UserEntityResult(new UserEntity(), 0), "token_login_callback");
        assertTrue(play("screen").contains("Login failed. Please restart the game."));
        play("click jh_confirm");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(sent("OnLogin").isEmpty());

        play("login");
        assertTrue(console.front() instanceof GYMainActivity);
        assertEquals(1, sent("OnLogin").size());
        assertEquals(1, GameConsole.server().received("account/random_user").size());
    }

    @Test
    public void useProtocolAndPrivacyPolicyOpenTheirPolicyPages() {
        VelvoNexSDK.newInstance().useProtocol();
        String page = play("screen");
        assertTrue(console.front() instanceof ContainerActivity);
        assertTrue(page, page.contains("\"User Agreement\"") && page.contains("files/policy_user.html"));
        play("back");
        VelvoNexSDK.newInstance().privacyPolicy();
        page = play("screen");
        assertTrue(page, page.contains("\"Privacy Policy\"") && page.contains("files/policy_privacy.html"));
    }
}
