/*
 * Robolectric tests of playback through the main screen: row taps, the player and title bars,
 * media-control callbacks, buffering, stream-title history, volume, cast and share. The current
 * state comes from GestionRadio, read by reflection from MainActivity's private gestionRadio
 * field. By the assertions here it is 1 while buffering, 0 while playing, 2 when paused or stopped
 * and 3 on error. Player events are fed in by calling the last listener registered on the player
 * directly. Rows are bound through the activity's own adapter so that taps go through its click
 * handling.
 */
package com.selridex.chine;

import static android.media.AudioManager.STREAM_MUSIC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyPlayerAbstract;
import com.radios.radiolib.utils.MyPlayerAbstract.OnPlayerListener;
import com.selridex.chine.bar.BarTitre;
import com.selridex.utils.GestionRadio;
import com.selridex.utils.MyGestionChansonsITunes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.RadioServer;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends AppTest {

    /**
     * Reads a private field by reflection; a missing or renamed field fails the test with an
     * AssertionError rather than a checked exception.
     */
    private static Object field(Class<?> c, String name, Object o) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static GestionRadio gestion(MainActivity a) {
        return (GestionRadio) field(MainActivity.class, "gestionRadio", a);
    }

    private int state() {
        return gestion(activity).getEtatCourant();
    }

    private String current() {
        return gestion(activity).getRadioCourante().getNom();
    }

    private OnPlayerListener listener() {
        List<?> l = (List<?>) field(MyPlayerAbstract.class, "listeners", activity.player);
        // The latest listener registered on the player is taken, which the tests use as the one
        // added by the current screen.
        return (OnPlayerListener) l.get(l.size() - 1);
    }

    private View row(String name) {
        for (UneRadio r : radios()) {
            if (!r.getNom().equals(name)) continue;
            // The list mixes radio and ad rows, so the adapter position comes from
            // rows().indexOf(r) rather than the radio's index; view type 0 is used for a radio
            // row.
            RecyclerView.ViewHolder h = activity.myListViewRadio.createViewHolder(activity.findViewById(R.id.listView_radio), 0);
            activity.myListViewRadio.bindViewHolder(h, rows().indexOf(r));
            return h.itemView;
        }
        // An unknown name fails the test with that name as the message.
        throw new AssertionError(name);
    }

    private void tap(String name) {
        row(name).performClick();
    }

    private boolean yellow(String name) {
        // The playing row's name is drawn in the jaune colour, which marks it as current.
        return ((TextView) row(name).findViewById(R.id.case_nom_radio)).getCurrentTextColor()
                == ContextCompat.getColor(activity, R.color.jaune);
    }

    private static int icon(MainActivity a) {
        return shadowOf(a.barPlayer.ivBlockDetailLectureBtPlayPause.getDrawable()).getCreatedFromResId();
    }

    private boolean buffering() {
        return visible(activity.findViewById(R.id.tv_buffering));
    }

    private void waitPlaying(String name) {
        // Waiting on both the state and the name keeps a previous radio that is still playing from
        // satisfying the wait.
        waitFor(() -> state() == 0 && current().equals(name));
    }

    @Test
    public void tappingRowBuffersThenPlaysWithBarsHighlightAndStreamTitle() {
        launch();
        BarTitre t = activity.barPlayer.barTitre;
        tap("Bell Tower Talk");
        // The tap moves the state to buffering at once, with both bars shown before any audio
        // arrives.
        assertTrue(state() == 1 && buffering() && activity.barPlayer.isDisplayed() && t.isDisplayed());
        assertEquals("Bell Tower Talk", t.tv_nom_radio.getText().toString());
        // The pause icon is shown even while buffering.
        assertEquals(R.mipmap.pause, icon(activity));
        waitFor(() -> state() == 0 && visible(t.tv_titre));
        // Either stub title may arrive first, so both are accepted.
        assertTrue(t.tv_titre.getText().toString().matches("Jade Quartet - Blue Alley|Tang Li - River Lights"));
        assertFalse(buffering());
        assertTrue(yellow("Bell Tower Talk"));
    }

    @Test
    public void tappingAnotherRowSwitchesAndTappingThePlayingRowStopsAndResetsIt() {
        launch();
        tap("Bell Tower Talk");
        waitPlaying("Bell Tower Talk");
        tap("Jinjiang Classical");
        waitPlaying("Jinjiang Classical");
        assertTrue(yellow("Jinjiang Classical"));
        assertFalse(yellow("Bell Tower Talk"));
        tap("Jinjiang Classical");
        // Tapping the playing row stops it and resets the current radio to id -1, with no
        // asynchronous wait.
        assertTrue(state() == 2 && gestion(activity).getRadioCourante().getId() == -1);
        assertFalse(activity.player.isPlaying() || yellow("Jinjiang Classical"));
        assertEquals(R.mipmap.play, icon(activity));
    }

    @Test
    public void barPlayPauseTogglesAndCloseStopsAndHidesBothBars() {
        launch();
        tap("Silk Road Jazz");
        waitPlaying("Silk Road Jazz");
        View playPause = activity.barPlayer.ivBlockDetailLectureBtPlayPause;
        playPause.performClick();
        // Pause takes effect synchronously; resuming has to wait for the player.
        assertTrue(state() == 2 && icon(activity) == R.mipmap.play);
        playPause.performClick();
        waitFor(() -> activity.player.isPlaying());
        waitPlaying("Silk Road Jazz");
        assertEquals(R.mipmap.pause, icon(activity));
        activity.barPlayer.iv_close.performClick();
        // Close stops playback and hides both bars.
        assertEquals(2, state());
        assertFalse(activity.player.isPlaying() || activity.barPlayer.isDisplayed() || activity.barPlayer.barTitre.isDisplayed());
    }

    @Test
    public void unreachableStreamEndsInErrorWithHighlightCleared() {
        launch();
        tap("Lingnan Classical");
        // Lingnan Classical's stream cannot be reached, so playback ends in state 3.
        waitFor(() -> state() == 3);
        assertFalse(yellow("Lingnan Classical") || buffering() || icon(activity) == R.mipmap.pause);
    }

    @Test
    public void mediaControlsFollowTheListOverAdRowsWrappingAndFindByNameOrWord() {
        launch();
        waitFor(() -> rows().get(8).isAd()); // the ad row after the 8th radio, Qiantang Rock
        OnPlayerListener l = listener();
        tap("Qiantang Rock");
        // Next skips the ad row that follows Qiantang Rock.
        l.OnPlayerNextAsked();
        waitPlaying("Pearl River Jazz");
        l.OnPlayerPreviousAsked();
        waitPlaying("Qiantang Rock");
        // Find matches part of a name: "Beijing Talk" selects "Beijing Talk 24".
        l.OnPlayerFindAsked("Beijing Talk");
        waitPlaying("Beijing Talk 24");
        // Next from the last radio wraps to the first, Bell Tower Talk; previous wraps back.
        l.OnPlayerNextAsked();
        waitPlaying("Bell Tower Talk");
        l.OnPlayerPreviousAsked();
        waitPlaying("Beijing Talk 24");
        l.OnPlayerFindAsked("Terracotta Nights");
        // A search with no exact name match falls back to a shared word, "Terracotta".
        waitPlaying("Terracotta Rock");
        assertTrue(yellow("Terracotta Rock"));
    }

    @Test
    public void activityStartedWhilePlayerPlaysReopensBarOnThatRadio() {
        launch();
        tap("Beijing Talk 24");
        waitPlaying("Beijing Talk 24");
        // A second activity, set up while the player runs, reopens the bars on the playing radio
        // with the pause icon.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        BarTitre t = second.barPlayer.barTitre;
        assertTrue(second.barPlayer.isDisplayed() && t.isDisplayed());
        assertEquals("Beijing Talk 24", t.tv_nom_radio.getText().toString());
        assertTrue(gestion(second).getEtatCourant() == 0 && icon(second) == R.mipmap.pause);
    }

    @Test
    public void onlyTheReopenedScreenHearsThePlayerSoTitlesAreStoredOnceAndATapSendsOnePlay() {
        launch();
        tap("Jinjiang Classical");
        waitPlaying("Jinjiang Classical");
        controller.pause().stop().destroy(); // Back: the screen finishes, the player plays on
        launch();
        // The reopened screen receives Jinjiang's three titles.
        waitFor(() -> activity.barPlayer.myGestionChansonsITunes.getList().size() == 3);
        tap("Bell Tower Talk");
        waitFor(() -> activity.barPlayer.myGestionChansonsITunes.getList().size() == 5);
        assertEquals("5", activity.barPlayer.barTitre.tv_nb_song.getText().toString());
        // A fresh history reader over the same store also sees 5, so the finished screen stored no
        // duplicates.
        assertEquals(5, new MyGestionChansonsITunes(activity.myBddParam).getList().size());
        // One play per tap, in tap order: Jinjiang (17), then Bell (30).
        assertEquals(List.of(17, 30), RadioServer.plays(activity.api.identifiant));
    }

    @SuppressWarnings("unchecked")
    private static String histo(RecyclerView rv, int position) {
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(h, position);
        View v = h.itemView;
        return ((TextView) v.findViewById(R.id.tv_titre)).getText() + " / " + ((TextView) v.findViewById(R.id.tv_nom_radio)).getText();
    }

    @Test
    public void streamTitlesFillHistoryOpenedFromCountAndMenuAndKeptAfterRestart() throws Exception {
        launch();
        tap("Bell Tower Talk");
        waitFor(() -> activity.barPlayer.myGestionChansonsITunes.getList().size() == 2);
        View popup = activity.findViewById(R.id.container_historic);
        activity.findViewById(R.id.ll_nuange_song).performClick();
        assertTrue(visible(popup));
        RecyclerView rv = popup.findViewById(R.id.rv_histo);
        assertEquals(2, rv.getAdapter().getItemCount());
        // The history lists newest first.
        assertEquals("Tang Li - River Lights / Bell Tower Talk", histo(rv, 0));
        assertEquals("Jade Quartet - Blue Alley / Bell Tower Talk", histo(rv, 1));
        popup.findViewById(R.id.iv_close).performClick();
        assertFalse(visible(popup));
        activity.barSearch.iv_menu.performClick();
        View downloads = activity.findViewById(R.id.tv_my_download);
        assertTrue(visible(downloads));
        downloads.performClick();
        // Opening history from the menu's downloads entry also closes the menu.
        assertTrue(visible(popup) && !activity.pageMenu.isDisplayed());
        relaunch();
        // The history and its count survive a relaunch.
        assertEquals(2, activity.barPlayer.myGestionChansonsITunes.getList().size());
        assertEquals("2", activity.barPlayer.barTitre.tv_nb_song.getText().toString());
    }

    @Test
    public void volumeSeekBarStartsAtMusicVolumeAndSetsIt() {
        // The activity is created without setup so the music volume can be set before the bar
        // reads it.
        controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.get();
        AudioManager am = activity.getSystemService(AudioManager.class);
        am.setStreamVolume(STREAM_MUSIC, 9, 0);
        controller.setup();
        SeekBar bar = activity.barPlayer.seekBar_volume;
        assertEquals(60, bar.getProgress()); // 9 of 15 music steps on a bar of 100
        // 20 of 100 on the bar maps to 20 × 15 / 100 = 3 music steps.
        bar.setProgress(20);
        assertEquals(3, am.getStreamVolume(STREAM_MUSIC));
    }

    @Test
    public void noCastDeviceHidesCastButton() {
        launch();
        // With no cast device available, the cast button is GONE.
        assertEquals(View.GONE, activity.barPlayer.barTitre.media_route_button.getVisibility());
    }

    @Test
    public void shareSendsStoreLinkAsText() {
        launch();
        activity.barPlayer.iv_share.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // Share sends the store link from R.string.url_app as plain text.
        assertEquals(activity.getString(R.string.url_app), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bufferingAbove70PlaysAt70KeepsBufferingAndIsIgnoredWhenPlayingOrStopped() {
        launch();
        OnPlayerListener l = listener();
        tap("Tang Dynasty Classics");
        // 70 percent is not enough, so playback stays in buffering.
        l.OnPlayerBufferingListener(70);
        assertTrue(state() == 1 && buffering());
        // Anything above 70 starts playback and hides the buffering text.
        l.OnPlayerBufferingListener(71);
        assertFalse(state() != 0 || buffering());
        l.OnPlayerBufferingListener(50);
        // A lower buffering value while playing does not send the state back to buffering.
        assertEquals(0, state());
        activity.barPlayer.ivBlockDetailLectureBtPlayPause.performClick();
        l.OnPlayerBufferingListener(50);
        // While paused, a buffering value is ignored and the state stays at 2.
        assertFalse(state() != 2 || buffering());
    }

    @Test
    public void historyAddsEachNonEmptyTitleOnceAndCountShowsItCappedAt99Plus() {
        launch();
        OnPlayerListener l = listener();
        TextView count = activity.barPlayer.barTitre.tv_nb_song;
        // Of these six titles, only three are distinct and non-empty, so the history grows by
        // three.
        for (String t : new String[]{"Song 0", "Song 0", "", "Song 1", "Song 0", "Song 2"}) {
            l.OnPlayerTitleChangeListener(t, false);
        }
        assertEquals(3, activity.barPlayer.myGestionChansonsITunes.getList().size());
        assertEquals("3", count.getText().toString());
        // Songs 3 to 98 add 96 more, bringing the total to 99.
        for (int i = 3; i < 99; i++) l.OnPlayerTitleChangeListener("Song " + i, false);
        assertEquals("99", count.getText().toString());
        l.OnPlayerTitleChangeListener("Song 99", false);
        // The hundredth entry is shown as "99+".
        assertEquals("99+", count.getText().toString());
    }
}
