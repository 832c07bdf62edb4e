// Stand-in for the maker's library class MyUtils: opens the app's page in the store so the user can rate it.
package com.ravencorp.ravenesslibrary.divers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public final class MyUtils {
    private MyUtils() {
    }

    /**
     * Opens the store app on this app's page, or the store web page when no store app is there.
     * There is no in-app review service here, so nativeRating leads to the same store page. An
     * ActivityNotFoundException from the web page is left to the caller, which shows its own message.
     */
    public static void openAppRating(Activity activity, boolean nativeRating) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
