/*
 * Typed getters and setters over the param table. Strings are stored as they are, numbers and
 * booleans as their text form, and objects as Gson JSON. A missing key yields the getter's default
 * and writes nothing, except the two identifiers, which are created and stored on first read. The
 * class does not open the database itself: it works on the SQLiteDatabase it is given, which must
 * already hold the param table.
 */
package com.selridex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.wrapper.WrapperSetNotifOnNotifSender;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.selridex.objet.JsonData;

import java.util.UUID;

/**
 * Persistent settings, one key/value row each in the param table. Objects are stored as JSON.
 */
public class MyBddParam {
    /**
     * Package-visible so MyGestionChansonsITunes can reach the chanson table through the same
     * connection.
     */
    final SQLiteDatabase db;
    private final Gson gson = new Gson();

    public MyBddParam(SQLiteDatabase db) {
        this.db = db;
    }

    private String get(String cle, String defaut) {
        try (Cursor c = db.rawQuery("SELECT valeur FROM param WHERE cle = ?", new String[]{cle})) {
            // cle is the primary key, so at most one row matches, and only the first row is read.
            return c.moveToFirst() ? c.getString(0) : defaut;
        }
    }

    private void set(String cle, String valeur) {
        ContentValues values = new ContentValues();
        values.put("cle", cle);
        values.put("valeur", valeur);
        // CONFLICT_REPLACE makes this an upsert: a row with the same cle is replaced, so each key
        // holds exactly one value.
        db.insertWithOnConflict("param", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private boolean getBoolean(String cle, boolean defaut) {
        // The default goes through the same text path; parseBoolean gives true only for "true" in
        // any letter case, so any other stored text reads as false.
        return Boolean.parseBoolean(get(cle, String.valueOf(defaut)));
    }

    private <T> T getObject(String cle, Class<T> type) {
        String json = get(cle, null);
        try {
            // With no row, a fresh object from the type's no-argument constructor is returned; for
            // example, getAlarm on a new install gives a default ObjAlarm. A reflection failure is
            // rethrown unchecked.
            return json == null ? type.newInstance() : gson.fromJson(json, type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A random identifier made on first use and kept, so the servers know this install. */
    private String getOrCreateId(String cle) {
        String id = get(cle, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            set(cle, id);
        }
        return id;
    }

    public void AddNbLaunch() {
        set("nb_launch", String.valueOf(getNbLaunch() + 1));
    }

    public int getNbLaunch() {
        // An absent key reads as 0, so the first AddNbLaunch stores "1". Stored text that is not a
        // number makes parseInt throw NumberFormatException.
        return Integer.parseInt(get("nb_launch", "0"));
    }

    public String getSortBy() {
        return get("sort_by", "SORT_BY_NAME");
    }

    public void setSortBy(String sortBy) {
        set("sort_by", sortBy);
    }

    public String getOrderBy() {
        return get("order_by", "asc");
    }

    public void setOrderBy(String orderBy) {
        set("order_by", orderBy);
    }

    public ObjAlarm getAlarm() {
        return getObject("alarm", ObjAlarm.class);
    }

    public void setAlarm(ObjAlarm alarm) {
        set("alarm", gson.toJson(alarm));
    }

    public String getIdentifiant(Context context) {
        // "identifiant" and "identifiant_uuid" are separate keys, so this and getIdentifiantUuid
        // return two independent identifiers.
        return getOrCreateId("identifiant");
    }

    public String getIdentifiantUuid(Context context) {
        return getOrCreateId("identifiant_uuid");
    }

    public JsonData getJsonData() {
        // With nothing saved, this returns a JsonData with an empty RADIOS array and 0 liked
        // radios.
        return getObject("json_data", JsonData.class);
    }

    public void setListeRadio(JsonData jsonData) {
        set("json_data", gson.toJson(jsonData));
    }

    public ParamGestionApp getParamGestionApp() {
        return getObject("param_gestion_app", ParamGestionApp.class);
    }

    public void setParamGestionApp(ParamGestionApp paramGestionApp) {
        set("param_gestion_app", gson.toJson(paramGestionApp));
    }

    public boolean isAdsRemoved() {
        return getBoolean("ads_removed", false);
    }

    public void setAdsRemoved(boolean adsRemoved) {
        set("ads_removed", String.valueOf(adsRemoved));
    }

    public boolean dontDisplayPopupInteruptSonore() {
        return getBoolean("dont_display_popup_interupt_sonore", false);
    }

    public void setDontDisplayPopupInteruptSonore() {
        set("dont_display_popup_interupt_sonore", "true");
    }

    public void setRatingDone(boolean done) {
        set("rating_done", String.valueOf(done));
    }

    public void setPopupRemoveAdsDontDisplayAnymore(boolean dontDisplay) {
        set("popup_remove_ads_dont_display", String.valueOf(dontDisplay));
    }

    public void setPopupPodcastDontDisplayAnymore(boolean dontDisplay) {
        set("popup_podcast_dont_display", String.valueOf(dontDisplay));
    }

    public String getOngletOrderSelected() {
        return get("onglet_order", "POPULAR");
    }

    public void setOngletOrderSelected(String order) {
        set("onglet_order", order);
    }

    public String getSearchText() {
        return get("search_text", "");
    }

    public void setSearchText(String text) {
        set("search_text", text);
    }

    public boolean hasNotifTeam() {
        // Defaults to true, so notifications from the team are on until the user changes the
        // choice.
        return getBoolean("notif_team", true);
    }

    /** Stores the choice and sends it to the notification server. */
    public void setNotifTeam(boolean notifTeam, WrapperSetNotifOnNotifSender sender) {
        set("notif_team", String.valueOf(notifTeam));
        // The local value is written before the sender runs.
        sender.execute(notifTeam);
    }
}
