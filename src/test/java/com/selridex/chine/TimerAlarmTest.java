/*
 * Robolectric tests of the sleep timer and the alarm. The timer is set by touches on the hour and
 * minute pickers, counts down on three displays and stops the player at zero. The alarm is built
 * from a radio dialog, a 24-hour time picker and a weekday dialog, is scheduled on AlarmManager,
 * and rings into a screen that plays its radio. Time moves by idling the main looper. Scheduling
 * is checked through the shadow AlarmManager's next scheduled alarm. plus zeroes seconds and
 * milliseconds so the expected times are whole minutes.
 */
package com.selridex.chine;

import static java.util.Calendar.DAY_OF_YEAR;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MINUTE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.UneRadio;
import com.selridex.utils.MyAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerAlarmTest extends AppTest {

    @Test
    public void sleepTimerSetByTouchCountsDownOnPageSearchBarAndMenuThenStopsTheRadio() {
        launch();
        // A radio is playing so the test can see the timer stop it.
        play("Bell Tower Talk");
        activity.barSearch.ivBarInputTimer.performClick();
        // A touch right of centre steps a picker forward: the hour goes from 0 to 1 and the minute
        // from 00 to 05.
        touch(R.id.spinner_heure, 0.75f);
        touch(R.id.spinner_minute, 0.75f);
        assertEquals("1 h 05", text(R.id.spinner_heure) + " " + text(R.id.spinner_minute));
        timer().findViewById(R.id.rl_ok).performClick();
        assertFalse(activity.pageTimer.isDisplayed());
        countDownTo("01:04:59", "1h04"); // of 3900 s
        activity.barSearch.ivBarInputTimer.performClick();
        // A touch left of centre steps the hour back from 1 to 0, leaving 0 h 05.
        touch(R.id.spinner_heure, 0.25f);
        timer().findViewById(R.id.rl_ok).performClick(); // 300 s instead
        // Under an hour the short form is minutes and seconds ("02m05"); under a minute it is
        // seconds only ("45s").
        countDownTo("00:02:05", "02m05");
        countDownTo("00:00:45", "45s");
        countDownTo("00:00:01", "01s");
        // The last second runs out, the displays hide and the player stops.
        idle(1000);
        assertTimerHidden();
        assertFalse(activity.player.isPlaying());
    }

    @Test
    public void timerResetCancelsTheCountdownAndPutsBothPickersBackAndHeaderTabsSwitchPages() {
        launch();
        activity.barSearch.iv_menu.performClick();
        activity.findViewById(R.id.rl_timer).performClick();
        // Stepping back from 0 wraps to 23, so with 05 minutes the timer starts at 23:04:59.
        touch(R.id.spinner_heure, 0.25f); // left of the first value: the last one
        touch(R.id.spinner_minute, 0.75f);
        timer().findViewById(R.id.rl_ok).performClick();
        countDownTo("23:04:59", "23h04");
        activity.findViewById(R.id.ll_infos_timer_alarm).performClick(); // a running timer opens its page
        timer().findViewById(R.id.rl_reset).performClick();
        // Reset returns both pickers to 0 h 00 as well as stopping the countdown.
        assertEquals("0 h 00", text(R.id.spinner_heure) + " " + text(R.id.spinner_minute));
        assertTimerHidden();
        timer().findViewById(R.id.ll_alarm).performClick();
        assertTrue(activity.pageAlarm.isDisplayed() && !activity.pageTimer.isDisplayed());
        alarm().findViewById(R.id.ll_timer).performClick();
        assertTrue(activity.pageTimer.isDisplayed() && !activity.pageAlarm.isDisplayed());
        timer().findViewById(R.id.rl_ok).performClick(); // 0 s starts nothing
        idle(3000);
        assertTimerHidden();
    }

    @Test
    public void alarmSetOnItsPageRingsAndOpensTheAppPlayingItsRadio() throws Exception {
        launch();
        openAlarm();
        chooseRadio("Pearl River Jazz");
        // Two minutes ahead with seconds zeroed, because the alarm is scheduled on a whole minute
        // and assertScheduled compares to the millisecond.
        Calendar at = plus(Calendar.getInstance(), MINUTE, 2);
        setTime(at);
        enable();
        assertScheduled(at);
        String hm = String.format("%02dh%02d", at.get(HOUR_OF_DAY), at.get(MINUTE));
        // For example, 07h05 must appear in both the search bar and the menu, giving "07h0507h05".
        assertEquals(hm + hm, activity.barSearch.infoTimerAlarm.tv_alarm_time.getText() + "" + activity.pageMenu.tv_alarm_value.getText());
        assertTrue(visible(activity.barSearch.infoTimerAlarm.tv_alarm_time));
        assertEquals(R.mipmap.ring_menu_on, image(activity.barPlayer.iv_alarm));

        // Fires the scheduled PendingIntent as AlarmManager would.
        scheduled().operation.send();
        idle(0);
        controller.pause().stop().destroy();
        // Closing the screen and stopping the player means any playback afterwards comes only from
        // the alarm.
        stopPlayer();
        // The new activity is built from the intent that the ring started.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        activity = controller.setup().get();
        waitFor(() -> activity.player.isPlaying());
        assertEquals("Pearl River Jazz", activity.barPlayer.barTitre.tv_nom_radio.getText().toString());
        assertFalse(activity.objAlarm.hasAlarm); // a one-time alarm is off once rung
    }

    @Test
    public void alarmRingingWhileTheAppIsOpenPlaysItsRadioInTheRunningScreen() {
        launch();
        // The alarm is written straight to storage and the receiver is called directly, skipping
        // the schedule.
        ObjAlarm alarm = new ObjAlarm();
        alarm.radio = radios().get(1);
        alarm.hasAlarm = true;
        activity.myBddParam.setAlarm(alarm);
        new MyAlarmReceiver().onReceive(activity, new Intent());
        // The ring's intent is delivered to the open activity through newIntent instead of
        // creating a new screen.
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> activity.player.isPlaying());
        assertEquals(alarm.radio.getNom(), activity.barPlayer.barTitre.tv_nom_radio.getText().toString());
    }

    @Test
    public void alarmIsScheduledAtTheNextOccurrenceOnTickedDaysAndRingingSchedulesTheNextTickedDay() throws Exception {
        launch();
        openAlarm();
        chooseRadio("Bell Tower Talk");
        // past is two minutes ago, soon is two minutes after that, and later is two days after
        // soon.
        Calendar past = plus(Calendar.getInstance(), MINUTE, -2), soon = plus(past, MINUTE, 4), later = plus(soon, DAY_OF_YEAR, 2);
        setTime(past);
        enable();
        // A time already gone today is scheduled for tomorrow.
        assertScheduled(plus(past, DAY_OF_YEAR, 1)); // gone by today: tomorrow
        setTime(soon);
        enable();
        assertScheduled(soon);
        toggleDay(later);
        enable();
        // With only later's weekday ticked, the alarm skips to that day.
        assertScheduled(later); // only on a ticked day
        toggleDay(later);
        toggleDay(soon);
        enable();
        // Unticking later and ticking soon's weekday brings it back to soon.
        assertScheduled(soon);

        scheduled().operation.send();
        idle(0);
        // The clock does not move when the alarm is fired. If soon is today, the next ticked day
        // is a week on; if soon fell after midnight, it is soon itself.
        boolean today = soon.get(DAY_OF_YEAR) == Calendar.getInstance().get(DAY_OF_YEAR);
        assertScheduled(plus(soon, DAY_OF_YEAR, today ? 7 : 0)); // the next ticked day after today
        // A repeating alarm stays on after ringing.
        assertTrue(activity.myBddParam.getAlarm().hasAlarm);
    }

    @Test
    public void enablingNeedsTimeAndRadioAndAnyEditOrDisableCancelsTheAlarm() {
        launch();
        openAlarm();
        enable();
        // Enabling with no time and no radio marks both rows red.
        assertTrue(red(R.id.include_elt_alarm_time) && red(R.id.include_elt_alarm_radio));
        alarm().findViewById(R.id.iv_close).performClick();
        play("Pearl River Jazz");
        activity.barPlayer.iv_alarm.performClick(); // opens the page with the playing radio filled in
        assertEquals("Pearl River Jazz", value(R.id.include_elt_alarm_radio).getText().toString());
        enable();
        assertTrue(red(R.id.include_elt_alarm_time) && !red(R.id.include_elt_alarm_radio));
        assertNull(scheduled());
        // The failed enable saved nothing: the stored radio still has id -1.
        assertEquals(-1, activity.myBddParam.getAlarm().radio.getId()); // nothing saved
        Calendar at = plus(Calendar.getInstance(), MINUTE, 2);
        setTime(at);
        enable();
        assertFalse(red(R.id.include_elt_alarm_time));
        assertTrue(activity.myBddParam.getAlarm().hasAlarm);
        assertScheduled(at);

        toggleDay(at);
        // Ticking one weekday counts as an edit, which cancels the running alarm.
        assertEquals("1 day", value(R.id.include_elt_alarm_repeat).getText().toString());
        assertCancelled();
        enable();
        assertScheduled(at);
        // Disable cancels without editing.
        alarm().findViewById(R.id.rl_disabled_alarm).performClick();
        assertCancelled();
    }

    private View timer() {
        return activity.findViewById(R.id.include_block_page_timer);
    }

    private View alarm() {
        return activity.findViewById(R.id.include_block_page_alarm);
    }

    private String text(int id) {
        return ((TextView) timer().findViewById(id)).getText().toString();
    }

    private TextView value(int row) {
        return alarm().findViewById(row).findViewById(R.id.tv_value);
    }

    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void play(String name) {
        int i = 0;
        while (!(rows().get(i) instanceof UneRadio) || !((UneRadio) rows().get(i)).getNom().equals(name)) i++;
        RecyclerView.ViewHolder row = activity.myListViewRadio.createViewHolder(activity.findViewById(R.id.listView_radio), 0);
        activity.myListViewRadio.bindViewHolder(row, i);
        row.itemView.performClick();
        waitFor(() -> activity.player.isPlaying());
    }

    private void touch(int pickerId, float fractionOfWidth) {
        idle(100); // laid out
        View picker = timer().findViewById(pickerId);
        // Sends a single ACTION_UP at that fraction of the picker's width and y = 9; the picker
        // must already be laid out for getWidth to be non-zero.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, picker.getWidth() * fractionOfWidth, 9, 0));
    }

    // Runs the countdown until the page shows that time; the search bar and the menu show it too.
    private void countDownTo(String page, String info) {
        // Up to 999 half-second steps. A time that is never shown ends the loop and fails at the
        // assertion instead of hanging.
        for (int i = 0; i < 999 && !text(R.id.tv_text_decompte).equals(page); i++) idle(500);
        // For example, "01:04:59 1h04 01:04:59": the page and the menu show the full time, and the
        // search bar shows the short form.
        assertEquals(page + " " + info + " " + page, text(R.id.tv_text_decompte) + " "
                + activity.barSearch.infoTimerAlarm.tv_timer_countdown.getText() + " " + activity.pageMenu.tv_timer_value.getText());
        assertTrue(visible(timer().findViewById(R.id.tv_text_decompte)) && visible(activity.pageMenu.tv_timer_value)
                && visible(activity.findViewById(R.id.ll_infos_timer_alarm)));
    }

    private void assertTimerHidden() {
        assertFalse(visible(timer().findViewById(R.id.tv_text_decompte)) || visible(activity.pageMenu.tv_timer_value)
                || visible(activity.findViewById(R.id.ll_infos_timer_alarm)));
    }

    private static Calendar plus(Calendar c, int field, int amount) {
        // The clone leaves the caller's Calendar unchanged.
        Calendar r = (Calendar) c.clone();
        r.add(field, amount);
        r.set(Calendar.SECOND, 0);
        r.set(Calendar.MILLISECOND, 0);
        return r;
    }

    private ShadowAlarmManager.ScheduledAlarm scheduled() {
        // Returns null when nothing is scheduled, which assertCancelled relies on.
        return shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }

    private void assertScheduled(Calendar at) {
        assertEquals(at.getTime(), new Date(scheduled().getTriggerAtMs()));
    }

    private void assertCancelled() {
        assertNull(scheduled());
        assertFalse(activity.myBddParam.getAlarm().hasAlarm);
        // "-" is the menu's text with no alarm set.
        assertEquals("-", activity.pageMenu.tv_alarm_value.getText().toString());
        assertEquals(R.mipmap.ring_menu, image(activity.barPlayer.iv_alarm));
        assertFalse("search bar still shows the cancelled alarm (PageAlarm.disableAlarm)",
                visible(activity.findViewById(R.id.ll_infos_timer_alarm)));
    }

    private void openAlarm() {
        activity.barSearch.iv_menu.performClick();
        activity.findViewById(R.id.rl_alarm).performClick();
    }

    private void enable() {
        alarm().findViewById(R.id.rl_enabled_alarm).performClick();
    }

    private boolean red(int row) {
        View box = alarm().findViewById(row).findViewById(R.id.ll_value);
        return shadowOf(box.getBackground()).getCreatedFromResId() == R.drawable.rounded_elt_alarm_red;
    }

    private void chooseRadio(String name) {
        value(R.id.include_elt_alarm_radio).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // A progress dialog covers the load of the radio list, and the list dialog opens once it
        // closes.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        waitFor(() -> !progress.isShowing());
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> names = Arrays.asList(shadowOf(list).getItems());
        assertEquals("36 Bell Tower Talk", names.size() + " " + names.get(0)); // POPULAR, unpaged
        // The item is clicked by its index in the dialog's names.
        shadowOf(list).clickOnItem(names.indexOf(name));
    }

    private void setTime(Calendar at) {
        value(R.id.include_elt_alarm_time).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time picker must use the 24-hour view.
        assertTrue(((ShadowTimePickerDialog) shadowOf(dialog)).getIs24HourView());
        // Only the hour and minute are set, so seconds are zero, as plus gives.
        dialog.updateTime(at.get(HOUR_OF_DAY), at.get(MINUTE));
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    // Ticks or unticks the weekday of that date.
    private void toggleDay(Calendar day) {
        value(R.id.include_elt_alarm_repeat).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView days = dialog.getListView();
        // The weekday name is taken in the default locale to match the dialog's labels.
        String name = day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, java.util.Locale.getDefault());
        int i = 0;
        while (!days.getItemAtPosition(i).toString().equals(name)) i++;
        // Passes the adapter's view for the item, with position and id both set to i, as a real
        // tap would.
        days.performItemClick(days.getAdapter().getView(i, null, days), i, i);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
    }
}
