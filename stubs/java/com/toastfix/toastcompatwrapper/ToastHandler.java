// Stand-in for the toast-fix library (ToastCompat wrapper): shows a plain Android toast.
package com.toastfix.toastcompatwrapper;

import android.content.Context;
import android.widget.Toast;

public class ToastHandler {

    private ToastHandler() {
    }

    /** A null text is shown as "". */
    public static void showToast(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text == null ? "" : text, duration).show();
    }
}
