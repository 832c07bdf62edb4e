/*
 * Applies a city picked in the popup: it stores the city on BarVille, sets the list's city filter,
 * reloads the list and refreshes the bar.
 */
package com.selridex.chine.bar;

import com.selridex.chine.include.PopupVille;
import com.radios.radiolib.objet.Ville;

class VilleSelectedListener implements PopupVille.OnEvent {

    private final BarVilleClickListener clickListener;

    VilleSelectedListener(BarVilleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onVilleSelected(Ville v) {
        clickListener.barVille.selectedCity = v;
        // A null city clears the filter to an empty id.
        clickListener.activity.myListViewRadio.ville_id = v != null ? v.ID : "";
        clickListener.activity.myListViewRadio.reload();
        clickListener.barVille.refresh();
    }
}
