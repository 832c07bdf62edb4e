/*
 * Fills a category grid through RvLibelle.fill, with a locally built "all" row placed before the
 * CATEGORIES array of the server's answer. A tap stores the row's ID and passes the Categorie to
 * the listener. Rows appear only after load is called, and setOnEventListener must be called
 * before the first tap.
 */
package com.selridex.adapter;

import android.widget.ProgressBar;

import com.radios.radiolib.objet.Categorie;
import com.selridex.chine.MainActivity;
import com.selridex.chine.R;

import java.util.Collections;

/**
 * The category grid, filled by the server behind the pb_cat progress bar; "all" comes first.
 * selectedCategorieId is the filter code of the chosen category, 0 for all.
 */
public class RvCategorieSelection extends RvLibelle<Categorie> {
    /**
     * Only onClick writes this; load does not reset it.
     */
    public int selectedCategorieId = 0;
    private OnEventRecycleView onEventRecycleView;

    public RvCategorieSelection(MainActivity activity, ProgressBar progressBar) {
        super(activity, progressBar);
    }

    public void setOnEventListener(OnEventRecycleView onEventRecycleView) {
        this.onEventRecycleView = onEventRecycleView;
    }

    public void load() {
        String codePays = activity.getString(R.string.code_pays);
        // The default row is passed as the first rows, so it sits at position 0 once the answer
        // arrives. The country code is read on the calling thread, before the background job runs.
        fill(Collections.singletonList(Categorie.createDefautAll(activity.getString(R.string.all))), "CATEGORIES",
                Categorie[].class, () -> activity.api.getCategories(codePays));
    }

    @Override
    String libelle(Categorie categorie) {
        return categorie.NOM;
    }

    @Override
    void onClick(Categorie categorie) {
        // The ID is stored before the listener is called, so the listener already reads the new
        // selectedCategorieId.
        selectedCategorieId = categorie.ID;
        onEventRecycleView.onCategorieSelected(categorie);
    }

    public interface OnEventRecycleView {
        void onCategorieSelected(Categorie c);
    }
}
