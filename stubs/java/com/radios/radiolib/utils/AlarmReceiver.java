// Stand-in for the maker's radio library: base of the alarm's broadcast receiver, and the scheduling of
// that broadcast with AlarmManager. What happens when it rings is the subclass's onReceive.
package com.radios.radiolib.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

public abstract class AlarmReceiver extends BroadcastReceiver {

    /** Extra of the activity intent: Gson JSON of the UneRadio to play (read by MyMainActivity). */
    public static final String EXTRA_RADIO = "radio";

    /** Schedules the broadcast to receiver at when, replacing any alarm scheduled before. */
    public static void enableAlarm(Context context, Class<?> receiver, Calendar when) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = pendingIntent(context, receiver);
        long at = when.getTimeInMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            // Exact alarms not granted: the system may ring it a little late.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pendingIntent);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pendingIntent);
        }
    }

    public static void cancel(Context context, Class<?> receiver) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = pendingIntent(context, receiver);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    private static PendingIntent pendingIntent(Context context, Class<?> receiver) {
        Intent intent = new Intent(context, receiver);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
