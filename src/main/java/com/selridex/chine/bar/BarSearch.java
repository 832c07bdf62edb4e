/*
 * Sets up the top search bar: it restores the saved search text, hides the removable button group
 * while the user types, and wires the remove-ads button. A keyboard-visibility listener calls
 * refreshBtRemovable when the keyboard closes, so the group comes back unless a rule in that
 * method keeps it hidden.
 */
package com.selridex.chine.bar;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selridex.chine.MainActivity;
import com.selridex.chine.R;
import com.selridex.chine.include.InfoTimerAlarm;
import com.ravencorp.ravenesslibrary.divers.MyFlurry;
import com.ravencorp.ravenesslibrary.divers.MyPage;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class BarSearch extends MyPage {
    public EditText etBarInputSearchText;
    public ImageView ivBarInputTimer;
    MainActivity mainActivity;
    public ImageView iv_loupe;
    public ImageView iv_remove_ads;
    public ImageView iv_effacerSearch;
    public ImageView iv_menu;
    LinearLayout removableLayout;
    public InfoTimerAlarm infoTimerAlarm;


    public BarSearch(View rootPage, MainActivity mainActivity) {
        super(rootPage);
        this.mainActivity = mainActivity;
        iv_loupe = root.findViewById(R.id.iv_loupe);
        iv_remove_ads = root.findViewById(R.id.iv_remove_ads);
        iv_effacerSearch = root.findViewById(R.id.iv_effacerSearch);
        etBarInputSearchText = root.findViewById(R.id.editText_text);
        ivBarInputTimer = root.findViewById(R.id.imageView_timer);
        iv_menu = root.findViewById(R.id.iv_menu);
        removableLayout = root.findViewById(R.id.ll_bt_removable);
        infoTimerAlarm = new InfoTimerAlarm(root.findViewById(R.id.ll_infos_timer_alarm), mainActivity,
                root.findViewById(R.id.iv_alarm));

        // The search text is restored from the saved parameter store.
        etBarInputSearchText.setText(mainActivity.myBddParam.getSearchText());
        etBarInputSearchText.setTypeface(mainActivity.mf.getDefautRegular());
        etBarInputSearchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN acts, so one touch logs one event and hides the group once.
                // Returning false leaves the touch to the EditText, which still takes focus and
                // places the cursor.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mainActivity.checkDisplayBordelTop(true);
                    removableLayout.setVisibility(View.GONE);
                    MyFlurry.logEvent("search_focus");
                }
                return false;
            }
        });

        iv_remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFlurry.logEvent("bar_top_pay");
                mainActivity.openRemoveAds(false);
            }
        });
        // Starts hidden. The click listener is already set, so the button works once other code
        // shows it.
        iv_remove_ads.setVisibility(View.GONE);

        KeyboardVisibilityEvent.setEventListener(mainActivity, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (!isOpen) {
                    refreshBtRemovable();
                }
            }
        });
    }
    public void refreshBtRemovable () {
        // By Java precedence this reads (keyboard open AND order not "LOCAL") OR category bar
        // displayed. For example, an open keyboard in "LOCAL" order keeps the group visible, while
        // a displayed category bar hides it whatever the keyboard does.
        removableLayout.setVisibility(KeyboardVisibilityEvent.INSTANCE.isKeyboardVisible(mainActivity) && !mainActivity.myListViewRadio.getOrder().equals("LOCAL")
                || mainActivity.barCategorie.isDisplayed()
                ? View.GONE : View.VISIBLE);
    }

    public interface onEvent {

    }
    protected onEvent onEvent = null;
    public void setOnEvent (onEvent event) {
        onEvent = event;
    }
}
