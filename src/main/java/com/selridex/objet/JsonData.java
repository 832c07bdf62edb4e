package com.selridex.objet;

import com.radios.radiolib.objet.UneRadio;

/**
 * One answer of the radio API: a page of radios and the number of radios liked by this user.
 */
public class JsonData {
    /**
     * These defaults give an empty page when a field is absent or nothing is stored.
     */
    public UneRadio[] RADIOS = new UneRadio[0];
    public int NB_RADIOS_LIKED = 0;
}
