/*
 * Robolectric tests that drive the main screen's order dropdown, favourites sort bar, like hearts
 * and city bar against the stub radio server. They check three things: what the list shows, what
 * the server records as likes and plays for the account, and what a relaunch restores. The helpers
 * at the bottom turn the screen into plain values. choose opens the dropdown through openDropdown
 * and clicks the entry at its label's index. row binds a fresh view holder so that clicks go
 * through the adapter's own listeners. names, likes and plays read the list and the server
 * records. Anything that follows an asynchronous load is checked through waitFor, while state that
 * a click sets at once is asserted directly.
 */
package com.selridex.chine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.RadioServer;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTest {
    /**
     * Radio names as the stub server returns them; NO_CITY is the city bar's text while no city is
     * picked.
     */
    static final String BELL = "Bell Tower Talk", JINJIANG = "Jinjiang Classical", TANG = "Tang Dynasty Classics",
            SILK = "Silk Road Jazz", PUDONG = "Pudong News", NEW = "Canton Pop", NO_CITY = "Look for a city";

    @Test
    public void choosingAnOrderReloadsTheListInItAndTheNextStartRestoresIt() throws Exception {
        launch();
        choose("New");
        // waitStart compares only the first names, so later pages or rows do not matter here.
        waitStart(JINJIANG, BELL, TANG, NEW);
        assertEquals("New", tab());
        // The chosen tab and its list must both come back in the new activity.
        relaunch();
        assertEquals("New", tab());
        waitStart(JINJIANG, BELL, TANG, NEW);
    }

    @Test
    public void playsReachTheServerAndRecentListsThemNewestFirstWhileDiscoverLeavesThemOut() {
        launch();
        row(6).performClick(); // its stream is broken: not a play
        // Waiting until the bar's button shows the play icon lets the broken attempt finish, so
        // the next tap is the first play the server sees.
        waitFor(() -> icon(activity.barPlayer.ivBlockDetailLectureBtPlayPause) == R.mipmap.play);
        row(0).performClick();
        // Row 0 is id 30 (Bell) and row 3 is id 26 (Silk); the server keeps plays in the order
        // they were sent.
        waitFor(() -> plays().equals(List.of(30)));
        row(3).performClick();
        waitFor(() -> plays().equals(List.of(30, 26)));
        choose("Recent");
        // Recent is newest first: plays [30, 26] give Silk, then Bell.
        waitNames(SILK, BELL);
        choose("Discover");
        waitStart(JINJIANG, TANG, PUDONG);
        // Both played radios are absent from Discover, not merely pushed down the list.
        assertFalse(names().contains(BELL) || names().contains(SILK));
    }

    @Test
    public void favorisSortByAndOrderByReloadTheListRelabelAndAreRestoredAtTheNextStart() throws Exception {
        launch();
        // Rows 0, 3 and 4 are Bell, Silk and Pudong; the tab label carries the like count, hence
        // "Favorites 3".
        likeRows(0, 3, 4);
        choose("Favorites 3");
        // The default favourites sort is by name ascending.
        waitNames(BELL, PUDONG, SILK);
        assertSort("By name", "Ascending", R.mipmap.ascending);
        v(R.id.tv_order_by).performClick();
        assertSort("By name", "Descending", R.mipmap.descending);
        // By name descending reverses it: Silk, Pudong, Bell.
        waitNames(SILK, PUDONG, BELL);
        // Tapping sort-by switches to date and keeps the descending order.
        v(R.id.tv_sort_by).performClick();
        assertSort("By date", "Descending", R.mipmap.descending);
        // By date descending puts the last liked first: Pudong (liked third), then Silk, then
        // Bell.
        waitNames(PUDONG, SILK, BELL);
        relaunch();
        assertEquals("Favorites 3", tab());
        // The sort bar is restored along with the favourites tab and its settings.
        assertTrue(visible(v(R.id.ll_sort_by)));
        assertSort("By date", "Descending", R.mipmap.descending);
        waitNames(PUDONG, SILK, BELL);
    }

    @Test
    public void heartLongPressAndPlayerLikeEachLikeTheRadioOnTheServer() {
        launch();
        // Liking row 0 sends id 30; the heart icon and the two counters change at once, without
        // waiting for a reload.
        heart(0).performClick();
        waitFor(() -> likes().equals(List.of(30)));
        assertEquals(R.mipmap.like_on, icon(heart(0)));
        assertTrue(visible(v(R.id.tv_plus_un)));
        assertFalse(visible(v(R.id.iv_drop)));
        // A long press on a row likes it, like the heart: row 1 is Jinjiang, id 17.
        row(1).performLongClick();
        waitFor(() -> likes().equals(List.of(30, 17)));
        row(2).performClick();
        // Row 2 is Tang, id 29; playing it puts it in the bar, whose like button starts off.
        waitFor(() -> plays().equals(List.of(29)));
        ImageView barLike = activity.barPlayer.ivBlockDetailLectureBtLike;
        assertEquals(R.mipmap.unlike, icon(barLike));
        barLike.performClick();
        // The bar's like reaches the server and also refreshes the list row's heart.
        waitFor(() -> likes().equals(List.of(30, 17, 29)));
        assertEquals(R.mipmap.like, icon(barLike));
        assertEquals(R.mipmap.like_on, icon(heart(2)));
        // By the third like, iv_drop has become visible and tv_plus_un has gone.
        waitFor(() -> visible(v(R.id.iv_drop)) && !visible(v(R.id.tv_plus_un)));
        row(rows().size() - 1); // binding the loading row loads page 2, whose liked count the label takes
        // Twenty radios means page 2 has loaded.
        waitFor(() -> radios().size() == 20);
        choose("Favorites 3");
        // Sorted by name ascending, the three liked radios are Bell, Jinjiang, Tang.
        waitNames(BELL, JINJIANG, TANG);
        assertEquals("Favorites 3", tab());
    }

    @Test
    public void unlikingLowersTheCountAndQuickTogglesReachTheServerInOrder() {
        launch();
        // Bell (30) and Jinjiang (17) are liked one at a time, so the server order is fixed.
        likeRows(0, 1);
        choose("Favorites 2");
        waitNames(BELL, JINJIANG);
        // The one bound Bell row view is reused for every later toggle, so all clicks act on the
        // same radio whatever the list does.
        View bell = row(0);
        bell.findViewById(R.id.case_img_like).performClick();
        // Unliking lowers the label at once.
        assertEquals("Favorites 1", tab());
        assertEquals(R.mipmap.like_off, icon(heart(0)));
        // A like by long press followed straight away by an unlike leaves the count at one.
        bell.performLongClick();
        bell.findViewById(R.id.case_img_like).performClick();
        assertEquals("Favorites 1", tab());
        // Reloading through the order toggle shows the server's final state: only Jinjiang is
        // still liked, so both quick toggles arrived in order.
        v(R.id.tv_order_by).performClick();
        waitNames(JINJIANG);
        assertEquals(List.of(17), likes());
        assertEquals("Favorites 1", tab());
    }

    @Test
    public void theDropdownListsEveryOrderButTheSelectedOneAndPodcastOnceACampaignIsSet() {
        launch();
        // Podcasts is listed only once tv_podcast is visible, so the test waits for it before
        // reading the dropdown.
        waitFor(() -> visible(v(R.id.tv_podcast)));
        // "Top radios" is selected at start and so is missing from the list.
        assertEquals(List.of("Favorites 0", "Recent", "New", "Discover", "Local", "Podcasts"), openDropdown());
        assertTrue(visible(v(R.id.ll_selector)));
        choose("Recent");
        // Once Recent is selected it drops out, and Top radios comes back at the front.
        assertEquals(List.of("Top radios", "Favorites 0", "New", "Discover", "Local", "Podcasts"), openDropdown());
    }

    @Test
    public void localIsNeverStoredSoTheNextStartRestoresTheOrderBeforeIt() throws Exception {
        launch();
        choose("New");
        waitStart(JINJIANG, BELL);
        choose("Local");
        // Local with no city shows the same start as Top radios.
        waitStart(BELL, JINJIANG);
        relaunch();
        assertEquals("New", tab());
        // The city bar belongs to Local only, so it stays hidden after restoring New.
        assertFalse(visible(v(R.id.include_bar_ville)));
        waitStart(JINJIANG, BELL, TANG, NEW);
    }

    @Test
    public void localShowsTheCityBarWhosePopupSearchesAsTheUserTypesAndFiltersTheList() {
        launch();
        choose("Local");
        View bar = v(R.id.include_bar_ville);
        assertTrue(visible(bar));
        assertEquals(NO_CITY, text(bar.findViewById(R.id.tv_text)));
        assertFalse(visible(bar.findViewById(R.id.tv_edit)));
        // "hangz" matches exactly one city; waitCity(31) then expects ids 31 to 36.
        pickCity("hangz", "Hangzhou (Zhejiang)");
        waitCity(31);
        // Picking a city closes the popup and fills the bar's label.
        assertFalse(visible(v(R.id.container_popup_ville)));
        assertEquals("Hangzhou (Zhejiang)", text(bar.findViewById(R.id.tv_text)));
        assertTrue(visible(bar.findViewById(R.id.tv_edit)));
    }

    @Test
    public void closingTheCityPopupClearsTheFilterAndLeavingLocalDropsItUntilLocalReturns() {
        launch();
        choose("Local");
        pickCity("xian", "Xian (Shaanxi)");
        waitCity(25);
        // Leaving Local shows the unfiltered Top radios and hides the bar.
        choose("Top radios");
        waitStart(BELL, JINJIANG, TANG, SILK);
        assertFalse(visible(v(R.id.include_bar_ville)));
        choose("Local");
        // Returning to Local brings back the city picked before.
        waitCity(25);
        View bar = v(R.id.include_bar_ville), popup = v(R.id.container_popup_ville);
        bar.findViewById(R.id.rl_gris).performClick();
        // Closing the popup through iv_close clears the city filter, not just the popup.
        popup.findViewById(R.id.iv_close).performClick();
        waitStart(BELL, JINJIANG, TANG, SILK);
        assertFalse(visible(popup));
        assertEquals("", text(popup.findViewById(R.id.et_text)));
        assertEquals(NO_CITY, text(bar.findViewById(R.id.tv_text)));
        assertFalse(visible(bar.findViewById(R.id.tv_edit)));
    }

    @Test
    public void theFirstCityBarDisplayAsksForLocationOnceAndAGrantLooksItUp() {
        launch();
        choose("Local");
        var asked = shadowOf(activity).getLastRequestedPermission();
        // The request code is 1; the same code is used below to deliver the grant.
        assertEquals(1, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        choose("New");
        choose("Local");
        // The same request object means showing the city bar a second time asks nothing new.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        // The log is cleared so that only lines written after the grant can match the wait below.
        ShadowLog.clear();
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        // Robolectric does not call the result callback itself, so it is delivered by hand after
        // granting.
        activity.onRequestPermissionsResult(1, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // Play services is absent: its location client logs that its service is missing, and no location comes.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(".location.")));
        // The grant is followed by a location lookup, not by another permission request.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    /** Types the search one letter at a time and picks the one city found. */
    private void pickCity(String search, String city) {
        v(R.id.rl_gris).performClick();
        View popup = v(R.id.container_popup_ville);
        assertTrue(visible(popup));
        // Appending one character at a time fires a text change per letter, as typing would.
        for (char c : search.toCharArray()) ((EditText) popup.findViewById(R.id.et_text)).append("" + c);
        // The progress bar shows right after typing, before the search answers.
        assertTrue(visible(popup.findViewById(R.id.progressBar)));
        RecyclerView cities = popup.findViewById(R.id.rv_histo);
        // The search ends when the progress bar hides, and it must return exactly one city.
        waitFor(() -> !visible(popup.findViewById(R.id.progressBar)) && cities.getAdapter().getItemCount() == 1);
        View cell = bind(cities, 0);
        assertEquals(city, text(cell.findViewById(R.id.tv_libelle)));
        cell.performClick();
    }

    /** The six radios of the city whose IDs start at firstId. */
    private void waitCity(int firstId) {
        // For example, firstId 25 accepts ids 25 to 30 and requires exactly six of them.
        waitFor(() -> radios().size() == 6 && radios().stream().allMatch(r -> r.getId() >= firstId && r.getId() < firstId + 6));
    }

    /**
     * Likes one row at a time and, after each, waits for the server list to equal every id so far.
     * For example, (0, 3, 4) waits for [30], then [30, 26], then all three, which pins the server
     * order to the click order.
     */
    private void likeRows(int... positions) {
        List<Integer> ids = new ArrayList<>();
        for (int p : positions) {
            ids.add(radios().get(p).getId());
            heart(p).performClick();
            waitFor(() -> likes().equals(ids));
        }
    }

    private void assertSort(String sortBy, String orderBy, int icon) {
        assertEquals(sortBy, text(v(R.id.tv_sort_by)));
        assertEquals(orderBy, text(v(R.id.tv_order_by)));
        // The icon is compared by the resource id it was created from.
        assertEquals(icon, icon(v(R.id.iv_sort_by)));
    }

    private List<String> openDropdown() {
        ViewGroup selector = v(R.id.ll_selector);
        // The selector is opened only when hidden, so repeated calls read the same open list.
        if (!visible(selector)) v(R.id.rl_selector).performClick();
        List<String> labels = new ArrayList<>();
        // Labels are read in display order, which is the order asserted and indexed by choose.
        for (int i = 0; i < selector.getChildCount(); i++) labels.add(text(selector.getChildAt(i).findViewById(R.id.tv_libelle)));
        return labels;
    }

    private void choose(String label) {
        // A label that is not listed gives -1, and the click on the missing child then fails the
        // test.
        int index = openDropdown().indexOf(label);
        ((ViewGroup) v(R.id.ll_selector)).getChildAt(index).performClick();
    }

    private void waitStart(String... first) {
        // The size check comes first, so subList cannot throw while the list is still loading.
        waitFor(() -> names().size() >= first.length && names().subList(0, first.length).equals(Arrays.asList(first)));
    }

    private void waitNames(String... all) {
        waitFor(() -> names().equals(Arrays.asList(all)));
    }

    private List<String> names() {
        return radios().stream().map(r -> r.getNom()).collect(Collectors.toList());
    }

    private List<Integer> likes() {
        // The server's likes are copied into an ArrayList so they can be compared with List.of in
        // the order sent.
        return new ArrayList<>(RadioServer.likes(activity.api.identifiant));
    }

    private List<Integer> plays() {
        return RadioServer.plays(activity.api.identifiant);
    }

    private <T extends View> T v(int id) {
        return activity.findViewById(id);
    }

    private String tab() {
        return text(v(R.id.tv_selected));
    }

    private View heart(int position) {
        return row(position).findViewById(R.id.case_img_like);
    }

    private View row(int position) {
        return bind(v(R.id.listView_radio), position);
    }

    @SuppressWarnings("unchecked")
    private static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static int icon(View v) {
        // Uses Robolectric's shadow to get the resource id the image was inflated from.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }
}
