// Stand-in for the maker's radio library: fetches the privacy-policy page (HTML) from the radio API.
package com.radios.radiolib.wrapper;

import android.util.Log;

import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.ravencorp.ravenesslibrary.divers.WsApiBase;

public class WrapperGetPolicy extends MyWrapper {

    public interface OnEvent {
        void OnGetHtml(String html);
    }

    private final WsApiBase api;
    private OnEvent onEvent;

    public WrapperGetPolicy(WsApiBase api) {
        this.api = api;
    }

    public void setOnEvent(OnEvent onEvent) {
        this.onEvent = onEvent;
    }

    /** Asks for the policy at url; the page arrives on the main thread through OnGetHtml. */
    public void execute(String url) {
        runAsync(() -> api.get("/policy", "url", url),
                html -> {
                    if (onEvent != null) {
                        onEvent.OnGetHtml(html);
                    }
                },
                e -> Log.w("WrapperGetPolicy", "policy not loaded: " + e.getMessage()));
    }
}
