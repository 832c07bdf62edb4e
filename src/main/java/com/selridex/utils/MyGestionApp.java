package com.selridex.utils;

import android.app.Activity;
import android.app.Application;

import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.mediation.MyAdMob;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

/**
 * The app's management parameters and ads: starts from the parameters stored at the last run and
 * stores each new set the server sends.
 */
public class MyGestionApp extends GestionApp {
    private final MyBddParam myBddParam;

    public MyGestionApp(Application application, Activity activity, String identifiant, boolean debug,
                        String apiLink, MyBddParam myBddParam, MyFonts myFonts, onEventGestionApp listener,
                        Object adsConfig, MyAdMob.OnEventConfig onEventConfig) {
        super(application, activity, identifiant, debug, apiLink, myFonts, listener, adsConfig, onEventConfig);
        this.myBddParam = myBddParam;
        // This replaces what the superclass constructor left, so ads start from the last run's
        // stored parameters before the server answers. With nothing stored, it is a default
        // object.
        paramGestionApp = myBddParam.getParamGestionApp();
    }

    @Override
    protected void saveParam(ParamGestionApp paramGestionApp) {
        // Each set passed here is stored, so the next start reads it in the constructor.
        myBddParam.setParamGestionApp(paramGestionApp);
    }
}
