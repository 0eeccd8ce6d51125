package com.cyvivik.NinerNoise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvivik.NinerNoise.support.Settings;

/**
 * Receiver intended to be called at boot time, to restart the alert service if needed.
 *
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Alarms do not survive a reboot, so the service is restarted only when the alerts setting
        // is on.
        if (Settings.getAlertsEnabled(context)) {
            Intent serviceIntent = new Intent(context, AlertService.class);
            context.startService(serviceIntent);
        }
    }
}
