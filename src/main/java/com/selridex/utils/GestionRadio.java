package com.selridex.utils;

import android.os.Bundle;
import android.util.Log;

import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.selridex.chine.MainActivity;
import com.selridex.objet.JsonData;

/**
 * The shared playback state: the current radio and its state, 0 playing, 1 buffering, 2 stopped,
 * 3 error. An empty UneRadio stands for no radio.
 */
public class GestionRadio {
    private final MainActivity activity;
    private UneRadio radioCourante = new UneRadio();
    /**
     * The state starts at 2, stopped.
     */
    private int etatCourant = 2;
    // Likes and plays go out one after the other, so the server gets them in the order they were made.
    private final MyWrapper sender = new MyWrapper();

    public GestionRadio(MainActivity activity, Bundle savedInstanceState, JsonData lastData) {
        this.activity = activity;
        majRadioCouranteFromApi(lastData);
    }

    public int getEtatCourant() {
        return etatCourant;
    }

    /** Entering the play state tells the server that this radio was played. */
    public void setPlay() {
        // Only a change into playing is reported, and never for no radio (id -1), so repeated
        // setPlay calls send one play.
        if (etatCourant != 0 && radioCourante.getId() != -1) {
            // The id is copied now, so the queued call sends this radio even if radioCourante
            // changes first.
            final int id = radioCourante.getId();
            sender.runAsync(() -> activity.api.play(id), null, e -> Log.w("GestionRadio", "play not sent: " + e.getMessage()));
        }
        etatCourant = 0;
    }

    /**
     * This sets the same state without reporting a play to the server.
     */
    public void setPlayForce() {
        etatCourant = 0;
    }

    public void setBuffering(UneRadio radio) {
        // A null radio keeps the current one and only changes the state.
        if (radio != null) radioCourante = radio;
        etatCourant = 1;
    }

    public void setError() {
        etatCourant = 3;
    }

    public void setStop() {
        etatCourant = 2;
    }

    public UneRadio getRadioCourante() {
        return radioCourante;
    }

    public void setRadioCouranteIfNotSet(UneRadio radio) {
        // This fills the current radio only when none is set.
        if (radioCourante.getId() == -1) radioCourante = radio;
    }

    public void reInitRadioCourante() {
        radioCourante = new UneRadio();
    }

    /** Toggles the radio's favourite flag, sends it to the server and moves the FAVORIS count. */
    public void setLikeRevert(UneRadio radio) {
        if (radio.getId() == -1) return;
        radio.FAV = !radio.FAV;
        // Another instance with the current radio's id gets the same flag, so both copies agree.
        if (radio != radioCourante && radio.getId() == radioCourante.getId()) radioCourante.FAV = radio.FAV;
        // The count moves by exactly one per toggle.
        if (radio.FAV) activity.ongletOrder.plusUn();
        else activity.ongletOrder.moinsUn();
        final int id = radio.getId();
        final boolean fav = radio.FAV;
        // The call is queued after the local change. On failure it is only logged, and the local
        // flag and count stay toggled.
        sender.runAsync(() -> activity.api.like(id, fav), null, e -> Log.w("GestionRadio", "like not sent: " + e.getMessage()));
    }

    /** Takes the freshly loaded instance of the current radio, so its favourite flag follows the server. */
    public void majRadioCouranteFromApi(JsonData jsonData) {
        if (jsonData == null) return;
        for (UneRadio radio : jsonData.RADIOS) {
            // The -1 check keeps two empty radios from matching each other.
            if (radio.getId() == radioCourante.getId() && radio.getId() != -1) {
                radioCourante = radio;
                return;
            }
        }
    }

    public void addAction() {
        // Before gestionApp exists, the action is dropped.
        if (activity.gestionApp != null) activity.gestionApp.addAction();
    }
}
