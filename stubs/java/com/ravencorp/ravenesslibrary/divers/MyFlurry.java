// Stand-in for the maker's analytics wrapper (Flurry): no analytics service here, events go to Logcat.
package com.ravencorp.ravenesslibrary.divers;

import android.content.Context;
import android.util.Log;

public final class MyFlurry {
    private static final String TAG = "MyFlurry";

    private MyFlurry() {
    }

    public static void initFlurry(Context context, String apiKey, String version) {
        Log.i(TAG, "initFlurry");
    }

    public static void logEvent(String event) {
        Log.i(TAG, "logEvent " + event);
    }
}
