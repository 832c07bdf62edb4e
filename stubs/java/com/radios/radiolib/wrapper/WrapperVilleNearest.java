// Stand-in for the maker's radio library: asks the radio API for the city nearest to a position.
package com.radios.radiolib.wrapper;

import com.google.gson.Gson;
import com.radios.radiolib.objet.Ville;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.ravencorp.ravenesslibrary.divers.WsApiBase;

public class WrapperVilleNearest extends MyWrapper {

    public interface OnEventDataReceived {
        /** v is null when the server knows no city for the position. */
        void OnGetData(Ville v);

        void OnError(String message);
    }

    private static class Answer {
        Ville VILLE;
    }

    private final WsApiBase api;
    private final String codePays;
    private OnEventDataReceived onEvent;

    public WrapperVilleNearest(WsApiBase api, String codePays) {
        this.api = api;
        this.codePays = codePays;
    }

    public void setOnEvent(OnEventDataReceived onEvent) {
        this.onEvent = onEvent;
    }

    public void execute(String latitude, String longitude) {
        runAsync(() -> {
                    String json = api.get("/ville_nearest", "code_pays", codePays,
                            "latitude", latitude, "longitude", longitude);
                    Answer answer = new Gson().fromJson(json, Answer.class);
                    return answer == null ? null : answer.VILLE;
                },
                ville -> {
                    if (onEvent != null) {
                        onEvent.OnGetData(ville);
                    }
                },
                e -> {
                    if (onEvent != null) {
                        onEvent.OnError(e.getMessage() == null ? e.toString() : e.getMessage());
                    }
                });
    }
}
