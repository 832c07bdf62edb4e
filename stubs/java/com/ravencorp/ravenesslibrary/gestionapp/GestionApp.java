// Stand-in for the maker's library class GestionApp: the app-management client. It fetches the remote
// settings (ParamGestionApp) from the management server, hands them and the promotion campaigns to the app,
// and holds the ad-related helpers. No ad network, loading screen or interstitial is rebuilt.
package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.ravencorp.ravenesslibrary.divers.WsApiBase;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.mediation.MyAdMob;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

public abstract class GestionApp {
    private static final String TAG = "GestionApp";

    public interface onEventGestionApp {
        void onParamReceived(ParamGestionApp paramGestionApp);

        void onNativeReceived(ObjRecyclerViewAbstract objRecyclerViewAbstract);

        void onNativeInterToDisplay(ObjRecyclerViewAbstract objRecyclerViewAbstract);

        void onClickNative();

        void onInterClosed();

        void loadingAndInterClosed();

        void showPopupPodcast(Campagne campagne);

        void showRemoveAdsPopup();

        void showRating();

        void askRemoveAds();

        void displayBtSettingGrpd(boolean display);
    }

    // No loading screen is shown by the stand-in, so this stays null.
    public MyLoadingAbstract myLoadingAbstract = null;
    public GestionPub gestionPub;
    public int placementAdChoiceAdmob;

    protected ParamGestionApp paramGestionApp = new ParamGestionApp();

    private final Activity activity;
    private final String identifiant;
    private final String apiLink;
    private final onEventGestionApp listener;
    private final MyWrapper paramRequest = new MyWrapper();
    private boolean adsRemoved = false;
    private int nbActions = 0;

    /**
     * app, debug, mf, adsConfig and onEventConfig configure the ad networks of the real library; none is
     * rebuilt here, so they are not used.
     */
    public GestionApp(Application app, Activity activity, String identifiant, boolean debug, String apiLink,
                      MyFonts mf, onEventGestionApp listener, Object adsConfig,
                      MyAdMob.OnEventConfig onEventConfig) {
        this.activity = activity;
        this.identifiant = identifiant;
        this.apiLink = apiLink;
        this.listener = listener;
        this.gestionPub = new GestionPub(activity);
    }

    /**
     * Hook called with the settings just received, before the listener hears of them.
     */
    protected void saveParam(ParamGestionApp paramGestionApp) {
    }

    public ParamGestionApp getParamGestionApp() {
        return paramGestionApp;
    }

    /**
     * Fetches the settings off the main thread. On the main thread: stores them, tells the listener, hands
     * over the strip (102) and list (100) campaigns unless ads were removed, then reports the (absent)
     * loading screen closed. A failure keeps the current settings and still reports it closed.
     */
    public void run() {
        WsApiBase api = new WsApiBase(activity, identifiant, apiLink);
        paramRequest.runAsync(
                () -> {
                    ParamGestionApp p = new Gson().fromJson(api.get("/param", "identifiant", identifiant), ParamGestionApp.class);
                    if (p == null)
                        throw new IllegalStateException("empty settings");
                    return p;
                },
                p -> {
                    paramGestionApp = p;
                    saveParam(p);
                    listener.onParamReceived(p);
                    if (!adsRemoved && p.autopromo_bandeau != null)
                        listener.onNativeReceived(new ObjRecyclerViewAutoPromo(p.autopromo_bandeau, 102));
                    if (!adsRemoved && p.autopromo_native != null)
                        listener.onNativeReceived(new ObjRecyclerViewAutoPromo(p.autopromo_native, 100));
                    listener.loadingAndInterClosed();
                },
                e -> {
                    Log.w(TAG, "settings not received", e);
                    listener.loadingAndInterClosed();
                });
    }

    public void setAdsRemoved() {
        adsRemoved = true;
    }

    // No ad network runs, so there is nothing to pause or resume.
    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Counts a user action (the real library paces interstitials with it).
     */
    public void addAction() {
        nbActions++;
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static void openBatteryOptimizations(Context context) {
        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no battery optimisation settings screen", e);
        }
    }
}
