/*
 * Opens the city popup when the city bar is clicked, creating it on the first click and reusing it
 * afterwards.
 */
package com.selridex.chine.bar;

import android.view.View;
import android.widget.RelativeLayout;

import com.selridex.chine.MainActivity;
import com.selridex.chine.include.PopupVille;

class BarVilleClickListener implements View.OnClickListener {

    final BarVille barVille;
    final MainActivity activity;
    final RelativeLayout popupContainer;
    final RelativeLayout popupOverlayContainer;

    BarVilleClickListener(BarVille barVille, MainActivity activity, RelativeLayout popupContainer, RelativeLayout popupOverlayContainer) {
        this.barVille = barVille;
        this.activity = activity;
        this.popupContainer = popupContainer;
        this.popupOverlayContainer = popupOverlayContainer;
    }

    @Override
    public void onClick(View view) {
        // The popup is stored on BarVille so that closePopup and checkCanDisplayed can hide it.
        // Its selection callback gets this listener so it can reach the bar and the activity.
        if (barVille.popupVille == null) {
            barVille.popupVille = new PopupVille(activity, popupContainer, popupOverlayContainer, new VilleSelectedListener(this));
        }
        barVille.popupVille.setDisplay(true);
    }
}
