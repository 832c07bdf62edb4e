// Stand-in for the maker's library class Campagne: one self-promotion campaign (link and texts), read with
// Gson from the app-management server.
package com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet;

public class Campagne {
    public String link = "";
    public PromoInter promo_inter = new PromoInter();

    public static class PromoInter {
        public String titre = "";
        public String message = "";
        public String cta_text = "";
        public String sous_titre = "";
    }
}
