// Stand-in for the maker's radio library: the radio alarm (radio, time, ticked days) and its next occurrence.
// Stored as JSON with Gson, so the fields stay plain.
package com.radios.radiolib.objet;

import android.content.Context;

import com.google.gson.Gson;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class ObjAlarm {

    /** The radio to play; an empty radio (id -1) means none chosen yet. */
    public UneRadio radio = new UneRadio();
    public boolean hasAlarm = false;
    /** -1 means no time chosen yet. */
    public int heure = -1;
    public int minute = -1;
    /** The ticked days, Monday first (index 0) to Sunday (index 6). None ticked: rings once. */
    public boolean[] jours = new boolean[7];

    public ObjAlarm() {
    }

    /** A deep copy: edits of the copy never reach this alarm. */
    public ObjAlarm copie() {
        ObjAlarm copy = new ObjAlarm();
        if (radio == null) {
            copy.radio = null;
        } else {
            Gson gson = new Gson();
            copy.radio = gson.fromJson(gson.toJson(radio), UneRadio.class);
        }
        copy.hasAlarm = hasAlarm;
        copy.heure = heure;
        copy.minute = minute;
        copy.jours = getForPickerBoolean();
        return copy;
    }

    /** The 7 day names of the default locale, Monday first, for a multi-choice picker. */
    public String[] getForPickerString(Context context) {
        Locale locale = Locale.getDefault();
        String[] weekdays = DateFormatSymbols.getInstance(locale).getWeekdays();
        int[] order = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
        String[] names = new String[7];
        for (int i = 0; i < 7; i++) {
            String name = weekdays[order[i]];
            names[i] = name.isEmpty() ? name : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
        }
        return names;
    }

    /** A copy of the ticked days, Monday first. */
    public boolean[] getForPickerBoolean() {
        boolean[] copy = new boolean[7];
        if (jours != null) {
            System.arraycopy(jours, 0, copy, 0, Math.min(7, jours.length));
        }
        return copy;
    }

    public void setSelected(int index, boolean selected) {
        if (jours == null || jours.length != 7) {
            jours = getForPickerBoolean();
        }
        if (index >= 0 && index < 7) {
            jours[index] = selected;
        }
    }

    private int countNbJourSelected() {
        int count = 0;
        for (boolean jour : getForPickerBoolean()) {
            if (jour) {
                count++;
            }
        }
        return count;
    }

    /** "Every day" (7 ticked), "Once" (none ticked), "1 day", else "N days". */
    public String countNbJourSelectedString() {
        int count = countNbJourSelected();
        if (count == 7) {
            return "Every day";
        }
        if (count == 0) {
            return "Once";
        }
        return count == 1 ? "1 day" : count + " days";
    }

    /** The hour on two digits, e.g. "07". */
    public String getHeure() {
        return String.format(Locale.US, "%02d", heure);
    }

    /** The minute on two digits, e.g. "05". */
    public String getMinute() {
        return String.format(Locale.US, "%02d", minute);
    }

    /**
     * The next time the alarm rings: the first day at heure:minute that is strictly after now (or,
     * with fromTomorrow, after the end of today) and, when days are ticked, is a ticked day.
     */
    public Calendar getCalendar(boolean fromTomorrow) {
        Calendar now = Calendar.getInstance();
        boolean[] days = getForPickerBoolean();
        boolean anyDay = countNbJourSelected() > 0;
        int first = fromTomorrow ? 1 : 0;
        Calendar candidate = null;
        for (int i = first; i <= first + 7; i++) {
            candidate = Calendar.getInstance();
            candidate.setTimeInMillis(now.getTimeInMillis());
            candidate.add(Calendar.DAY_OF_MONTH, i);
            candidate.set(Calendar.HOUR_OF_DAY, Math.max(0, heure));
            candidate.set(Calendar.MINUTE, Math.max(0, minute));
            candidate.set(Calendar.SECOND, 0);
            candidate.set(Calendar.MILLISECOND, 0);
            if (candidate.after(now) && (!anyDay || days[dayIndex(candidate)])) {
                return candidate;
            }
        }
        return candidate;
    }

    /** Monday 0 .. Sunday 6. */
    private static int dayIndex(Calendar calendar) {
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }
}
