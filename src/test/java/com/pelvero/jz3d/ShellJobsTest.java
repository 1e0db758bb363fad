/*
 * Checks the game shell's device-side jobs by playing console lines against the launched
 * GYMainActivity and reading back the messages the game got, the SDK API's return values, and the
 * state of the Android system services that Robolectric shadows. Launch errors, values and device
 * actions, battery, orientation and sensors, camera and album with their permission dialogs, and
 * the localised texts are each checked on their own. trapExit turns System.exit into a recorded
 * status, so that the tests that end the process keep the JVM alive; StartLogoutExitTest uses it
 * as well.
 */
package com.pelvero.jz3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Surface;

import com.pelvero.jz3d.sdk.api.SdkApiBase;
import com.pelvero.jz3d.utils.LanguageUtil;
import com.pelvero.jz3d.utils.UtilsHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The game shell's jobs: launch-error dialogs, values and device actions for the game,
 * battery and orientation after privacy, sensors, camera and album with their permission dialogs,
 * and the texts LanguageUtil gives them.
 */
public class ShellJobsTest extends GameTestBase {

    /**
     * The SDK reports orientation as an int, which is compared with the ordinal of this enum
     * value.
     */
    private static final int PORTRAIT = UtilsHelper.ScreenOrientation.DEVICE_ORIENTATION_PORTRAIT.ordinal();

    @Test
    public void launchErrorDialogsAskForAQuickFixOrQuit() {
        // The repair dialog's text is checked in the console output that play returns.
        assertTrue(play("onLaunchError").contains("The game failed to start. Repair the game files"));
        play("click Repair");
        // Choosing Repair sends exactly one QuickFixClient message to the game.
        assertEquals(1, sent("QuickFixClient").size());

        // Held before quitting, because after the quit the console has no front activity left to
        // ask.
        GYMainActivity game = (GYMainActivity) console.front();
        assertTrue(play("onLaunchFail").contains("The repair failed."));
        play("click \"Quit game\"");
        assertTrue(game.isFinishing());
        assertNull(console.front());
    }

    @Test
    public void restartErrorRelaunchesTheGameThroughAnAlarmAndEndsTheProcess() {
        play("onRestartError");
        // Force restart calls System.exit; trapExit records its status instead of ending the JVM.
        int[] exitStatus = trapExit(() -> play("click \"Force restart\""));
        assertEquals(0, exitStatus[0]);
        // Before ending, an alarm 500 ms ahead is set to start the launcher activity again.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) console.front()
                .getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The alarm time is taken before the assert runs, so a tolerance of 2000 ms covers the
        // time spent in between.
        assertEquals(System.currentTimeMillis() + 500, alarm.getTriggerAtMs(), 2000);
        // The pending intent's saved intent shows which activity the alarm will start.
        Intent relaunch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(GYMainActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void valuesForTheGameComeFromTheDevice() {
        SdkApiBase api = GYBaseActivity.sdkApi;
        assertEquals("700", api.getVersionCode());
        assertEquals("7.0.0", api.getVersionName());
        assertEquals("com.pelvero.jz3d", api.getPackageName());
        // Extra key 1002 is the device model, and 1001 is the same value as getChannel.
        assertEquals(Build.MODEL, api.getExtraKey(1002));
        assertEquals(Build.VERSION.RELEASE, api.getOSVersion());
        assertEquals(api.getChannel(), api.getExtraKey(1001));
        // Manifest meta-data: HIDE_CP_PRIVACY for 1011, DEFAULT_LANGUAGE for the game's language.
        assertEquals("0", api.getExtraKey(1011));
        assertEquals("en", api.getDefaultLanguage());
        // Extra key 1004 is a JSON object with a single positive integer height.
        assertTrue(api.getExtraKey(1004).matches("\\{\"height\":[1-9]\\d*\\}"));
        // The value may be formatted with a decimal comma under some locales, so the comma becomes
        // a dot before parsing.
        assertTrue(Float.parseFloat(api.getExtraKey(1008).replace(',', '.')) > 0);
        assertEquals("{}", api.getExtraKey(1003));
        // An extra key the shell does not know, such as 999, gives an empty string.
        assertEquals("", api.getExtraKey(999));
        // The OBB path is built from the version code 700 and the package name, as
        // main.700.<package>.obb under the obb folder.
        assertTrue(api.getObbPath("").endsWith("/Android/obb/com.pelvero.jz3d/main.700.com.pelvero.jz3d.obb"));
        assertTrue(api.getFreeDiskSpace("") > 0);
        // Set ANDROID_ID through Settings.Secure; getDeviceUID must return this exact string.
        Settings.Secure.putString(console.front().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", api.getDeviceUID());
        // The device id is made once and kept (DeviceUtil reads ANDROID_ID through Settings.System,
        // which a device redirects to Secure and Robolectric does not: here it is the IMEI one).
        String id = api.getDeviceId();
        // The id carries a prefix naming its source, so any of the four sources can satisfy the
        // check.
        assertTrue(id, id.matches("(androidid|imei|mac|uuid)_.+"));
        // A second call returns the id kept from the first.
        assertEquals(id, api.getDeviceId());
        assertEquals(PORTRAIT, api.getScreenOri());
    }

    @Test
    public void networkValuesFollowTheActiveConnection() {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) console.front()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi maps to network type 1 and status 2.
        assertEquals(1, GYBaseActivity.sdkApi.getNetworkType());
        assertEquals(2, GYBaseActivity.sdkApi.getNetworkStatus());
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // Mobile LTE maps to network type 4 and status 1.
        assertEquals(4, GYBaseActivity.sdkApi.getNetworkType());
        assertEquals(1, GYBaseActivity.sdkApi.getNetworkStatus());
        // With no active network both values are 0.
        network.setActiveNetworkInfo(null);
        assertEquals(0, GYBaseActivity.sdkApi.getNetworkType());
        assertEquals(0, GYBaseActivity.sdkApi.getNetworkStatus());
    }

    @Test
    public void deviceActionsOpenUrlsKeepTheClipboardAndBrightnessAndReportTheCleanDisk() {
        // The console reports an activity started outside the app together with its action and
        // URL.
        assertTrue(play("openURL https://example.com/news")
                .contains("started outside the app: android.intent.action.VIEW https://example.com/news"));
        play("copyToClipboard hello clip");
        assertEquals("hello clip", GYBaseActivity.sdkApi.getClipboardString());
        play("setScreenBrightness 0.3");
        assertEquals(0.3f, GYBaseActivity.sdkApi.getScreenBrightness(), 0.0001f);

        assertTrue(play("goToCleanDisk").contains("android.intent.action.OPEN_DOCUMENT"));
        // The clean-disk callback waits for the document picker's result.
        assertTrue(sent("OnCleanDiskCallback").isEmpty());
        // Even a cancelled picker sends the callback, once.
        play("result cancel");
        assertEquals(1, sent("OnCleanDiskCallback").size());
    }

    @Test
    public void afterPrivacyBatteryChangesAndTurnsReachTheGame() {
        Context game = console.front();
        ShadowSensorManager sensors = shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        // Extra API call 1016 with an empty argument comes first; only after it do the battery and
        // turn reports below arrive.
        play("extraAPI 1016 \"\"");

        battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Level 40 on a scale of 100 is sent as "0.4".
        assertEquals(Collections.singletonList("0.4"), sent("OnBatteryLevelChanged"));
        // The state sent is the BatteryManager status number: discharging is 3 and charging is 2.
        assertEquals(Collections.singletonList("3"), sent("OnBatteryStateChanged"));
        // Only what changed is sent.
        battery(40, BatteryManager.BATTERY_STATUS_CHARGING);
        // The level stayed at 40, so no second level message is sent.
        assertEquals(1, sent("OnBatteryLevelChanged").size());
        assertEquals(Arrays.asList("3", "2"), sent("OnBatteryStateChanged"));

        // The device turns: the game hears the new orientation once.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // Two identical readings produce a single OnScreenRotated, which shows that only a change
        // is reported.
        for (int i = 0; i < 2; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{9.8f, 0f, 0f}).build());
        }
        List<String> turns = sent("OnScreenRotated");
        // The orientation sent matches what getScreenOri now returns.
        assertEquals(Collections.singletonList(String.valueOf(GYBaseActivity.sdkApi.getScreenOri())), turns);
        // A 90-degree rotation must no longer read as portrait.
        assertNotEquals(String.valueOf(PORTRAIT), turns.get(0));
    }

    private void battery(int level, int status) {
        // A sticky broadcast on the application, carrying the level, scale and status extras that
        // a battery receiver reads.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        // The short wait lets the broadcast be delivered before the test reads the messages.
        play("wait 20");
    }

    @Test
    public void sensorsSendTheirReadingsWhileOpenAndNotWhileClosedOrPaused() {
        ShadowSensorManager sensors = shadowOf((SensorManager) console.front().getSystemService(Context.SENSOR_SERVICE));
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(gyroscope);
        sensors.addSensor(accelerometer);
        // Sensor 1 is the gyroscope and sensor 2 the accelerometer, as the callbacks and the close
        // below show.
        play("openSensor 1");
        play("openSensor 2");
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gyroscope).setValues(new float[]{0.5f, -1f, 2f}).build(), gyroscope);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 9.8f, 0.25f}).build(), accelerometer);
        // Each reading is sent as JSON with x, y and z taken from the event values in that order.
        assertEquals(Collections.singletonList("{\"x\":0.5,\"y\":-1.0,\"z\":2.0}"), sent("OnGyroscopeCallBack"));
        assertEquals(Collections.singletonList("{\"x\":0.0,\"y\":9.8,\"z\":0.25}"), sent("OnAccelerometerCallBack"));

        play("closeSensor 1");
        // Closing the gyroscope leaves only the accelerometer's listener.
        assertEquals(1, sensors.getListeners().size());
        // An activity outside the app pauses the game: no listener; its return registers again.
        play("goToCleanDisk");
        // The open sensors are remembered across the pause, because after the return only the
        // accelerometer is registered again.
        assertTrue(sensors.getListeners().isEmpty());
        play("result cancel");
        assertEquals(1, sensors.getListeners().size());
        assertTrue(sensors.hasListener(sensors.getListeners().get(0), accelerometer));
    }

    @Test
    public void cameraPictureIsCroppedResizedAndItsPathSent() {
        play("openCamera \"\" 200 200");
        play("grant");
        // The camera writes to a FileProvider content URI under photo/temp_photo.
        assertTrue(play("result ok").contains("content://com.pelvero.jz3d.fileprovider/external_files/photo/temp_photo"));
        // No result yet, because the picture first goes through a crop screen that DONE confirms.
        assertTrue(sent("OnOpenCameraResult").isEmpty());
        play("click DONE");
        File photo = new File(console.front().getExternalFilesDir(null), "photo/temp_photo");
        assertEquals(Collections.singletonList(photo.getAbsolutePath()), sent("OnOpenCameraResult"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the image's size, without decoding its pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), size);
        // The sizes 200 and 200 given to openCamera bound the saved picture.
        assertTrue(size.outWidth > 0 && size.outWidth <= 200 && size.outHeight <= 200);

        // The game activity is made again while the camera is open: the flow and its size stay.
        UnityPlayer.MESSAGES.clear();
        play("openCamera \"\" 120 120");
        // Recreating the activity with the camera open must keep the pending flow and the 120 by
        // 120 size.
        play("recreate");
        play("result ok");
        play("click DONE");
        assertEquals(Collections.singletonList(photo.getAbsolutePath()), sent("OnOpenCameraResult"));
        // Reusing the options overwrites the size from the first decode, so these bounds belong to
        // the new picture.
        BitmapFactory.decodeFile(photo.getPath(), size);
        assertTrue(size.outWidth > 1 && size.outWidth <= 120 && size.outHeight <= 120);
    }

    @Test
    public void albumPictureWithoutASizeIsCopiedToTheGamesPathUncropped() {
        String path = new File(console.front().getFilesDir(), "album/pick.jpg").getAbsolutePath();
        // Opening the album first asks for READ_MEDIA_IMAGES, which shows in the console output.
        assertTrue(play("openAlbum " + path + " 0 0").contains(Manifest.permission.READ_MEDIA_IMAGES));
        play("grant");
        // A size of 0 by 0 means no crop, so the pick is copied straight to the path the game
        // gave.
        play("result ok");
        assertEquals(Collections.singletonList(path), sent("OnOpenAlbumResult"));
        assertTrue(new File(path).length() > 0);

        // A picked image that cannot be copied reaches the game as flag 1009, not as the old file.
        play("openAlbum " + path + " 0 0");
        // An image at this content URI cannot be opened, so no album result is sent and the game
        // gets flag 1009 instead.
        play("result ok content://media/external/images/media/404");
        assertEquals(1, sent("OnOpenAlbumResult").size());
        assertEquals(Collections.singletonList("{\"flag\":1009}"), sent("OnExtraAPI"));
    }

    @Test
    public void deniedCameraShowsTheDeniedThenTheSettingsDialog() {
        play("openCamera \"\" 200 200");
        String denied = play("deny");
        // The denied dialog lists each denied permission with its reason, and the escaped "\n"
        // appears in the console output as written.
        assertTrue(denied, denied.contains("These permissions were denied:\\n◆ Camera: to take a photo"));
        play("click Cancel");
        // Cancel leaves the game activity in front, with no camera started.
        assertEquals(GYMainActivity.class, console.front().getClass());

        // Asked again: the reason first, then the system, then the way to the settings page.
        assertTrue(play("openCamera \"\" 200 200").contains("\"Camera: to take a photo\\n\""));
        play("click Settings");
        String necessary = play("deny");
        assertTrue(necessary, necessary.contains("cannot work properly without these permissions"));
        // Settings opens the app's details page in the system settings.
        assertTrue(play("click Settings").contains("APPLICATION_DETAILS_SETTINGS package:com.pelvero.jz3d"));
        play("grant CAMERA");
        // Once CAMERA is granted in settings and the app returns, the camera capture intent
        // starts; the picture result is still pending.
        assertTrue(play("result ok").contains("started outside the app: android.media.action.IMAGE_CAPTURE"));
        assertTrue(sent("OnOpenCameraResult").isEmpty());
    }

    @Test
    public void everyShellTextExistsInTheDefaultAndInChinese() {
        String[] keys = {"permission_deny_title", "permission_deny_content", "permission_deny_content_necessary",
                "permission_iknow", "permission_again", "permission_goset", "permission_cancel", "permission_camera",
                "permission_read_storage", "permission_audio_record", "jy_error_title", "jy_error_repair_restart_msg",
                "jy_error_repair", "jy_error_repair_failed_msg", "jy_error_quit_game", "jy_error_restart_error_msg",
                "jy_error_force_restart"};
        for (String qualifiers : new String[]{"en", "zh"}) {
            // Switches the resource qualifiers so that LanguageUtil reads the default texts and
            // then the Chinese ones.
            RuntimeEnvironment.setQualifiers(qualifiers);
            for (String key : keys) {
                // A key that comes back unchanged means it has no text under those qualifiers.
                assertNotEquals(qualifiers + " " + key, key, LanguageUtil.getString(key));
            }
        }
        // The qualifiers are still zh here, so the title is the Chinese text.
        assertEquals("错误", LanguageUtil.getString("jy_error_title"));
        // A key with no text comes back as itself.
        assertEquals("missing_key", LanguageUtil.getString("missing_key"));
    }

    /** Runs the action with System.exit made observable; the status it was called with, else -1. */
    static int[] trapExit(Runnable action) {
        // An array, so that the anonymous SecurityManager can write the status the caller reads.
        int[] status = {-1};
        // Kept so that the finally block can restore it even if the action throws.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                // Records the exit code and throws, which stops System.exit from ending the JVM.
                status[0] = code;
                throw new SecurityException("System.exit(" + code + ")");
            }
        });
        try {
            action.run();
        } finally {
            System.setSecurityManager(before);
        }
        return status;
    }
}
