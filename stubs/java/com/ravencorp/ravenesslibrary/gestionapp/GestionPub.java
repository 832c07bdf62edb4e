// Stand-in for the maker's ad-consent class GestionPub: there is no consent service here; the consent
// entry is always offered and shows a plain dialog saying what the app does with ads.
package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.app.AlertDialog;

public class GestionPub {
    private final Activity activity;

    public GestionPub(Activity activity) {
        this.activity = activity;
    }

    public boolean hasToDisplayGrpd() {
        return true;
    }

    public void displayConsent() {
        new AlertDialog.Builder(activity)
                .setTitle("Consent")
                .setMessage("This app only shows its own promotions. No personal data is shared with ad partners.")
                .setPositiveButton("OK", null)
                .show();
    }
}
