// Stand-in for the maker's cast library (Google Cast around a MediaRouteButton). No cast device exists
// here, so the stand-in reports at once that none was found and never connects.
package com.ravencorp.ravenesslibrarycast.core;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

public class MyCast {

    public interface onEvent {
        void castAvaliable(boolean visible);

        void showBtCast(boolean visible);

        void onConnectedToCast(boolean connected);

        void onConnectedVolume(double volume);
    }

    private final onEvent listener;

    public MyCast(Context context, MediaRouteButton button, onEvent listener) {
        this.listener = listener;
        // No cast device was found: the cast button stays hidden.
        if (listener != null) {
            listener.showBtCast(false);
        }
    }

    public boolean isConnectedToCast() {
        return false;
    }

    /** Nothing is connected, so there is no device volume to set. */
    public void setVolume(int volume) {
    }
}
