package com.selridex.chine.popup_new;

import android.view.View;

import com.ravencorp.ravenesslibrary.divers.MyPage;

/**
 * The new-alarm popup; hidden when the alarm page opens.
 */
public class PopupNewAlarm extends MyPage {

    /**
     * This has no behaviour of its own; showing and hiding come from MyPage.
     */
    public PopupNewAlarm(View root) {
        super(root);
    }
}
