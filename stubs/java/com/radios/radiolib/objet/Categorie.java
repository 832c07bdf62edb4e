// Stand-in for the maker's radio library: a radio category of the radio API (fields named as in its JSON).
package com.radios.radiolib.objet;

public class Categorie {

    public int ID;
    public String NOM = "";

    /** The "all categories" entry: ID 0 with the given label. */
    public static Categorie createDefautAll(String label) {
        Categorie categorie = new Categorie();
        categorie.ID = 0;
        categorie.NOM = label;
        return categorie;
    }
}
