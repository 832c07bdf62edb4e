/*
 * Drives the main screen of a radio app: it builds the search bar, category and city bars, player
 * bar, side pages and the radio grid, then routes list clicks, search input and player events into
 * the shared GestionRadio state. GestionRadio holds the current radio and its playback state
 * number, and every handler ends by repainting the play and like buttons and re-deciding whether
 * the ad containers show. onCreate must run in its written order: myBddParam before anything that
 * reads settings, the bars and gestionRadio before initPlayer, and gestionApp.run() before myInApp
 * exists, which is why a remove-ads request can be parked until the in-app catalogue answers.
 * Dialogs for rating, policy, remove-ads and podcast promotion are rebuilt on every call.
 */
package com.selridex.chine;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.selridex.adapter.ListViewRadio;
import com.selridex.chine.bar.BarCategorie;
import com.selridex.chine.bar.BarPlayer;
import com.selridex.chine.bar.BarSearch;
import com.selridex.chine.bar.BarVille;
import com.selridex.chine.include.MyViewAds;
import com.selridex.chine.onglet_order.OngletOrder;
import com.selridex.chine.page.PageAlarm;
import com.selridex.chine.page.PageBoost;
import com.selridex.chine.page.PageCategorie;
import com.selridex.chine.page.PageMenu;
import com.selridex.chine.page.PageSelector;
import com.selridex.chine.page.PageTimer;
import com.selridex.chine.popup_new.PopupNewAlarm;
import com.selridex.gcm.GcmInstanceIDListenerService;
import com.selridex.objet.JsonData;
import com.selridex.utils.GestionRadio;
import com.selridex.utils.MyBdd;
import com.selridex.utils.MyBddParam;
import com.selridex.utils.MyGestionApp;
import com.selridex.utils.MyPlayer;
import com.selridex.utils.WsApi;
import com.radios.radiolib.objet.Categorie;
import com.radios.radiolib.objet.EmissionOuRadio;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyMainActivity;
import com.radios.radiolib.utils.MyPlayerAbstract;
import com.radios.radiolib.wrapper.WrapperGetPolicy;
import com.ravencorp.ravenesslibrary.divers.MyFlurry;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.MyInApp;
import com.ravencorp.ravenesslibrary.divers.MyUtils;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.MyRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.mediation.MyAdMob;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.ravencorp.ravenesslibrarycast.core.MyCast;
import com.toastfix.toastcompatwrapper.ToastHandler;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

/**
 * Fields such as player, myInApp, the dialog fields and popupInterruptSonore are used here without
 * being declared in this class, so they come from MyMainActivity or its ancestors; the overrides
 * further down feed that superclass with fonts, strings and the list view.
 */
public class MainActivity extends MyMainActivity {

    /**
     * Request code matched in onRequestPermissionsResult; a location grant only reaches
     * barVille.requestLocation() when the result comes back under this code.
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    public static final int ACCESS_NOTIFICATION_POLICY = 2;

    /**
     * The top, middle and bottom ad containers are always shown or hidden together by
     * checkDisplayBanner(int, boolean); nativeAdsContainer is handled apart, hidden while the
     * keyboard is open and refilled by setAdsBandeau.
     */
    private LinearLayout adBottomContainer;
    private LinearLayout adTopContainer;
    private LinearLayout adMiddleContainer;
    private LinearLayout nativeAdsContainer;

    public OngletOrder ongletOrder;
    public BarVille barVille;
    public BarCategorie barCategorie;
    public BarSearch barSearch;
    public BarPlayer barPlayer;
    PageCategorie pageCategorie;
    /**
     * Read after AddNbLaunch() in onCreate, so a first launch sees the counter already including
     * itself.
     */
    int nbLaunch;
    SwipeRefreshLayout swipeRefresh;
    private InputMethodManager imm;
    public MyFonts mf;
    public MyGestionApp gestionApp;
    public MyBddParam myBddParam;
    public WsApi api;
    public PageMenu pageMenu;
    public PageBoost pageBoost;
    public PageAlarm pageAlarm;
    public PageTimer pageTimer;
    public ObjAlarm objAlarm = null;
    public PageSelector pageSelector;

    /**
     * Guards checkDisplayBordelTop so its keyboard listener is registered once, however many times
     * that method is called.
     */
    boolean keyboardListenerRegistered = false;
    public PopupNewAlarm popupNewAlarm = null;
    /**
     * Set by the displayBtSettingGrpd callback and only read when affichePolicy builds its dialog,
     * so a change shows up the next time the policy dialog opens, not in one already on screen.
     */
    boolean grpdSettingVisible = false;
    public ListViewRadio myListViewRadio;
    /**
     * Loaded from myBddParam in onCreate; both start as empty strings until then.
     */
    public String sortBy = "", orderBy = "";
    /**
     * Remembers a remove-ads popup asked for while myInApp was still null; skuInAvaliable opens it
     * once and clears the flag.
     */
    boolean removeAdsPopupPending = false;

    private RecyclerView radioRecyclerView;
    private GestionRadio gestionRadio;

    /**
     * Scans the parallel arrays for the first entry equal to permission and returns whether its
     * result is PERMISSION_GRANTED; for permissions {"A","B"} with results {DENIED, GRANTED},
     * asking "B" gives true, asking "C" or passing empty arrays gives false.
     */
    public static boolean isPermissionGranted(
            String[] grantPermissions, int[] grantResults, String permission) {
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * Clearing the text also fires the search field's TextWatcher, so a search on the empty string
     * runs as well; the second reload comes after the category id is zeroed so the list ends on
     * the unfiltered default category.
     */
    private void resetSearch() {
        barSearch.etBarInputSearchText.setText("");
        myListViewRadio.reload("");
        hideKeyboard();
        barCategorie.setCatSelected(Categorie.createDefautAll(getString(R.string.all)));
        barCategorie.setDisplayed(false);
        pageSelector.updateDisplayed(null);
        // Must be zero before redrawCroixSearch below, which shows the clear icon whenever this id
        // is non-zero.
        pageCategorie.rvCategorieSelection.selectedCategorieId = 0;
        myListViewRadio.reload("", 0);
        checkDisplayBanner();
        redrawCroixSearch();
        refreshPlayerButtons();
    }

    /**
     * The token is fetched asynchronously and handed to sendRegistrationToServer only on success;
     * initVar runs first so the service object is ready when that callback fires, and any
     * exception is printed rather than allowed to abort onCreate.
     */
    private void initFirebaseMessaging() {
        try {
            GcmInstanceIDListenerService gcmInstanceIDListenerService = new GcmInstanceIDListenerService();
            gcmInstanceIDListenerService.initVar(this);
            FirebaseApp.initializeApp(this);
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(gcmInstanceIDListenerService::sendRegistrationToServer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after barPlayer, gestionRadio, myListViewRadio and pageTimer exist, because every
     * callback registered here dereferences them without null checks.
     */
    private void initPlayer() {
        player = MyPlayer.getInstance(MainActivity.this);
        this.player.initMyCast(barPlayer.barTitre.media_route_button, new MyCast.onEvent() {
            @Override
            public void castAvaliable(boolean visible) {
                // Playback is kept only when the player is already playing and the cast route is
                // visible; any other combination stops the radio.
                if (!player.isPlaying() || !visible) {
                    stopRadio();
                }
            }

            @Override
            public void showBtCast(boolean visible) {
                barPlayer.barTitre.media_route_button.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onConnectedToCast(boolean connected) {
            }

            @Override
            public void onConnectedVolume(double volume) {
                // The cast volume is truncated to an int for the seek bar, so 42.9 becomes 42.
                barPlayer.seekBar_volume.setProgress((int) volume);
            }
        });
        this.player.addListener(new MyPlayerAbstract.OnPlayerListener() {
            @Override
            public void OnPlayerBufferingListener(int buffering) {
                // In states 0 and 2 a buffering report only stops a running spinner; in any other
                // state a value above 70 switches to play (71 plays, 70 keeps buffering with a
                // null radio passed to setBuffering).
                if (gestionRadio.getEtatCourant() == 2
                        || gestionRadio.getEtatCourant() == 0) {
                    if (barPlayer.barTitre.myBuffering.isBuffering()) {
                        barPlayer.barTitre.myBuffering.stop();
                    }
                } else {
                    if (buffering > 70) {
                        gestionRadio.setPlay();
                        barPlayer.barTitre.myBuffering.stop();
                    } else {
                        barPlayer.barTitre.myBuffering.start();
                        gestionRadio.setBuffering(null);
                    }
                    refreshPlayerButtons();
                }
            }

            @Override
            public void OnPlayerErrorListener(String error, boolean fatal) {
                // A blank UneRadio clears the highlighted row, and the spinner is stopped so the
                // bar no longer looks like it is loading.
                gestionRadio.setError();
                myListViewRadio.setRadioEnCours(new UneRadio());
                barPlayer.barTitre.myBuffering.stop();
                myListViewRadio.notifyDataSetChanged();
                refreshPlayerButtons();
            }

            @Override
            public void OnPlayerErrorListenerAdmin(String error) {

            }

            // Looks the radio up by name in the list; if the lookup or the play throws, the
            // exception is printed and nothing else changes.
            @Override
            public void OnPlayerFindAsked(String name) {
                try {
                    UneRadio radio = myListViewRadio.findRadio(name);
                    playRadio(radio);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnPlayerInitNotPlayingListener() {
            }

            @Override
            public void OnPlayerInitPlayingListener(UneRadio uneRadio) {
                // Clearing wantToBeClosed before checkCanOpenBarPlayer lets the bar reopen even if
                // the user had closed it earlier.
                barPlayer.wantToBeClosed = false;
                checkCanOpenBarPlayer();
                barPlayer.setTitreEnCours(uneRadio, "", false);
                gestionRadio.setPlayForce();
                try {
                    // The current radio is only replaced when none is set yet; a conversion
                    // failure is printed and the rest of the refresh still runs.
                    gestionRadio.setRadioCouranteIfNotSet(myListViewRadio.getRadioFromModelRadio(uneRadio));
                    myListViewRadio.setRadioEnCours(gestionRadio.getRadioCourante());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ongletOrder.updateDisplayed();
                refreshPlayerButtons();
                // Closes any loading screen still on top once playback is confirmed, guarding
                // against gestionApp not existing yet.
                if (gestionApp != null
                        && gestionApp.myLoadingAbstract != null) {
                    gestionApp.myLoadingAbstract.forceClose();
                }
            }

            @Override
            public void OnPlayerNextAsked() {
                try {
                    // Next and previous both come from the list's order and go through playRadio,
                    // so buffering state and bar display are handled the same way as a tap.
                    UneRadio uneRadio = myListViewRadio.getNextRadio();
                    playRadio(uneRadio);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Pause is handled exactly like stop: the row highlight is cleared and the state set
            // to stopped.
            @Override
            public void OnPlayerPauseListener() {
                myListViewRadio.setRadioEnCours(new UneRadio());
                gestionRadio.setStop();
                barPlayer.barTitre.myBuffering.stop();
                myListViewRadio.notifyDataSetChanged();
                refreshPlayerButtons();
            }

            @Override
            public void OnPlayerPlayListener() {
                gestionRadio.setPlay();
                barPlayer.barTitre.myBuffering.stop();
                checkCanOpenBarPlayer();
                refreshPlayerButtons();
                myListViewRadio.setRadioEnCours(gestionRadio.getRadioCourante());
                myListViewRadio.notifyDataSetChanged();
            }

            @Override
            public void OnPlayerPreviousAsked() {
                try {
                    UneRadio uneRadio = myListViewRadio.getPreviousRadio();
                    playRadio(uneRadio);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPlayerStreamFormat(String streamFormat) {
            }

            @Override
            public void OnPlayerStopListener() {
                myListViewRadio.setRadioEnCours(new UneRadio());
                gestionRadio.setStop();
                barPlayer.barTitre.myBuffering.stop();
                myListViewRadio.notifyDataSetChanged();
                refreshPlayerButtons();
            }

            // Forwards the service's remaining-time value straight to the timer page.
            @Override
            public void OnPlayerTimerListener(int time) {
                pageTimer.setSecondesRestantes(time);
            }

            // The title is attached to whatever GestionRadio holds as current, not to a radio
            // passed by the player.
            @Override
            public void OnPlayerTitleChangeListener(String title, boolean forceHistorique) {
                barPlayer.setTitreEnCours(gestionRadio.getRadioCourante(), title, forceHistorique);
            }

            @Override
            public void OnPlayerServiceDuration(long currentPosition, long duration) {
            }

            @Override
            public void OnPlayerServiceStreamChange(String state) {
            }
        });
    }

    /**
     * Search and done keys both trigger a search; returning false leaves the event unconsumed so
     * the editor's own handling still runs.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
            searchRadios();
            MyFlurry.logEvent("search_ok");
        }
        return false;
    }

    private void onTimerClick(View v) {
        MyFlurry.logEvent("bar_top_alarm_timer");
        pageTimer.setDisplayed(true);
    }

    private void onMenuClick(View v) {
        pageMenu.open();
        checkDisplayBanner();
    }

    private void onFavoriteClick(View v) {
        MyFlurry.logEvent("player_favoris");
        likeCurrentRadio();
        gestionRadio.addAction();
    }

    /**
     * The icon is repainted after the toggle so it reflects the new state, and the action is
     * counted after the change.
     */
    private void onPlayPauseClick(View v) {
        MyFlurry.logEvent("player_play_pause");
        togglePlayPause();
        refreshPlayerButtons();
        gestionRadio.addAction();
    }

    private void onRatingClick(View v) {
        MyFlurry.logEvent("player_rating");
        openRating();
    }

    private void onClearSearchClick(View v) {
        resetSearch();
        gestionRadio.addAction();
    }

    /**
     * List ads are allowed only when the keyboard is closed and the screen is in portrait; the
     * native strip is hidden while typing.
     */
    private void onKeyboardVisibilityChanged(boolean isOpen) {
        checkCanOpenBarPlayer(isOpen);
        ongletOrder.updateDisplayed();
        myListViewRadio.setAdsAllowToBeDisplayed(!isOpen
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        checkDisplayBanner();
        redrawCroixSearch();
        refreshPlayerButtons();
        nativeAdsContainer.setVisibility(isOpen ? View.GONE : View.VISIBLE);
    }

    /**
     * States 2 and 3 show the play icon and every other state shows pause, the same split
     * togglePlayPause uses, so the icon always matches what a tap will do; the trailing
     * checkDisplayBanner means every repaint also re-decides ad visibility.
     */
    private void refreshPlayerButtons() {
        UneRadio radio = gestionRadio.getRadioCourante();
        int etat = gestionRadio.getEtatCourant();
        if (etat == 2 || etat == 3) {
            barPlayer.ivBlockDetailLectureBtPlayPause.setImageResource(R.mipmap.play);
        } else {
            barPlayer.ivBlockDetailLectureBtPlayPause.setImageResource(R.mipmap.pause);
        }
        if (radio.FAV) {
            barPlayer.ivBlockDetailLectureBtLike.setImageResource(R.mipmap.like);
        } else {
            barPlayer.ivBlockDetailLectureBtLike.setImageResource(R.mipmap.unlike);
        }
        checkDisplayBanner();
    }

    /**
     * Called on every text change and on the search key; hasTextInSearch is true for any non-empty
     * text, including a single space.
     */
    private void searchRadios() {
        myListViewRadio.reload(barSearch.etBarInputSearchText.getText().toString());
        barCategorie.hasTextInSearch =
                !barSearch.etBarInputSearchText.getText().toString().isEmpty();
        refreshPlayerButtons();
    }

    /**
     * Flips the like flag of the current radio, then repaints the heart icon and the list so both
     * show the new flag.
     */
    private void likeCurrentRadio() {
        gestionRadio.setLikeRevert(gestionRadio.getRadioCourante());
        refreshPlayerButtons();
        myListViewRadio.notifyDataSetChanged();
    }

    /**
     * In states 2 or 3 the current radio is played again; in any other state the player is
     * stopped.
     */
    private void togglePlayPause() {
        UneRadio uneRadio = gestionRadio.getRadioCourante();
        int etat = gestionRadio.getEtatCourant();
        if (etat == 2 || etat == 3) {
            playRadio(uneRadio);
        } else {
            stopRadio();
        }
        myListViewRadio.notifyDataSetChanged();
    }

    /**
     * Called from onCreate after the list's other listener is set there, so its listener is the
     * one set last.
     */
    public void InitListRadio() {
        radioRecyclerView.setAdapter(myListViewRadio);
        radioRecyclerView.setLayoutManager(
                new GridLayoutManager(this, Integer.valueOf(getString(R.string.gridview_nb_case))));
        // onClickRadio here compares radios by getId(), while the listener it replaces compared
        // getIdInterne().
        myListViewRadio.setOnEventListener(new ListViewRadio.OnEventRecycleView() {
            @Override
            public void OnGetData(JsonData jsonData) {
                if (gestionRadio != null) {
                    gestionRadio.majRadioCouranteFromApi(jsonData);
                }
                refreshPlayerButtons();
            }

            @Override
            public void onClickRadio(UneRadio radio) {
                barPlayer.wantToBeClosed = false;
                hideKeyboard();
                // Ad rows never change playback, but the banner check at the end still runs for
                // them.
                if (!radio.isAd()) {
                    int etat = gestionRadio.getEtatCourant();
                    // A tap starts the tapped radio when the state is 2 or 3 or when it differs
                    // from the current one; tapping the current radio in any other state stops it
                    // and reinitialises the current radio.
                    if (etat == 2
                            || etat == 3
                            || (radio.getId() != gestionRadio.getRadioCourante().getId())) {
                        // The previous stream is stopped and the new radio marked as buffering
                        // before play(), so a throw from play() leaves the error state set rather
                        // than the old radio playing.
                        gestionRadio.setStop();
                        player.stop();
                        gestionRadio.setBuffering(radio);
                        barPlayer.barTitre.myBuffering.stop();
                        try {
                            myListViewRadio.setRadioEnCours(radio);
                            player.play(radio);
                        } catch (Exception e) {
                            gestionRadio.setError();
                            e.printStackTrace();
                        }
                        myListViewRadio.notifyDataSetChanged();
                        refreshPlayerButtons();
                        checkCanOpenBarPlayer();
                    } else {
                        myListViewRadio.setRadioEnCours(new UneRadio());
                        gestionRadio.setStop();
                        player.stop();
                        barPlayer.barTitre.myBuffering.stop();
                        myListViewRadio.notifyDataSetChanged();
                        gestionRadio.reInitRadioCourante();
                        refreshPlayerButtons();
                        checkCanOpenBarPlayer();
                    }
                    ongletOrder.updateDisplayed();
                    gestionRadio.addAction();
                }
                checkDisplayBanner();
            }

            // Long-press and the like button both toggle the like flag and repaint the list and
            // player buttons.
            @Override
            public void onLongClickRadio(UneRadio radio) {
                gestionRadio.setLikeRevert(radio);
                myListViewRadio.notifyDataSetChanged();
                refreshPlayerButtons();
            }

            @Override
            public void like(UneRadio radio) {
                gestionRadio.setLikeRevert(radio);
                myListViewRadio.notifyDataSetChanged();
                refreshPlayerButtons();
            }
        });
    }

    /**
     * Safe to call before onCreate has built gestionRadio; it then does nothing.
     */
    public void addAction() {
        if (gestionRadio != null) {
            gestionRadio.addAction();
        }
    }

    /**
     * A fresh dialog is built on each call; the text view gets LinkMovementMethod so links in the
     * loaded HTML can be tapped, and the HTML arrives asynchronously after the dialog is already
     * shown.
     */
    public void affichePolicy() {
        dialogPolicy = new Dialog(this);
        dialogPolicy.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPolicy.setContentView(R.layout.layer_policy);
        try {
            dialogPolicy.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        final LinearLayout llGrdpSetting = dialogPolicy.findViewById(R.id.ll_grpd);
        // Only the stored flag decides whether this row shows; tapping it just closes the dialog.
        llGrdpSetting.setVisibility(grpdSettingVisible ? View.VISIBLE : View.GONE);
        llGrdpSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPolicy.dismiss();
            }
        });

        final TextView tvText = dialogPolicy.findViewById(R.id.tv_text_privacy);
        tvText.setTypeface(mf.getDefautRegular());
        tvText.setMovementMethod(LinkMovementMethod.getInstance());
        Button ratingButtonOk = dialogPolicy.findViewById(R.id.rating_button_ok);
        ratingButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPolicy.dismiss();
            }
        });

        WrapperGetPolicy wrapperGetPolicy = new WrapperGetPolicy(api);
        wrapperGetPolicy.setOnEvent(new WrapperGetPolicy.OnEvent() {
            @Override
            public void OnGetHtml(String html) {
                tvText.setText(Html.fromHtml(html));
            }
        });
        wrapperGetPolicy.execute("https://app-policy.example/privacy_policy.html");
        dialogPolicy.show();
    }

    public void checkCanOpenBarPlayer() {
        checkCanOpenBarPlayer(KeyboardVisibilityEvent.INSTANCE.isKeyboardVisible(this));
    }

    /**
     * With the keyboard open the bar is always hidden; with it closed the bar ends up shown unless
     * wantToBeClosed is set, and the title bar mirrors whatever the player bar ends up as.
     */
    public void checkCanOpenBarPlayer(boolean isKeyboardVisible) {
        if (isKeyboardVisible) {
            barPlayer.setDisplayed(false);
        } else {
            if (gestionRadio != null &&
                    (gestionRadio.getEtatCourant() == 0
                            || gestionRadio.getEtatCourant() == 1)) {
                barPlayer.setDisplayed(true);
            }
            barPlayer.setDisplayed(!barPlayer.wantToBeClosed);
        }
        barPlayer.barTitre.setDisplayed(barPlayer.isDisplayed());
    }

    /**
     * Reads orientation and keyboard visibility live; onConfigurationChanged calls the
     * two-argument form directly with the new orientation instead.
     */
    @Override
    public void checkDisplayBanner() {
        int orientation = getResources().getConfiguration().orientation;
        boolean keyboardVisible = KeyboardVisibilityEvent.INSTANCE.isKeyboardVisible(this);
        checkDisplayBanner(orientation, keyboardVisible);
    }

    /**
     * Ads show only when all of these hold: gestionApp exists, the banner is allowed under the
     * list or the screen is landscape or the player bar is shown, no keyboard, no menu or boost
     * page, the tabs allow it, and no interrupt popup is visible. Example: landscape with
     * BANNER_SOUS_LIST false still shows ads if the rest pass.
     */
    public void checkDisplayBanner(int orientation, boolean isKeyboardVisible) {
        try {
            if (gestionApp != null &&
                    (gestionApp.getParamGestionApp().BANNER_SOUS_LIST || orientation == Configuration.ORIENTATION_LANDSCAPE || barPlayer.isDisplayed())
                    && !isKeyboardVisible
                    && !pageMenu.isDisplayed()
                    && !pageBoost.isDisplayed()
                    && ongletOrder.canDisplayBanner()
                    && (popupInterruptSonore == null || !popupInterruptSonore.isVisible())) {
                adBottomContainer.setVisibility(View.VISIBLE);
                adTopContainer.setVisibility(View.VISIBLE);
                adMiddleContainer.setVisibility(View.VISIBLE);
            } else {
                adBottomContainer.setVisibility(View.GONE);
                adTopContainer.setVisibility(View.GONE);
                adMiddleContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The category bar gets both the live keyboard state and the caller's value; on later keyboard
     * changes only a close re-checks the category bar, while the city bar is re-checked on both
     * opening and closing.
     */
    public void checkDisplayBordelTop(boolean isKeyboardVisible) {
        boolean visibleKeyboard = KeyboardVisibilityEvent.INSTANCE.isKeyboardVisible(this);
        barCategorie.checkDisplay(visibleKeyboard, isKeyboardVisible);
        barVille.checkCanDisplayed();
        if (!keyboardListenerRegistered) {
            keyboardListenerRegistered = true;
            KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
                @Override
                public void onVisibilityChanged(boolean isOpen) {
                    if (!isOpen) {
                        barCategorie.checkDisplay(false, false);
                    }
                    barVille.checkCanDisplayed();
                }
            });
        }
    }

    /**
     * Order matters: settings and api first, then pages and bars, then the list listeners, then
     * gestionApp.run() before myInApp, and initPlayer only once the bars and gestionRadio exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.i("MY_DEBUG", "onCreate");

        pageSelector = new PageSelector(this);
        MyFlurry.initFlurry(this, "", "");

        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));

        mf = new MyFonts(getAssets());
        // Built before anything else that reads stored settings; sortBy, orderBy, the alarm and
        // the api identifier all come from it.
        myBddParam = new MyBddParam(new MyBdd(this).getLink());

        // The launch counter is incremented before it is read further down, so the value read
        // includes this launch.
        myBddParam.AddNbLaunch();
        sortBy = myBddParam.getSortBy();
        orderBy = myBddParam.getOrderBy();
        objAlarm = myBddParam.getAlarm();
        api = new WsApi(this, getString(R.string.type_radio), myBddParam.getIdentifiant(this));

        nativeAdsContainer = findViewById(R.id.ll_native_ads);
        radioRecyclerView = findViewById(R.id.listView_radio);
        adBottomContainer = findViewById(R.id.main_ad_bottom);
        adMiddleContainer = findViewById(R.id.main_ad_middle);
        adTopContainer = findViewById(R.id.main_ad_top);

        //INCLUDE
        this.pageMenu = new PageMenu(MainActivity.this, findViewById(R.id.include_page_menu));

        //Swipe refresh
        swipeRefresh = findViewById(R.id.swipe);
        swipeRefresh.setColorSchemeResources(
                R.color.black,
                R.color.bleu, R.color.bleu_clair, R.color.bleu_fonce);
        // The spinner is switched on before the first load; the list receives swipeRefresh in its
        // constructor.
        swipeRefresh.setRefreshing(true);

        pageAlarm = new PageAlarm(findViewById(R.id.include_block_page_alarm), this);
        pageBoost = new PageBoost(findViewById(R.id.include_block_page_boost), this);
        pageTimer = new PageTimer(findViewById(R.id.include_block_page_timer),
                mf, this);
        pageTimer.setOnEventListener(new PageTimer.OnEvent() {
            @Override
            public void onCancel() {
                // Cancel goes straight to the player's service; this assumes the service is bound
                // by the time the timer page can be used.
                player.mService.DeactivateTimer();
            }

            @Override
            public void onValidate(int valeur) {
                // A value of 0 or less never activates the timer, but the action is still counted
                // when a radio is current.
                if (valeur > 0) {
                    player.mService.ActivateTimer(valeur);
                }
                // Counted and repainted only when the current radio's internal id isn't -1.
                if (gestionRadio.getRadioCourante().getIdInterne() != -1) {
                    gestionRadio.addAction();
                    refreshPlayerButtons();
                }
            }
        });
        pageCategorie = new PageCategorie(findViewById(R.id.include_page_categorie), this);
        // Picking a category closes the open page, updates the bar label, reloads the list with
        // the page's selected id, then redraws the clear icon, which stays visible for any
        // non-zero id.
        pageCategorie.setOnEvent(new PageCategorie.onEvent() {
            @Override
            public void onCategorieSelected(Categorie catSelected) {
                pageSelector.updateDisplayed(null);
                barCategorie.setCatSelected(catSelected);
                if (myListViewRadio != null) {
                    myListViewRadio.reload(pageCategorie.rvCategorieSelection.selectedCategorieId);
                    checkDisplayBanner();
                }
                redrawCroixSearch();
            }
        });

        nbLaunch = myBddParam.getNbLaunch();
        JsonData jsonLastData = myBddParam.getJsonData();
        ongletOrder = new OngletOrder(this,
                findViewById(R.id.hsv_onglet));

        myListViewRadio = new ListViewRadio(this, myBddParam,
                myBddParam.getParamGestionApp(),
                getString(R.string.type_radio),
                getString(R.string.code_pays),
                swipeRefresh,
                findViewById(R.id.progressBar_loading_list_radio),
                findViewById(R.id.iv_refresh),
                radioRecyclerView,
                findViewById(R.id.tv_no_radios));
        // Starts with list ads allowed only in portrait; the keyboard and configuration handlers
        // keep this updated later.
        myListViewRadio.setAdsAllowToBeDisplayed(
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        // Gets the saved instance state and the last stored JsonData so the current radio can be
        // restored across restarts.
        gestionRadio = new GestionRadio(this, savedInstanceState, jsonLastData);
        barVille = new BarVille(findViewById(R.id.include_bar_ville), this,
                findViewById(R.id.container_popup_ville),
                findViewById(R.id.container_popup_ville_top));
        barCategorie = new BarCategorie(findViewById(R.id.include_bar_categorie),
                this,
                new BarCategorie.onEvent() {
                    // Loading the category page only when the bar becomes visible avoids fetching
                    // categories while the bar is hidden.
                    @Override
                    public void isDisplayed(boolean displayed) {
                        if (displayed) {
                            pageCategorie.load();
                        }
                        ongletOrder.updateDisplayed();
                    }

                    @Override
                    public void askDisplayPageCategorie() {
                        pageSelector.updateDisplayed(PageSelector.Page.CATEGORIE);
                    }
                });
        barSearch = new BarSearch(findViewById(R.id.include_bar_input_search), this);
        barSearch.setOnEvent(new BarSearch.onEvent() {
        });
        barPlayer = new BarPlayer(findViewById(R.id.include_bar_lecture), this,
                findViewById(R.id.container_historic),
                findViewById(R.id.bar_titre));
        // A blank radio gives the bar an empty title before any playback event arrives.
        barPlayer.setTitreEnCours(new UneRadio(), "", false);
        checkCanOpenBarPlayer();

        ongletOrder.updateDisplayed();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the keyboard closed on start even though the search field is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        myListViewRadio.setOnEventListener(new ListViewRadio.OnEventRecycleView() {
            @Override
            public void OnGetData(JsonData jsonData) {
                if (gestionRadio != null) {
                    gestionRadio.majRadioCouranteFromApi(jsonData);
                }
                refreshPlayerButtons();
            }

            @Override
            public void like(UneRadio radio) {
            }

            // This listener compares radios by getIdInterne() and delegates to playRadio or
            // stopRadio.
            @Override
            public void onClickRadio(UneRadio radio) {
                hideKeyboard();
                if (!radio.isAd()) {
                    int etat = gestionRadio.getEtatCourant();
                    if ((etat == 2
                            || etat == 3
                            || (radio.getIdInterne() != gestionRadio.getRadioCourante().getIdInterne()))
                            ) {
                        playRadio(radio);
                    } else {
                        stopRadio();
                    }
                    gestionRadio.addAction();
                }
            }

            @Override
            public void onLongClickRadio(UneRadio radio) {
                gestionRadio.setLikeRevert(radio);
                myListViewRadio.notifyDataSetChanged();
                refreshPlayerButtons();
            }
        });
        // First load of the list; the spinner switched on above covers it.
        myListViewRadio.reload();
        barSearch.etBarInputSearchText.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
        barSearch.ivBarInputTimer.setOnClickListener(v -> onTimerClick(v));
        barSearch.iv_menu.setOnClickListener(v -> onMenuClick(v));
        // Any edit closes the city popup first, and every change re-runs the search, so results
        // follow each keystroke as well as the search key.
        barSearch.etBarInputSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                barVille.closePopup();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchRadios();
                redrawCroixSearch();
                checkCanOpenBarPlayer();
                ongletOrder.updateDisplayed();
            }
        });
        barPlayer.ivBlockDetailLectureBtLike.setOnClickListener(v -> onFavoriteClick(v));
        barPlayer.ivBlockDetailLectureBtPlayPause.setOnClickListener(v -> onPlayPauseClick(v));
        barPlayer.ivBlockDetailLectureBtGooglePlus.setOnClickListener(v -> onRatingClick(v));
        barSearch.iv_effacerSearch.setOnClickListener(v -> onClearSearchClick(v));
        // Pull-to-refresh re-runs the search with whatever text is in the field, including an
        // empty one.
        swipeRefresh.setOnRefreshListener(() -> searchRadios());
        InitListRadio();
        refreshPlayerButtons();
        redrawCroixSearch();
        // Keyboard changes drive the player bar, tabs, list ads, banner, clear icon and native
        // strip in one place.
        KeyboardVisibilityEvent.setEventListener(this, isOpen -> onKeyboardVisibilityChanged(isOpen));
        gestionApp = new MyGestionApp(
                getApplication(),
                this,
                myBddParam.getIdentifiant(this),
                false,
                getString(R.string.link_api_gestion_app),
                myBddParam,
                new MyFonts(getAssets()),
                new GestionApp.onEventGestionApp() {
                    @Override
                    public void onParamReceived(ParamGestionApp paramGestionApp) {
                        // The remove-ads entries show only when ads aren't already removed and the
                        // server parameters allow removal; allowRemoveAds is only ever set to true
                        // here.
                        if (!myBddParam.isAdsRemoved() && paramGestionApp.REMOVE_ADS) {
                            pageMenu.ll_remove_ads.setVisibility(View.VISIBLE);
                            barSearch.iv_remove_ads.setVisibility(View.VISIBLE);
                            barPlayer.allowRemoveAds = true;
                        } else {
                            pageMenu.ll_remove_ads.setVisibility(View.GONE);
                            barSearch.iv_remove_ads.setVisibility(View.GONE);
                        }
                        pageMenu.setLienPodcasts(paramGestionApp.autopromo_popup_podcast);
                        if (paramGestionApp.LINK_ALL_APPS_ALLOWED) {
                            pageMenu.allowLinkAllOurApps();
                        }
                        //BANNIER SOUS LIST
                        checkDisplayBanner();

                        // The podcast campaign reaches the tabs only when present, while
                        // setLienPodcasts above receives it even when null.
                        if (paramGestionApp.autopromo_popup_podcast != null) {
                            ongletOrder.setAutoPromoPartenaire(paramGestionApp.autopromo_popup_podcast);
                        }
                        // myInApp is created after gestionApp.run(), so this line relies on the
                        // callback arriving after myInApp is created.
                        myInApp.checkAvaliableSku(paramGestionApp);
                    }

                    @Override
                    public void onNativeReceived(ObjRecyclerViewAbstract objRecyclerViewAbstract) {
                        // Items whose itemType() is 102 go to the strip above the list and are
                        // taken out of the list; any other item makes the list reload its natives
                        // with the current parameters.
                        if (objRecyclerViewAbstract.itemType() == 102) {
                            setAdsBandeau((ObjRecyclerViewAutoPromo) objRecyclerViewAbstract);
                            myListViewRadio.removeNative(objRecyclerViewAbstract);
                        } else {
                            myListViewRadio.setParamGestionAppAndReloadNative(gestionApp.getParamGestionApp(), gestionApp);
                        }
                    }

                    @Override
                    public void onNativeInterToDisplay(ObjRecyclerViewAbstract objRecyclerViewAbstract) {

                    }

                    @Override
                    public void onClickNative() {
                    }

                    @Override
                    public void onInterClosed() {
                    }

                    @Override
                    public void loadingAndInterClosed() {
                        // Once loading and any interstitial are closed, a radio requested from the
                        // widget can start.
                        checkIfRadioWidgetToPlay();
                    }

                    @Override
                    public void showPopupPodcast(Campagne autoPromo) {
                        openPopupPodcast(autoPromo);
                    }

                    @Override
                    public void showRemoveAdsPopup() {
                        // myInApp doesn't exist until after gestionApp.run() returns, so an early
                        // request is parked in removeAdsPopupPending instead of being lost.
                        try {
                            if (myInApp != null) {
                                openRemoveAds(true);
                            } else {
                                removeAdsPopupPending = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void showRating() {
                        openRating();
                    }

                    // Unlike showRemoveAdsPopup, this path has no null check on myInApp.
                    @Override
                    public void askRemoveAds() {
                        myInApp.askRemoveOrSubAds(gestionApp.getParamGestionApp());
                    }

                    @Override
                    public void displayBtSettingGrpd(boolean display) {
                        grpdSettingVisible = display;
                    }
                },
                null,
                new MyAdMob.OnEventConfig() {
                    @Override
                    public void callRestoreConfig() {
                    }
                });
        this.gestionApp.placementAdChoiceAdmob = 1;
        // Started only after placementAdChoiceAdmob is set, so the value is in place before any ad
        // request.
        gestionApp.run();

        myInApp = new MyInApp(this, new MyInApp.OnEvent() {
            @Override
            public void hasAdsRemoved() {
                Log.i("DEBUG_MY_INAPP", "myInApp.setOnEventListenerInApp.hasAdsRemoved");
                myBddParam.setAdsRemoved(true);
                if (gestionApp != null) {
                    gestionApp.setAdsRemoved();
                }
                myListViewRadio.deleteAllAds();
                pageMenu.ll_remove_ads.setVisibility(View.GONE);
                barSearch.iv_remove_ads.setVisibility(View.GONE);
            }

            @Override
            public void reactiveAds() {
                Log.i("DEBUG_MY_INAPP", "myInApp.setOnEventListenerInApp.reactiveAds");
                myBddParam.setAdsRemoved(false);
            }

            // The parked popup opens once, and the flag is cleared whether or not it was set.
            @Override
            public void skuInAvaliable() {
                if (removeAdsPopupPending) {
                    openRemoveAds(true);
                }
                removeAdsPopupPending = false;
            }
        });

        // Needs barPlayer, gestionRadio, myListViewRadio and pageTimer, all created above.
        initPlayer();
        checkDisplayBanner();
        // Registering the pages lets updateDisplayed switch between them; onBackPressed passes
        // null to it to leave the open page.
        pageSelector.addPage(PageSelector.Page.CATEGORIE, pageCategorie);
        pageSelector.addPage(PageSelector.Page.ALARM, pageAlarm);
        pageSelector.addPage(PageSelector.Page.TIMER, pageTimer);
        pageSelector.addPage(PageSelector.Page.BOOST, pageBoost);
        initFirebaseMessaging();

        // The interrupt popup shows only when the app isn't exempt from battery optimisation and
        // the user hasn't chosen never to see it again.
        if (!GestionApp.isIgnoringBatteryOptimizations(this)
                && !myBddParam.dontDisplayPopupInteruptSonore()) {
            displayPopupInteruptSonore(R.id.container_interupt_sonore);
        }
    }

    /**
     * Returns null when called before onCreate has created gestionApp.
     */
    @Override
    public GestionApp getGestionApp() {
        return gestionApp;
    }

    /**
     * This and the following overrides give the superclass interrupt popup its fonts, strings and
     * close icon, and persist the user's never-show-again choice.
     */
    @Override
    public Typeface popupInteruptSonoreTypeFaceBold() {
        return mf.getDefautBold();
    }

    @Override
    public Typeface popupInteruptSonoreTypeFaceRegular() {
        return mf.getDefautRegular();
    }

    @Override
    public String getPopupInteruptSonoreTextAvoid() {
        return getString(R.string.avoid_sound_interruptions);
    }

    @Override
    public String getPopupInteruptSonoreTextEnjoy() {
        return getString(R.string.profitez_more_perf);
    }

    @Override
    public String getPopupInteruptSonoreTextDontDisplay() {
        return getString(R.string.ne_plus_afficher);
    }

    @Override
    public int getPopupInterruptMipmapCroixFermer() {
        return R.mipmap.croix;
    }

    @Override
    public void setDontDisplayPopupInteruptSonore() {
        myBddParam.setDontDisplayPopupInteruptSonore();
    }

    /**
     * Pause and resume are forwarded to gestionApp, which is assumed to exist once onCreate has
     * run.
     */
    @Override
    public void onPause() {
        super.onPause();
        gestionApp.onPause();
    }

    /**
     * Only the location request code is handled; a grant makes the city bar ask for a location,
     * and a denial or other code does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE:
                if (isPermissionGranted(
                        permissions, grantResults,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    barVille.requestLocation();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        gestionApp.onResume();
    }

    /**
     * The column count is re-read from resources, which can differ per orientation, so the grid is
     * rebuilt; the keyboard is assumed closed for the banner check, and list ads are allowed only
     * in portrait. A non-numeric resource would make parseInt throw.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        radioRecyclerView.setLayoutManager(
                new GridLayoutManager(this, Integer.parseInt(getString(R.string.gridview_nb_case))));
        //Quand la config change, on change le nombre de cases d'une colonne
        myListViewRadio.onConfigurationChanged(newConfig);
        pageCategorie.onConfigurationChanged(newConfig);
        checkDisplayBanner(newConfig.orientation, false/*isKeyboardOpen*/);
        myListViewRadio.setAdsAllowToBeDisplayed(
                newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Builds a new rating dialog each time; any failure while building it is printed and the
     * dialog isn't shown.
     */
    public void openRating() {
        try {
            MyFlurry.logEvent("rating_open");
            dialogRating = new Dialog(this);
            dialogRating.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogRating.setContentView(R.layout.layer_rating);
            try {
                dialogRating.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
            MyFonts.setFontForAll(dialogRating.getWindow().getDecorView(), mf.getDefautRegular());
            TextView tvTitre = dialogRating.findViewById(R.id.tv_titre);
            tvTitre.setTypeface(mf.getDefautBold());
            ((TextView) dialogRating.findViewById(R.id.tv_yes)).setTypeface(mf.getDefautBold());
            ((TextView) dialogRating.findViewById(R.id.tv_no)).setTypeface(mf.getDefautBold());
            TextView tvText = dialogRating.findViewById(R.id.tv_text1);
            // Adds a fixed suffix to the text the layout already holds, so it is appended once per
            // newly built dialog.
            tvText.setText(tvText.getText() + " \ud83d\ude42");
            dialogRating.findViewById(R.id.tv_text2).setVisibility(View.GONE);
            dialogRating.findViewById(R.id.iv_yes).setVisibility(View.GONE);
            dialogRating.findViewById(R.id.iv_no).setVisibility(View.GONE);

            LinearLayout llYes = dialogRating.findViewById(R.id.ll_yes);
            llYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rating is recorded as done before the store is opened, so it stays
                    // recorded even if opening fails and the toast appears; the dialog closes in
                    // both cases.
                    try {
                        MyFlurry.logEvent("rating_yes");
                        myBddParam.setRatingDone(true);
                        MyUtils.openAppRating(MainActivity.this, myBddParam.getParamGestionApp().RATING_NATIVE);
                    } catch (Exception anfe) {
                        try {
                            ToastHandler.showToast(MainActivity.this, "Could not open market, please install the market app.", Toast.LENGTH_SHORT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    dialogRating.dismiss();
                }
            });

            LinearLayout llNo = dialogRating.findViewById(R.id.ll_no);
            llNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyFlurry.logEvent("rating_no");
                    dialogRating.dismiss();
                }
            });
            dialogRating.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built fresh each call; displayBtClose adds a never-show-again link. Any exception while
     * building it is printed and nothing is shown.
     */
    public void openRemoveAds(boolean displayBtClose) {
        MyFlurry.logEvent("popup_pay_open");
        try {
            dialogRemoveAds = new Dialog(this);
            dialogRemoveAds.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogRemoveAds.setContentView(R.layout.layer_remove_ads);
            try {
                dialogRemoveAds.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
            MyFonts.setFontForAll(dialogRemoveAds.getWindow().getDecorView(), mf.getDefautRegular());
            TextView tvYes = dialogRemoveAds.findViewById(R.id.tv_yes);
            tvYes.setTypeface(mf.getDefautBold());
            ((TextView) dialogRemoveAds.findViewById(R.id.tv_no)).setTypeface(mf.getDefautBold());
            // Subscription wording and the per-month suffixes appear only when myInApp reports a
            // subscription; otherwise they are hidden.
            dialogRemoveAds.findViewById(R.id.tv_sans_engagement).setVisibility(myInApp.isSub() ? View.VISIBLE : View.GONE);
            dialogRemoveAds.findViewById(R.id.tv_abo_payant).setVisibility(myInApp.isSub() ? View.VISIBLE : View.GONE);

            TextView tvMonthNew = dialogRemoveAds.findViewById(R.id.tv_by_month_new);
            if (myInApp.isSub())
                tvMonthNew.setText(" / " + getString(R.string.mois));
            tvMonthNew.setVisibility(myInApp.isSub() ? View.VISIBLE : View.GONE);

            TextView tvMonthOld = dialogRemoveAds.findViewById(R.id.tv_by_month_old);
            if (myInApp.isSub())
                tvMonthOld.setText(" / " + getString(R.string.mois));
            tvMonthOld.setVisibility(myInApp.isSub() ? View.VISIBLE : View.GONE);

            TextView tvTitre = dialogRemoveAds.findViewById(R.id.tv_titre);
            tvTitre.setText(R.string.remove_all_ads);
            TextView tvText = dialogRemoveAds.findViewById(R.id.tv_text1);
            tvText.setText(R.string.update_to_full_version_without_ads);

            TextView tvNewPrice = dialogRemoveAds.findViewById(R.id.tv_new_price);
            tvNewPrice.setText(myInApp.getFormattedPrice("", false));

            TextView tvOldPrice = dialogRemoveAds.findViewById(R.id.tv_old_price);
            // The struck-out price is derived from the same formatted price by priceX with factor
            // 3.0.
            tvOldPrice.setText(myInApp.priceX(myInApp.getFormattedPrice("", false), true, 3.0));

            dialogRemoveAds.findViewById(R.id.iv_yes).setVisibility(View.GONE);
            dialogRemoveAds.findViewById(R.id.iv_no).setVisibility(View.GONE);

            LinearLayout llYes = dialogRemoveAds.findViewById(R.id.ll_yes);
            llYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyFlurry.logEvent("popup_pay_yes");
                    // Yes starts the purchase or subscription flow with the current server
                    // parameters before closing the dialog.
                    myInApp.askRemoveOrSubAds(gestionApp.getParamGestionApp());
                    dialogRemoveAds.dismiss();
                }
            });

            LinearLayout llNo = dialogRemoveAds.findViewById(R.id.ll_no);
            llNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyFlurry.logEvent("popup_pay_no");
                    dialogRemoveAds.dismiss();
                }
            });

            if (displayBtClose) {
                TextView tvDontDisplayPopupAgain = dialogRemoveAds.findViewById(R.id.tv_do_not_display);
                tvDontDisplayPopupAgain.setVisibility(View.VISIBLE);
                tvDontDisplayPopupAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The never-show-again choice is stored quietly; a storage failure is
                        // ignored and the dialog still closes.
                        try {
                            MyFlurry.logEvent("popup_remove_ads_dont_display");
                            myBddParam.setPopupRemoveAdsDontDisplayAnymore(true);
                        } catch (Exception e) {
                        }
                        dialogRemoveAds.dismiss();
                    }
                });
            }
            dialogRemoveAds.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the radio carried by the emission-or-radio object through the same path as a list tap.
     */
    @Override
    public void playRadio(EmissionOuRadio o) {
        playRadio(o.getRadio());
    }

    /**
     * Back steps out in priority order: clear a search, close the history popup, close the timer,
     * boost, alarm, menu or category page, and only then leave the screen; the buttons are
     * repainted in every case.
     */
    @Override
    public void onBackPressed() {
        if (!barSearch.etBarInputSearchText.getText().toString().equals("")) {
            resetSearch();
        } else if (barPlayer.isPopupHistoVisible()) {
            barPlayer.closePopupHisto();
        } else if (pageTimer.isDisplayed()) {
            pageSelector.updateDisplayed(null);
        } else if (pageBoost.isDisplayed()) {
            pageSelector.updateDisplayed(null);
        } else if (pageAlarm.isDisplayed()) {
            pageSelector.updateDisplayed(null);
        } else if (pageMenu.isDisplayed()) {
            pageMenu.setDisplayed(false);
        } else if (pageCategorie.isDisplayed()) {
            pageSelector.updateDisplayed(null);
        } else {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        refreshPlayerButtons();
    }

    @Override
    public MyRecyclerView getListView() {
        return myListViewRadio;
    }

    /* Ferme le clavier */
    public void hideKeyboard() {
        imm.hideSoftInputFromWindow(barSearch.etBarInputSearchText.getWindowToken(), 0);
        barSearch.etBarInputSearchText.clearFocus();
    }

    /**
     * The clear icon replaces the magnifier whenever any filter is active: text typed, a category
     * id other than 0, or the category bar shown. Example: empty text, id 0 and bar hidden show
     * the magnifier; category 5 shows the clear icon.
     */
    public void redrawCroixSearch() {
        if (barSearch.etBarInputSearchText.getText().toString().equals("")
                && pageCategorie.rvCategorieSelection.selectedCategorieId == 0
                && !barCategorie.isDisplayed()) {
            barSearch.iv_effacerSearch.setVisibility(View.GONE);
            barSearch.iv_loupe.setVisibility(View.VISIBLE);
        } else {
            barSearch.iv_effacerSearch.setVisibility(View.VISIBLE);
            barSearch.iv_loupe.setVisibility(View.GONE);
        }
        barSearch.refreshBtRemovable();
    }

    /**
     * Removing the old views first keeps only one promo in the strip.
     */
    public void setAdsBandeau(ObjRecyclerViewAutoPromo objRecyclerViewAutoPromo) {
        nativeAdsContainer.removeAllViews();
        nativeAdsContainer.addView(new MyViewAds(this, objRecyclerViewAutoPromo).getView());
    }

    /**
     * Clears the highlight, marks the state stopped, stops the stream and spinner, then repaints;
     * it doesn't notify the list itself, which togglePlayPause does after calling it.
     */
    public void stopRadio() {
        myListViewRadio.setRadioEnCours(new UneRadio());
        gestionRadio.setStop();
        player.stop();
        barPlayer.barTitre.myBuffering.stop();
        refreshPlayerButtons();
    }

    /**
     * Reuses the rating layout for a podcast promotion, filling title, message and both buttons
     * from the campaign's HTML fields; failures while building are printed and the dialog isn't
     * shown.
     */
    public void openPopupPodcast(Campagne autoPromo) {
        MyFlurry.logEvent("popup_podcast_open");
        try {
            dialogPopupPodcast = new Dialog(this);
            dialogPopupPodcast.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogPopupPodcast.setContentView(R.layout.layer_rating);
            try {
                dialogPopupPodcast.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialogPopupPodcast.findViewById(R.id.iv_no).setVisibility(View.GONE);
            dialogPopupPodcast.findViewById(R.id.tv_text2).setVisibility(View.GONE);
            TextView tvTitre = dialogPopupPodcast.findViewById(R.id.tv_titre);
            TextView tvText1 = dialogPopupPodcast.findViewById(R.id.tv_text1);
            TextView tvTextNo = dialogPopupPodcast.findViewById(R.id.tv_no);
            TextView tvTextYes = dialogPopupPodcast.findViewById(R.id.tv_yes);
            TextView tvDontDisplay = dialogPopupPodcast.findViewById(R.id.tv_do_not_display);
            tvDontDisplay.setVisibility(View.VISIBLE);
            tvDontDisplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MyFlurry.logEvent("popup_podcast_dont_display");
                        myBddParam.setPopupPodcastDontDisplayAnymore(true);
                    } catch (Exception e) {
                    }
                    dialogPopupPodcast.dismiss();
                }
            });


            tvTitre.setText(Html.fromHtml(autoPromo.promo_inter.titre));
            tvText1.setText(Html.fromHtml(autoPromo.promo_inter.message));
            tvTextYes.setText(Html.fromHtml(autoPromo.promo_inter.cta_text));
            tvTextNo.setText(Html.fromHtml(autoPromo.promo_inter.sous_titre));
            LinearLayout llYes = dialogPopupPodcast.findViewById(R.id.ll_yes);
            llYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Yes also stores never-show-again before opening the campaign link, and any
                    // error opening it is ignored while the dialog still closes.
                    try {
                        MyFlurry.logEvent("popup_podcast_yes");
                        myBddParam.setPopupPodcastDontDisplayAnymore(true);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(autoPromo.link)));
                    } catch (Exception e) {
                    }
                    dialogPopupPodcast.dismiss();
                }
            });

            LinearLayout llNo = dialogPopupPodcast.findViewById(R.id.ll_no);
            llNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyFlurry.logEvent("popup_podcast_no");
                    dialogPopupPodcast.dismiss();
                }
            });
            dialogPopupPodcast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The radio is marked buffering and highlighted before play(), so a throw turns the state to
     * error; the bar is then forced open by clearing wantToBeClosed.
     */
    public void playRadio(UneRadio radio) {
        gestionRadio.setBuffering(radio);
        myListViewRadio.setRadioEnCours(radio);
        try {
            player.play(radio);
        } catch (Exception e) {
            gestionRadio.setError();
            e.printStackTrace();
        }
        refreshPlayerButtons();
        barPlayer.wantToBeClosed = false;
        checkCanOpenBarPlayer();
    }
}
