/*
 * Receives each new messaging token from Firebase and registers it with the notification server,
 * paired with this install's stored uuid. onNewToken sets the context to the service itself and
 * then sends. A direct caller of sendRegistrationToServer must call initVar first.
 */
package com.selridex.gcm;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.radios.radiolib.utils.WsApiNotifSender;
import com.selridex.chine.R;
import com.selridex.utils.MyBdd;
import com.selridex.utils.MyBddParam;

/**
 * Push registration: sends the messaging token with the device uuid to the notification server.
 */
public class GcmInstanceIDListenerService extends FirebaseMessagingService {
    private Context context;

    public void initVar(Context context) {
        this.context = context;
    }

    @Override
    public void onNewToken(String token) {
        initVar(this);
        sendRegistrationToServer(token);
    }

    public void sendRegistrationToServer(String token) {
        final Context c = context;
        MyBdd myBdd = new MyBdd(c);
        // The uuid is read, or created and stored on first use, on the calling thread, and the
        // database is closed before any network work starts.
        final String uuid = new MyBddParam(myBdd.getLink()).getIdentifiantUuid(c);
        myBdd.close();
        // The blocking request runs on its own thread; a failure is only logged, and nothing here
        // retries it.
        new Thread(() -> {
            try {
                new WsApiNotifSender(c, uuid, c.getString(R.string.url_sender_notif))
                        .get("/register", "uuid", uuid, "token", token);
            } catch (Exception e) {
                Log.w("Gcm", "registration not sent: " + e.getMessage());
            }
        }).start();
    }
}
