/*
 * Drives the radio list through search text, the category bar and page, pull-to-refresh, the order
 * selector and failed loads, against the local server the base class starts. Each test starts
 * MainActivity with launch, changes the search state through the views, then uses waitFor on both
 * the shown names and the swipe indicator, because a load only counts as finished once refreshing
 * stops. The private helpers read the list through the adapter and reach grid cells and order
 * entries by binding holders or clicking views directly. Some tests call relaunch to check what
 * the next start restores from stored data.
 */
package com.selridex.chine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.radios.radiolib.objet.UneRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ListJobsTest extends AppTest {
    /**
     * Names the server returns for a rock search, in list order; the tests compare whole lists, so
     * order and count both matter.
     */
    static final List<String> ROCK = List.of("Terracotta Rock", "Qiantang Rock", "Panda Rock",
            "Canton Tower Rock", "Huangpu Rock", "Great Wall Rock");
    static final List<String> JAZZ = List.of("Silk Road Jazz", "Pearl River Jazz", "Shanghai Jazz Lounge",
            "Hangzhou Jazz Club", "Hutong Jazz FM", "Chengdu Jazz FM");

    @Test
    public void pullToRefreshRerunsTheCurrentSearch() throws Exception {
        launch();
        search("Jazz", JAZZ);
        List<UneRadio> before = radios();
        // The listener is read by reflection and called directly, as a pull gesture would call it,
        // so no drag is simulated.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe())).onRefresh();
        // Refreshing must already be on right after the call, before the looper runs, so the
        // reload starts at once.
        assertTrue(swipe().isRefreshing());
        waitFor(() -> !swipe().isRefreshing());
        assertEquals(JAZZ, names());
        // The names are the same but the objects are new, which shows the list was fetched again
        // rather than kept.
        assertNotSame(before.get(0), radios().get(0));
        // The last row is of type 1, the type whose absence the empty-page test waits for.
        assertEquals(1, rows().get(rows().size() - 1).itemType());
    }

    @Test
    public void typingAndTheSearchKeyFilterTheListAndTheTextComesBackAtNextStart() throws Exception {
        launch();
        // Setting the text alone filters the list, and while text is present the clear icon
        // replaces the search icon.
        search("rock", ROCK);
        assertTrue(visible(activity.barSearch.iv_effacerSearch));
        assertFalse(visible(activity.barSearch.iv_loupe));
        // The search key then runs the same query again, and the result is the same six names.
        searchField().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(swipe().isRefreshing());
        waitFor(() -> !swipe().isRefreshing());
        assertEquals(ROCK, names());

        // After a restart the text and the list come back from stored data, and touching the field
        // with a text in it keeps the category bar when checkDisplay runs.
        relaunch();
        assertEquals("rock", searchField().getText().toString());
        assertEquals(ROCK, names());
        touchSearch();
        activity.barCategorie.checkDisplay(false, false);
        assertTrue("the restored text keeps the category bar", visible(activity.findViewById(R.id.include_bar_categorie)));
    }

    @Test
    public void touchingTheSearchShowsTheCategoryBarWhosePageFiltersTheList() {
        launch();
        View bar = activity.findViewById(R.id.include_bar_categorie);
        View page = activity.findViewById(R.id.include_page_categorie);
        // Before any touch the category bar is hidden and the tab strip is shown; touching the
        // field swaps the two.
        assertFalse(visible(bar));
        assertTrue(visible(activity.findViewById(R.id.hsv_onglet)));
        touchSearch();
        assertTrue(visible(bar));
        assertFalse(visible(activity.findViewById(R.id.hsv_onglet)));
        // The category progress bar stays visible until the grid holds its seven entries from the
        // server.
        assertTrue(visible(activity.findViewById(R.id.pb_cat)));
        waitFor(() -> categories().getAdapter().getItemCount() == 7);
        assertFalse(visible(activity.findViewById(R.id.pb_cat)));

        bar.performClick();
        assertTrue(visible(page));
        // Position 2 of the grid is Jazz; choosing it closes the page, labels the bar and filters
        // the list to the jazz radios.
        assertEquals("Jazz", chooseCategory(2));
        assertFalse(visible(page));
        assertEquals("Jazz", ((TextView) bar.findViewById(R.id.tv_text)).getText().toString());
        waitFor(() -> names().equals(JAZZ) && !swipe().isRefreshing());
    }

    @Test
    public void anEmptyPageEndsPagingAndEmptyFavoritesAndRecentShowTheirTexts() {
        launch();
        search("Rock", ROCK);
        RecyclerView list = activity.findViewById(R.id.listView_radio);
        list.scrollToPosition(activity.myListViewRadio.getCount() - 1); // drawing the loading row asks for the next page
        // Idling 100 ms lets the scroll lay out and draw the last row before the wait starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The next page is empty, so the rows of type 1 go away while the six rock names stay.
        waitFor(() -> rows().stream().noneMatch(r -> r.itemType() == 1));
        assertEquals(ROCK, names());
        // A second idle lays the list out again, so the last child on screen matches the list
        // without the removed row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder last = list.getChildViewHolder(list.getChildAt(list.getChildCount() - 1));
        assertEquals("no loading row is drawn after the last page", 0, last.getItemViewType());
        assertEquals("Great Wall Rock", ((TextView) last.itemView.findViewById(R.id.case_nom_radio)).getText().toString());
        // Binding the last row by hand must not start another load once the end was reached, so
        // refreshing stays off.
        bindLastRow();
        assertFalse("no page is asked once the end is reached", swipe().isRefreshing());

        TextView empty = activity.findViewById(R.id.tv_no_radios);
        assertFalse(visible(empty));
        // No favourites are stored, so the favourites order gives an empty list with its own empty
        // text; the recent order then shows a different text.
        chooseOrder(activity.getString(R.string.favoris));
        waitFor(() -> radios().isEmpty() && !swipe().isRefreshing());
        assertTrue(visible(empty));
        assertEquals(activity.getString(R.string.no_radios_favoris), empty.getText().toString());
        chooseOrder(activity.getString(R.string.recent));
        waitFor(() -> !swipe().isRefreshing());
        assertTrue(visible(empty));
        assertEquals(activity.getString(R.string.no_radios_recentes), empty.getText().toString());
    }

    @Test
    public void aFailedLoadKeepsTheCachedListAndShowsTheErrorAndTheReloadIcon() throws Exception {
        launch();
        search("Rock", ROCK);
        // an order this server does not know: the next start's request is answered 400
        activity.myBddParam.setOngletOrderSelected("WORLD");
        // The relaunch shows the list saved by the earlier refresh, while the failed request is
        // reported in a toast.
        relaunch();
        assertEquals("the list saved by the last refresh is shown", ROCK, names());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("HTTP 400"));
        View reload = activity.findViewById(R.id.iv_refresh);
        assertTrue(visible(reload));

        // Clicking reload hides the icon and starts a load; the same 400 gives a second toast and
        // brings the icon back, and the cached list stays as it was.
        reload.performClick();
        assertFalse(visible(reload));
        assertTrue(swipe().isRefreshing());
        waitFor(() -> !swipe().isRefreshing());
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(visible(reload));
        assertEquals(ROCK, names());
    }

    @Test
    public void clearResetsTextAndCategoryAndTheBarHidesOnlyWithoutFilters() {
        launch();
        View bar = activity.findViewById(R.id.include_bar_categorie);
        View page = activity.findViewById(R.id.include_page_categorie);
        touchSearch();
        waitFor(() -> categories().getAdapter().getItemCount() == 7);
        bar.performClick();
        // Back is pressed while the category page is open and must close only that page.
        activity.onBackPressed();
        assertFalse("Back closes the category page", visible(page));
        // After Jazz is chosen, checkDisplay keeps the bar because a category is set.
        chooseCategory(2);
        activity.barCategorie.checkDisplay(false, false);
        assertTrue("a category keeps the bar", visible(bar));
        search("silk", List.of("Silk Road Jazz"));

        // The clear icon empties the text and resets the category to All; with no filter left the
        // bar hides, the tabs and the search icon return, and the first top list loads again.
        activity.barSearch.iv_effacerSearch.performClick();
        assertEquals("", searchField().getText().toString());
        assertEquals("All", ((TextView) bar.findViewById(R.id.tv_text)).getText().toString());
        assertFalse(visible(bar));
        assertTrue(visible(activity.findViewById(R.id.hsv_onglet)));
        assertTrue(visible(activity.barSearch.iv_loupe));
        assertFalse(visible(activity.barSearch.iv_effacerSearch));
        waitFor(() -> names().size() == 10 && names().get(0).equals("Bell Tower Talk") && !swipe().isRefreshing());

        touchSearch();
        search("Rock", ROCK);
        activity.barCategorie.checkDisplay(false, false);
        assertTrue("a text keeps the bar", visible(bar));
        // Emptying the text by hand, rather than with the clear icon, also lets checkDisplay hide
        // the bar, since no category is set at this point.
        searchField().setText("");
        activity.barCategorie.checkDisplay(false, false);
        assertFalse(visible(bar));
        assertTrue(visible(activity.findViewById(R.id.hsv_onglet)));
        waitFor(() -> !swipe().isRefreshing());
    }

    private EditText searchField() {
        return activity.findViewById(R.id.editText_text);
    }

    private List<String> names() {
        return radios().stream().map(UneRadio::getNom).collect(Collectors.toList());
    }

    private void search(String text, List<String> expected) {
        searchField().setText(text);
        // Both conditions are required, so the next step only starts after the load that produced
        // these names has finished.
        waitFor(() -> names().equals(expected) && !swipe().isRefreshing());
    }

    private void touchSearch() {
        // A single down event at (1,1) is what opens the category bar in these tests; no up event
        // is sent.
        searchField().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private void bindLastRow() {
        RecyclerView list = activity.findViewById(R.id.listView_radio);
        int last = activity.myListViewRadio.getCount() - 1;
        RecyclerView.ViewHolder holder = activity.myListViewRadio.createViewHolder(list,
                activity.myListViewRadio.getItemViewType(last));
        activity.myListViewRadio.bindViewHolder(holder, last);
    }

    private RecyclerView categories() {
        return activity.findViewById(R.id.rv_categorie);
    }

    /** Taps the category grid cell at the position; returns its label. */
    @SuppressWarnings("unchecked")
    private String chooseCategory(int position) {
        // A fresh holder of view type 0 is bound at the position instead of a laid-out cell, so
        // the click reaches the cell whether or not it is on screen.
        RecyclerView.Adapter<RecyclerView.ViewHolder> grid = categories().getAdapter();
        RecyclerView.ViewHolder holder = grid.createViewHolder(categories(), 0);
        grid.bindViewHolder(holder, position);
        holder.itemView.performClick();
        return ((TextView) holder.itemView.findViewById(R.id.tv_libelle)).getText().toString();
    }

    /** Opens the order selector and taps the entry whose label starts with the text. */
    private void chooseOrder(String label) {
        // The selector is opened first so its entries exist; matching by prefix allows a label
        // with more text after the order name.
        activity.findViewById(R.id.rl_selector).performClick();
        LinearLayout selector = activity.findViewById(R.id.ll_selector);
        for (int i = 0; i < selector.getChildCount(); i++) {
            View entry = selector.getChildAt(i);
            if (((TextView) entry.findViewById(R.id.tv_libelle)).getText().toString().startsWith(label)) {
                entry.performClick();
                return;
            }
        }
        // Reached only when no entry matched, which fails the test instead of doing nothing.
        throw new AssertionError("no order entry " + label);
    }
}
