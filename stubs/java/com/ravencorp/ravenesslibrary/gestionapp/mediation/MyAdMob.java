// Stand-in for the maker's AdMob mediation class: AdMob is not rebuilt, only the configuration callback
// interface the app implements is kept.
package com.ravencorp.ravenesslibrary.gestionapp.mediation;

public class MyAdMob {
    public interface OnEventConfig {
        void callRestoreConfig();
    }
}
