/*
 * Edits the alarm on a working copy of activity.objAlarm and writes it back only when the user
 * enables it. The time, radio and repeat rows each open a picker that writes into the copy and
 * then calls disableAlarm, which marks the saved alarm off, stores it, cancels the scheduled
 * receiver and redraws, so any edit turns the alarm off until it is confirmed again. The enable
 * button checks the input with checkInput, stores a copy with hasAlarm true and schedules
 * MyAlarmReceiver at the copy's calendar time. refresh draws the rows, the menu's alarm value and
 * the on/off toggle from the copy and from activity.objAlarm.
 */
package com.selridex.chine.page;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.selridex.chine.MainActivity;
import com.selridex.chine.R;
import com.selridex.chine.include.EltAlarm;
import com.selridex.chine.include.HeaderTimerAlarm;
import com.selridex.objet.JsonData;
import com.selridex.utils.MyAlarmReceiver;
import com.selridex.utils.WrapperRadios;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.AlarmReceiver;
import com.ravencorp.ravenesslibrary.divers.MyFlurry;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

import java.util.ArrayList;
import java.util.List;

public class PageAlarm extends MyPage {

    MainActivity activity;
    EltAlarm timeElt;
    EltAlarm radioElt;
    EltAlarm repeatElt;
    RelativeLayout enabledLayout;
    RelativeLayout disabledLayout;
    TextView enabledLabel;
    TextView disabledLabel;
    View enabledView;
    View disabledView;

    /**
     * Working copy that the pickers change; activity.objAlarm stays the same until the enable
     * button copies this back.
     */
    ObjAlarm alarm ;

    public PageAlarm(View pView, MainActivity pActivity) {
        super(pView);

        activity = pActivity;
        // A copy, so that edits leave the saved alarm untouched until they are confirmed.
        alarm = activity.objAlarm.copie();

        new HeaderTimerAlarm(pView.findViewById(R.id.include_entete_timer_alarm),activity, HeaderTimerAlarm.forWhat.ALARM);
        enabledLabel = root.findViewById(R.id.tv_enabled_alarm);
        disabledLabel = root.findViewById(R.id.tv_disabled_alarm);
        enabledView = root.findViewById(R.id.v_enabled_alarm);
        disabledView = root.findViewById(R.id.v_disabled_alarm);
        disabledLayout = root.findViewById(R.id.rl_disabled_alarm);
        enabledLayout= root.findViewById(R.id.rl_enabled_alarm);
        ///// time elt /////

        enabledLabel.setTypeface(activity.mf.getDefautBold());
        disabledLabel.setTypeface(activity.mf.getDefautBold());

        timeElt = new EltAlarm(root.findViewById(R.id.include_elt_alarm_time), activity);
        timeElt.setOnEvent(new EltAlarm.OnEvent() {
            @Override
            public void onClickValue() {
                showTimePicker();
            }
        });
        timeElt.tv_libelle.setText(activity.getString(R.string.time));

        ///// radio elt /////

        radioElt = new EltAlarm(root.findViewById(R.id.include_elt_alarm_radio), activity);
        radioElt.setOnEvent(new EltAlarm.OnEvent() {
            @Override
            public void onClickValue() {
                getChoixRadio();
            }
        });
        radioElt.tv_libelle.setText(activity.getString(R.string.radio_station));


        ////// repeat elt ///////

        repeatElt = new EltAlarm(root.findViewById(R.id.include_elt_alarm_repeat), activity);
        repeatElt.setOnEvent(new EltAlarm.OnEvent() {
            @Override
            public void onClickValue() {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.repeat)
                        .setMultiChoiceItems
                                (alarm.getForPickerString(activity), alarm.getForPickerBoolean(), new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                                        alarm.setSelected(i,b);
                                        disableAlarm();
                                    }
                                })
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            // The button only closes the dialog; each day change was already
                            // applied when it was toggled.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();

            }
        });
        repeatElt.tv_libelle.setText(R.string.repeat);

        enabledLabel.setTypeface(activity.mf.getDefautBold());
        disabledLabel.setTypeface(activity.mf.getDefautBold());

        enabledLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved or scheduled unless both a radio and a time are set; checkInput
                // also marks the missing rows in error.
                if (checkInput()) {
                    MyFlurry.logEvent("alarm_ok");
                    // A fresh copy is stored, so later edits to alarm do not reach the saved
                    // object; getCalendar(false) gives the trigger time passed to the receiver.
                    activity.objAlarm = alarm.copie();
                    activity.objAlarm.hasAlarm = true;
                    activity.myBddParam.setAlarm(activity.objAlarm);
                    AlarmReceiver.enableAlarm(activity, MyAlarmReceiver.class, activity.objAlarm.getCalendar(false));
                    refresh();
                    activity.barSearch.infoTimerAlarm.refreshAlarm();
                }
            }
        });

        disabledLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.objAlarm.hasAlarm = false;
                // Resets the working copy from the saved alarm, dropping unsaved edits, before
                // cancelling and redrawing.
                alarm = activity.objAlarm.copie();
                disableAlarm();
                activity.barSearch.infoTimerAlarm.refreshAlarm();
            }
        });

        refresh();
    }

    /**
     * Changes the saved alarm, not the working copy: stores it as off, cancels the receiver and
     * redraws; checkInput then marks the rows that still lack a value.
     */
    private void disableAlarm() {
        activity.objAlarm.hasAlarm = false;
        activity.myBddParam.setAlarm(activity.objAlarm);
        AlarmReceiver.cancel(activity, MyAlarmReceiver.class);
        activity.barSearch.infoTimerAlarm.refreshAlarm();
        refresh();
        checkInput();

    }

    private void refresh() {
        // An heure of -1 means no time is chosen; the row and the menu value then show "-".
        if (alarm.heure==-1)
        {
            timeElt.tv_value.setText("-");
        }
        else
       {
            // The menu shows the time only while the saved alarm is on; the hour and minute from
            // getHeure and getMinute are joined with "h".
            timeElt.tv_value.setText(alarm.getHeure()+"h"+alarm.getMinute());
            if (activity.objAlarm.hasAlarm) {
                activity.pageMenu.tv_alarm_value.setText(alarm.getHeure() + "h" + alarm.getMinute());
            } else {
                activity.pageMenu.tv_alarm_value.setText("-");
            }
      }
        if (alarm.heure==-1)
        {
            activity.pageMenu.tv_alarm_value.setText("-");
        }
        repeatElt.tv_value.setText(alarm.countNbJourSelectedString());
        String chaine="-";
        // An empty radio name shows as "-".
        if (!alarm.radio.getNom().isEmpty())
            chaine = alarm.radio.getNom();
        radioElt.tv_value.setText(chaine);

        // The yellow bar and white text mark whichever side, enabled or disabled, matches
        // activity.objAlarm.hasAlarm; the other side is greyed out.
        enabledLabel.setTextColor(ContextCompat.getColor(activity,activity.objAlarm.hasAlarm ? R.color.blanc : R.color.gris_clair));
        enabledView.setBackgroundColor(ContextCompat.getColor(activity,activity.objAlarm.hasAlarm ?   R.color.jaune : R.color.gris_clair));
        disabledLabel.setTextColor(ContextCompat.getColor(activity,activity.objAlarm.hasAlarm ?  R.color.gris_clair : R.color.blanc));
        disabledView.setBackgroundColor(ContextCompat.getColor(activity,activity.objAlarm.hasAlarm ?  R.color.gris_clair : R.color.jaune));
        if (activity.barPlayer!=null)
            activity.barPlayer.refreshAlarm();
    }

    /**
     * Returns false when the radio id or the hour is -1, and sets each row's error state
     * separately so both can be marked at once.
     */
    public boolean checkInput()
    {
        boolean res=true;
        if (alarm.radio.getId()==-1)
        {
            radioElt.setInError(true);
            res= false;
        }
        else
            radioElt.setInError(false);

        if (alarm.heure==-1)
        {
            timeElt.setInError(true);
            res= false;
        }
        else
            timeElt.setInError(false);
        return res;
    }


    /**
     * Shows a spinner that cannot be cancelled, fetches the radio list through WrapperRadios, then
     * opens the choice dialog; endLoading dismisses the spinner.
     */
    public void getChoixRadio() {
        final ProgressDialog dialog = new ProgressDialog(this.activity);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        WrapperRadios wrapperRadios = new WrapperRadios(activity.api, activity.getString(R.string.type_radio), activity.getString(R.string.code_pays), new MyWrapper.MyOnEventLoading() {
            @Override
            public void startLoading() {

            }

            @Override
            public void endLoading() {
                dialog.dismiss();
            }
        }, new WrapperRadios.OnEventDataReceived() {
            @Override
            public void onGetData(JsonData pData, boolean duCache) {
                showChoixRadio(pData.RADIOS);
            }

            @Override
            public void onError(String chaineErreur){
            }
        });
        // Requests the list in POPULAR order; WrapperRadios defines what the other arguments mean.
        wrapperRadios.execute(-1,"",false,0,"POPULAR","","","");
    }

    @Override
    public void setDisplayed(boolean pDisplayed) {
        // Showing the page redraws it from current state and hides the new-alarm popup if there is
        // one.
        if (pDisplayed)
        {
            refresh();
            if (activity.popupNewAlarm!=null)
                activity.popupNewAlarm.setDisplayed(false);
        }
        super.setDisplayed(pDisplayed);
    }

    void showTimePicker()
    {
        TimePickerDialog mTimePicker;
        // Opens in 24-hour mode at the copy's hour and minute; a chosen time replaces both and
        // turns the saved alarm off until it is enabled again.
        mTimePicker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                alarm.heure = hour;
                alarm.minute = minute;
                disableAlarm();
            }
        }, alarm.heure, alarm.minute, true);//Yes 24 hour time

        mTimePicker.show();

    }

    public void setRadio(UneRadio pRadio)
    {

        // Sets the radio only when none is chosen yet and the given radio has an id other than -1;
        // this method never replaces a radio that is already chosen.
        if ((alarm.radio == null || alarm.radio.getId()==-1) && pRadio!=null && pRadio.getId()!=-1) {
            alarm.radio = pRadio;
            refresh();
        }
    }

    public void showChoixRadio(final UneRadio[] pRadios) {

        // Names are kept in the same order as pRadios, so the tapped position indexes straight
        // back into the array.
        List<String> stringList=new ArrayList<>();
        for (UneRadio uneRadio : pRadios) {
            stringList.add(uneRadio.getNom());
                }
        CharSequence[] cs=stringList.toArray(new CharSequence[stringList.size()]);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.activity);
        builder.setItems(cs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                alarm.radio = pRadios[position];
                disableAlarm();
            }
        });
        android.app.AlertDialog alert = builder.create();
        alert.show();

    }

}
