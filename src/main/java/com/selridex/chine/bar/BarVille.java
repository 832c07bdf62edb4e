/*
 * Shows a city filter bar for the station list. The selected city comes from the popup or from the
 * device's last known location. It is written to myListViewRadio.ville_id and the list is
 * reloaded; a null city becomes an empty id. The first time the bar is shown, it requests location
 * permission or, if permission is already granted, looks up the nearest city through
 * WrapperVilleNearest.
 */
package com.selridex.chine.bar;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.selridex.chine.MainActivity;
import com.selridex.chine.R;
import com.selridex.chine.include.PopupVille;
import com.radios.radiolib.objet.Ville;
import com.radios.radiolib.wrapper.WrapperVilleNearest;
import com.ravencorp.ravenesslibrary.divers.MyPage;

public class BarVille extends MyPage {
    MainActivity mainActivity;
    TextView cityText;
    TextView editLabel;
    RelativeLayout cityBar;

    /**
     * Null means no city is chosen; refresh then shows the prompt text in the regular font and
     * hides the edit label.
     */
    Ville selectedCity = null;
    PopupVille popupVille = null;

    /**
     * Set on the first display, so location is requested at most once per instance.
     */
    boolean locationRequested = false;
    public BarVille(View rootPage, MainActivity mainActivity, RelativeLayout popupContainer, RelativeLayout popupOverlayContainer) {
        super(rootPage);
        this.mainActivity = mainActivity;
        cityText = root.findViewById(R.id.tv_text);
        editLabel = root.findViewById(R.id.tv_edit);
        cityBar = root.findViewById(R.id.rl_gris);
        cityBar.setOnClickListener(new BarVilleClickListener(this, mainActivity, popupContainer, popupOverlayContainer));
        setDisplayed(false);
    }

    public void checkCanDisplayed () {
        // The city bar and its popup give way to the category bar when that bar is displayed.
        if (mainActivity.barCategorie!=null) if (mainActivity.barCategorie.isDisplayed()) {
            if (popupVille!=null) popupVille.setDisplay(false);
            setDisplayed(false);
        }
    }

    public void closePopup () {
        if (popupVille!=null) popupVille.setDisplay(false);
    }

    public void refresh () {
        editLabel.setVisibility(selectedCity==null ? View.GONE : View.VISIBLE);
        cityText.setTypeface(selectedCity==null ? mainActivity.mf.getDefautRegular() : mainActivity.mf.getDefautBold());
        cityText.setText(selectedCity==null ? mainActivity.getString(R.string.look_for_a_city) : selectedCity.getComplet());
    }

    private void findNearestCity () {
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mainActivity);
        Task<Location> task = mFusedLocationClient.getLastLocation();
        task.addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // A null last location means no lookup is made.
                if (location!=null) {
                    WrapperVilleNearest wrapper = new WrapperVilleNearest(mainActivity.api, mainActivity.getString(R.string.code_pays));
                    wrapper.setOnEvent(new WrapperVilleNearest.OnEventDataReceived() {
                        @Override
                        public void OnGetData(Ville v) {
                            // A null result clears the filter to an empty id rather than keeping
                            // the previous city.
                            selectedCity = v;
                            mainActivity.myListViewRadio.ville_id = v !=null ? v.ID : "";
                            mainActivity.myListViewRadio.reload();
                            refresh();
                        }

                        @Override
                        public void OnError(String message) {

                        }
                    });
                    // Coordinates are passed as decimal strings, latitude first.
                    wrapper.execute(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });
    }
    public void requestLocation () {
        // Without permission this call only asks for it and runs no lookup.
        if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MainActivity.LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            findNearestCity();
        }
    }

    @Override
    public void setDisplayed(boolean displayed) {
        super.setDisplayed(displayed);
        if (displayed) {
            // Each showing reapplies the stored city filter and reloads the list.
            mainActivity.myListViewRadio.ville_id = selectedCity !=null ? selectedCity.ID : "";
            mainActivity.myListViewRadio.reload();
            refresh();
            // The flag is set whatever the request's outcome, so later showings do not ask again.
            if (!locationRequested) {
                requestLocation();
                locationRequested = true;
            }
        }
    }
}
