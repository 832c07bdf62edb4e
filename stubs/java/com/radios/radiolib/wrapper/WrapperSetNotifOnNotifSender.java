// Stand-in for the maker's radio library: switches the team notifications of this device on or off
// at the notification sender service.
package com.radios.radiolib.wrapper;

import android.util.Log;

import com.radios.radiolib.utils.WsApiNotifSender;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

public class WrapperSetNotifOnNotifSender extends MyWrapper {

    private final WsApiNotifSender sender;

    public WrapperSetNotifOnNotifSender(WsApiNotifSender sender) {
        this.sender = sender;
    }

    /** Sends the switch; the answer is not needed and a failure is only logged. */
    public void execute(boolean enabled) {
        runAsync(() -> sender.get("/set", "uuid", sender.identifiant, "enabled", enabled ? "1" : "0"),
                answer -> {
                },
                e -> Log.w("WrapperSetNotif", "notification switch not sent: " + e.getMessage()));
    }
}
