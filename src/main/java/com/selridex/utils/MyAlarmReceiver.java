package com.selridex.utils;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.utils.AlarmReceiver;
import com.selridex.chine.MainActivity;

/**
 * Fires when the alarm goes off: opens MainActivity with the alarm's radio, which plays it once
 * loading has closed. An alarm with days ticked is scheduled again for its next day; a one-time
 * alarm is switched off.
 */
public class MyAlarmReceiver extends AlarmReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MyBdd myBdd = new MyBdd(context);
        MyBddParam myBddParam = new MyBddParam(myBdd.getLink());
        ObjAlarm alarm = myBddParam.getAlarm();
        // getAlarm never returns null, since an absent row gives a new object. The database is
        // closed whether or not the alarm rings.
        if (alarm.hasAlarm && alarm.radio != null) ring(context, myBddParam, alarm);
        myBdd.close();
    }

    private void ring(Context context, MyBddParam myBddParam, ObjAlarm alarm) {
        // NEW_TASK is required to start an activity from a receiver's context. SINGLE_TOP hands
        // the intent to a MainActivity already on top instead of opening a second one.
        context.startActivity(new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(EXTRA_RADIO, new Gson().toJson(alarm.radio)));
        boolean repeats = false;
        // Any ticked day makes the alarm repeat; seven false days mean a one-time alarm.
        for (boolean jour : alarm.getForPickerBoolean()) repeats |= jour;
        if (repeats) {
            // Each firing schedules the next one, so a repeating alarm depends on this call.
            enableAlarm(context, MyAlarmReceiver.class, alarm.getCalendar(true));
        } else {
            // The alarm is stored as off, so it reads as off at the next launch.
            alarm.hasAlarm = false;
            myBddParam.setAlarm(alarm);
        }
    }
}
