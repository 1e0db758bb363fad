/*
 * Checks the game's local notices and voice messages by playing console lines and reading two
 * things back: what the device's NotificationManager shows, and the messages the game received. A
 * notice is checked against its delay, its id, the quiet window and clearing, and opening it must
 * hand its id and params back once. Recording and playback are checked through their start and
 * stop callbacks. Time passes only through "wait" lines, so each delay is tested by waiting just
 * short of it and then past it.
 */
package com.pelvero.jz3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Calendar;
import java.util.Locale;

/**
 * The game's local notices (PushManager) and voice messages (VoiceManager), from the game's
 * sdkApi calls and the player's taps.
 */
public class PushVoiceTest extends GameTestBase {

    private static final String VOICE = "/sdcard/voice/a.m4a";

    @Test
    public void normalNoticeIsPostedAfterItsDelayAndOpeningItTellsTheGame() {
        // The first quoted text becomes the notice's body and the second its title, as the asserts
        // below check; 60000 ms is the delay and 7 the id.
        play("sendNormalNotice \"Energy full\" \"Come back\" 60000 7");
        // At 50000 ms of the 60000 ms delay nothing may be posted yet; the next 11000 ms bring the
        // total to 61000, past the delay.
        play("wait 50000");
        assertNull(notice(7));
        play("wait 11000");
        assertEquals("Come back", notice(7).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Energy full", notice(7).extras.getString(Notification.EXTRA_TEXT));
        play("notice 7");
        // A normal notice carries no params, so the game gets an empty string beside its id.
        assertEquals("[{\"id\":7,\"params\":\"\"}]", sent("OnPushNotifedCallback").toString());
    }

    @Test
    public void activityNoticeIsPostedAtOnceAndHandsItsParamsBackOnce() {
        play("sendActNotice \"Event started\" \"Dragon raid\" {\"event\":\"raid\"} 8");
        assertEquals("Dragon raid", notice(8).extras.getString(Notification.EXTRA_TITLE));
        play("notice 8");
        // Logging in and going back makes the activity pass through its lifecycle again; the
        // single entry below shows the tap's params are not handed back a second time.
        play("login");
        play("back");
        assertEquals("[{\"id\":8,\"params\":\"{\\\"event\\\":\\\"raid\\\"}\"}]", sent("OnPushNotifedCallback").toString());
    }

    @Test
    public void clearNoticeRemovesAShownAndAWaitingNotice() {
        play("sendActNotice \"Second\" \"Second\" x 9");
        play("sendNormalNotice \"Later\" \"Later\" 5000 10");
        play("clearNotice 9");
        play("clearNotice 10");
        // 6000 ms is past the 5000 ms delay of notice 10, so its absence proves that the waiting
        // notice was cancelled too, not only the shown one.
        play("wait 6000");
        assertNull(notice(9));
        assertNull(notice(10));
    }

    @Test
    public void noNoticeShowsInsideTheQuietWindow() {
        Calendar now = Calendar.getInstance();
        // The window runs from an hour ago to an hour ahead, so now falls inside it; at 23:30 it
        // is 22:30 to 00:30, which also crosses midnight.
        play("saveNotDisturbTime " + time(now, -60) + " " + time(now, 60));
        play("sendActNotice \"Quiet\" \"Quiet\" q 11");
        assertNull(notice(11));
        // the other way round (one of the two windows crosses midnight) now is outside it
        play("saveNotDisturbTime " + time(now, 60) + " " + time(now, -60));
        play("sendActNotice \"Loud\" \"Loud\" l 12");
        assertEquals("Loud", notice(12).extras.getString(Notification.EXTRA_TITLE));
        play("saveNotDisturbTime " + time(now, -60) + " " + time(now, 60));
        // Empty start and end times clear the quiet window set just before, so notice 13 shows
        // again.
        play("saveNotDisturbTime \"\" \"\"");
        play("sendActNotice \"Again\" \"Again\" a 13");
        assertEquals("Again", notice(13).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void recordingAndPlaybackTellTheGameEachStep() throws Exception {
        play("startRecord " + VOICE + " false");
        // The recording starts only once the microphone permission is granted, and only then is
        // OnStartRecordCallBack sent.
        play("grant");
        assertTrue(new JSONObject(sent("OnStartRecordCallBack").get(0)).getBoolean("result"));
        play("wait 1000");
        play("stopRecord");
        JSONObject stop = new JSONObject(sent("OnStopRecordCallBack").get(0));
        assertTrue(stop.getBoolean("result"));
        assertEquals(VOICE, stop.getString("path"));
        // After a wait of 1000 ms the reported duration must be at least that long.
        assertTrue(stop.getLong("duration") >= 1000);

        play("startPlayRecord " + VOICE);
        assertTrue(new JSONObject(sent("OnStartPlayRecordCallBack").get(0)).getBoolean("result"));
        assertTrue(sent("OnStopPlayRecordCallBack").isEmpty());
        // Playback of the recording of about one second ends within 1500 ms, and only then does
        // the stop callback arrive.
        play("wait 1500");
        assertTrue(new JSONObject(sent("OnStopPlayRecordCallBack").get(0)).getBoolean("result"));
    }

    @Test
    public void recordingWithoutTheMicrophoneFails() throws Exception {
        play("startRecord " + VOICE + " false");
        play("deny");
        // After a denial the denied dialog shows, and its Cancel is what sends the failed start
        // callback.
        assertTrue(play("click Cancel").contains("OnStartRecordCallBack"));
        assertEquals(false, new JSONObject(sent("OnStartRecordCallBack").get(0)).getBoolean("result"));
        // Nothing was recorded, so stopRecord sends no stop callback.
        play("stopRecord");
        assertTrue(sent("OnStopRecordCallBack").isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** The notification shown under that id, null when none is. */
    private Notification notice(int id) {
        // The front activity supplies the NotificationManager, and the notices are found among its
        // active notifications by their id.
        NotificationManager manager = (NotificationManager) console.front().getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (shown.getId() == id) {
                return shown.getNotification();
            }
        }
        return null;
    }

    private static String time(Calendar now, int minutes) {
        // Shifts a copy so that the caller's Calendar stays at the same instant for the next call.
        Calendar at = (Calendar) now.clone();
        at.add(Calendar.MINUTE, minutes);
        // Locale.ROOT keeps the digits ASCII, giving "HH:mm" in 24-hour form, such as 09:05.
        return String.format(Locale.ROOT, "%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
    }
}
