/*
 * Keeps the song history in an in-memory list that mirrors the chanson table. The constructor
 * loads the rows newest first, and addSong inserts a row and puts the song at the head of the
 * list, so both stay in the same order. getList returns the live list itself, which RvHistorique
 * reads directly.
 */
package com.selridex.utils;

import android.content.ContentValues;
import android.database.Cursor;

import com.radios.radiolib.objet.ChansonITunes;

import java.util.ArrayList;
import java.util.List;

/**
 * The song history, newest first, kept in the chanson table across restarts.
 */
public class MyGestionChansonsITunes {
    private final MyBddParam myBddParam;
    private final List<ChansonITunes> list = new ArrayList<>();

    public MyGestionChansonsITunes(MyBddParam myBddParam) {
        this.myBddParam = myBddParam;
        // AUTOINCREMENT ids grow with each insert, so descending id order puts the latest song
        // first, matching the prepend in addSong.
        try (Cursor c = myBddParam.db.rawQuery("SELECT titre, radio FROM chanson ORDER BY id DESC", null)) {
            while (c.moveToNext()) {
                ChansonITunes chanson = new ChansonITunes();
                chanson.titreCourant = c.getString(0);
                chanson.radioCourante = c.getString(1);
                list.add(chanson);
            }
        }
    }

    public List<ChansonITunes> getList() {
        return list;
    }

    /** A title already in the history for the same radio is not added again. */
    public void addSong(ChansonITunes chanson) {
        for (ChansonITunes c : list) {
            // A linear scan over the whole history; it needs non-null title and radio on each
            // stored entry.
            if (c.titreCourant.equals(chanson.titreCourant) && c.radioCourante.equals(chanson.radioCourante)) return;
        }
        ContentValues values = new ContentValues();
        values.put("titre", chanson.titreCourant);
        values.put("radio", chanson.radioCourante);
        // The row is written before the list changes.
        myBddParam.db.insert("chanson", null, values);
        list.add(0, chanson);
    }
}
