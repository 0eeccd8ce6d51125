/*
 * Runs in the background and polls a notice server for news alerts, posting them as status-bar
 * notifications. onStart asks for alerts with fetchAlerts, and the server's reply comes back to
 * mHandler. The handler parses the "alerts" array, calls sendAlert, and then sets an alarm
 * broadcast for mAlertIntervalSec seconds later. The "alerts_enabled" preference is checked in
 * onStart, in the handler and in scheduleAlert, so when it is off no fetch starts and no new alarm
 * is set.
 */
package com.cyvivik.NinerNoise;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.cyvivik.NinerNoise.support.NoticeServer;
import com.cyvivik.NinerNoise.support.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Service that will run even when the user has shut down the app, and fire news alerts on an alarm.
 *
 */
public class AlertService extends Service {
    private static final int FIRST_ALERT_TIME = 20;

    private AlarmManager mAlarmManager;
    private PendingIntent mAlarmIntent;
    private Handler mHandler;
    private SharedPreferences mPrefs;

    /**
     * The resource value read in onCreate overwrites this default.
     */
    private int mAlertIntervalSec = 600;
    /**
     * Stays null until a successful reply is parsed, and is set back to null when parsing fails,
     * so sendAlert then does nothing.
     */
    private JSONArray mAlertList = null;


    @Override
    public void onCreate() {
        mPrefs = getSharedPreferences(getResources().getString(R.string.prefs), Context.MODE_PRIVATE);
        mAlertIntervalSec = Integer.parseInt(getResources().getString(R.string.alert_interval_sec));
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Messages that arrive while alerts are disabled are dropped without rescheduling,
                // which ends the polling cycle.
                if (mPrefs != null && mPrefs.getBoolean("alerts_enabled", false)) {
                    Bundle bundle = msg.getData();

                    int resultCode = bundle.getInt(NoticeServer.RESULT_CODE_KEY);
                    String results = bundle.getString(NoticeServer.DATA_KEY);

                    if (resultCode == NoticeServer.RESULT_SUCCESS) {
                        try {
                            JSONObject data = new JSONObject(results);
                            mAlertList = data.getJSONArray("alerts");
                            sendAlert();
                        }
                        catch (Exception e) {
                            Log.e("alert handler", "Error unpacking alerts");
                            mAlertList = null;
                        }
                    }
                    // This runs after both success and failure, so a failed fetch is tried again
                    // one interval later.
                    scheduleAlert(mAlertIntervalSec);
                }
            }
        };

        mAlarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

        String alarmAction = getResources().getString(R.string.alert_alarm);
        Intent updateIntent = new Intent(alarmAction);
        // Every alarm uses this one PendingIntent, so each AlarmManager.set replaces the pending
        // alarm instead of adding a second one.
        mAlarmIntent = PendingIntent.getBroadcast(this, 0, updateIntent, 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startID) {
        // Only the fetch starts here; the next alarm is set once the reply reaches mHandler.
        if (mPrefs.getBoolean("alerts_enabled", false)) {
            fetchAlerts();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void scheduleAlert(int seconds) {
        if (mPrefs.getBoolean("alerts_enabled", false)) {
            // The wakeup clock fires even while the device sleeps. For example, 600 seconds
            // becomes an alarm 600,000 ms after now.
            mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                              SystemClock.elapsedRealtime() + seconds*1000,
                              mAlarmIntent);
        }
    }

    private Runnable mAlert = new Runnable() {
        public void run() {
            sendAlert();
        }
    };

    private void sendAlert() {
        if (mAlertList == null || mAlertList.length() == 0) {
            return;
        }

        try {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            final Context context = getApplicationContext();
            final String alertTitle = getResources().getString(R.string.alert_title);

            // Check for up to the last 5 alerts
            int last = mAlertList.length();
            // With 8 alerts, first is 3 and indices 3 to 7 are posted; with 3 alerts, first is 0
            // and all are posted.
            int first = Math.max(0, last - 5);

            for (int i = first; i < last; i++) {
                JSONObject alert = mAlertList.getJSONObject(i);
                String msg = alert.getString("alert");
                long storyID = alert.getLong("story_id");
                String url = alert.getString("url");

                Notification n = new Notification(R.drawable.icon, alertTitle,
                                                  System.currentTimeMillis());

                // Only the first notification of a batch uses the default sound, vibration and
                // lights, so a batch signals once.
                if (i == first) {
                    n.defaults = Notification.DEFAULT_ALL;
                }

                // Launch the reader on this story when the notification is tapped
                Intent readerIntent = new Intent(context, ReaderActivity.class);
                // A data URI of the story's id makes each story's intent differ, so each
                // PendingIntent keeps its own story_id extra instead of matching an earlier one.
                readerIntent.setData(Uri.parse("custom://" + storyID));
                readerIntent.putExtra(ReaderActivity.STORY_ID_EXTRA, storyID);
                // Each intent carries a distinct data URI, so request code 0 still yields a
                // separate PendingIntent per story.
                PendingIntent p = PendingIntent.getActivity(context, 0, readerIntent, 0);

                n.setLatestEventInfo(context, alertTitle, msg, p);
                // The story id, cast to int, is the notification id, so posting the same story
                // again replaces its notification.
                nm.notify((int)storyID, n);
            }

            // Also show a toast with the first alert in the list
            final String toastText = mAlertList.getJSONObject(0).getString("alert");
            // The toast is posted to mHandler so that it is shown on the thread that created the
            // handler in onCreate.
            mHandler.post(new Runnable() {
                public void run() {
                    Toast t = Toast.makeText(getApplicationContext(),
                                             alertTitle + "\n" + toastText,
                                             Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            });
        }
        catch(Exception e) {
            // A missing key or other JSON error in any entry stops the remaining notifications and
            // the toast.
            Log.e("sendAlert", "exception firing alert");
        }
    }

    private void fetchAlerts() {
        // The device token is sent as the "device" query parameter of the alerts request.
        String request = NoticeServer.GET_ALERTS_REQUEST + "?device=" + Settings.getDeviceToken(this);
        // The reply comes back later as a message to mHandler, which holds the result code and
        // data.
        NoticeServer.instance(getApplicationContext()).sendRequestAsync(request, mHandler);
    }
}
