/*
 * Drives the player bar: it shows the current station and song title, records each new title in a
 * song history and shows its count, maps the volume seek bar to the music stream or a cast
 * session, and wires the alarm, share, close and history buttons. setTitreEnCours is the entry
 * point for playback updates. It writes text into the BarTitre this class owns and adds songs to
 * MyGestionChansonsITunes, whose list size feeds both the badge and the menu counter. resizeBt
 * fits the button row to the screen width by trying smaller dimension sets in turn, each applied
 * through resizeButtons.
 */
package com.selridex.chine.bar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.selridex.chine.MainActivity;
import com.selridex.chine.R;
import com.selridex.chine.include.PopupHistorique;
import com.selridex.chine.page.PageSelector;
import com.selridex.utils.MyGestionChansonsITunes;
import com.radios.radiolib.objet.ChansonITunes;
import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyFlurry;
import com.ravencorp.ravenesslibrary.divers.MyPage;

public class BarPlayer extends MyPage {
    RelativeLayout parentLayout;

    /**
     * Set back to true when the close button is pressed.
     */
    public boolean wantToBeClosed = true;
    /**
     * When true, the remove-ads block replaces a hidden title; see the last step of
     * setTitreEnCours.
     */
    public boolean allowRemoveAds = false;
    LinearLayout buttonsLayout;
    public void refreshNuage () {
        // Shows the history size, capped in text: 42 songs shows "42", while 100 shows "99+".
        int nb = myGestionChansonsITunes.getList().size();
        if (nb <= 99) barTitre.tv_nb_song.setText(String.valueOf(nb));
        else barTitre.tv_nb_song.setText("99+");
    }
    private void checkSongImage () {
        if (currentSong.IMAGE.equals("")) {

        }
    }

    UneRadio currentRadio = null;
    String currentTitle = "";
    String currentRadioName = "";
    ChansonITunes currentSong = new ChansonITunes();

    /**
     * Updates the bar for a playback change. An id of -1 leaves currentRadio unchanged, so the
     * alarm button keeps the last real station. With followForButton set, the song is reset but
     * nothing is added to history. Otherwise a change in station name or title creates a new
     * ChansonITunes and, when the title is non-empty, stores it and refreshes both song counters.
     */
    public void setTitreEnCours (UneRadio r, String t, boolean followForButton) {
        if (r.getId() != -1) currentRadio = r;
        if (followForButton) {
            currentSong = new ChansonITunes();
            checkSongImage();
        }
        // The title bar shows only when there is a station name and the activity's player bar is
        // displayed.
        barTitre.setDisplayed(!r.getNom().isEmpty() && mainActivity.barPlayer.isDisplayed());
        barTitre.tv_nom_radio.setText(r.getNom());
        // Text is set only when it differs from what is shown, so repeated identical updates leave
        // the title view untouched; setSelected(true) lets a marquee TextView scroll.
        boolean changeTitle = !t.equals(barTitre.tv_titre.getText().toString());
        if (changeTitle) {
            barTitre.tv_titre.setText(t);
            barTitre.tv_titre.setSelected(true);
            barTitre.tv_titre.setVisibility(t.isEmpty() ? View.GONE : View.VISIBLE);
        }
        // Compared with the last recorded pair, not the displayed text, so the same title on a
        // different station still counts as a new song.
        if ((!currentRadioName.equals(r.getNom()) || !currentTitle.equals(t)) && !followForButton) {
            currentRadioName = r.getNom();
            currentTitle = t;
            currentSong = new ChansonITunes();
            currentSong.radioCourante = currentRadioName;
            currentSong.titreCourant = currentTitle;
            checkSongImage();
            // Empty titles are not saved. The first saved song makes the count badge visible,
            // since BarTitre hides it when the history starts empty.
            if (!currentTitle.isEmpty()) {
                barTitre.songCountLayout.setVisibility(View.VISIBLE);
                myGestionChansonsITunes.addSong(currentSong);
                refreshNuage();
                mainActivity.pageMenu.refreshTextMyDownlaod(myGestionChansonsITunes.getList().size());
            }
        }
        // Runs on every call and trims first, so a title of only spaces is hidden even when the
        // earlier check showed it.
        barTitre.tv_titre.setVisibility(t.trim().isEmpty() ? View.GONE : View.VISIBLE);
        // The remove-ads block takes the title's place: it is visible only when allowed and the
        // title is hidden.
        barTitre.removeAdsLayout.setVisibility(allowRemoveAds && barTitre.tv_titre.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    public ImageView ivBlockDetailLectureBtLike;
    public ImageView ivBlockDetailLectureBtPlayPause;
    public ImageView ivBlockDetailLectureBtGooglePlus;
    public ImageView iv_share;
    public ImageView iv_alarm;
    public ImageView iv_close;
    private AudioManager audioManager;
    public SeekBar seekBar_volume;

    /**
     * Scales a stream volume to seek-bar progress with integer division: with a seek max of 100
     * and a stream max of 15, volume 6 gives 600 / 15 = 40.
     */
    public int getVolumeVolumeToSeek(int volume) {
        return (volume * seekBar_volume.getMax()) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
    /**
     * Inverse mapping, truncating: progress 40 gives 40 * 15 / 100 = 6, and progress 45 also gives
     * 6, so nearby positions share one stream level. The seek bar max must be non-zero.
     */
    public int getVolumeSeekToVolume(int seek) {
        int max = seekBar_volume.getMax();
        return (seek * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) /max;
    }

    MainActivity mainActivity;
    public BarTitre barTitre;
    public MyGestionChansonsITunes myGestionChansonsITunes;

    public BarPlayer(View rootpage, MainActivity mainActivity, RelativeLayout parentLayout, View media_router_button) {
        super(rootpage);
        this.mainActivity = mainActivity;
        this.parentLayout = parentLayout;
        audioManager =(AudioManager)mainActivity.getSystemService(Context.AUDIO_SERVICE);
        myGestionChansonsITunes = new MyGestionChansonsITunes(mainActivity.myBddParam);

        seekBar_volume = root.findViewById(R.id.seekBar_volume);
        ivBlockDetailLectureBtLike = root.findViewById(R.id.imageView_btLike);
        ivBlockDetailLectureBtPlayPause = root.findViewById(R.id.imageView_btPlayPause);
        ivBlockDetailLectureBtGooglePlus = root.findViewById(R.id.imageView_btGooglePlus);
        iv_share = root.findViewById(R.id.iv_share);
        iv_alarm = root.findViewById(R.id.iv_alarm);
        iv_close = root.findViewById(R.id.iv_close);
        buttonsLayout = root.findViewById(R.id.linearLayout_bouton);

        // Built before the listeners below, which use its songCountLayout. The badge starts hidden
        // when the history is empty.
        barTitre = new BarTitre(media_router_button, mainActivity, myGestionChansonsITunes.getList().isEmpty());
        // The seek bar starts at the current music stream volume, converted to its scale.
        seekBar_volume.setProgress(getVolumeVolumeToSeek(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));
        seekBar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                try {
                    // While casting, the raw progress value goes to the cast volume unconverted.
                    // Otherwise it is mapped to a stream level and set with no flags, so no system
                    // volume UI is shown.
                    if (mainActivity.player.myCast.isConnectedToCast())
                        mainActivity.player.myCast.setVolume(i);
                    else audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, getVolumeSeekToVolume(seekBar_volume.getProgress()), 0);
                } catch (Exception e) {
                    // Any exception is printed and that volume change is dropped.
                    e.printStackTrace();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        iv_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prefills the alarm page with the last real station, if there is one, then
                // switches to that page.
                if (currentRadio!=null) mainActivity.pageAlarm.setRadio(currentRadio);
                mainActivity.pageSelector.updateDisplayed(PageSelector.Page.ALARM);
            }
        });
        barTitre.songCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFlurry.logEvent("player_open_history");
                openPopupDisplayHistory();
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFlurry.logEvent("player_share_app");
                // Shares the app link from the url_app string as plain text through the system
                // send chooser.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, mainActivity.getString(R.string.url_app));
                mainActivity.startActivity(sendIntent);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFlurry.logEvent("player_close");

                // Closing hides both bars, stops playback and refreshes the station list.
                wantToBeClosed = true;
                setDisplayed(false);
                mainActivity.stopRadio();
                barTitre.setDisplayed(false);
                mainActivity.myListViewRadio.notifyDataSetChanged();


                mainActivity.addAction();
            }
        });


        // Initial sync of the badge count, the button sizes for this screen and the alarm icon.
        refreshNuage();
        resizeBt();
        refreshAlarm();

        mainActivity.pageMenu.refreshTextMyDownlaod(myGestionChansonsITunes.getList().size());

    }
    /**
     * Applies one size set: the play/pause button gets the big size and the five other buttons get
     * the regular one. Measuring root afterwards with unspecified specs updates the measured width
     * of the button row, which resizeBt reads after each call.
     */
    private void resizeButtons (int pixelWith, int pixelWithBig) {
        ivBlockDetailLectureBtPlayPause.getLayoutParams().width = pixelWithBig;
        ivBlockDetailLectureBtPlayPause.getLayoutParams().height = pixelWithBig;
        ivBlockDetailLectureBtPlayPause.invalidate();
        ivBlockDetailLectureBtPlayPause.requestLayout();

        iv_share.getLayoutParams().width = pixelWith;
        iv_share.getLayoutParams().height = pixelWith;
        iv_share.invalidate();
        iv_share.requestLayout();
        ivBlockDetailLectureBtLike.getLayoutParams().width= pixelWith;
        ivBlockDetailLectureBtLike.getLayoutParams().height=pixelWith;
        ivBlockDetailLectureBtLike.invalidate();
        ivBlockDetailLectureBtLike.requestLayout();
        ivBlockDetailLectureBtGooglePlus.getLayoutParams().width=pixelWith;
        ivBlockDetailLectureBtGooglePlus.getLayoutParams().height=pixelWith;
        ivBlockDetailLectureBtGooglePlus.invalidate();
        ivBlockDetailLectureBtGooglePlus.requestLayout();
        iv_close.getLayoutParams().width=pixelWith;
        iv_close.getLayoutParams().height=pixelWith;
        iv_close.invalidate();
        iv_close.requestLayout();
        iv_alarm.getLayoutParams().width=pixelWith;
        iv_alarm.getLayoutParams().height=pixelWith;
        iv_alarm.invalidate();
        iv_alarm.requestLayout();


        root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

    }
    // Shrinks the buttons step by step while the button row is wider than the screen
    public void resizeBt() {
        // The screen width in pixels is the limit the row must stay under.
        Point size = new Point();
        mainActivity.getWindowManager().getDefaultDisplay().getSize(size);
        int maxWidth = size.x;
        // The row is measured first so the width check below has a value.
        buttonsLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // If the row fits at its current sizes, the default sizes are applied. The re-measure may
        // show these are too wide, which the next check catches.
        if (buttonsLayout.getMeasuredWidth() < maxWidth) {
            resizeButtons((int)mainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size),
                    (int)mainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_big_size));
        }
        // Each later check reads the width left by the previous resize. For example, a row too
        // wide at the default sizes and at reduce_1 but narrow enough at reduce_2 stops there.
        if (buttonsLayout.getMeasuredWidth() >= maxWidth) {
            resizeButtons((int)mainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_1),
                    (int)mainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_big_size_reduce_1));
        }
        if (buttonsLayout.getMeasuredWidth() >= maxWidth) {
            resizeButtons((int)mainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_2),
                    (int)mainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_big_size_reduce_2));
        }
        if (buttonsLayout.getMeasuredWidth() >= maxWidth) {
            resizeButtons((int)mainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_3),
                    (int)mainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_big_size_reduce_3));
        }

        // After reduce_4 there is no further check, so the row may still be wider than the screen.
        if (buttonsLayout.getMeasuredWidth() >= maxWidth) {
            resizeButtons((int)mainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_4),
                    (int)mainActivity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_big_size_reduce_4));
        }
    }

    public void refreshAlarm() {
        // The icon follows mainActivity.objAlarm.hasAlarm; call this again after the alarm state
        // changes.
        iv_alarm.setImageResource(mainActivity.objAlarm.hasAlarm ? R.mipmap.ring_menu_on : R.mipmap.ring_menu);
    }
    @Override
    public void setDisplayed (boolean b) {
        // The banner check runs after the state changes, so it sees the new visibility.
        super.setDisplayed(b);
        mainActivity.checkDisplayBanner();
    }
    public boolean isPopupHistoVisible () {
        // False until the popup has been opened once.
        if (popupHistorique == null) return false;
        else return popupHistorique.isVisible();
    }
    public void closePopupHisto () {
        if (popupHistorique!=null) popupHistorique.setDisplay(false);
    }

    PopupHistorique popupHistorique = null;
    public void openPopupDisplayHistory() {
        // The popup is created on first use and reused afterwards. closePopupHisto and
        // isPopupHistoVisible act on this same instance.
        if (popupHistorique ==null) {
            popupHistorique = new PopupHistorique(mainActivity, parentLayout);

            popupHistorique.setOnEvent(new PopupHistorique.OnEvent() {
            });
        }
        popupHistorique.setDisplay(true);
    }


}
