// Stand-in for the maker's radio library: base of the app's main activity. It holds the player, billing
// and dialogs, shows the sound-interruption popup, and plays the radio an alarm intent asks for, also when the
// intent reaches the running activity.
package com.radios.radiolib.utils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.radios.radiolib.objet.EmissionOuRadio;
import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyInApp;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.MyRecyclerView;

public abstract class MyMainActivity extends AppCompatActivity {

    /** The popup asking to turn battery optimisation off, shown in a container of the layout. */
    public static class PopupInterruptSonore {

        public final ViewGroup container;
        public final TextView tvTitle;
        public final TextView tvText;
        public final TextView tvDontDisplay;
        public final ImageView ivClose;
        private boolean visible = true;
        private final Runnable onClosed;

        PopupInterruptSonore(ViewGroup container, TextView tvTitle, TextView tvText, TextView tvDontDisplay,
                             ImageView ivClose, Runnable onClosed) {
            this.container = container;
            this.tvTitle = tvTitle;
            this.tvText = tvText;
            this.tvDontDisplay = tvDontDisplay;
            this.ivClose = ivClose;
            this.onClosed = onClosed;
        }

        public boolean isVisible() {
            return visible && container.getVisibility() == View.VISIBLE;
        }

        public void close() {
            visible = false;
            container.setVisibility(View.GONE);
            container.removeAllViews();
            onClosed.run();
        }
    }

    public MyPlayerAbstract player;
    public MyInApp myInApp;
    public Dialog dialogPolicy;
    public Dialog dialogRating;
    public Dialog dialogRemoveAds;
    public Dialog dialogPopupPodcast;
    public PopupInterruptSonore popupInterruptSonore;

    public abstract void checkDisplayBanner();

    public abstract GestionApp getGestionApp();

    public abstract Typeface popupInteruptSonoreTypeFaceBold();

    public abstract Typeface popupInteruptSonoreTypeFaceRegular();

    public abstract String getPopupInteruptSonoreTextAvoid();

    public abstract String getPopupInteruptSonoreTextEnjoy();

    public abstract String getPopupInteruptSonoreTextDontDisplay();

    public abstract int getPopupInterruptMipmapCroixFermer();

    public abstract void setDontDisplayPopupInteruptSonore();

    public abstract void playRadio(EmissionOuRadio emissionOuRadio);

    public abstract MyRecyclerView getListView();

    /**
     * Builds the sound-interruption popup in the ViewGroup with id containerId and shows it. Closing it
     * hides the container and re-checks the banners; "do not display" also remembers the choice.
     */
    public void displayPopupInteruptSonore(int containerId) {
        View found = findViewById(containerId);
        if (!(found instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) found;
        container.removeAllViews();
        int padding = dp(12);

        LinearLayout popup = new LinearLayout(this);
        popup.setOrientation(LinearLayout.VERTICAL);
        popup.setBackgroundColor(Color.WHITE);
        popup.setPadding(padding, padding, padding, padding);
        popup.setClickable(true);

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView tvTitle = new TextView(this);
        tvTitle.setText(getPopupInteruptSonoreTextAvoid());
        tvTitle.setTypeface(popupInteruptSonoreTypeFaceBold());
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        header.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        ImageView ivClose = new ImageView(this);
        ivClose.setImageResource(getPopupInterruptMipmapCroixFermer());
        header.addView(ivClose, new LinearLayout.LayoutParams(dp(24), dp(24)));
        popup.addView(header);

        TextView tvText = new TextView(this);
        tvText.setText(getPopupInteruptSonoreTextEnjoy());
        tvText.setTypeface(popupInteruptSonoreTypeFaceRegular());
        tvText.setTextColor(Color.DKGRAY);
        tvText.setPadding(0, padding / 2, 0, padding / 2);
        popup.addView(tvText);

        TextView tvDontDisplay = new TextView(this);
        tvDontDisplay.setText(getPopupInteruptSonoreTextDontDisplay());
        tvDontDisplay.setTypeface(popupInteruptSonoreTypeFaceRegular());
        tvDontDisplay.setTextColor(Color.GRAY);
        tvDontDisplay.setGravity(Gravity.END);
        popup.addView(tvDontDisplay);

        container.addView(popup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        final PopupInterruptSonore shown = new PopupInterruptSonore(container, tvTitle, tvText, tvDontDisplay,
                ivClose, this::checkDisplayBanner);
        ivClose.setOnClickListener(v -> shown.close());
        tvDontDisplay.setOnClickListener(v -> {
            setDontDisplayPopupInteruptSonore();
            shown.close();
        });
        popupInterruptSonore = shown;
        container.setVisibility(View.VISIBLE);
        checkDisplayBanner();
    }

    /**
     * Plays the radio an alarm (or widget) intent carries, once: the extra is removed so a later call
     * does not play it again.
     */
    public void checkIfRadioWidgetToPlay() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String json = intent.getStringExtra(AlarmReceiver.EXTRA_RADIO);
        if (json == null) {
            return;
        }
        intent.removeExtra(AlarmReceiver.EXTRA_RADIO);
        UneRadio radio;
        try {
            radio = new Gson().fromJson(json, UneRadio.class);
        } catch (RuntimeException e) {
            Log.w("MyMainActivity", "unreadable radio in the intent: " + e.getMessage());
            return;
        }
        if (radio != null) {
            playRadio(new EmissionOuRadio(radio));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        checkIfRadioWidgetToPlay();
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
