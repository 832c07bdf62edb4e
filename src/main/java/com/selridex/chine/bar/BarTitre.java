/*
 * Holds the title bar views: station name, song title, history-count badge, remove-ads link,
 * buffering indicator and cast route button. BarPlayer creates it and writes into its fields
 * directly; the bar starts hidden until BarPlayer.setTitreEnCours shows it.
 */
package com.selridex.chine.bar;

import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.selridex.chine.MainActivity;
import com.selridex.chine.R;
import com.selridex.utils.MyBuffering;
import com.radios.radiolib.objet.Categorie;
import com.ravencorp.ravenesslibrary.divers.MyFlurry;
import com.ravencorp.ravenesslibrary.divers.MyPage;

public class BarTitre extends MyPage {
    public TextView tv_nom_radio;
    public TextView tv_titre;
    public TextView tv_nb_song;
    LinearLayout songCountLayout;
    RelativeLayout removeAdsLayout;
    TextView removeAdsText;
    MainActivity mainActivity;
    public MediaRouteButton media_route_button;
    Categorie category;

    /**
     * Handles the remove-ads link: it logs the event and opens the remove-ads screen.
     */
    private static void onPayClick (MainActivity mainActivity, View view) {
        MyFlurry.logEvent("player_pay");
        mainActivity.openRemoveAds(false);
    }

    public BarTitre(View rootPage, MainActivity mainActivity, boolean nuageEmpty) {
        super(rootPage);
        this.mainActivity = mainActivity;
        media_route_button = root.findViewById(R.id.media_route_button);
        tv_nom_radio = root.findViewById(R.id.tv_nom_radio);
        tv_titre = root.findViewById(R.id.tv_titre);
        tv_nb_song = root.findViewById(R.id.tv_nb_song);
        songCountLayout = root.findViewById(R.id.ll_nuange_song);
        removeAdsLayout = root.findViewById(R.id.rl_remove_ads);
        removeAdsText = root.findViewById(R.id.tv_remove_ads);
        myBuffering = new MyBuffering(root.findViewById(R.id.tv_buffering));


        tv_nb_song.setTypeface(mainActivity.mf.getDefautBold());
        // nuageEmpty tells whether the song history is empty at creation. BarPlayer makes the
        // badge visible once a song is recorded.
        songCountLayout.setVisibility(nuageEmpty ? View.GONE : View.VISIBLE);
        tv_titre.setTypeface(mainActivity.mf.getDefautRegular());
        tv_nom_radio.setTypeface(mainActivity.mf.getDefautBold());
        category = Categorie.createDefautAll(mainActivity.getString(R.string.all));
        // The bitwise OR adds the underline while keeping the text's other paint flags.
        removeAdsText.setPaintFlags(removeAdsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        removeAdsText.setOnClickListener(view -> onPayClick(mainActivity, view));
        setDisplayed(false);
    }

    /**
     * Wraps the tv_buffering view; other code drives it through this field.
     */
    public MyBuffering myBuffering ;
}
