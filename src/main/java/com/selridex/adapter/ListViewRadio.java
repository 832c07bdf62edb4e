/*
 * Backs a RecyclerView of radio stations that mixes radio rows with the ad cells and loading row
 * handled by the MyRecyclerView base, and pages through results with a WrapperRadios fetcher. The
 * constructor first shows the JsonData cached in MyBddParam. Each fetch result then comes back
 * through onGetData, which replaces the rows on a refresh or appends a page, both through
 * addRadios. A new request is sent when the last row is bound, when getNextRadio nears the end, or
 * on reload, each time with the current search text, filter, order and city. currentRadio and
 * previousRadio hold the playing station, so row highlighting and next/previous navigation agree.
 */
package com.selridex.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selridex.chine.MainActivity;
import com.selridex.chine.R;
import com.selridex.objet.JsonData;
import com.selridex.utils.MyBddParam;
import com.selridex.utils.WrapperRadios;
import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.ravencorp.ravenesslibrary.divers.WsApiBase;
import com.ravencorp.ravenesslibrary.gestionapp.MyRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsAdmobAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsDefautAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.toastfix.toastcompatwrapper.ToastHandler;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ListViewRadio extends MyRecyclerView {
    /**
     * Latest full result. It is set from the cache at construction and replaced only by refresh
     * results, never by appended pages.
     */
    private JsonData jsonData;
    SwipeRefreshLayout refreshLayout;
    /**
     * Tab ordering sent with every fetch. The values FAVORIS and RECENT also choose the message
     * shown when a refresh returns no radios.
     */
    private String order;
    MainActivity mainActivity;
    MyBddParam bddParam;
    /**
     * True after the alarm's radio has been matched to a loaded row; while it is true, addRadios
     * skips that scan.
     */
    private boolean alarmHandled;
    /**
     * City filter sent with each fetch. setOrder clears it for every order except LOCAL.
     */
    public String ville_id = "";
    private WrapperRadios wrapper;
    int filterCode = 0;
    /**
     * Last station with a valid id. getNextRadio and getPreviousRadio start from it when
     * currentRadio has id -1.
     */
    private UneRadio previousRadio = new UneRadio();
    /**
     * Next page number to request. Each execute call passes the current value and then increments
     * it, so after a reload the request asks for 1 and the field holds 2.
     */
    private int page = 1;
    /**
     * Set once an appended page comes back empty. It blocks further page fetches until reload
     * clears it.
     */
    private boolean endReached = false;
    private String searchText = "";
    /**
     * Never assigned after initialization in this class, so every request passes false.
     */
    private boolean ascending = false;
    /**
     * Starts null and must be set through setOnEventListener before rows are tapped or a refresh
     * result arrives.
     */
    private OnEventRecycleView eventListener = null;
    /**
     * Station currently playing. Bound rows use it for highlighting, and next/previous navigation
     * starts from it.
     */
    private UneRadio currentRadio = new UneRadio();

    /**
     * Shows the cached radios at once, passing isRefresh true so an empty cache does not mark the
     * end. It then wires the fetcher and the reload icon. The progress bar appears only when the
     * cache gave no rows, and the first endLoading hides it.
     */
    public ListViewRadio(final MainActivity mainActivity, final MyBddParam bddParam, ParamGestionApp paramGestionApp, final String typeRadio, String codePays, final SwipeRefreshLayout refreshLayout, final ProgressBar progressBarLoading, final ImageView iv_reload, RecyclerView rv, final TextView tvphrase) {
        super(paramGestionApp, rv);
        this.refreshLayout = refreshLayout;
        order = bddParam.getOngletOrderSelected();
        this.mainActivity = mainActivity;
        this.bddParam = bddParam;
        searchText = bddParam.getSearchText();

        jsonData = bddParam.getJsonData();
        addRadios(Arrays.asList(jsonData.RADIOS), true);
        mainActivity.ongletOrder.setNbFav(jsonData.NB_RADIOS_LIKED);

        // Reset after the cached rows were added, so the next page is scanned for the alarm's
        // radio again even if the cache already matched it.
        alarmHandled = false;

        if (mList.size() == 0)
            progressBarLoading.setVisibility(View.VISIBLE);
        // The loading callbacks drive the swipe-refresh spinner, and endLoading also hides the
        // initial progress bar.
        wrapper = new WrapperRadios(mainActivity.api, typeRadio, codePays, new MyWrapper.MyOnEventLoading() {
            @Override
            public void startLoading() {
                ListViewRadio.this.refreshLayout.setRefreshing(true);
            }

            @Override
            public void endLoading() {
                progressBarLoading.setVisibility(View.GONE);
                ListViewRadio.this.refreshLayout.setRefreshing(false);
            }
        }, new WrapperRadios.OnEventDataReceived() {
            @Override
            public void onGetData(JsonData oJsonData, boolean isRefresh) {
                try {
                    // A null result becomes an exception, so the catch below skips every list
                    // change while the reload icon is still hidden.
                    if (oJsonData == null)
                        throw new Exception("data is null");

                    // A refresh drops the current rows and stores the new data in MyBddParam,
                    // where the next construction reads it back.
                    if (isRefresh) {
                        jsonData = oJsonData;
                        mList.clear();
                        bddParam.setListeRadio(oJsonData);
                    }

                    // Passes false even on a refresh, so a refresh with no radios also sets
                    // endReached and removes the loading row.
                    addRadios(Arrays.asList(oJsonData.RADIOS), false);
                    mainActivity.ongletOrder.setNbFav(oJsonData.NB_RADIOS_LIKED);

                    if (isRefresh) {
                        // Runs only on a refresh. If no listener was set, the exception is caught
                        // here and the empty-list text below is left unchanged.
                        eventListener.OnGetData(oJsonData);
                        if (oJsonData.RADIOS.length > 0)
                            tvphrase.setVisibility(View.GONE);
                        else {
                            tvphrase.setVisibility(View.VISIBLE);
                            // With no radios, only the FAVORIS and RECENT tabs show an explanatory
                            // text; for any other order the text stays hidden.
                            if (ListViewRadio.this.order.equals("FAVORIS"))
                                tvphrase.setText(R.string.no_radios_favoris);
                            else if (ListViewRadio.this.order.equals("RECENT"))
                                tvphrase.setText(R.string.no_radios_recentes);
                            else
                                tvphrase.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iv_reload.setVisibility(View.GONE);
            }

            @Override
            public void onError(String message) {
                try {
                    ToastHandler.showToast(mainActivity, message, Toast.LENGTH_SHORT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On failure the reload icon appears; tapping it calls reload() and hides the icon
                // again.
                iv_reload.setVisibility(View.VISIBLE);
            }
        });

        iv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
                iv_reload.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Appends one page of results, keeps the alarm's radio pointing at the loaded instance, and
     * manages the trailing loading row. Every element is cast to UneRadio, so the list passed in
     * must hold radios only.
     */
    private void addRadios(List radios, boolean isRefresh) {
        //Radio du reveil : on reprend l'instance chargee correspondante
        if (!alarmHandled && mainActivity.objAlarm != null && mainActivity.objAlarm.radio != null && mainActivity.objAlarm.radio.getId() != -1) {
            for (Object _uneRadio : radios) {
                UneRadio uneRadio = (UneRadio) _uneRadio;
                if (mainActivity.objAlarm.radio.getId() == uneRadio.getId()) {
                    mainActivity.objAlarm.radio = uneRadio;
                    alarmHandled = true;
                    break;
                }
            }
        }

        // An empty page from a fetch means the end was reached, so the loading row is removed. An
        // empty cached list at construction (isRefresh true) changes nothing.
        if (radios.isEmpty()) {
            if (!isRefresh) {
                endReached = true;
                removeLoading();
            }
        } else {
            // New rows are appended, ads are laid out again over the whole list, and the loading
            // row is added back at the end.
            mList.addAll(radios);
            setAllAds(false);
            addLoading();
        }
    }

    /**
     * Looks up a station by text. It first takes a row whose name contains the whole string, then
     * tries each space-separated word in order, and otherwise returns getNextRadio. For example,
     * with no full match for "Jazz Club", "Jazz" is checked against every row before "Club", so
     * the first name containing "Jazz" wins. Ad rows are skipped throughout.
     */
    public UneRadio findRadio(String nomRadio) {
        String[] tTags;

        for (ObjRecyclerViewAbstract objRecyclerViewAbstract : mList) {
            if (!objRecyclerViewAbstract.isAd()) {
                if (((UneRadio) objRecyclerViewAbstract).getNom().contains(nomRadio))
                    return (UneRadio) objRecyclerViewAbstract;
            }
        }

        tTags = nomRadio.split(" ");

        for (String strTag : tTags) {
            for (ObjRecyclerViewAbstract objRecyclerViewAbstract : mList) {
                if (!objRecyclerViewAbstract.isAd()) {
                    if (((UneRadio) objRecyclerViewAbstract).getNom().contains(strTag))
                        return (UneRadio) objRecyclerViewAbstract;
                }
            }
        }

        return getNextRadio();
    }

    /**
     * Counts every entry in mList, ad entries included, not only radios. The pagination checks use
     * it as the row bound.
     */
    public int getCount() {
        return mList.size();
    }

    @Override
    public int getIdLayoutLoading() {
        return R.layout.cell_loading;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Keeps any positive type from the base class, such as ads or loading. Everything else
        // becomes type 0, the radio row that onCreateViewHolder and onBindViewHolder rely on.
        int typeDefaut = super.getItemViewType(position);

        if (typeDefaut > 0)
            return typeDefaut;

        return 0;
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id.
        return i;
    }

    @Override
    public MyFonts getMyFonts() {
        return mainActivity.mf;
    }

    /**
     * Returns the station after currentRadio, skipping up to two ad rows in a row and wrapping to
     * the start. When nothing fits, it returns a new UneRadio.
     */
    public UneRadio getNextRadio() {
        int index = 0;

        // Falls back to the last valid station when no station is current.
        if (currentRadio.getId() == -1)
            currentRadio = previousRadio;

        // Prefetches the next page when the current station sits six rows before the end. With 30
        // rows, a station at index 24 triggers it. getPositionRadio gives 0 for an unknown
        // station, so with exactly 6 rows an unknown station triggers it too. Unlike
        // onBindViewHolder, this path does not check isLoading.
        if (getPositionRadio(currentRadio) == getCount() - 6 && !endReached)
            wrapper.execute(page++, searchText, ascending, filterCode, order, ville_id, mainActivity.sortBy, mainActivity.orderBy);

        int nbRadios = mList.size();

        if (nbRadios <= 0)
            return new UneRadio();

        // Still no valid station: the first radio among the first three rows is returned.
        if (currentRadio.getId() == -1) {
            if (!mList.get(0).isAd())
                return (UneRadio) mList.get(0);
            else if (nbRadios > 1  && !mList.get(1).isAd())
                return (UneRadio) mList.get(1);
            else if (nbRadios > 2  && !mList.get(2).isAd())
                return (UneRadio) mList.get(2);
            else
                return new UneRadio();
        }

        // index points just after the current station. If the station is not in the list, index
        // stays 0 and the first row is tried.
        for (int i = 0; i < nbRadios; i++) {
            if (!mList.get(i).isAd()) {
                if (((UneRadio) mList.get(i)).getId() == currentRadio.getId()) {
                    index = i + 1;
                    break;
                }
            }
        }

        // The current station was the last row, so navigation wraps to the start.
        if(index >= nbRadios) {//si notre radio est la derniere
            if (!mList.get(0).isAd())
                return (UneRadio) mList.get(0);
            else if (nbRadios > 1  && !mList.get(1).isAd())
                return (UneRadio) mList.get(1);
            else if (nbRadios > 2  && !mList.get(2).isAd())
                return (UneRadio) mList.get(2);
            else
                return new UneRadio();
        }

        //Sinon, on cherche la prochaine radio qui la vrai radio
        if (!mList.get(index).isAd())
            return (UneRadio) mList.get(index);
        else {
            // The row after the current one is an ad, so the next two rows are checked before
            // falling back to the start.
            if (index + 1 < nbRadios && !mList.get(index + 1).isAd())
                return (UneRadio) mList.get(index + 1);
            else if (index + 2 < nbRadios && !mList.get(index + 2).isAd())
                return (UneRadio) mList.get(index + 2);
        }

        //On remonte du debut, en skipant les pubs
        if (!mList.get(0).isAd())
            return (UneRadio) mList.get(0);
        else if (nbRadios > 1  && !mList.get(1).isAd())
            return (UneRadio) mList.get(1);
        else if (nbRadios > 2  && !mList.get(2).isAd())
            return (UneRadio) mList.get(2);
        else
            return new UneRadio();
    }

    public String getOrder() {
        return order;
    }

    /**
     * Returns the row index of the first radio with the same id, skipping ads. It returns 0 when
     * there is no match, which cannot be told apart from a match on the first row.
     */
    public int getPositionRadio(UneRadio uneRadioCherchee) {
        for (int i = 0;i < mList.size(); i++) {
            if (!mList.get(i).isAd()) {
                if (((UneRadio) mList.get(i)).getId() == uneRadioCherchee.getId())
                    return i;
            }
        }
        return 0;
    }

    /**
     * Works like getNextRadio but goes backwards and wraps from the first station to the end of
     * the list. It never triggers a fetch. Example with rows [radio A, ad, radio B] and B current:
     * index 1 is an ad, so A at index 0 is returned.
     */
    public UneRadio getPreviousRadio() {
        int nbRadios, index;

        if (currentRadio.getId() == -1)
            currentRadio = previousRadio;

        nbRadios = mList.size();

        if (nbRadios <= 0)
            return new UneRadio();

        // With no valid station, row 1 is returned after an ad in row 0 without checking whether
        // it is an ad as well.
        if (currentRadio.getId() == -1) {
            if (!mList.get(0).isAd())
                return (UneRadio) mList.get(0);
            else if (nbRadios > 1)
                return (UneRadio) mList.get(1);
            else
                return new UneRadio();
        }

        for (int i = 0; i < nbRadios; i++) {
            if (!mList.get(i).isAd()) {
                if (((UneRadio) mList.get(i)).getId() == currentRadio.getId()) {
                    // Example: with the current station at row 0 and an ad in the last row, index
                    // is -1, so the row before last is returned if it is a radio. If every
                    // candidate is an ad, the scan continues and then reaches the start-of-list
                    // fallback.
                    index = i - 1;

                    if(index < 0 && !mList.get(nbRadios - 1).isAd())//si notre radio est la premiere
                        return (UneRadio) mList.get(nbRadios - 1);

                    //Sinon, on cherche la precedente radio qui est une vraie radio
                    if (index >= 0 && !mList.get(index).isAd())
                        return (UneRadio) mList.get(index);
                    else if (index - 1 >= 0 && !mList.get(index - 1).isAd())
                        return  (UneRadio) mList.get(index - 1);
                    else if (index - 1 < 0 && nbRadios - 2 >= 0 && !mList.get(nbRadios - 2).isAd())
                        return  (UneRadio) mList.get(nbRadios - 2);
                }
            }
        }

        //On remonte du debut, en skipant les pubs
        if (!mList.get(0).isAd())
            return (UneRadio) mList.get(0);
        else if (nbRadios > 1)
            return (UneRadio) mList.get(1);
        else
            return new UneRadio();
    }

    /**
     * Finds the list row with the radio's id and records it as previousRadio when its id is valid.
     * currentRadio then ends up as the argument itself, not the list row, and the argument is
     * returned unchanged.
     */
    public UneRadio getRadioFromModelRadio(UneRadio radio) {

        //On recherche la nouvelle lrRadio dans la liste
        for(int i = 0;i < mList.size();i++)
        {
            if (mList.get(i) instanceof UneRadio && !mList.get(i).isAd()) {
                if (((UneRadio) mList.get(i)).getId() == radio.getId()) {
                    currentRadio = (UneRadio) mList.get(i);
                    if(currentRadio.getId() != -1)
                        previousRadio = currentRadio;
                    break;
                }
            }
        }
        currentRadio = radio;
        return radio;
    }

    /**
     * Autopromo and update-app cells use this same cell_ads layout; Admob ads have their own
     * layout.
     */
    public View getViewAds(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads, parent, false);
    }

    @Override
    public View getViewAdsAdmob(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads_admob, parent, false);
    }

    @Override
    public View getViewAdsAutopromo(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads, parent, false);
    }

    @Override
    public View getViewAdsUpdateApp(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads, parent, false);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View v, int typeAds) {
        return new ViewHolderModelAdmob(v, typeAds);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAutopromo(View v, int typeAds) {
        return new ViewHolderModelDefaut(v, typeAds);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View v, int typeAds) {
        return new ViewHolderModelDefaut(v, typeAds);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reaching the last row requests the next page unless the end was reached or a request is
        // pending. Radio rows are then bound against currentRadio for highlighting. Exceptions
        // from either step are caught and printed, so one row cannot stop binding.
        super.onBindViewHolder(holder, position);

        /*
         * Here, we are getting LoadMoreData if user is at the end of the page
         */
        try {
            if (position == (getCount() - 1)) {
                if (!endReached && !wrapper.isLoading())
                    wrapper.execute(page++, searchText, ascending, filterCode, order, ville_id, mainActivity.sortBy, mainActivity.orderBy);
            }

            if (holder.getItemViewType() == 0)
                ((RadioViewHolder) holder).bindRadio((UneRadio) mList.get(position), position, currentRadio, mainActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Non-zero types, such as ads or loading, keep the holder the base class built. Type 0
        // gets a new RadioViewHolder on cell_radio.
        RecyclerView.ViewHolder vh = super.onCreateViewHolder(parent, viewType);
        if (viewType != 0)
            return vh;
        switch (viewType) {
            case 0:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_radio, parent, false);
                vh = new RadioViewHolder(v1);
                break;
        }

        return vh;
    }

    @Override
    public void callRestoreConfig() {
    }

    /**
     * Requests the first page again with the current search text and filter.
     */
    @Override
    public void reload() {
        reload(this.searchText, this.filterCode);
    }

    public void reload(int filterCode) {
        reload(this.searchText, filterCode);
    }

    public void reload(String unSeartext) {
        reload(unSeartext, this.filterCode);
    }

    /**
     * Stores the search text in MyBddParam, so the next construction starts with it. It then
     * resets paging to page 1, clears endReached and requests page 1, leaving page at 2. The
     * existing rows stay until onGetData receives a result with isRefresh true.
     */
    public void reload(String unSearchText, int filterCode) {
        this.searchText = unSearchText;
        this.filterCode  = filterCode;

        bddParam.setSearchText(unSearchText);

        this.page = 1;
        endReached = false;
        addLoading();
        wrapper.execute(page++, unSearchText, ascending, filterCode, order, ville_id, mainActivity.sortBy, mainActivity.orderBy);
    }

    public void setOnEventListener(OnEventRecycleView eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Changing the order does not fetch anything; a reload is needed. Any order other than LOCAL
     * also drops the city filter.
     */
    public void setOrder(String ongletOrderSelected) {
        this.order = ongletOrderSelected;
        if (!ongletOrderSelected.equals("LOCAL"))
            ville_id = "";
    }

    /**
     * Keeps the outgoing station in previousRadio only when its id is valid, so a station with id
     * -1 never erases the fallback.
     */
    public void setRadioEnCours(UneRadio uneRadio) {
        if (currentRadio.getId() != -1)
            previousRadio = currentRadio;
        currentRadio = uneRadio;
    }

    /**
     * Radio row holder: fonts are set once when it is created, while content and listeners are set
     * on every bind.
     */
    private class RadioViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        RoundedImageView logoImage;
        TextView categoryText;
        View separator;
        ImageView likeButton;
        View rootView;

        public RadioViewHolder(View layoutView) {
            super(layoutView);
            rootView = layoutView;

            separator = layoutView.findViewById(R.id.sep_list);
            likeButton = layoutView.findViewById(R.id.case_img_like);
            logoImage = layoutView.findViewById(R.id.iv_log_radio);
            nameText = layoutView.findViewById(R.id.case_nom_radio);
            categoryText = layoutView.findViewById(R.id.case_categorie_radio);

            categoryText.setTypeface(mainActivity.mf.getDefautRegular());
            nameText.setTypeface(mainActivity.mf.getDefautBold());
        }

        /**
         * Draws one radio. i is the row position, and uneRadioEnCours is the current station,
         * matched by id.
         */
        public void bindRadio(final UneRadio uneRadio, int i, UneRadio uneRadioEnCours, Context context) {
            String categorie;
            // The separator is hidden on the first row only.
            if (i == 0) separator.setVisibility(View.INVISIBLE);
            else separator.setVisibility(View.VISIBLE);

            if (!uneRadio.getUrlImageMini().isEmpty())
                Glide.with(context).load(uneRadio.getUrlImageMini()).fitCenter().centerCrop().placeholder(R.mipmap.icon_default_native).into(logoImage);
            else
                logoImage.setImageResource(R.mipmap.icon_default_native);

            // Category text is the bitrate text followed by the category. Boosted radios get the
            // sponsored label in front, joined with " - " only when there is category text. The
            // result is parsed as HTML.
            categorie = uneRadio.getBitrateForDisplay(uneRadio.getCATEGORIE()) + uneRadio.getCATEGORIE();

            if (uneRadio.is_boosted) {
                String joiner;
                if (categorie.isEmpty())
                    joiner = "";
                else
                    joiner = " - ";
                categorie = mainActivity.getString(R.string.sponsorised) + joiner + categorie;
            }

            categoryText.setText(Html.fromHtml(categorie));

            // The category view is hidden only when the final text, sponsored label included, is
            // empty.
            if (categorie.isEmpty()) {
                categoryText.setVisibility(View.GONE);
            } else
                categoryText.setVisibility(View.VISIBLE);

            nameText.setText(uneRadio.getNom());

            // The current station shows its name and category in jaune. Other rows use the off
            // color for the name and jaune only for boosted categories. The like icon follows FAV
            // in both cases.
            if (uneRadioEnCours.getId() == uneRadio.getId()) {
                nameText.setTextColor(ContextCompat.getColor(context, R.color.jaune));
                categoryText.setTextColor(ContextCompat.getColor(context, R.color.jaune));
                if(uneRadio.FAV) likeButton.setImageResource(R.mipmap.like_on);
                else likeButton.setImageResource(R.mipmap.like_off);
            } else {
                nameText.setTextColor(ContextCompat.getColor(context, R.color.textLvNomRadioOff));
                if (uneRadio.is_boosted)
                    categoryText.setTextColor(ContextCompat.getColor(context, R.color.jaune));
                else
                    categoryText.setTextColor(ContextCompat.getColor(context, R.color.blanc));

                if(uneRadio.FAV) likeButton.setImageResource(R.mipmap.like_on);
                else likeButton.setImageResource(R.mipmap.like_off);
            }

            // Listeners are replaced on every bind, so they refer to the radio now shown in this
            // recycled row. All of them report through eventListener.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eventListener.onClickRadio(uneRadio);
                }
            });

            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    eventListener.onLongClickRadio(uneRadio);
                    // Returning true consumes the long press, so no click follows.
                    return true;
                }
            });

            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eventListener.like(uneRadio);
                }
            });

        }
    }

    /**
     * Callbacks from the list to its owner for row taps, long presses, like taps and each refresh
     * result.
     */
    public interface OnEventRecycleView {
        void onClickRadio(UneRadio uneRadio);
        void onLongClickRadio(UneRadio uneRadio);
        void like(UneRadio uneRadio);
        void OnGetData(JsonData oRadios);
    }

    public class ViewHolderModelAdmob extends ViewHolderModelAdsAdmobAbstract {
        public ViewHolderModelAdmob(View layoutView, int typePub) {
            super(mainActivity, layoutView, layoutView.findViewById(R.id.native_icon_image), layoutView.findViewById(R.id.tv_titre), layoutView.findViewById(R.id.tv_description), layoutView.findViewById(R.id.tv_sponsored), layoutView.findViewById(R.id.native_ad_call_to_action), null, layoutView.findViewById(R.id.una));
            // A failing init is shown in a toast and printed instead of thrown, so creating the
            // holder still completes.
            try {
                init(typePub, mainActivity.mf);
            } catch (Exception e) {
                try {
                    ToastHandler.showToast(mainActivity, e.getMessage(), Toast.LENGTH_SHORT);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }
    }

    public class ViewHolderModelDefaut extends ViewHolderModelAdsDefautAbstract {
        public ViewHolderModelDefaut(View layoutView, int typePub) {
            // Gives the base ad cell a WsApiBase built from the user identifier and the
            // link_api_gestion_app string.
            super(mainActivity, layoutView, new WsApiBase(mainActivity, mainActivity.myBddParam.getIdentifiant(mainActivity), mainActivity.getString(R.string.link_api_gestion_app)), layoutView.findViewById(R.id.native_icon_image), null,layoutView.findViewById(R.id.tv_titre), layoutView.findViewById(R.id.tv_description), layoutView.findViewById(R.id.tv_sponsored), layoutView.findViewById(R.id.native_ad_call_to_action), layoutView.findViewById(R.id.rl_view), layoutView.findViewById(R.id.rl_image));
            try {
                init(typePub, mainActivity.mf);
            } catch (Exception e) {
                try {
                    // requireNonNull throws when the exception has no message, and the inner catch
                    // prints that error as well.
                    ToastHandler.showToast(mainActivity, Objects.requireNonNull(e.getMessage()), Toast.LENGTH_SHORT);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }

        @Override
        public String getTitreApp() {
            return mainActivity.getString(R.string.app_name);
        }

        @Override
        public int getIconAppImageRessource() {
            return R.mipmap.ic_launcher;
        }
    }
}
