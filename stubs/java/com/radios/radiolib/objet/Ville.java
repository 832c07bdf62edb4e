// Stand-in for the maker's radio library: a city of the radio API (fields named as in its JSON).
package com.radios.radiolib.objet;

public class Ville {

    public String ID = "";
    public String NOM = "";
    public String REGION = "";
    public double LATITUDE;
    public double LONGITUDE;

    /** "NOM (REGION)", or just NOM when there is no region. */
    public String getComplet() {
        String nom = NOM == null ? "" : NOM;
        if (REGION == null || REGION.isEmpty()) {
            return nom;
        }
        return nom + " (" + REGION + ")";
    }
}
