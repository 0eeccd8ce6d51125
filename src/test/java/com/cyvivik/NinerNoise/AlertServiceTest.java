/*
 * Drives news alerts end to end from the Customize screen against the local feed server. Ticking
 * the alerts box must register the enabled sections under this device's token, start AlertService,
 * post one notification per alert and schedule a wake-up alarm. The test then fires that alarm and
 * a boot broadcast, checks each starts the service again, and finally unticks the box and checks
 * neither does. runStartedService links these steps, because Robolectric only records service
 * starts and never runs them by itself.
 */
package com.cyvivik.NinerNoise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.cyvivik.NinerNoise.support.Settings;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

public class AlertServiceTest extends StandInTestBase {

    /**
     * Takes the next recorded start and runs AlertService through create and one startCommand,
     * with flags 0 and start id 1. When nothing is queued it runs nothing and returns null.
     */
    static Intent runStartedService(ShadowApplication app) {
        Intent started = app.getNextStartedService();
        if (started != null)
            Robolectric.buildService(AlertService.class, started).create().startCommand(0, 1);
        return started;
    }

    @Test
    public void alertsRegisterNotifyAndRestartFromAlarmAndBoot() throws Exception {
        CustomizeActivity customize = CustomizeActivityTest.open();
        Application context = RuntimeEnvironment.getApplication();
        ShadowApplication app = shadowOf(context);
        customize.findViewById(R.id.alerts_cb).performClick();
        waitFor("the alert service", () -> app.peekNextStartedService() != null);
        String device = Settings.getDeviceToken(context);
        assertEquals(Arrays.asList("Top Stories", "Business", "Sports"), feed.alertCategories.get(device));

        // Read before the service runs, because the expected alarm time is computed from it.
        long now = SystemClock.elapsedRealtime();
        // Running the queued start here is what produces the notifications and the alarm checked
        // below. It also shows that the start named AlertService.
        assertEquals(AlertService.class.getName(), runStartedService(app).getComponent().getClassName());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        waitFor("the alarm", () -> alarms.peekNextScheduledAlarm() != null);

        // One notification per alert of the registered sections, under its story's id, each
        // opening the reader on its own story
        assertEquals(3, shadowOf(nm).getAllNotifications().size());
        // Each registered section yields one alert story, and the cast to int is the notification
        // id that story is posted under.
        for (long story : new long[] { 101, 201, 301 }) {
            Notification n = shadowOf(nm).getNotification((int) story);
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(ReaderActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(story, open.getLongExtra(ReaderActivity.STORY_ID_EXTRA, -1));
        }

        // Unlike the peek in the wait above, getNextScheduledAlarm removes the alarm from the
        // shadow's list.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The service must schedule relative to elapsedRealtime. For example, now = 5000 ms
        // expects 5000 + 600000 = 605000 ms.
        assertEquals(now + 600 * 1000, alarm.getTriggerAtMs());
        // Sending the alarm's PendingIntent stands for the alarm going off. Its receiver must
        // start the service again.
        alarm.operation.send();
        waitFor("the service from the alarm", () -> app.peekNextStartedService() != null);
        assertEquals(AlertService.class.getName(), runStartedService(app).getComponent().getClassName());
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor("the service from boot", () -> app.peekNextStartedService() != null);
        // The boot start is popped without running it, so the queue is empty before alerts are
        // switched off. The final null check then sees only starts made afterwards.
        app.getNextStartedService();

        // Once alerts are off, neither starts it
        customize.findViewById(R.id.alerts_cb).performClick();
        // The same PendingIntent is sent again, so with alerts off its receiver itself must
        // decline to start the service.
        alarm.operation.send();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // A single idle is used instead of waitFor, because the expected outcome is that nothing
        // happens, and waiting for it would only time out.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(app.getNextStartedService());
    }
}
