/*
 * A base adapter for single-label lists. A subclass calls fill with a blocking request. MyWrapper
 * runs it while the progress bar shows, the JSON answer is parsed off the main thread, and the
 * success callback swaps the rows. Subclasses supply each row's text through libelle and its tap
 * action through onClick, and every bind wires both. All rows use the elt_onglet_order layout.
 */
package com.selridex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.selridex.chine.MainActivity;
import com.selridex.chine.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of one-label rows that a server request fills; the progress bar shows while the request runs.
 */
abstract class RvLibelle<T> extends RecyclerView.Adapter<RvLibelle.ViewHolder> {
    protected final MainActivity activity;
    /**
     * Each adapter has its own wrapper, whose loading events toggle only the bar passed in.
     */
    private final MyWrapper wrapper;
    private final List<T> items = new ArrayList<>();

    RvLibelle(MainActivity activity, ProgressBar progressBar) {
        this.activity = activity;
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

    /** Replaces the rows with the given first rows and the array named key of the API's answer. */
    protected void fill(List<T> first, String key, Class<T[]> type, MyWrapper.Job<String> request) {
        // The answer is first parsed as a JSON object, then the member named key is converted to
        // T[]; for example, an answer holding a VILLES array, read with key VILLES and
        // Ville[].class, yields a Ville array.
        wrapper.runAsync(() -> new Gson().fromJson(new Gson().fromJson(request.run(), JsonObject.class).get(key), type),
                array -> {
                    // Rows change only in this success callback, so a failed request leaves the
                    // previous rows on screen. Clearing first and then adding the given rows keeps
                    // them above the server's rows.
                    items.clear();
                    items.addAll(first);
                    items.addAll(Arrays.asList(array));
                    notifyDataSetChanged();
                },
                Throwable::printStackTrace);
    }

    abstract String libelle(T item);

    abstract void onClick(T item);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.elt_onglet_order, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T item = items.get(position);
        holder.libelle.setText(libelle(item));
        // Holders are recycled, so the listener is set again on each bind to capture the item now
        // shown.
        holder.itemView.setOnClickListener(v -> onClick(item));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView libelle;

        ViewHolder(View view) {
            super(view);
            libelle = view.findViewById(R.id.tv_libelle);
        }
    }
}
