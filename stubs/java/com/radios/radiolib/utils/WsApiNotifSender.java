// Stand-in for the maker's radio library: the HTTP client of the notification sender service
// (identifiant = the device's uuid).
package com.radios.radiolib.utils;

import android.content.Context;

import com.ravencorp.ravenesslibrary.divers.WsApiBase;

public class WsApiNotifSender extends WsApiBase {

    public WsApiNotifSender(Context context, String uuid, String url) {
        super(context, uuid, url);
    }
}
