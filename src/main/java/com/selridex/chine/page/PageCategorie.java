/*
 * Shows category choices in a grid and passes the chosen Categorie to the listener set with
 * setOnEvent. The column count comes from a string resource, read when the page is built and again
 * on a configuration change, so it can differ for each resource qualifier. The page starts hidden,
 * and showing it refreshes the adapter's rows.
 */
package com.selridex.chine.page;

import android.content.res.Configuration;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selridex.adapter.RvCategorieSelection;
import com.selridex.chine.MainActivity;
import com.selridex.chine.R;
import com.radios.radiolib.objet.Categorie;
import com.ravencorp.ravenesslibrary.divers.MyPage;

public class PageCategorie extends MyPage {
    RecyclerView recyclerView;
    public RvCategorieSelection rvCategorieSelection;
    MainActivity activity;

    /**
     * The adapter callback calls this directly, so setOnEvent must run before any category can be
     * chosen.
     */
    protected onEvent onEvent = null;
    GridLayoutManager layoutManager;

    public void onConfigurationChanged(Configuration newConfig)
    {
        // Reads the resource again because its value can depend on the new configuration; parseInt
        // throws if it does not hold an integer.
        layoutManager.setSpanCount(Integer.parseInt(activity.getString(R.string.gridview_nb_case_categorie_selection)));
    }

    public PageCategorie(View pView, MainActivity pActivity) {
        super(pView);

        activity = pActivity;
        recyclerView = root.findViewById(R.id.rv_categorie);
        rvCategorieSelection = new RvCategorieSelection(activity, root.findViewById(R.id.pb_cat));
        rvCategorieSelection.setOnEventListener(new RvCategorieSelection.OnEventRecycleView() {
            @Override
            public void onCategorieSelected(Categorie pCategorie) {
                onEvent.onCategorieSelected(pCategorie);
            }
        });
        recyclerView.setAdapter(rvCategorieSelection);
        layoutManager =  new GridLayoutManager(activity,Integer.parseInt(activity.getString(R.string.gridview_nb_case_categorie_selection)));
        recyclerView.setLayoutManager(layoutManager);
        // Starts hidden; a caller shows it later through setDisplayed(true).
        setDisplayed(false);
    }




    public void load() {
        rvCategorieSelection.load();
    }

    @Override
    public void setDisplayed(boolean pDisplayed) {
            if (pDisplayed)
                rvCategorieSelection.notifyDataSetChanged();
        super.setDisplayed(pDisplayed);
    }

    public interface onEvent
    {
        void onCategorieSelected(Categorie pCategorie);
    }

    public void setOnEvent(onEvent pOnEvent)
    {
        onEvent = pOnEvent;
    }
}
