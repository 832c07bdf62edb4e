/*
 * Checks the side menu and what its rows open: pages, dialogs, started intents, and values stored
 * in the local database or sent to the local server. Most steps go through row, which taps the
 * menu icon and then a row and idles the main looper after each tap, and through started or
 * chosen, which take the next intent the activity started. The battery optimisation and
 * notification permission shadows change which rows and popups appear, so tests set them before
 * launch or before opening the menu again. Several tests relaunch to check what the next start
 * reads back.
 */
package com.selridex.chine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.radios.radiolib.utils.MyMainActivity.PopupInterruptSonore;
import com.selridex.gcm.GcmInstanceIDListenerService;
import com.selridex.utils.MyBdd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.RadioServer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTest {

    private static final String NOTIF = android.Manifest.permission.POST_NOTIFICATIONS;
    /**
     * Generic lookup, so callers get the view type they assign to without a cast.
     */
    private <T extends View> T v(int id) { return activity.findViewById(id); }
    private boolean shown(int id) { return visible(v(id)); }
    private boolean menuOpen() { return shown(R.id.include_page_menu); }
    /**
     * Searches only inside the menu page, so an id that also exists elsewhere resolves to the
     * menu's own view.
     */
    private View m(int id) { return v(R.id.include_page_menu).findViewById(id); }

    private static void tap(View v) {
        // performClick returns true only when a click listener ran, so tapping a view without a
        // handler fails here.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the menu from its icon and taps one of its rows (none for 0). */
    private void row(int id) {
        tap(v(R.id.iv_menu));
        if (id != 0) tap(m(id));
    }

    private static String text(View v) { return ((TextView) v).getText().toString(); }

    private static String texts(Dialog d, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(text(d.findViewById(id))).append('|');
        return b.toString();
    }

    /**
     * Each call takes the next started intent off the shadow's queue, so a second call returns a
     * later intent or null.
     */
    private Intent started() { return shadowOf(activity).getNextStartedActivity(); }

    private Intent chosen() {
        Intent chooser = started();
        // Share and mail rows wrap their intent in a chooser; the wrapped intent is read back from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private String stored(String key) {
        try (MyBdd bdd = new MyBdd(activity);
             Cursor c = bdd.getLink().rawQuery("SELECT valeur FROM param WHERE cle = ?", new String[]{key})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static void ignoreBatteryOptimisation(boolean ignored) {
        // Sets whether this package is exempt from battery optimisation, which decides whether the
        // optimisation row and the sound popup appear.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class))
                .setIgnoringBatteryOptimizations("com.selridex.chine", ignored);
    }

    private boolean hasAdRow() { return rows().stream().anyMatch(r -> r.itemType() == 100); }
    /**
     * Reads the span count of the grid layout manager behind the given list.
     */
    private int columns(int id) { return ((GridLayoutManager) ((RecyclerView) v(id)).getLayoutManager()).getSpanCount(); }

    @Test
    public void menuOpensClosesAndItsRowsOpenTimerAlarmAndSongHistory() {
        launch();
        row(0);
        assertTrue(menuOpen());
        tap(m(R.id.iv_close));
        assertFalse(menuOpen());
        row(R.id.rl_timer);
        assertTrue(shown(R.id.include_block_page_timer) && !menuOpen());
        row(R.id.rl_alarm);
        assertTrue(shown(R.id.include_block_page_alarm) && !menuOpen());
        // Tapping the first radio row is what makes the menu's download row appear; the wait
        // covers the time that takes.
        RecyclerView.ViewHolder holder = activity.myListViewRadio.createViewHolder(v(R.id.listView_radio), 0);
        activity.myListViewRadio.bindViewHolder(holder, 0);
        tap(holder.itemView);
        waitFor(() -> visible(m(R.id.tv_my_download)));
        row(R.id.tv_my_download);
        assertTrue(shown(R.id.container_historic) && !menuOpen());
    }

    /** Fails until PageMenu re-checks the banners when it closes (PageMenu:179, see the report). */
    @Test
    @Config(qualifiers = "land")
    public void bannersHiddenByTheMenuComeBackWhenItsCloseIconClosesIt() {
        // The exemption keeps the sound popup away, so the bottom banner can show in landscape
        // right after launch.
        ignoreBatteryOptimisation(true);
        launch();
        waitFor(() -> shown(R.id.main_ad_bottom));
        row(0);
        assertFalse(shown(R.id.main_ad_bottom));
        tap(m(R.id.iv_close));
        assertTrue(shown(R.id.main_ad_bottom));
    }

    @Test
    public void menuRowsStartShareStorePageMailsSettingsAndConsentWhenShown() {
        launch();
        // The other-apps row only becomes visible some time after start, so the test waits for it
        // before tapping any row.
        waitFor(() -> visible(m(R.id.tv_all_ours_apps)));
        row(R.id.tv_share);
        assertEquals(activity.getString(R.string.url_app), chosen().getStringExtra(Intent.EXTRA_TEXT));
        row(R.id.tv_all_ours_apps);
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Developer", started().getDataString());
        row(R.id.tv_contact);
        assertEquals("support@mail.example", chosen().getData().getSchemeSpecificPart());
        row(R.id.ll_bug);
        // The subject is compared as a whole, so any change to its parts or separators fails the
        // check.
        assertEquals("Bug report - com.selridex.chine - 0 - en_US - 35", chosen().getStringExtra(Intent.EXTRA_SUBJECT));
        row(R.id.tv_optimization);
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, started().getAction());
        row(R.id.tv_allow_notifications);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started().getAction());
        row(R.id.ll_consent);
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && !menuOpen());

        // Once the exemption and the notification permission are granted, opening the menu again
        // hides both prompt rows while the consent row stays.
        ignoreBatteryOptimisation(true);
        shadowOf(activity.getApplication()).grantPermissions(NOTIF);
        row(0);
        assertFalse(visible(m(R.id.tv_optimization)) || visible(m(R.id.tv_allow_notifications)));
        assertTrue(visible(m(R.id.ll_consent)));
    }

    @Test
    public void notificationSwitchIsSentWithUuidAndLabelReadBackAtNextStart() throws Exception {
        launch();
        // The uuid is read first so the server's record for this device can be polled afterwards.
        String uuid = activity.myBddParam.getIdentifiantUuid(activity);
        row(R.id.rl_notifications);
        // Without the permission the row only opens the system notification settings, and the
        // label stays ON.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started().getAction());
        assertEquals("ON", text(m(R.id.tv_enabled)));
        // With the permission granted, the same row toggles the label and sends the new state with
        // the device uuid.
        shadowOf(activity.getApplication()).grantPermissions(NOTIF);
        tap(m(R.id.rl_notifications));
        assertEquals("OFF", text(m(R.id.tv_enabled)));
        waitFor(() -> Boolean.FALSE.equals(RadioServer.notifEnabled(uuid)));
        // After relaunch the label is read back as OFF, and toggling it again sends true.
        relaunch();
        assertEquals("OFF", text(m(R.id.tv_enabled)));
        row(R.id.rl_notifications);
        assertEquals("ON", text(m(R.id.tv_enabled)));
        waitFor(() -> Boolean.TRUE.equals(RadioServer.notifEnabled(uuid)));
    }

    @Test
    public void boostPageTellsBoostedRadiosComeFirstSponsoredAndBackClosesIt() {
        launch();
        row(R.id.tv_radio_boost);
        assertTrue(shown(R.id.include_block_page_boost) && !menuOpen());
        ViewGroup page = v(R.id.include_block_page_boost);
        assertEquals("Radio boost", text(page.getChildAt(0)));
        // The text is matched loosely, only requiring "first" somewhere before "sponsored".
        assertTrue(text(page.getChildAt(1)).matches(".*first.*sponsored.*"));
        activity.onBackPressed();
        assertFalse(shown(R.id.include_block_page_boost));
    }

    @Test
    public void policyOpensAtOnceFillsFromServerWithLinksAndOkClosesIt() {
        launch();
        row(0);
        m(R.id.tv_privacy_policy).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        TextView tv = d.findViewById(R.id.tv_text_privacy);
        // The dialog shows at once with an empty text, which is filled only when the server answer
        // arrives.
        assertTrue(d.isShowing() && tv.length() == 0);
        waitFor(() -> text(tv).contains("keeps your favourite radios"));
        // The server text becomes a spanned text with links, and LinkMovementMethod lets a tap
        // follow them.
        URLSpan[] links = ((Spanned) tv.getText()).getSpans(0, tv.length(), URLSpan.class);
        assertEquals("http://127.0.0.1:18080/promo/contact", links[0].getURL());
        assertTrue(tv.getMovementMethod() instanceof LinkMovementMethod);
        tap(d.findViewById(R.id.rating_button_ok));
        assertFalse(d.isShowing());
    }

    @Test
    public void ratingYesMarksDoneAndOpensStoreOrToastsAndNoCloses() {
        launch();
        row(R.id.tv_rate_this_app);
        // No closes the dialog without starting anything or storing rating_done.
        tap(activity.dialogRating.findViewById(R.id.ll_no));
        assertFalse(activity.dialogRating.isShowing());
        assertNull(started());
        assertNull(stored("rating_done"));
        // With activity checking on and no app to handle the intent, Yes cannot start it and shows
        // a toast, yet rating_done is still stored.
        shadowOf(activity.getApplication()).checkActivities(true);
        row(R.id.tv_rate_this_app);
        tap(activity.dialogRating.findViewById(R.id.ll_yes));
        assertEquals("Could not open market, please install the market app.", ShadowToast.getTextOfLatestToast());
        assertEquals("true", stored("rating_done"));
        // With checking off the intent is recorded as started and the dialog closes.
        shadowOf(activity.getApplication()).checkActivities(false);
        row(R.id.tv_rate_this_app);
        tap(activity.dialogRating.findViewById(R.id.ll_yes));
        assertFalse(activity.dialogRating.isShowing());
        assertEquals("market://details?id=com.selridex.chine", started().getDataString());
    }

    @Test
    public void podcastPopupShowsCampaignYesOpensItsLinkAndYesOrOptOutStopIt() {
        launch();
        waitFor(() -> visible(m(R.id.ll_podcasts)));
        row(R.id.ll_podcasts);
        Dialog d = activity.dialogPopupPodcast;
        // Each label is followed by a bar, so the string fixes both the text and the order of the
        // four views.
        assertEquals("China Podcasts|Listen to stories from every Chinese city, any time.|Listen|New episodes every week|",
                texts(d, R.id.tv_titre, R.id.tv_text1, R.id.tv_yes, R.id.tv_no));
        assertNull(stored("popup_podcast_dont_display"));
        tap(d.findViewById(R.id.ll_yes));
        assertFalse(d.isShowing());
        assertEquals("http://127.0.0.1:18080/promo/1", started().getDataString());
        assertEquals("true", stored("popup_podcast_dont_display"));
        // The flag is reset in the stored params so the popup can show again for the opt-out path.
        activity.myBddParam.setPopupPodcastDontDisplayAnymore(false);
        row(R.id.ll_podcasts);
        // The do-not-display text also stores the flag and closes the popup, but starts nothing.
        tap(activity.dialogPopupPodcast.findViewById(R.id.tv_do_not_display));
        assertFalse(activity.dialogPopupPodcast.isShowing());
        assertEquals("true", stored("popup_podcast_dont_display"));
        assertNull(started());
    }

    @Test
    @Config(qualifiers = "land")
    public void soundPopupHidesBannersAndOnlyItsOptOutHoldsAtNextStart() throws Exception {
        // While exempt, the sound popup stays hidden; after the exemption is removed and the app
        // relaunched, it shows and hides the bottom banner.
        ignoreBatteryOptimisation(true);
        launch();
        assertFalse(shown(R.id.container_interupt_sonore));
        ignoreBatteryOptimisation(false);
        relaunch();
        waitFor(() -> visible(m(R.id.ll_podcasts)));
        PopupInterruptSonore p = activity.popupInterruptSonore;
        assertTrue(shown(R.id.container_interupt_sonore) && !shown(R.id.main_ad_bottom));
        assertEquals("Avoid sound interruptions", text(p.tvTitle));
        assertEquals(activity.getString(R.string.profitez_more_perf), text(p.tvText));
        assertEquals("Do not display again", text(p.tvDontDisplay));
        assertEquals(R.mipmap.croix, shadowOf(p.ivClose.getDrawable()).getCreatedFromResId());
        // The close icon hides it only for this run: the next relaunch shows it again, and only
        // the do-not-display text keeps it hidden at the start after that.
        tap(p.ivClose);
        assertTrue(!shown(R.id.container_interupt_sonore) && shown(R.id.main_ad_bottom));
        relaunch();
        tap(activity.popupInterruptSonore.tvDontDisplay);
        assertFalse(shown(R.id.container_interupt_sonore));
        relaunch();
        assertFalse(shown(R.id.container_interupt_sonore));
    }

    @Test
    public void backClosesOneLayerPerPressInOrderThenLeaves() {
        launch();
        activity.barPlayer.openPopupDisplayHistory();
        activity.barSearch.etBarInputSearchText.setText("Jazz");
        // With the history open and text typed, the first Back only clears the search text.
        activity.onBackPressed();
        assertEquals("", text(activity.barSearch.etBarInputSearchText));
        assertTrue(shown(R.id.container_historic));
        // The alarm page and then the menu are opened over the history; each Back closes the top
        // layer: history, then alarm, then the menu.
        row(R.id.rl_alarm);
        row(0);
        activity.onBackPressed();
        assertFalse(shown(R.id.container_historic));
        assertTrue(shown(R.id.include_block_page_alarm));
        activity.onBackPressed();
        assertTrue(!shown(R.id.include_block_page_alarm) && menuOpen());
        activity.onBackPressed();
        assertFalse(menuOpen());

        // With the category page under the menu, Back closes the menu, then the page, and only the
        // next Back finishes the activity.
        tap(v(R.id.include_bar_categorie));
        row(0);
        activity.onBackPressed();
        assertTrue(!menuOpen() && shown(R.id.include_page_categorie));
        activity.onBackPressed();
        assertFalse(shown(R.id.include_page_categorie) || activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationSetsLandscapeColumnsAndListAdsOnlyInPortrait() {
        launch();
        waitFor(this::hasAdRow);
        for (String q : new String[]{"+land", "+port"}) {
            RuntimeEnvironment.setQualifiers(q);
            // The qualifiers are switched and a configuration change is sent; assertSame shows the
            // activity handles the change itself instead of being recreated.
            controller.configurationChange(new Configuration(activity.getApplication().getResources().getConfiguration()));
            assertSame(activity, controller.get());
            boolean land = q.equals("+land");
            // Landscape uses two list columns and three category columns and the list drops its ad
            // rows; portrait goes back to one and two columns with ads.
            assertEquals(land ? 2 : 1, columns(R.id.listView_radio));
            assertEquals(land ? 3 : 2, columns(R.id.rv_categorie));
            assertEquals(!land, hasAdRow());
        }
    }

    @Test
    public void pushTokenIsRegisteredWithTheDeviceUuid() {
        launch();
        // The test requires that no Firebase app exists, so the registration below runs without
        // Firebase set up.
        assertTrue(FirebaseApp.getApps(activity).isEmpty());
        String uuid = activity.myBddParam.getIdentifiantUuid(activity);
        GcmInstanceIDListenerService service = new GcmInstanceIDListenerService();
        // initVar gives the service made with new the activity's context before the token is sent.
        service.initVar(activity);
        service.sendRegistrationToServer("token-a");
        waitFor(() -> "token-a".equals(RadioServer.registeredToken(uuid)));
        // A service set up by Robolectric gets onNewToken directly, and the new token is stored
        // under the same uuid.
        Robolectric.setupService(GcmInstanceIDListenerService.class).onNewToken("token-b");
        waitFor(() -> "token-b".equals(RadioServer.registeredToken(uuid)));
    }
}
