/*
 * Drives purchases, price queries, pre-record and re-pay from the game's calls and the player's
 * actions, then checks the results in several places. These are the game's log lines under
 * Unity:java-JY, the SDK's lines under VelvoNexSDK, the requests the console's server received,
 * and the printed output. Most tests first run login(), which logs in by email, plays the 103
 * response and reports role r1 on server s1. The properties sdkserver.payway and sdkserver.fail
 * switch the server to the channel pay way or make a named call fail. AppcoinsBillingStandIn.paid
 * decides whether the store flow pays. All three are reset after every test. The pay locks and the
 * result dialog read the wall clock, so pause sleeps in real time.
 */
package com.velvonex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.appcoins.sdk.billing.AppcoinsBillingStandIn;
import com.google.gson.JsonObject;
import com.pelvero.jz3d.GYBaseActivity;
import com.pelvero.jz3d.GYMainActivity;
import com.pelvero.jz3d.GameTestBase;
import com.pelvero.jz3d.console.GameConsole;
import com.velvonex.mvvm.widget.WaitDialog;
import com.velvonex.sdk.entity.PayEntity;
import com.velvonex.sdk.ui.pay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase (web payment page, AppCoins channel) and prices, pre-record, pre-register and
 * re-pay, played from the game's calls and the player's actions. UserSystem only logs the pay
 * codes, so they are read from its log lines.
 */
public class PayJobsTest extends GameTestBase {

    /**
     * The game's order: order G1 for product jz3d.gem.60 with payMoney 99, for role r1 on server
     * s1. Tests derive variants of it with replace, such as order G2, product gem_60, or no
     * roleName.
     */
    private static final String ORDER = "{\"orderId\":\"G1\",\"payMoney\":99,\"roleId\":\"r1\",\"roleName\":\"Hero\","
            + "\"serverId\":\"s1\",\"productId\":\"jz3d.gem.60\",\"productName\":\"60 Gems\",\"productDesc\":\"A pouch\","
            + "\"productCount\":1,\"notifyURL\":\"http://game.example/notify\"}";
    /**
     * PAID and FAILED begin the game's log lines for a paid and a failed result. The line
     * continues with PayResult{message=...}, for example FAILED + "PayResult{message=Card
     * declined}".
     */
    private static final String PAID = "支付成功,返回支付信息：";
    private static final String FAILED = "支付失败, 失败原因：";

    @Before
    public void clearLog() {
        // Clearing the log keeps each test's log checks and counts to its own lines.
        ShadowLog.clear();
    }

    @After
    public void reset() {
        // Resetting lets later tests run on the web pay way, with no failing call and no store
        // payment.
        System.clearProperty("sdkserver.payway");
        System.clearProperty("sdkserver.fail");
        AppcoinsBillingStandIn.paid = false;
    }

    @Test
    public void webPayPageGetsTheOrderAndItsQuitDialogCancelsWith201() throws Exception {
        login();
        play("purchase " + ORDER);
        assertTrue(console.front() instanceof PayActivity);
        // The web pay page's URL is the server's files/web_pay.html, followed by a session query.
        String url = console.front().getIntent().getStringExtra("web_pay_url");
        assertTrue(url, url.startsWith(GameConsole.server().baseUrl() + "files/web_pay.html?session="));
        // Calls the page's JavaScript bridge. The product it returns carries the order's
        // product_id and game_order_id.
        String product = play("js getGameProduct");
        assertTrue(product, product.contains("\"product_id\":\"jz3d.gem.60\",") && product.contains("\"game_order_id\":\"G1\""));

        // The page's exit call asks before cancelling. Choosing Cancel payment logs the cancel
        // line to the game and returns to GYMainActivity.
        assertTrue(play("js callExit").contains("Are you sure you want to cancel this payment?"));
        play("click Cancel payment");
        assertTrue(gameLog().contains("支付取消"));
        assertTrue(console.front() instanceof GYMainActivity);
    }

    @Test
    public void webPayResultOfThePage() throws Exception {
        login();
        play("purchase " + ORDER);
        // A status_code of 0 is a failure, and its msg becomes the PayResult message.
        play("js notifyPayResult {\"status_code\":0,\"msg\":\"Card declined\",\"order_sn\":\"\"}");
        assertTrue(gameLog().contains(FAILED + "PayResult{message=Card declined}"));
        assertTrue(console.front() instanceof GYMainActivity);

        // The five-second wait gets past the purchase lock that the next test shows, so the second
        // purchase opens the page again.
        pause(5000);
        play("purchase " + ORDER);
        int tips = GameConsole.server().received("tips/list").size();
        // The order_sn VX77 is printed as transaction_id in the purchase event. A success also
        // makes exactly one new tips/list request, of message type 2.
        String printed = printed("js notifyPayResult {\"status_code\":1,\"msg\":\"Paid\",\"order_sn\":\"VX77\"}");
        assertTrue(gameLog().contains(PAID + "PayResult{message=Paid}"));
        // The order id is kept on the order: the pay success event carries it.
        assertTrue(printed, printed.contains("logEvent purchase {") && printed.contains("transaction_id=VX77"));
        List<JsonObject> tipRequests = GameConsole.server().received("tips/list");
        assertEquals(tips + 1, tipRequests.size());
        assertEquals(2, tipRequests.get(tips).getAsJsonObject("message").get("type").getAsInt());

        // A result without its message still reaches the game, as a failed payment.
        pause(5000);
        play("purchase " + ORDER);
        // With status_code 1 but no msg, the result still reaches the game, as a failure with the
        // message Payment failed.
        play("js notifyPayResult {\"status_code\":1}");
        assertTrue(gameLog().contains(FAILED + "PayResult{message=Payment failed}"));
    }

    @Test
    public void channelPayUnpaidOrWithoutAnOrderShowsTheResultDialogThenAnswers202() throws Exception {
        System.setProperty("sdkserver.payway", "channel");
        login();
        int orders = GameConsole.server().received("pay/order").size();
        // In the channel way, with nothing paid, the order is still created (pay/order + 1) and
        // the result dialog shows Payment failed. The game only gets the failure after the
        // dialog's countdown, so the log has no FAILED line yet.
        String out = play("purchase " + ORDER);
        assertTrue(out, out.contains("[dialog com.velvonex.sdk.ui.dialog.PayResultDialog]") && out.contains("\"Payment failed\""));
        assertEquals(orders + 1, GameConsole.server().received("pay/order").size());
        assertFalse(gameLog().toString(), gameLog().toString().contains(FAILED));
        pause(5000);
        assertTrue(gameLog().contains(FAILED + "PayResult{message=Payment failed}"));
        // Clearing here lets the next check see only the failure of the second purchase.
        ShadowLog.clear();

        System.setProperty("sdkserver.fail", "getOrderInfo");
        out = play("purchase " + ORDER);
        // When getOrderInfo fails, the result dialog is shown and the store flow is never
        // launched. 3500 ms is enough for the game to get the failure.
        assertTrue(out, out.contains("[dialog com.velvonex.sdk.ui.dialog.PayResultDialog]") && !out.contains("launchBillingFlow"));
        pause(3500);
        assertTrue(gameLog().contains(FAILED + "PayResult{message=Payment failed}"));
    }

    @Test
    public void channelPayPaidBuysTheChannelProductConfirmsAndConsumes() throws Exception {
        System.setProperty("sdkserver.payway", "channel");
        AppcoinsBillingStandIn.paid = true;
        login();
        // The game's product has a store id of its own; the store sells that one.
        String printed = printed("purchase " + ORDER.replace("jz3d.gem.60", "gem_60"));
        assertTrue(printed, printed.contains("launchBillingFlow BillingFlowParams{sku=jz3d.gem.60,"));
        assertTrue(printed, printed.contains("consumeAsync(") && printed.contains(") -> 0"));
        assertTrue(printed, printed.contains("[dialog com.velvonex.sdk.ui.dialog.msgTip."));
        pause(3500);
        // A paid store purchase reaches the game with an empty message. Its pay/confirm_order
        // request carries non-empty channel_data.
        assertTrue(gameLog().toString(), gameLog().contains(PAID + "PayResult{message=}"));
        List<JsonObject> confirms = GameConsole.server().received("pay/confirm_order");
        assertFalse(confirms.get(confirms.size() - 1).getAsJsonObject("channel_product").get("channel_data").getAsString().isEmpty());
    }

    @Test
    public void aSecondPurchaseWithinTheLockTimeAWrongCurrencyAndAMissingKeyStartNoPayment() throws Exception {
        login();
        int ways = GameConsole.server().received("pay/pay_way").size();
        // Two calls in a row: only the first reaches pay/pay_way (ways + 1), and the second logs
        // the five-second lock line. play("screen") lets both run.
        GYBaseActivity.sdkApi.purchase(ORDER);
        GYBaseActivity.sdkApi.purchase(ORDER.replace("G1", "G2"));
        play("screen");
        assertEquals(ways + 1, GameConsole.server().received("pay/pay_way").size());
        assertTrue(sdkLog().contains("twice click last than 5 second"));
        // Back on the pay page asks the same quit question as the page's exit call.
        play("back");
        play("click Cancel payment");
        assertTrue(gameLog().contains("支付取消") && console.front() instanceof GYMainActivity);

        pause(5000);
        PayEntity euro = new PayEntity();
        euro.setCurrencyCode("EUR");
        List<Integer> codes = new ArrayList<>();
        // An EUR PayEntity stops at the toast, and the callback is never called, which the empty
        // codes list checks.
        VelvoNexSDK.newInstance().pay(euro, (code, result) -> codes.add(code));
        play("screen");
        assertEquals("货币不对", ShadowToast.getTextOfLatestToast());

        // An order without roleName starts no payment: the pay_way count is still ways + 1.
        play("purchase " + ORDER.replace("\"roleName\":\"Hero\",", ""));
        assertEquals(ways + 1, GameConsole.server().received("pay/pay_way").size());
        assertTrue(codes.isEmpty());
    }

    @Test
    public void pricesComeFromTheStoreAndAnEmptyAnswerSendsNothing() {
        play("extraAPI 2005 {\"productIds\":[\"jz3d.gem.60\",\"jz3d.gem.300\",\"jz3d.none\"]}");
        // The reply string is compared whole, so its key order counts. The unknown jz3d.none is
        // missing from data.
        assertEquals("{\"flag\":2005,\"data\":{\"jz3d.gem.300\":\"$4.99\",\"jz3d.gem.60\":\"$0.99\"},\"code\":\"$0.99\"}",
                sent("OnExtraAPI").get(0));
        // When no asked id has a price, no second OnExtraAPI is sent.
        play("extraAPI 2005 {\"productIds\":[\"jz3d.none\"]}");
        assertEquals(1, sent("OnExtraAPI").size());
    }

    @Test
    public void preRecordAnswers202WithoutAUserAndNothingFromAppCoins() throws Exception {
        play("logout");
        play("extraAPI 4001 " + ORDER);
        // Without a user, pre-record answers 202 with an account message. Logged in, it starts the
        // query, but no second retCode line follows.
        assertTrue(sdkLog().toString(), sdkLog().contains("queryPreRecord retCode = 202, data = PayResult{message=Account can not be null}"));
        login();
        play("extraAPI 4001 " + ORDER);
        assertTrue(sdkLog().contains("invokeQueryPreRecord  start"));
        assertEquals(1, count(sdkLog(), "queryPreRecord retCode"));
    }

    @Test
    public void afterLoginPendingStorePurchasesArePaidAgain() throws Exception {
        System.setProperty("sdkserver.payway", "channel");
        login();
        // A login on the channel way logs both the preRegister and the rePays steps.
        assertTrue(sdkLog().contains("preRegister") && sdkLog().contains("rePays"));
        int repairs = GameConsole.server().received("pay/repair_info").size();
        // A store payment whose confirmation fails stays unconsumed in the store.
        AppcoinsBillingStandIn.paid = true;
        // When confirmOrder fails, the store purchase stays unconsumed, and the game gets the
        // failure telling it the order will be restored at the next login.
        System.setProperty("sdkserver.fail", "confirmOrder");
        play("purchase " + ORDER);
        pause(3500);
        assertTrue(gameLog().contains(FAILED + "PayResult{message=Payment failed. If you were charged, the order will be restored at your next login.}"));
        System.clearProperty("sdkserver.fail");

        String printed = printed(loginResponse());
        // The next login response makes two repair_info requests and logs the purchase event for
        // the restored order. The login after that finds 0 unconsumed.
        assertEquals(repairs + 2, GameConsole.server().received("pay/repair_info").size());
        assertTrue(printed, printed.contains("logEvent purchase {"));
        assertTrue(printed(loginResponse()).contains("0 unconsumed"));

        // Bought again while a purchase of that product is unconsumed: the order is restored
        // under its progress dialog.
        System.setProperty("sdkserver.fail", "confirmOrder");
        play("purchase " + ORDER);
        // Waits 8500 ms to get past the lock and the result dialog, then buys the still unconsumed
        // product again.
        pause(8500);
        play("purchase " + ORDER);
        System.clearProperty("sdkserver.fail");
        boolean restoring = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // WaitDialog's text is read from its private mMessageView by reflection. Any one shown
            // dialog with the restoring text is enough.
            restoring |= dialog instanceof WaitDialog && ((TextView) ReflectionHelpers.getField(dialog, "mMessageView"))
                    .getText().toString().equals("Restoring an unfinished order…");
        }
        assertTrue(restoring);
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The player logs in with the email account, the game hands its server's answer back (103)
     * and reports its role (100).
     */
    private void login() throws Exception {
        // Counting first lets the check hold whatever OnLogin messages earlier steps sent.
        int logins = sent("OnLogin").size();
        logInWithEmail();
        assertEquals(logins + 1, sent("OnLogin").size());
        play(loginResponse());
        // Reports the same role r1 on server s1 that ORDER uses.
        play("extraAPI 100 {\"uServerId\":\"s1\",\"serverName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"10\"}");
    }

    /**
     * Lets time pass on the clock the pay locks and the result dialog's countdown read (the
     * console's wait only moves the main looper's clock).
     */
    private void pause(long ms) throws InterruptedException {
        // A real sleep moves the wall clock. The screen play then runs the work that was waiting
        // on it.
        Thread.sleep(ms);
        play("screen");
    }

    /** The lines the game's UserSystem logged. */
    private static List<String> gameLog() {
        return log("Unity:java-JY");
    }

    private static List<String> sdkLog() {
        return log("VelvoNexSDK");
    }

    private static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        // Keeps only the message text of each ShadowLog item under the tag, in the order it was
        // logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    private static int count(List<String> lines, String start) {
        int n = 0;
        for (String line : lines) {
            // Counts the lines that begin with the given text, not those that merely contain it.
            n += line.startsWith(start) ? 1 : 0;
        }
        return n;
    }
}
