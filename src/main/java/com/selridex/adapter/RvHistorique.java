/*
 * Shows the song history owned by activity.barPlayer.myGestionChansonsITunes and keeps no copy of
 * its own. The row count and each row are read from that live list on every call, so after the
 * list changes, reload must run for RecyclerView to read it again. Each row inflates
 * cell_historique and fills it with the song's title and radio name.
 */
package com.selridex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.radios.radiolib.objet.ChansonITunes;
import com.selridex.chine.MainActivity;
import com.selridex.chine.R;

/**
 * The song history list: title and radio of each song, newest first.
 */
public class RvHistorique extends RecyclerView.Adapter<RvHistorique.ViewHolder> {
    private final MainActivity activity;

    public RvHistorique(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Redraws everything, since the adapter holds no snapshot it could compare for item-level
     * changes.
     */
    public void reload() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Read on every call, so activity.barPlayer must already exist when RecyclerView asks.
        return activity.barPlayer.myGestionChansonsITunes.getList().size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_historique, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position indexes the same list that getItemCount measured, so every change to that list
        // must be followed by reload.
        ChansonITunes chanson = activity.barPlayer.myGestionChansonsITunes.getList().get(position);
        holder.titre.setText(chanson.titreCourant);
        holder.radio.setText(chanson.radioCourante);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titre;
        final TextView radio;

        ViewHolder(View view) {
            super(view);
            titre = view.findViewById(R.id.tv_titre);
            radio = view.findViewById(R.id.tv_nom_radio);
        }
    }
}
