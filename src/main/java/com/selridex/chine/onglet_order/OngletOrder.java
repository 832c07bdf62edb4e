/*
 * Runs the order tab bar: a drop-down of list orders, a podcast shortcut, and sort and direction
 * toggles shown only for favourites. The constructor restores the saved order from
 * activity.myBddParam, wires the listeners and calls refreshViews. Every row and the podcast
 * shortcut go through tabListener to onTabClicked, which either opens the podcast popup or stores
 * selectedOrder and runs applyOrder to save it and reload activity.myListViewRadio. refreshViews
 * then matches the widgets to selectedOrder, campagne and the activity's shared sortBy and orderBy
 * strings. The favourites count is kept here and shown inside the FAVORIS label.
 */
package com.selridex.chine.onglet_order;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selridex.chine.MainActivity;
import com.selridex.chine.R;
import com.ravencorp.ravenesslibrary.divers.MyFlurry;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

import java.util.Timer;
import java.util.TimerTask;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class OngletOrder {

    MainActivity activity;
    /**
     * Set only by setAutoPromoPartenaire with a non-null value; while it is null the podcast row
     * is left out of the selector and refreshViews leaves the podcast and close icons as they are.
     */
    Campagne campagne;
    TextView podcastLabel;
    ImageView dropIcon;
    ImageView closeIcon;
    TextView plusUnLabel;
    TextView selectedLabel;
    RelativeLayout selectorButton;
    LinearLayout selectorLayout;
    View view;

    /**
     * Order key of the current list, such as "POPULAR" or "LOCAL"; it is read back from stored
     * params in the constructor, and a key that labelFor does not know gives an empty selected
     * label.
     */
    String selectedOrder = "";
    /**
     * Shown in the FAVORIS label; setNbFav, plusUn and moinsUn all change it, and each of them
     * rewrites the selected label.
     */
    int nbFav = 0;
    /**
     * Non-null only while the three-second "+1" display started by plusUn is pending; it keeps
     * repeated calls from starting a second timer.
     */
    private Timer refreshTimer;

    ImageView sortIcon;
    TextView orderByLabel;
    TextView sortByLabel;
    LinearLayout sortByContainer;

    public OngletOrder(MainActivity pActivity, View pView)
    {
        this.activity = pActivity;
        this.view = pView;

        //////////////  recuperation des objets /////////////////////////////////
        sortIcon = view.findViewById(R.id.iv_sort_by);
        orderByLabel = view.findViewById(R.id.tv_order_by);
        sortByLabel = view.findViewById(R.id.tv_sort_by);
        sortByContainer = view.findViewById(R.id.ll_sort_by);

        selectorLayout = view.findViewById(R.id.ll_selector);
        podcastLabel = view.findViewById(R.id.tv_podcast);
        dropIcon = view.findViewById(R.id.iv_drop);
        closeIcon = view.findViewById(R.id.iv_close);
        plusUnLabel = view.findViewById(R.id.tv_plus_un);
        selectedLabel = view.findViewById(R.id.tv_selected);
        selectorButton = view.findViewById(R.id.rl_selector);
        // Both podcast controls start hidden; setAutoPromoPartenaire or refreshViews show them
        // once a campaign exists.
        podcastLabel.setVisibility(View.GONE);
        closeIcon.setVisibility(View.GONE);

        //////////////  configuration des objets //////////////////////////////

        selectedOrder = activity.myBddParam.getOngletOrderSelected();
        // labelFor reads nbFav, which is still 0 here, so a restored FAVORIS order shows a count
        // of 0 until setNbFav is called.
        selectedLabel.setText(labelFor(selectedOrder));
        orderByLabel.setTypeface(activity.mf.getDefautBold());
        sortByLabel.setTypeface(activity.mf.getDefautBold());
        orderByLabel.setPaintFlags(orderByLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        sortByLabel.setPaintFlags(orderByLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Must be assigned before the selector rows or the podcast and close handlers use it,
        // because each of them passes choices through it to onTabClicked.
        tabListener = (libelle, order) -> onTabClicked(activity, libelle, order);
/////////////// CALL BACKS /////////////////////////

        selectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are rebuilt only when the panel is about to open, so the list always leaves
                // out the order that is current at that moment.
                if (selectorLayout.getVisibility() == View.GONE)
                    populateSelector();
                // The panel is toggled after the rows are built, and the icon is then chosen from
                // the new visibility: down arrow when closed, up arrow when open.
                selectorLayout.setVisibility(selectorLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                dropIcon.setImageResource(selectorLayout.getVisibility() == View.GONE ? R.mipmap.dropdown_blanc : R.mipmap.dropup_blanc);
            }
        });

        podcastLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFlurry.logEvent("bar_bouton_podcast");
                tabListener.onClick(labelFor("PODCAST"),"PODCAST");
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePodcast();
            }
        });

        sortByLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than "SORT_BY_DATE" switches to date, so an unexpected stored
                // value becomes date on the first tap.
                if (activity.sortBy.equals("SORT_BY_DATE"))
                    activity.sortBy = "SORT_BY_NAME";
                else
                    activity.sortBy = "SORT_BY_DATE";
                // The list is reloaded with the new sort before the value is saved to params.
                applyOrder();
                refreshViews();
                activity.myBddParam.setSortBy(activity.sortBy);
            }
        });

        orderByLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the sort label: any value other than "asc" becomes "asc".
                if (activity.orderBy.equals("asc"))
                    activity.orderBy = "desc";
                else
                    activity.orderBy = "asc";
                applyOrder();
                refreshViews();
                activity.myBddParam.setOrderBy(activity.orderBy);
            }
        });

        refreshViews();
    }

    EltOngletOrder.OnEvent tabListener;


    /**
     * Rebuilds the rows from scratch: every order except the current one gets a row, and PODCAST
     * is added only when a campaign is set. Example: with selectedOrder "RECENT" and no campaign,
     * five rows appear: POPULAR, FAVORIS, NOUVEAUTE, DISCOVER, LOCAL.
     */
    private void populateSelector() {
        selectorLayout.removeAllViews();

        if (!selectedOrder.equals("POPULAR"))
            selectorLayout.addView(new EltOngletOrder(activity,labelFor("POPULAR"),"POPULAR",tabListener).getView());
        if (!selectedOrder.equals("FAVORIS"))
            selectorLayout.addView(new EltOngletOrder(activity,labelFor("FAVORIS"),"FAVORIS",tabListener).getView());
        if (!selectedOrder.equals("RECENT"))
            selectorLayout.addView(new EltOngletOrder(activity,labelFor("RECENT"),"RECENT",tabListener).getView());
        if (!selectedOrder.equals("NOUVEAUTE"))
            selectorLayout.addView(new EltOngletOrder(activity,labelFor("NOUVEAUTE"),"NOUVEAUTE",tabListener).getView());
        if (!selectedOrder.equals("DISCOVER"))
            selectorLayout.addView(new EltOngletOrder(activity,labelFor("DISCOVER"),"DISCOVER",tabListener).getView());
        if (!selectedOrder.equals("LOCAL"))
            selectorLayout.addView(new EltOngletOrder(activity,labelFor("LOCAL"),"LOCAL",tabListener).getView());
        if (campagne != null && !selectedOrder.equals("PODCAST"))
            selectorLayout.addView(new EltOngletOrder(activity,labelFor("PODCAST"),"PODCAST",tabListener).getView());

    }

    /**
     * Maps an order key to its display text from string resources. FAVORIS adds the current count,
     * so with nbFav 3 it returns the favoris string followed by " 3"; any key not listed returns
     * an empty string.
     */
    private String labelFor(String order) {
        if (order.equals("POPULAR"))
            return "Top " +activity.getString(R.string.top_radio);

        if (order.equals("RECENT"))
            return activity.getString(R.string.recent);

        if (order.equals("FAVORIS"))
            return activity.getString(R.string.favoris) + " " + nbFav ;

        if (order.equals("LOCAL"))
            return activity.getString(R.string.local);

        if (order.equals("PODCAST"))
            return activity.getString(R.string.podcast);

        if (order.equals("NOUVEAUTE"))
            return activity.getString(R.string.nouveaute);

        if (order.equals("DISCOVER"))
            return activity.getString(R.string.discover);

        return "";

    }

    /**
     * Handles every tab choice; the activity parameter receives the same object as the field.
     * Choosing PODCAST opens the popup without changing selectedOrder, so the list keeps its
     * current order.
     */
    private void onTabClicked(MainActivity activity, String libelle, String tab)
    {
        MyFlurry.logEvent("onglet_"+tab);
        selectorLayout.setVisibility(View.GONE);
        if (tab.equals("PODCAST"))
            activity.openPopupPodcast(campagne) ;
        else
        {
            selectedOrder = tab;
            applyOrder();
        }
        // Runs in both branches, so the label picks up the current nbFav even when only the
        // podcast popup opened.
        updateSelectedLabel();
        activity.checkDisplayBanner();
        refreshViews();
    }

    /**
     * Saves every order except LOCAL, so a restart reopens on the last non-local order; then it
     * passes the key to the list, reloads it and closes the city popup.
     */
    private void applyOrder() {
        if (!selectedOrder.equals("LOCAL"))
            activity.myBddParam.setOngletOrderSelected(selectedOrder);
        activity.myListViewRadio.setOrder(selectedOrder);
        activity.myListViewRadio.reload();
        activity.barVille.closePopup();
    }

    public boolean canDisplayBanner() {
        return true;
    }

    public void setViewVisible(boolean visible)
    {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void updateDisplayed()
    {
        // The bar is hidden whenever the category bar exists and is displayed.
        setViewVisible(activity.barCategorie == null || !activity.barCategorie.isDisplayed());
    }

    /**
     * Matches the widgets to current state: hides the keyboard, shows the city bar only for LOCAL,
     * swaps the podcast shortcut and close icon, and shows the sort controls only for FAVORIS.
     */
    private void refreshViews() {
        UIUtil.hideKeyboard(activity);
        if (activity.barVille != null)
            activity.barVille.setDisplayed(selectedOrder.equals("LOCAL"));
        // Without braces the else belongs to the inner if, so both branches run only when campagne
        // is non-null.
        if (campagne!=null)
        if (selectedOrder.equals("PODCAST"))
        {

            podcastLabel.setVisibility(View.GONE);
            closeIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            podcastLabel.setVisibility(View.VISIBLE);
            closeIcon.setVisibility(View.GONE);
        }
        dropIcon.setImageResource(selectorLayout.getVisibility() == View.GONE ? R.mipmap.dropdown_blanc : R.mipmap.dropup_blanc);

        sortByContainer.setVisibility(selectedOrder.equals("FAVORIS") ? View.VISIBLE : View.GONE);
        // Text comes from the activity-level sortBy and orderBy, which the list shares.
        sortByLabel.setText(activity.sortBy.equals("SORT_BY_DATE") ? R.string.sort_by_date : R.string.sort_by_name);
        orderByLabel.setText(activity.orderBy.equals("asc") ? R.string.ascending : R.string.descending);
        sortIcon.setImageResource(activity.orderBy.equals("asc") ? R.mipmap.ascending : R.mipmap.descending);

    }

    private void updateSelectedLabel() {
        selectedLabel.setText(labelFor(selectedOrder));

    }

    public void closePodcast()
    {
        // Leaving the podcast sends a POPULAR choice through the normal handler, so the list
        // switches to POPULAR; onTabClicked does not use the label argument.
        tabListener.onClick(labelFor("PODCAST"), "POPULAR");
    }

    public void moinsUn()
    {
        setNbFav(nbFav-1);

    }

    /**
     * Adds one and swaps the drop icon for the "+1" label for 3000 ms; the timer task moves back
     * to the UI thread to restore both views and clear refreshTimer, so calls within that window
     * only raise the count.
     */
    public void plusUn()
    {
        setNbFav(nbFav+1);
        dropIcon.setVisibility(View.INVISIBLE);
        plusUnLabel.setVisibility(View.VISIBLE);
        if (refreshTimer==null)
        {
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dropIcon.setVisibility(View.VISIBLE);
                            plusUnLabel.setVisibility(View.INVISIBLE);
                            refreshTimer.cancel();
                            refreshTimer = null;
                        }
                    });
                }
            }, 3000);
        }
    }

    /**
     * A null campaign is ignored and any earlier one is kept; otherwise the podcast shortcut is
     * shown at once.
     */
    public void setAutoPromoPartenaire(Campagne autoPromoPartenaire) {
        if (autoPromoPartenaire!=null) {
            this.campagne = autoPromoPartenaire;
            this.podcastLabel.setVisibility(View.VISIBLE);
        }
    }

    public void setNbFav(int nbFav) {
        this.nbFav = nbFav;
        updateSelectedLabel();
    }

}
