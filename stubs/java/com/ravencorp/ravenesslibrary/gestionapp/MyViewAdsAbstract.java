// Stand-in for the maker's library class MyViewAdsAbstract: builds the view of one promotion outside a list
// (the strip above the list) from the subclass's layout and view holder.
package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.view.View;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;

public abstract class MyViewAdsAbstract {
    protected Activity activity;
    private final ObjRecyclerViewAutoPromo promo;

    public MyViewAdsAbstract(Activity activity, ObjRecyclerViewAutoPromo promo) {
        this.activity = activity;
        this.promo = promo;
    }

    public abstract View getViewAdsAutoPromo();

    public abstract View getViewAdsUpdateApp();

    public abstract View getViewAdsAdmob();

    public abstract ViewHolderModelAdsAbstract getViewHolderAdsAutoPromo(View v, int typeAds);

    public abstract ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View v, int typeAds);

    public abstract ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View v, int typeAds);

    /**
     * The promotion's view, filled by its holder.
     */
    public View getView() {
        View v = getViewAdsAutoPromo();
        ViewHolderModelAdsAbstract holder = getViewHolderAdsAutoPromo(v, promo.itemType());
        if (holder != null)
            holder.bind(promo);
        return v;
    }
}
