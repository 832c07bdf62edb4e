/*
 * Robolectric tests of MainActivity's ad behaviour, built on AppTest's launch, rows, radios and
 * waitFor helpers. Most tests launch and wait until the native strip holds one child, the sign
 * that the server's parameters were handled. They then check the strip's content, the ad rows
 * inside the radio list, the remove-ads popup, a purchase, the banners and orientation changes.
 * Some tests read private fields of GestionApp and MyInApp by reflection to call their listeners
 * directly.
 */
package com.selridex.chine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.radios.radiolib.utils.AlarmReceiver;
import com.ravencorp.ravenesslibrary.divers.MyInApp;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.selridex.utils.MyBdd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTest {

    /** Launches and waits for the parameters (the strip is filled then). */
    private void launchWithParams() {
        launch();
        // The strip gets its single child only once the parameters are handled, so later
        // assertions see a configured app.
        waitFor(() -> strip().getChildCount() == 1);
    }

    private ViewGroup strip() {
        return activity.findViewById(R.id.ll_native_ads);
    }

    private View in(int rootId, int id) {
        return activity.findViewById(rootId).findViewById(id);
    }

    private int type(int position) {
        // Item type 100 is what these tests count as a list ad row.
        return rows().get(position).itemType();
    }

    private long adRows() {
        return rows().stream().filter(o -> o.itemType() == 100).count();
    }

    private RecyclerView.ViewHolder bind(int position) {
        RecyclerView list = activity.findViewById(R.id.listView_radio);
        // Creates and binds a holder directly, so a test can inspect or click a row without
        // scrolling. Binding the last row is what makes the list fetch its next page, after which
        // the tests wait for 20 radios.
        RecyclerView.ViewHolder holder = activity.myListViewRadio.createViewHolder(list,
                activity.myListViewRadio.getItemViewType(position));
        activity.myListViewRadio.bindViewHolder(holder, position);
        return holder;
    }

    /** Whether the banners show; the three containers must agree. */
    private boolean banners() {
        boolean top = visible(activity.findViewById(R.id.main_ad_top));
        // The top, middle and bottom containers must match, or the helper itself fails the test.
        assertEquals(top, visible(activity.findViewById(R.id.main_ad_middle)));
        assertEquals(top, visible(activity.findViewById(R.id.main_ad_bottom)));
        return top;
    }

    private boolean entriesShown() {
        boolean menu = visible(activity.pageMenu.ll_remove_ads);
        // The menu entry, the search-bar icon and barPlayer's flag must all agree.
        assertEquals(menu, visible(activity.barSearch.iv_remove_ads));
        assertEquals(menu, activity.barPlayer.allowRemoveAds);
        return menu;
    }

    private static Object field(Class<?> c, Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared in c itself, so callers pass the declaring
        // class (GestionApp, MyInApp), not the runtime subclass.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void parametersShowTheirEntriesAndAreReadFromStorageAtTheNextStart() throws Exception {
        launchWithParams();
        assertTrue(entriesShown());
        assertTrue(visible(in(R.id.include_page_menu, R.id.ll_podcasts)));
        assertTrue(visible(in(R.id.hsv_onglet, R.id.tv_podcast)));
        assertTrue(visible(in(R.id.include_page_menu, R.id.tv_all_ours_apps)));

        // Next start from an alarm intent; after onCreate only, nothing from the server is handled yet.
        Intent alarm = new Intent(activity, MainActivity.class)
                .putExtra(AlarmReceiver.EXTRA_RADIO, new Gson().toJson(radios().get(1)));
        // The first activity is destroyed and the player stopped, so the new instance starts only
        // from what is in storage.
        controller.pause().stop().destroy();
        stopPlayer();
        controller = Robolectric.buildActivity(MainActivity.class, alarm).create();
        activity = controller.get();
        // Right after create, a frequency of 8 can only come from the stored parameters, and with
        // it, position 8 is already an ad row.
        assertEquals(8, activity.gestionApp.getParamGestionApp().NATIVE_FREQUENCY);
        assertEquals(100, type(8));
        // The player bar stays hidden until loading has closed.
        assertFalse(activity.barPlayer.isDisplayed());
        controller.start().resume().visible();
        // Once the parameters are handled, loadingAndInterClosed plays the intent's radio.
        waitFor(() -> strip().getChildCount() == 1);
        assertTrue(activity.barPlayer.isDisplayed());
        // Once played, the radio extra is gone from the intent.
        assertFalse(activity.getIntent().hasExtra(AlarmReceiver.EXTRA_RADIO));
    }

    @Test
    public void stripShowsTheBandeauCampaignAndTheListAnAdAfterEveryEightRadios() {
        launchWithParams();
        View cell = strip().getChildAt(0);
        assertEquals("Radio Alarm Clock", text(cell.findViewById(R.id.tv_titre)));
        assertEquals("Wake up with your favourite station.", text(cell.findViewById(R.id.tv_description)));
        assertEquals("Ad", text(cell.findViewById(R.id.tv_sponsored)));
        TextView cta = cell.findViewById(R.id.native_ad_call_to_action);
        assertEquals("Install", cta.getText().toString());
        cta.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:18080/promo/2", opened.getDataString());
        // No row of type 102 may appear in the list.
        assertTrue(rows().stream().noneMatch(o -> o.itemType() == 102));

        // With a frequency of 8, radios fill positions 0–7 and an ad comes at 8. After the second
        // page brings 20 radios, 9–16 are radios and the second ad comes at 17.
        assertEquals(100, type(8));
        assertEquals(1, adRows());
        View ad = bind(8).itemView;
        assertEquals("Learn Chinese Radio", text(ad.findViewById(R.id.tv_titre)));
        bind(rows().size() - 1);
        waitFor(() -> radios().size() == 20);
        assertEquals(100, type(17));
        assertEquals(2, adRows());
    }

    @Test
    public void removeAdsPopupShowsPriceAndTripledOldPriceAndUnpaidPurchaseChangesNothing() {
        launchWithParams();
        activity.barSearch.iv_remove_ads.performClick();
        Dialog popup = activity.dialogRemoveAds;
        assertTrue(popup.isShowing());
        assertEquals("1,99 €", text(popup.findViewById(R.id.tv_new_price)));
        // The old price is three times the new one: 1,99 × 3 = 5,97.
        assertEquals("5,97 €", text(popup.findViewById(R.id.tv_old_price)));
        // Opened from the search-bar icon with a one-time product, the popup shows neither the
        // subscription line nor the "do not display" entry.
        assertFalse(visible(popup.findViewById(R.id.tv_sans_engagement)));
        assertFalse(visible(popup.findViewById(R.id.tv_do_not_display)));

        // The purchase is not paid, so the popup closes and storage, entries and ad rows stay as
        // they were.
        popup.findViewById(R.id.ll_yes).performClick();
        waitFor(() -> !popup.isShowing());
        assertFalse(activity.myBddParam.isAdsRemoved());
        assertTrue(entriesShown());
        assertEquals(1, adRows());
    }

    @Test
    public void purchaseDeletesListAdsForGoodAndHidesEntriesAlsoAtTheNextStart() throws Exception {
        launchWithParams();
        assertEquals(1, adRows());
        // After purchaseMadeForTest, storage, GestionApp's private flag, the list and both entries
        // must all show ads as removed.
        activity.myInApp.purchaseMadeForTest();
        assertTrue(activity.myBddParam.isAdsRemoved());
        assertTrue((Boolean) field(GestionApp.class, activity.gestionApp, "adsRemoved"));
        assertEquals(0, adRows());
        assertFalse(visible(activity.pageMenu.ll_remove_ads));
        assertFalse(visible(activity.barSearch.iv_remove_ads));
        bind(rows().size() - 1);
        waitFor(() -> radios().size() == 20);
        // Pages loaded afterwards stay free of ad rows too.
        assertEquals(0, adRows());

        // At the next start the state comes from stored ads_removed, with the entries hidden.
        relaunch();
        waitFor(() -> strip().getChildCount() == 1);
        assertFalse(entriesShown());
    }

    @Test
    public void removeAdsPopupAskedBeforeBillingIsReadyOpensOnceAndStoresDoNotDisplay() throws Exception {
        launchWithParams();
        assertNull(activity.dialogRemoveAds);
        GestionApp.onEventGestionApp app =
                (GestionApp.onEventGestionApp) field(GestionApp.class, activity.gestionApp, "listener");
        MyInApp.OnEvent billing = (MyInApp.OnEvent) field(MyInApp.class, activity.myInApp, "onEvent");
        // With myInApp null, asking for the popup creates no dialog.
        activity.myInApp = null;
        app.showRemoveAdsPopup();
        assertNull(activity.dialogRemoveAds);

        // Billing becomes ready, here with a subscription product.
        activity.myInApp = new MyInApp(activity, billing) {
            @Override
            public boolean isSub() {
                return true;
            }
        };
        // The readiness event opens the popup that was asked for earlier.
        billing.skuInAvaliable();
        Dialog popup = activity.dialogRemoveAds;
        assertTrue(popup.isShowing());
        assertTrue(visible(popup.findViewById(R.id.tv_sans_engagement)));
        assertTrue(visible(popup.findViewById(R.id.tv_abo_payant)));
        // A subscription shows the per-month suffix next to the old price.
        assertEquals(" / " + activity.getString(R.string.mois), text(popup.findViewById(R.id.tv_by_month_old)));
        assertTrue(visible(popup.findViewById(R.id.tv_do_not_display)));
        popup.findViewById(R.id.tv_do_not_display).performClick();
        waitFor(() -> !popup.isShowing());
        // The choice is checked in the raw param row, where it is stored as the text "true".
        try (Cursor c = new MyBdd(activity).getLink().rawQuery(
                "SELECT valeur FROM param WHERE cle = 'popup_remove_ads_dont_display'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("true", c.getString(0));
        }

        // A second readiness event neither creates nor reopens the popup.
        billing.skuInAvaliable();
        assertSame(popup, activity.dialogRemoveAds);
        assertFalse(popup.isShowing());
    }

    @Test
    public void bannersNeedThePlayerBarAndHideForPopupKeyboardMenuAndBoostPage() {
        launchWithParams();
        assertFalse(banners());
        // Tapping the first radio starts playback, which brings up the player bar the banners
        // need.
        bind(0).itemView.performClick();
        waitFor(() -> activity.barPlayer.isDisplayed());
        assertFalse(banners()); // the sound-interruption popup is up
        activity.popupInterruptSonore.ivClose.performClick();
        assertTrue(banners());

        // The two-argument call with true hides the banners, and the no-argument call brings them
        // back.
        activity.checkDisplayBanner(Configuration.ORIENTATION_PORTRAIT, true);
        assertFalse(banners());
        activity.checkDisplayBanner();
        assertTrue(banners());

        activity.barSearch.iv_menu.performClick();
        assertFalse(banners());
        activity.onBackPressed();
        assertTrue(banners());

        activity.barSearch.iv_menu.performClick();
        // While the boost page is open the banners stay hidden, and going back restores them.
        in(R.id.include_page_menu, R.id.tv_radio_boost).performClick();
        activity.checkDisplayBanner();
        assertFalse(banners());
        activity.onBackPressed();
        assertTrue(banners());
    }

    @Test
    public void landscapeShowsBannersAndTakesTheAdsOutOfTheList() {
        shadowOf((PowerManager) RuntimeEnvironment.getApplication().getSystemService(PowerManager.class))
                .setIgnoringBatteryOptimizations(RuntimeEnvironment.getApplication().getPackageName(), true);
        launchWithParams();
        assertFalse(banners());
        assertEquals(1, adRows());

        // In landscape the banners show and the list has no ad row. Back in portrait, the banners
        // hide and the ad row returns at position 8.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertTrue(banners());
        assertEquals(0, adRows());

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertFalse(banners());
        assertEquals(100, type(8));
    }
}
