package com.selridex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.radios.radiolib.objet.Ville;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.selridex.chine.MainActivity;
import com.selridex.chine.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The city list of the city popup, filled by the server's city search; the progress bar shows
 * while a search runs.
 */
public class RvVille extends RecyclerView.Adapter<RvVille.ViewHolder> {
    private final MainActivity activity;
    private final OnEvent onEvent;
    private final MyWrapper wrapper;
    private final List<Ville> villes = new ArrayList<>();

    public RvVille(MainActivity activity, ProgressBar progressBar, OnEvent onEvent) {
        this.activity = activity;
        this.onEvent = onEvent;
        wrapper = new MyWrapper(new MyWrapper.MyOnEventLoading() {
            @Override
            public void startLoading() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void endLoading() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void search(String text) {
        wrapper.runAsync(() -> new Gson().fromJson(activity.api.getVilles(activity.getString(R.string.code_pays), text),
                        JsonObject.class).get("VILLES"),
                json -> {
                    villes.clear();
                    villes.addAll(Arrays.asList(new Gson().fromJson(json, Ville[].class)));
                    notifyDataSetChanged();
                },
                e -> e.printStackTrace());
    }

    @Override
    public int getItemCount() {
        return villes.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.elt_onglet_order, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Ville ville = villes.get(position);
        holder.libelle.setText(ville.getComplet());
        holder.itemView.setOnClickListener(v -> onEvent.onVilleSelected(ville));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView libelle;

        ViewHolder(View view) {
            super(view);
            libelle = view.findViewById(R.id.tv_libelle);
        }
    }

    public interface OnEvent {
        void onVilleSelected(Ville v);
    }
}
