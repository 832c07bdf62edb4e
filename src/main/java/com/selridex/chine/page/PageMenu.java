/*
 * Builds a slide-in menu over a given root view. The constructor looks up each row, hides the
 * optional ones and wires each click to a private handler that logs an event, calls back into
 * MainActivity and usually hides the menu again. Showing the menu through open or
 * setDisplayed(true) re-checks consent, battery optimization and notification permission, so those
 * rows match the current state. Every visibility change ends with MainActivity.checkDisplayBanner.
 * MainActivity drives the optional parts from outside: allowLinkAllOurApps and setLienPodcasts
 * reveal rows, and refreshTextMyDownlaod updates the download count. PageTimer writes the public
 * timer text view.
 */
package com.selridex.chine.page;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selridex.chine.MainActivity;
import com.selridex.chine.R;
import com.radios.radiolib.utils.WsApiNotifSender;
import com.radios.radiolib.wrapper.WrapperSetNotifOnNotifSender;
import com.ravencorp.ravenesslibrary.divers.MyFlurry;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

import java.util.Locale;

public class PageMenu extends MyPage {

    MainActivity mainActivity;
    ImageView closeImage;
    RelativeLayout timerRow;
    RelativeLayout alarmRow;
    LinearLayout podcastsLayout;
    LinearLayout bugLayout;
    LinearLayout consentLayout;
    TextView allOurAppsText;
    TextView optimizationText;
    TextView removeAdsText;
    TextView shareText;
    TextView rateText;
    public TextView tv_timer_value;
    public TextView tv_alarm_value;
    TextView privacyPolicyText;

    TextView contactText;
    TextView radioBoostText;
    TextView allowNotificationsText;
    public LinearLayout ll_remove_ads;

    TextView myDownloadText;
    TextView myDownloadValueText;
    RelativeLayout notifRow;
    TextView notifStatusText;
    /**
     * Wraps the notification sender web call and is built once in the constructor from the stored
     * device identifier and the sender URL resource. toggleNotifications hands it to setNotifTeam
     * on each flip.
     */
    WrapperSetNotifOnNotifSender notifSender;

    /**
     * Campaign opened by the podcasts row. It stays null while that row is hidden and is set only
     * through setLienPodcasts.
     */
    Campagne lienPodcasts;

    public PageMenu(MainActivity mainActivity, View view) {
        super(view);
        this.mainActivity = mainActivity;

        MyFonts.setFontForAll(view, mainActivity.mf.getDefautBold());
        // A listener that does nothing still makes the root view clickable, so taps on empty parts
        // of the menu are consumed instead of reaching views underneath.
        view.setOnClickListener(PageMenu::ignoreClick);

        notifSender = new WrapperSetNotifOnNotifSender(new WsApiNotifSender(
                mainActivity,
                mainActivity.myBddParam.getIdentifiantUuid(mainActivity),
                mainActivity.getString(R.string.url_sender_notif)));

        notifRow = view.findViewById(R.id.rl_notifications);
        notifStatusText = view.findViewById(R.id.tv_enabled);
        // The initial ON/OFF label comes from the stored notification flag, and
        // toggleNotifications rewrites it after each change.
        notifStatusText.setText(mainActivity.myBddParam.hasNotifTeam() ? "ON" : "OFF");
        notifRow.setOnClickListener(v -> toggleNotifications(mainActivity, v));

        tv_alarm_value = view.findViewById(R.id.tv_alarm_value);
        tv_timer_value = view.findViewById(R.id.tv_timer_value);

        ll_remove_ads = view.findViewById(R.id.ll_remove_ads);

        // The remove-ads row starts hidden. The field is public so code outside this class can
        // change its visibility.
        ll_remove_ads.setVisibility(View.GONE);

        optimizationText = view.findViewById(R.id.tv_optimization);
        optimizationText.setOnClickListener(v -> openBatteryOptimizationSettings(mainActivity, v));

        allowNotificationsText = view.findViewById(R.id.tv_allow_notifications);
        allowNotificationsText.setOnClickListener(v -> openNotificationSettings(mainActivity, v));

        timerRow = view.findViewById(R.id.rl_timer);
        timerRow.setOnClickListener(v -> openTimer(mainActivity, v));

        radioBoostText = view.findViewById(R.id.tv_radio_boost);
        radioBoostText.setOnClickListener(v -> openRadioBoost(mainActivity, v));

        alarmRow = view.findViewById(R.id.rl_alarm);
        alarmRow.setOnClickListener(v -> openAlarm(mainActivity, v));

        myDownloadValueText = view.findViewById(R.id.tv_my_download_value);
        myDownloadText = view.findViewById(R.id.tv_my_download);
        myDownloadText.setOnClickListener(v -> openDownloadHistory(mainActivity, v));

        shareText = view.findViewById(R.id.tv_share);
        shareText.setOnClickListener(v -> shareApp(mainActivity, v));

        privacyPolicyText = view.findViewById(R.id.tv_privacy_policy);
        privacyPolicyText.setOnClickListener(v -> openPrivacyPolicy(mainActivity, v));

        removeAdsText = view.findViewById(R.id.tv_remove_ads);
        removeAdsText.setOnClickListener(v -> openRemoveAds(mainActivity, v));

        allOurAppsText = view.findViewById(R.id.tv_all_ours_apps);
        // Hidden until allowLinkAllOurApps is called. The listener is attached now so the row
        // works as soon as it is revealed.
        allOurAppsText.setVisibility(View.GONE);
        allOurAppsText.setOnClickListener(v -> openOtherApps(mainActivity, v));

        podcastsLayout = view.findViewById(R.id.ll_podcasts);
        podcastsLayout.setOnClickListener(v -> openPodcasts(mainActivity, v));
        // Hidden until setLienPodcasts receives a non-null campaign.
        podcastsLayout.setVisibility(View.GONE);

        rateText = view.findViewById(R.id.tv_rate_this_app);
        rateText.setOnClickListener(v -> rateApp(mainActivity, v));

        contactText = view.findViewById(R.id.tv_contact);
        contactText.setOnClickListener(v -> contactSupport(mainActivity, v));

        closeImage = view.findViewById(R.id.iv_close);
        closeImage.setOnClickListener(v -> onCloseClicked(v));

        consentLayout = view.findViewById(R.id.ll_consent);
        consentLayout.setOnClickListener(v -> openConsent(mainActivity, v));

        bugLayout = view.findViewById(R.id.ll_bug);
        bugLayout.setOnClickListener(v -> reportBug(mainActivity, v));
    }

    public void allowLinkAllOurApps(){
        allOurAppsText.setVisibility(View.VISIBLE);
    }

    /**
     * Logs the opening, then goes through setDisplayed(true) so the conditional rows are refreshed
     * as the page shows.
     */
    public void open() {
        MyFlurry.logEvent("menu_open");
        setDisplayed(true);
    }

    /**
     * Shows the downloads entry and its count only for a positive count. For example, 3 shows both
     * with the text 3, while 0 hides both, though the text is still set to 0.
     */
    public void refreshTextMyDownlaod(int nbrTele) {
        myDownloadText.setVisibility(nbrTele > 0 ? View.VISIBLE : View.GONE);
        myDownloadValueText.setVisibility(nbrTele > 0 ? View.VISIBLE : View.GONE);
        myDownloadValueText.setText(String.valueOf(nbrTele));
    }

    @Override
    public void setDisplayed(boolean displayed) {
        // The rules are recomputed only when showing, because consent state, battery exemption and
        // notification permission can change while the menu is closed. Hiding skips them.
        if ( displayed ) {
            // The consent row appears only when the ad manager exists and reports that consent
            // must be shown. The null checks cover the case where gestionApp or its gestionPub is
            // not set yet.
            consentLayout.setVisibility((mainActivity.gestionApp != null && mainActivity.gestionApp.gestionPub != null && mainActivity.gestionApp.gestionPub.hasToDisplayGrpd()) ? View.VISIBLE : View.GONE);
            optimizationText.setVisibility(GestionApp.isIgnoringBatteryOptimizations(mainActivity) ? View.GONE : View.VISIBLE);
            // The notification row appears whenever POST_NOTIFICATIONS is not granted.
            allowNotificationsText.setVisibility(ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED ? View.VISIBLE : View.GONE);
        }
        super.setDisplayed(displayed);
        // Runs after the base class has applied the new visibility, on both show and hide.
        mainActivity.checkDisplayBanner();
    }

    private static void ignoreClick(View view) {
        // ignore clicks on menu
    }

    private void onCloseClicked(View view) {
        setDisplayed(false);
    }

    private void openConsent(MainActivity mainActivity, View view) {
        MyFlurry.logEvent("menu_open_consent");
        // Reachable only while the consent row is visible, which setDisplayed allows only when
        // gestionApp and gestionPub were non-null at that moment.
        mainActivity.gestionApp.gestionPub.displayConsent();
        setDisplayed(false);
    }

    private void openBatteryOptimizationSettings(MainActivity mainActivity, View view) {
        MyFlurry.logEvent("menu_click_battery_optimisation");
        GestionApp.openBatteryOptimizations(mainActivity);
        setDisplayed(false);
    }

    private void openNotificationSettings(MainActivity mainActivity, View view) {
        MyFlurry.logEvent("menu_click_allow_notification");
        // The settings screen opens only on Android 13 (TIRAMISU) and later. On older versions the
        // click just logs the event and closes the menu.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mainActivity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, mainActivity.getPackageName()));
        }
        setDisplayed(false);
    }

    /**
     * The timer, boost and alarm handlers share one order: hide the keyboard, let the page
     * selector show the target Page, then close the menu.
     */
    private void openTimer(MainActivity mainActivity, View view) {
        mainActivity.hideKeyboard();
        mainActivity.pageSelector.updateDisplayed(PageSelector.Page.TIMER);
        setDisplayed(false);
    }

    private void openRadioBoost(MainActivity mainActivity, View view) {
        mainActivity.hideKeyboard();
        mainActivity.pageSelector.updateDisplayed(PageSelector.Page.BOOST);
        setDisplayed(false);
    }

    private void openAlarm(MainActivity mainActivity, View view) {
        mainActivity.hideKeyboard();
        mainActivity.pageSelector.updateDisplayed(PageSelector.Page.ALARM);
        setDisplayed(false);
    }

    private void openDownloadHistory(MainActivity mainActivity, View view) {
        // Opens the download history popup held by the player bar, then closes the menu.
        mainActivity.barPlayer.openPopupDisplayHistory();
        setDisplayed(false);
    }

    /**
     * On Android 13+ without notification permission, the row sends the user to the app's
     * notification settings and leaves the stored flag and label unchanged. Otherwise it flips the
     * stored flag, passing notifSender along. The menu stays open in both cases.
     */
    private void toggleNotifications(MainActivity mainActivity, View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            mainActivity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, mainActivity.getPackageName()));
        } else {
            mainActivity.myBddParam.setNotifTeam(!mainActivity.myBddParam.hasNotifTeam(), notifSender);
            // The label is read back from storage rather than taken from the negated value, so it
            // shows whatever setNotifTeam actually stored.
            notifStatusText.setText(mainActivity.myBddParam.hasNotifTeam() ? "ON" : "OFF");
        }
    }

    private void shareApp(MainActivity mainActivity, View v) {
        // setDisplayed(false) sits inside the try after startActivity. If launching the chooser
        // throws, the exception is printed and the menu stays open.
        try {
            MyFlurry.logEvent("menu_share_app");
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            // The shared plain text is only the url_app string resource.
            i.putExtra(Intent.EXTRA_TEXT, mainActivity.getString(R.string.url_app));
            mainActivity.startActivity(Intent.createChooser(i, mainActivity.getString(R.string.partager_l_application)));
            setDisplayed(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openPrivacyPolicy(MainActivity mainActivity, View v) {
        MyFlurry.logEvent("menu_open_privacy");
        mainActivity.affichePolicy();
        setDisplayed(false);
    }

    private void openRemoveAds(MainActivity mainActivity, View v) {
        MyFlurry.logEvent("menu_pay");
        mainActivity.openRemoveAds(false);
        setDisplayed(false);
    }

    private void openOtherApps(MainActivity mainActivity, View v) {
        MyFlurry.logEvent("menu_apps");
        // The menu is closed before the view intent is started. An exception from startActivity is
        // not caught here.
        setDisplayed(false);
        mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
    }
    
    private void openPodcasts(MainActivity mainActivity, View v) {
        MyFlurry.logEvent("menu_click_podcast");
        setDisplayed(false);
        // Passes the campaign stored by setLienPodcasts. The row is only visible while that
        // campaign is non-null.
        mainActivity.openPopupPodcast(lienPodcasts);
    }

    private void rateApp(MainActivity mainActivity, View v) {
        MyFlurry.logEvent("menu_click_rating");
        setDisplayed(false);
        mainActivity.openRating();
    }

    /**
     * Static, and it never closes the menu. It builds a mail intent with an empty body and a
     * subject joining package name, versionCode, default locale and SDK level, for example "Bug
     * report - pkg - 42 - en_US - 34".
     */
    private static void reportBug(MainActivity activity, View v) {
        MyFlurry.logEvent("menu_open_report_bug");
        String localeLocal = Locale.getDefault().toString();
        String pacakage = activity.getPackageName();
        String version;
        try {
            version = String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the click throws rather than sending a
            // report without a version.
            throw new RuntimeException(e);
        }
        String androidVersion = String.valueOf(Build.VERSION.SDK_INT);
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setDataAndType(Uri.parse("mailto"), "message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        email.putExtra(Intent.EXTRA_TEXT, "");
        email.putExtra(Intent.EXTRA_SUBJECT, "Bug report - " + pacakage + " - " + version + " - " + localeLocal + " - " + androidVersion);
        activity.startActivity(Intent.createChooser(email, "Choose an Email client :"));
    }

    private void contactSupport(MainActivity mainActivity, View v) {
        setDisplayed(false);
        // ACTION_SENDTO with a mailto URI limits the chooser to mail handlers. The chooser title
        // comes from the contact string resource.
        mainActivity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null)), mainActivity.getString(R.string.contact)));
    }

    /**
     * Stores the campaign, showing the podcasts row for a non-null value and hiding it for null.
     */
    public void setLienPodcasts(Campagne campagne) {
        lienPodcasts = campagne;
        podcastsLayout.setVisibility(campagne != null ? View.VISIBLE : View.GONE);
    }

}
