// Stand-in for the maker's radio library: one radio of the radio API's lists (fields named as in its JSON).
package com.radios.radiolib.objet;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

public class UneRadio extends ObjRecyclerViewAbstract {

    public int ID = -1;
    public int ID_INTERNE = -1;
    public String NOM = "";
    public String CATEGORIE = "";
    public String URL_STREAM = "";
    public String URL_IMAGE_MINI = "";
    public int BITRATE;
    public boolean FAV;
    public boolean is_boosted;

    /** An empty radio (id -1) means "no radio". */
    public UneRadio() {
    }

    @Override
    public int itemType() {
        return 0;
    }

    public int getId() {
        return ID;
    }

    public int getIdInterne() {
        return ID_INTERNE;
    }

    public String getNom() {
        return NOM == null ? "" : NOM;
    }

    public String getCATEGORIE() {
        return CATEGORIE == null ? "" : CATEGORIE;
    }

    public String getUrlStream() {
        return URL_STREAM == null ? "" : URL_STREAM;
    }

    public String getUrlImageMini() {
        return URL_IMAGE_MINI == null ? "" : URL_IMAGE_MINI;
    }

    /**
     * The bitrate put in front of the category: "128 kbps - " when there is a category to follow,
     * "128 kbps" when there is none, and "" when the bitrate is unknown (0).
     */
    public String getBitrateForDisplay(String categorie) {
        if (BITRATE <= 0) {
            return "";
        }
        String bitrate = BITRATE + " kbps";
        return (categorie == null || categorie.isEmpty()) ? bitrate : bitrate + " - ";
    }
}
