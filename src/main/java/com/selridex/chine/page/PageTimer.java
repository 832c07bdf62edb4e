/*
 * Drives the timer page. The constructor styles the texts, fills the hour and minute pickers from
 * string-array resources and wires OK and reset to an OnEvent listener. OK converts the picker
 * selections to seconds, reports them and hands a null Page to the selector, while reset cancels
 * and zeroes both pickers. The owner then pushes the remaining time through setSecondesRestantes,
 * which formats it for this page, the search bar and the menu.
 */
package com.selridex.chine.page;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selridex.chine.MainActivity;
import com.selridex.chine.R;
import com.selridex.chine.include.HeaderTimerAlarm;
import com.selridex.utils.MyHorizontalPicker;
import com.ravencorp.ravenesslibrary.divers.MyFlurry;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.MyPage;

public class PageTimer extends MyPage {

    RelativeLayout okRow, resetRow;
    MyHorizontalPicker hourPicker;
    MyHorizontalPicker minutePicker;
    TextView countdownText;

    /**
     * Must be set with setOnEventListener before OK or reset is tapped, because both handlers call
     * it directly.
     */
    OnEvent listener = null;

    public interface OnEvent {
        void onValidate(int secondes);
        void onCancel();
    }

    public void setOnEventListener(OnEvent listener) {
        this.listener = listener;
    }

    MainActivity mainActivity;

    public PageTimer(View view, MyFonts mf, MainActivity mainActivity) {
        super(view);
        this.mainActivity = mainActivity;
        new HeaderTimerAlarm(view.findViewById(R.id.include_entete_timer_alarm), mainActivity, HeaderTimerAlarm.forWhat.TIMER);
        countdownText = view.findViewById(R.id.tv_text_decompte);
        countdownText.setTypeface(mf.getDefautBold());

        TextView tv_ok = view.findViewById(R.id.tv_ok);
        tv_ok.setTypeface(mf.getDefautBold());

        TextView tv_reset = view.findViewById(R.id.tv_reset);
        tv_reset.setTypeface(mf.getDefautBold());

        TextView tv_text_heure = view.findViewById(R.id.tv_text_hours);
        tv_text_heure.setTypeface(mf.getDefautRegular());

        TextView tv_text_minute = view.findViewById(R.id.tv_text_minutes);
        tv_text_minute.setTypeface(mf.getDefautRegular());


        okRow = view.findViewById(R.id.rl_ok);
        resetRow = view.findViewById(R.id.rl_reset);

        hourPicker = view.findViewById(R.id.spinner_heure);
        hourPicker.setTypeFace(mf.getDefautBold());
        hourPicker.setValues( mainActivity.getResources().getStringArray(R.array.picker_heure));

        minutePicker = view.findViewById(R.id.spinner_minute);
        minutePicker.setTypeFace(mf.getDefautBold());
        minutePicker.setValues( mainActivity.getResources().getStringArray(R.array.picker_minute));

        okRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyFlurry.logEvent("timer_ok");

                // Each hour selection counts 3600 s and each minute selection counts 300 s. For
                // example, selections 2 and 3 give 7200 + 900 = 8100 s.
                int secondes = (hourPicker.getSelectedItem() * 3600) + (minutePicker.getSelectedItem() * 300);
                listener.onValidate(secondes);
                // Runs only after the listener has received the value.
                mainActivity.pageSelector.updateDisplayed(null);
            }
        });

        resetRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                countdownText.setVisibility(View.INVISIBLE);
                hourPicker.setSelectedItem(0);
                minutePicker.setSelectedItem(0);


            }
        });

        // The countdown text stays hidden until setSecondesRestantes receives a positive value.
        countdownText.setVisibility(View.INVISIBLE);

        // The page starts hidden.
        setDisplayed(false);
    }

    /**
     * Splits the seconds into zero-padded h:m:s, so 3725 gives 1, 2 and 5 and the text 01:02:05.
     * The same text goes to the menu's timer value, and the raw total goes to the search bar's
     * timer info. At 0 both texts read 00:00:00 but are made invisible.
     */
    public void setSecondesRestantes(int secondesRestantes) {
        int hours = secondesRestantes / 3600;
        int minutes = (secondesRestantes % 3600) / 60;
        int seconds = secondesRestantes % 60;
        countdownText.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
        countdownText.setVisibility(secondesRestantes > 0 ? View.VISIBLE : View.INVISIBLE);
        mainActivity.barSearch.infoTimerAlarm.setTimerTotalSec(secondesRestantes);
        mainActivity.pageMenu.tv_timer_value.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
        mainActivity.pageMenu.tv_timer_value.setVisibility(secondesRestantes > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
