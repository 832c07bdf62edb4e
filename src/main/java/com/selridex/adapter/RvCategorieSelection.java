package com.selridex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.radios.radiolib.objet.Categorie;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.selridex.chine.MainActivity;
import com.selridex.chine.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The category grid, filled by the server behind the pb_cat progress bar; "all" comes first.
 * selectedCategorieId is the filter code of the chosen category, 0 for all.
 */
public class RvCategorieSelection extends RecyclerView.Adapter<RvCategorieSelection.ViewHolder> {
    public int selectedCategorieId = 0;
    private final MainActivity activity;
    private final MyWrapper wrapper;
    private final List<Categorie> categories = new ArrayList<>();
    private OnEventRecycleView onEventRecycleView;

    public RvCategorieSelection(MainActivity activity, ProgressBar progressBar) {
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

    public void setOnEventListener(OnEventRecycleView onEventRecycleView) {
        this.onEventRecycleView = onEventRecycleView;
    }

    public void load() {
        wrapper.runAsync(() -> new Gson().fromJson(activity.api.getCategories(activity.getString(R.string.code_pays)),
                        JsonObject.class).get("CATEGORIES"),
                json -> {
                    categories.clear();
                    categories.add(Categorie.createDefautAll(activity.getString(R.string.all)));
                    categories.addAll(Arrays.asList(new Gson().fromJson(json, Categorie[].class)));
                    notifyDataSetChanged();
                },
                e -> e.printStackTrace());
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.elt_onglet_order, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Categorie categorie = categories.get(position);
        holder.libelle.setText(categorie.NOM);
        holder.itemView.setOnClickListener(v -> {
            selectedCategorieId = categorie.ID;
            onEventRecycleView.onCategorieSelected(categorie);
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView libelle;

        ViewHolder(View view) {
            super(view);
            libelle = view.findViewById(R.id.tv_libelle);
        }
    }

    public interface OnEventRecycleView {
        void onCategorieSelected(Categorie c);
    }
}
