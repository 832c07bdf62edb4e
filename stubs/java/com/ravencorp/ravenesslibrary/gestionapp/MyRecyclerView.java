// Stand-in for the maker's library class MyRecyclerView: a list adapter whose rows are the app's items plus
// a trailing loading row and self-promotion rows placed every NATIVE_FREQUENCY items. The subclass draws
// its own rows (type 0) and gives the layouts and holders of the others.
package com.ravencorp.ravenesslibrary.gestionapp;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.List;

public abstract class MyRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_LOADING = 1;
    private static final int TYPE_AUTOPROMO = 100;
    private static final int TYPE_ADMOB = 101;
    private static final int TYPE_UPDATE_APP = 103;

    protected List<ObjRecyclerViewAbstract> mList = new ArrayList<>();

    private ParamGestionApp paramGestionApp;
    // Ads appear only once the app allows them (it does so right after building the list).
    private boolean adsAllowToBeDisplayed = false;
    private boolean adsRemoved = false;

    /**
     * The recycler view is the one this adapter will be set on; it is not needed here.
     */
    public MyRecyclerView(ParamGestionApp paramGestionApp, RecyclerView recyclerView) {
        this.paramGestionApp = paramGestionApp;
    }

    public abstract int getIdLayoutLoading();

    public abstract MyFonts getMyFonts();

    public abstract View getViewAdsAdmob(ViewGroup parent);

    public abstract View getViewAdsAutopromo(ViewGroup parent);

    public abstract View getViewAdsUpdateApp(ViewGroup parent);

    public abstract ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View v, int typeAds);

    public abstract ViewHolderModelAdsAbstract getViewHolderAdsAutopromo(View v, int typeAds);

    public abstract ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View v, int typeAds);

    public abstract void callRestoreConfig();

    public abstract void reload();

    public void removeLoading() {
        if (mList.removeIf(o -> o.itemType() == TYPE_LOADING))
            notifyDataSetChanged();
    }

    /**
     * Keeps exactly one loading row, at the end of the list.
     */
    public void addLoading() {
        removeLoading();
        mList.add(new LoadingRow());
        notifyDataSetChanged();
    }

    /**
     * Removes every ad row, then, when ads are allowed and not removed and the settings carry a list
     * campaign, puts one promotion row after every NATIVE_FREQUENCY item rows (never after the loading
     * row). The campaigns are local objects, so reloadNative has nothing more to reload.
     */
    public void setAllAds(boolean reloadNative) {
        List<ObjRecyclerViewAbstract> rows = new ArrayList<>();
        for (ObjRecyclerViewAbstract o : mList) {
            if (!o.isAd() || o.itemType() == TYPE_LOADING)
                rows.add(o);
        }
        mList.clear();

        boolean place = adsAllowToBeDisplayed && !adsRemoved && paramGestionApp != null
                && paramGestionApp.autopromo_native != null && paramGestionApp.NATIVE_FREQUENCY > 0;
        int count = 0;
        for (ObjRecyclerViewAbstract o : rows) {
            mList.add(o);
            if (place && o.itemType() != TYPE_LOADING && ++count % paramGestionApp.NATIVE_FREQUENCY == 0)
                mList.add(new ObjRecyclerViewAutoPromo(paramGestionApp.autopromo_native, TYPE_AUTOPROMO));
        }
        notifyDataSetChanged();
    }

    public void setAdsAllowToBeDisplayed(boolean allowed) {
        adsAllowToBeDisplayed = allowed;
        setAllAds(false);
    }

    public void removeNative(ObjRecyclerViewAbstract o) {
        if (mList.remove(o))
            notifyDataSetChanged();
    }

    public void setParamGestionAppAndReloadNative(ParamGestionApp paramGestionApp, GestionApp gestionApp) {
        this.paramGestionApp = paramGestionApp;
        setAllAds(true);
    }

    public void deleteAllAds() {
        adsRemoved = true;
        mList.removeIf(o -> o.isAd() && o.itemType() != TYPE_LOADING);
        notifyDataSetChanged();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        setAllAds(false);
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).itemType();
    }

    /**
     * Holders of the loading and ad rows; null for the subclass's own types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_LOADING:
                return new LoadingHolder(LayoutInflater.from(parent.getContext()).inflate(getIdLayoutLoading(), parent, false));
            case TYPE_AUTOPROMO:
                return getViewHolderAdsAutopromo(getViewAdsAutopromo(parent), TYPE_AUTOPROMO);
            case TYPE_ADMOB:
                return getViewHolderAdsAdmob(getViewAdsAdmob(parent), TYPE_ADMOB);
            case TYPE_UPDATE_APP:
                return getViewHolderAdsUpdateApp(getViewAdsUpdateApp(parent), TYPE_UPDATE_APP);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderModelAdsAbstract)
            ((ViewHolderModelAdsAbstract) holder).bind(mList.get(position));
    }

    private static class LoadingRow extends ObjRecyclerViewAbstract {
        @Override
        public int itemType() {
            return TYPE_LOADING;
        }
    }

    private static class LoadingHolder extends RecyclerView.ViewHolder {
        LoadingHolder(View itemView) {
            super(itemView);
        }
    }
}
