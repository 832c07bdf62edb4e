package com.selridex.adapter;

import android.widget.ProgressBar;

import com.radios.radiolib.objet.Ville;
import com.selridex.chine.MainActivity;
import com.selridex.chine.R;

import java.util.Collections;

/**
 * The city list of the city popup, filled by the server's city search; the progress bar shows
 * while a search runs.
 */
public class RvVille extends RvLibelle<Ville> {
    private final OnEvent onEvent;

    public RvVille(MainActivity activity, ProgressBar progressBar, OnEvent onEvent) {
        super(activity, progressBar);
        this.onEvent = onEvent;
    }

    public void search(String text) {
        String codePays = activity.getString(R.string.code_pays);
        // There are no fixed rows, so each search replaces the whole list with the VILLES array
        // for this text.
        fill(Collections.emptyList(), "VILLES", Ville[].class, () -> activity.api.getVilles(codePays, text));
    }

    @Override
    String libelle(Ville ville) {
        return ville.getComplet();
    }

    @Override
    void onClick(Ville ville) {
        // The adapter keeps no selection; the caller decides what a chosen city does.
        onEvent.onVilleSelected(ville);
    }

    public interface OnEvent {
        void onVilleSelected(Ville v);
    }
}
