package com.velvonex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.pelvero.jz3d.GYMainActivity;
import com.pelvero.jz3d.GameTestBase;
import com.pelvero.jz3d.console.GameConsole;
import com.velvonex.mvvm.base.ContainerActivity;
import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.usercenter.activity.PersonalCenterActivity;
import com.velvonex.sdk.usercenter.activity.PersonalCenterWebActivity;
import com.velvonex.sdk.utils.SPUtil;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.List;

/**
 * The user centre after the login response (extraAPI 103): the float ball, its hide bar, the
 * menu with the server's navigation items, the personal centre, the web items with their JS bridge,
 * the bind list, a push that names a page, and the Naver and customer-service calls whose modules
 * are not in the build. The ball, the menu and the hide bar are windows of the game activity that
 * the user centre takes once per process (UserCenterManager); each test runs a new game activity in
 * the same process, so the one test that uses them runs first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UserCenterJobsTest extends GameTestBase {

    private static final String BALL = "  [window FrameLayout]\n    ImageView #jh_logo\n";

    /** The SDK keeps the user in singletons: a test that logged in logs out as the game does. */
    @After
    public void logOut() {
        System.clearProperty("standin.google.user");
        System.clearProperty("sdkserver.fail");
        if (UserManager.getInstance().isLogin()) {
            play("logout");
        }
    }

    /**
     * Runs first (see the class comment): the ball, its menu and the hide bar after a login
     * response.
     */
    @Test
    public void a1BallShowsItsMenuHidesWhileCoveredOnTheHideBarAndOnLogout() throws Exception {
        assertFalse(play("screen").contains(BALL));
        logIn();
        String menu = play("click jh_logo");
        int at = menu.indexOf("#jh_user_name \"player@example.com\"");
        // The personal item comes first whatever the server's order.
        for (String item : new String[]{"Personal", "Customer Service", "NAVER", "VIP Club", "Official Site", "Community", "News"}) {
            int next = menu.indexOf("#jh_item \"" + item + "\"");
            assertTrue(menu, at >= 0 && next > at);
            at = next;
        }
        String page = play("click \"VIP Club\"");
        assertTrue(console.front() instanceof PersonalCenterWebActivity);
        assertTrue(page, page.contains("#jh_title \"VIP Club\"") && page.contains("files/vip.html") && !page.contains(BALL));
        assertTrue(play("back").contains(BALL));
        play("click jh_logo");
        assertTrue(play("click \"Customer Service\"").contains(BALL));
        play("click jh_logo");
        // The Naver item hides the ball as well, until the game comes back to the front.
        assertFalse(play("click NAVER").contains(BALL));
        assertTrue(play("push {\"action_info\":\"99\"}").contains(BALL));

        String asked = play("drag jh_logo 160 10");
        assertTrue(asked, asked.contains("[dialog com.velvonex.sdk.ui.dialog.NormalTipDialog]")
                && asked.contains("#jh_no_more_tip_check") && !asked.contains(BALL));
        assertTrue(play("click jh_cancel").contains(BALL));
        // A drop away from the bar only moves the ball.
        assertTrue(play("drag jh_logo 200 300").contains(BALL));
        play("drag jh_logo 160 10");
        play("click jh_no_more_tip_check");
        play("click jh_confirm");
        assertTrue(SPUtil.getBoolean("no_more_tip"));
        // Covered and back, the ball stays away until the next login response.
        assertFalse(play("push {\"action_info\":\"99\"}").contains(BALL));
        play(loginResponse());
        play("wait 3000");
        assertTrue(play("push {\"action_info\":\"99\"}").contains(BALL));
        String hidden = play("drag jh_logo 160 10");
        assertFalse(hidden, hidden.contains("NormalTipDialog") || hidden.contains(BALL));

        play(loginResponse());
        assertTrue(play("push {\"action_info\":\"99\"}").contains(BALL));
        assertFalse(play("logout").contains(BALL));
    }

    @Test
    public void personalCentreShowsTheUserAndItsItemsAndOpensItsWebPage() throws Exception {
        logIn();
        String personal = play("push {\"action_info\":\"1\"}");
        assertTrue(console.front() instanceof PersonalCenterActivity);
        assertTrue(personal, personal.contains("#jh_user_name \"player@example.com\"") && !personal.contains("#jh_vip_logo"));
        assertTrue(personal, personal.contains("#jh_item \"Account Binding\"") && personal.contains("#jh_item \"VIP Privileges\""));
        String page = play("click \"VIP Privileges\"");
        assertTrue(console.front() instanceof PersonalCenterWebActivity);
        assertTrue(page, page.contains("#jh_title \"VIP Privileges\"") && page.contains("files/vip.html"));
        // The page's bridge closes it.
        play("js callExit");
        assertTrue(console.front() instanceof PersonalCenterActivity);
    }

    @Test
    public void bindListBindsAThirdPartyShowsItsPageAndUnbindsIt() throws Exception {
        logIn();
        play("push {\"action_info\":\"1\"}");
        String list = play("click \"Account Binding\"");
        assertTrue(console.front() instanceof ContainerActivity);
        assertTrue(list, list.contains("\"Bind email\"") && list.contains("\"Bind Google\""));
        // The email row has no bind of its own here.
        assertTrue(play("click \"Bind email\"").contains("#jh_title \"Bind account\""));

        System.setProperty("standin.google.user", "g-31:Gina:gina@example.com");
        String page = play("click \"Bind Google\"");
        assertTrue(page, page.contains("toast \"Bound successfully\"") && page.contains("#jh_third_login_text \"Gina\""));
        List<JsonObject> binds = GameConsole.server().received("account/bind_third");
        assertEquals("g-31", binds.get(binds.size() - 1).getAsJsonObject("user").get("openid").getAsString());

        // A refusal of the server leaves the page as it is and says why.
        System.setProperty("sdkserver.fail", "unbindAccount");
        page = play("click jh_unbind");
        assertTrue(page, page.contains("toast \"unbindAccount failed (sdkserver.fail)\"") && page.contains("#jh_unbind"));
        System.clearProperty("sdkserver.fail");
        list = play("click jh_unbind");
        assertTrue(list, list.contains("toast \"Unbound successfully\"") && list.contains("#jh_title \"Bind account\""));
        List<JsonObject> unbinds = GameConsole.server().received("account/unbind_third");
        assertEquals("google", unbinds.get(unbinds.size() - 1).getAsJsonObject("user").get("user_from").getAsString());
        // Back from the list is the personal centre again.
        play("back");
        assertTrue(console.front() instanceof PersonalCenterActivity);
    }

    @Test
    public void pushNamingANavigationItemOpensItsPage() throws Exception {
        logIn();
        String page = play("push {\"action_info\":\"4/spring\"}");
        assertTrue(console.front() instanceof PersonalCenterWebActivity);
        assertTrue(page, page.contains("#jh_title \"VIP Club\""));
        assertEquals("spring", console.front().getIntent().getStringExtra("sub_activity_id"));
        play("back");
        // Types 3 and 5 open the browser, an id the menu does not have opens nothing.
        assertTrue(play("push {\"action_info\":\"7\"}").contains("started outside the app: android.intent.action.VIEW "
                + GameConsole.server().baseUrl() + "files/page.html?name=news"));
        play("push {\"action_info\":\"99\"}");
        assertTrue(console.front() instanceof GYMainActivity);
    }

    @Test
    public void naverAndCustomerServiceModulesAreAbsentSoNothingOpens() throws Exception {
        logIn();
        play("extraAPI 4000");
        play("extraAPI 4003 {\"playerId\":\"r1\",\"serverId\":\"s1\",\"serverName\":\"S1\",\"playerName\":\"Hero\","
                + "\"playerLevel\":\"10\",\"accountId\":\"100001\"}");
        assertTrue(console.front() instanceof GYMainActivity);
        assertTrue(sent("OnExtraAPI").isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** The player logs in with the email account; the game hands its server's answer back (103). */
    private void logIn() throws Exception {
        logInWithEmail();
        play(loginResponse());
        // The welcome banner goes after 3 s.
        play("wait 3000");
    }
}
