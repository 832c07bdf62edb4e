// Stand-in for the maker's library class ParamGestionApp: the remote settings of the app-management server
// (read with Gson from /gestion/param).
package com.ravencorp.ravenesslibrary.gestionapp.objet;

import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

public class ParamGestionApp {
    public boolean BANNER_SOUS_LIST = false;
    public boolean REMOVE_ADS = false;
    public boolean LINK_ALL_APPS_ALLOWED = false;
    public boolean RATING_NATIVE = false;
    public int NATIVE_FREQUENCY = 0;
    public Campagne autopromo_popup_podcast = null;
    public Campagne autopromo_bandeau = null;
    public Campagne autopromo_native = null;
}
