package com.selridex.utils;

import com.google.gson.Gson;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.selridex.objet.JsonData;

/**
 * Asks the radio API for one page of radios off the main thread and answers on it. Page 1 (and
 * page -1, the whole list unpaged) counts as a refresh.
 */
public class WrapperRadios extends MyWrapper {
    private final WsApi api;
    private final String codePays;
    private final OnEventDataReceived onEventDataReceived;

    public WrapperRadios(WsApi api, String typeRadio, String codePays, MyOnEventLoading onEventLoading,
                         OnEventDataReceived onEventDataReceived) {
        super(onEventLoading);
        this.api = api;
        this.codePays = codePays;
        this.onEventDataReceived = onEventDataReceived;
    }

    public void execute(int page, String searchText, boolean ascending, int filterCode, String order,
                        String villeId, String sortBy, String orderBy) {
        // The request and the JSON parsing both run in the wrapper's task; the result and errors
        // come back through the callbacks.
        runAsync(() -> new Gson().fromJson(
                        api.getRadios(codePays, page, searchText, filterCode, order, villeId, sortBy, orderBy), JsonData.class),
                data -> onEventDataReceived.onGetData(data, page <= 1),
                e -> onEventDataReceived.onError(e.getMessage()));
    }

    public interface OnEventDataReceived {
        void onGetData(JsonData data, boolean isRefresh);

        void onError(String message);
    }
}
