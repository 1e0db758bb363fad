package com.pelvero.jz3d.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.pelvero.jz3d.UnityMessageSender;
import com.pelvero.jz3d.sdk.api.IPushApi;
import com.pelvero.jz3d.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * Local notices of the game (IPushApi). A normal notice is posted after its delay by an alarm
 * (NoticeReceiver), so it also comes while the game is closed; an activity notice is posted at
 * once. The notice's callbackId is its notification id. A notice due inside the quiet window of
 * saveNotDisturbTime is not shown. Opening the game from a notice sends the game
 * OnPushNotifedCallback {"id":callbackId,"params":params}.
 */
public class PushManager implements IPushApi {

    static final String EXTRA_ID = "com.pelvero.jz3d.push.ID";
    static final String EXTRA_TITLE = "com.pelvero.jz3d.push.TITLE";
    static final String EXTRA_BODY = "com.pelvero.jz3d.push.BODY";
    static final String EXTRA_PARAMS = "com.pelvero.jz3d.push.PARAMS";

    private static final String CHANNEL_ID = "game_notice";
    private static final String PREFS = "jy_push_notice";
    private static final String KEY_QUIET_BEGIN = "quiet_begin";
    private static final String KEY_QUIET_END = "quiet_end";

    private Activity mActivity;
    private Application.ActivityLifecycleCallbacks mOpenWatcher;

    @Override
    public void I_init(Activity activity) {
        mActivity = activity;
        // A notice reopens the game activity with its extras (see UnityPlayerActivity.onNewIntent),
        // so every resume looks for them.
        mOpenWatcher = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == mActivity) {
                    reportOpenedNotice(resumed.getIntent());
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(mOpenWatcher);
    }

    @Override
    public void I_onDestroy() {
        mActivity.getApplication().unregisterActivityLifecycleCallbacks(mOpenWatcher);
    }

    /**
     * Posts the notice timeDelay ms from now.
     */
    @Override
    public void sendNormalNotice(String body, String title, long timeDelay, int callbackId) {
        AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        Intent notice = noticeIntent(mActivity, callbackId)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_BODY, body)
                .putExtra(EXTRA_PARAMS, "");
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeDelay,
                PendingIntent.getBroadcast(mActivity, callbackId, notice, pendingFlags()));
    }

    /**
     * Posts the notice now; params come back to the game when the player opens it.
     */
    @Override
    public void sendActNotice(String body, String title, String params, int callbackId) {
        showNotice(mActivity, callbackId, title, body, params);
    }

    /**
     * Removes the notice: its alarm if it is still waiting, the notification if it is shown.
     */
    @Override
    public void clearNotice(int id) {
        AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(PendingIntent.getBroadcast(mActivity, id, noticeIntent(mActivity, id), pendingFlags()));
        NotificationManager manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    /**
     * No extra notice function is defined; the call is logged.
     */
    @Override
    public void extraNotificationAPI(int extraKey, String params) {
        LogUtil.LOGD("extraNotificationAPI %d %s", extraKey, params);
    }

    /**
     * Keeps the quiet window, "HH:mm" (or "HH") to "HH:mm"; it may cross midnight. Equal, empty or
     * unreadable times remove it.
     */
    @Override
    public void saveNotDisturbTime(String beginTime, String endTime) {
        int begin = minuteOfDay(beginTime);
        int end = minuteOfDay(endTime);
        if (begin < 0 || end < 0) {
            begin = 0;
            end = 0;
        }
        mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(KEY_QUIET_BEGIN, begin)
                .putInt(KEY_QUIET_END, end)
                .apply();
    }

    private void reportOpenedNotice(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_ID)) {
            return;
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put("id", intent.getIntExtra(EXTRA_ID, 0));
            payload.put("params", intent.getStringExtra(EXTRA_PARAMS));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reported once: a later resume of the same intent is not a new opening.
        intent.removeExtra(EXTRA_ID);
        UnityMessageSender.sendToGame("OnPushNotifedCallback", payload.toString());
    }

    /**
     * Shows the notification unless now is inside the quiet window; tapping it opens the game.
     */
    static void showNotice(Context context, int id, String title, String body, String params) {
        if (inQuietWindow(context)) {
            LogUtil.LOGD("notice %d not shown: quiet time", id);
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Game notices",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon != 0
                        ? context.getApplicationInfo().icon : android.R.drawable.ic_popup_reminder)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true);
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            open.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra(EXTRA_ID, id)
                    .putExtra(EXTRA_PARAMS, params);
            builder.setContentIntent(PendingIntent.getActivity(context, id, open, pendingFlags()));
        }
        manager.notify(id, builder.build());
    }

    private static boolean inQuietWindow(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int begin = prefs.getInt(KEY_QUIET_BEGIN, 0);
        int end = prefs.getInt(KEY_QUIET_END, 0);
        if (begin == end) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return begin < end ? minute >= begin && minute < end : minute >= begin || minute < end;
    }

    /** Minutes since midnight of "HH:mm" or "HH", -1 when it is not such a time. */
    private static int minuteOfDay(String time) {
        if (time == null || time.trim().isEmpty()) {
            return -1;
        }
        String[] parts = time.trim().split(":");
        try {
            int hour = Integer.parseInt(parts[0].trim());
            int minute = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            if (hour < 0 || hour > 24 || minute < 0 || minute > 59) {
                return -1;
            }
            return (hour * 60 + minute) % (24 * 60);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Intent noticeIntent(Context context, int id) {
        return new Intent(context, NoticeReceiver.class).putExtra(EXTRA_ID, id);
    }

    private static int pendingFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
