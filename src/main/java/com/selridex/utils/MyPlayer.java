package com.selridex.utils;

import android.content.Context;

import com.radios.radiolib.utils.MyPlayerAbstract;

/**
 * The one player of the app, kept across activity restarts.
 */
public class MyPlayer extends MyPlayerAbstract {
    private static MyPlayer instance;

    private MyPlayer(Context context) {
        super(context);
    }

    public static synchronized MyPlayer getInstance(Context context) {
        // The application context keeps the single instance from holding an activity that gets
        // recreated.
        if (instance == null) instance = new MyPlayer(context.getApplicationContext());
        return instance;
    }
}
