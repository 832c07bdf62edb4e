/*
 * Builds each radio-API request as a path followed by alternating parameter names and values,
 * passed to WsApiBase.get. Each method returns the raw response text, and callers such as
 * WrapperRadios and RvLibelle parse it. The typeRadio given at construction is sent only with
 * radios and categories. Only radios, like and play send the install identifiant.
 */
package com.selridex.utils;

import android.content.Context;

import com.ravencorp.ravenesslibrary.divers.WsApiBase;
import com.selridex.chine.R;

import java.io.IOException;

/**
 * Calls of the radio API (string url_api). Each call blocks, so wrappers run them off the main thread.
 */
public class WsApi extends WsApiBase {
    private final String typeRadio;

    public WsApi(Context context, String typeRadio, String identifiant) {
        super(context, identifiant, context.getString(R.string.url_api));
        this.typeRadio = typeRadio;
    }

    public String getRadios(String codePays, int page, String search, int categorie, String order,
                            String villeId, String sortBy, String orderBy) throws IOException {
        // Numbers go out as decimal text, so page -1 is sent as "-1" and the "all" category as
        // "0".
        return get("/radios", "identifiant", identifiant, "type_radio", typeRadio, "code_pays", codePays,
                "page", String.valueOf(page), "search", search, "categorie", String.valueOf(categorie),
                "order", order, "ville", villeId, "sort_by", sortBy, "order_by", orderBy);
    }

    public String like(int idRadio, boolean fav) throws IOException {
        // The favourite flag is encoded as "1" or "0".
        return get("/like", "identifiant", identifiant, "id", String.valueOf(idRadio), "fav", fav ? "1" : "0");
    }

    public String play(int idRadio) throws IOException {
        return get("/play", "identifiant", identifiant, "id", String.valueOf(idRadio));
    }

    public String getCategories(String codePays) throws IOException {
        // Categories and cities are requested without the install identifiant.
        return get("/categories", "type_radio", typeRadio, "code_pays", codePays);
    }

    public String getVilles(String codePays, String search) throws IOException {
        return get("/villes", "code_pays", codePays, "search", search);
    }
}
