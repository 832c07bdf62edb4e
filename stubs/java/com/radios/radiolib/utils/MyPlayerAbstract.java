// Stand-in for the maker's radio library: the radio player base (the app's MyPlayer extends it).
// There is no audio output device here, so this stand-in does not play sound. It does the rest of the
// streaming work: it opens the radio's stream URL, reports buffering, an empty title, then play or error,
// reads the ICY metadata blocks of the stream and reports each new song title, closes the stream on stop,
// and counts the sleep timer down. Every listener call is made on the main thread.
package com.radios.radiolib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.mediarouter.app.MediaRouteButton;

import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrarycast.core.MyCast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MyPlayerAbstract {

    public interface OnPlayerListener {
        void OnPlayerBufferingListener(int buffering);

        void OnPlayerErrorListener(String error, boolean fatal);

        void OnPlayerErrorListenerAdmin(String error);

        void OnPlayerFindAsked(String name);

        void OnPlayerInitNotPlayingListener();

        void OnPlayerInitPlayingListener(UneRadio uneRadio);

        void OnPlayerNextAsked();

        void OnPlayerPauseListener();

        void OnPlayerPlayListener();

        void OnPlayerPreviousAsked();

        void onPlayerStreamFormat(String streamFormat);

        void OnPlayerStopListener();

        void OnPlayerTimerListener(int time);

        void OnPlayerTitleChangeListener(String title, boolean forceHistorique);

        void OnPlayerServiceDuration(long currentPosition, long duration);

        void OnPlayerServiceStreamChange(String state);
    }

    /** The sleep timer: counts down once a second and stops the radio at 0. */
    public class TimerService {

        private int remaining;
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                remaining--;
                for (OnPlayerListener listener : listeners()) {
                    listener.OnPlayerTimerListener(remaining);
                }
                if (remaining <= 0) {
                    stop();
                } else {
                    mainHandler.postDelayed(this, 1000);
                }
            }
        };

        /** Replaces any running timer with one of the given number of seconds. */
        public void ActivateTimer(int seconds) {
            if (seconds <= 0) {
                DeactivateTimer();
                return;
            }
            mainHandler.removeCallbacks(tick);
            remaining = seconds;
            mainHandler.postDelayed(tick, 1000);
        }

        public void DeactivateTimer() {
            mainHandler.removeCallbacks(tick);
            remaining = 0;
            for (OnPlayerListener listener : listeners()) {
                listener.OnPlayerTimerListener(0);
            }
        }
    }

    private static final String TAG = "MyPlayerAbstract";
    private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';", Pattern.DOTALL);

    public TimerService mService = new TimerService();
    public MyCast myCast;

    protected final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnPlayerListener> listeners = new ArrayList<>();

    /** Bumped by every play and stop; events of an older session are dropped. */
    private volatile int session;
    /** Guards session changes and the connection of the current session. */
    private final Object lock = new Object();
    private HttpURLConnection connection;
    private boolean streamActive;
    private boolean playing;
    private UneRadio currentRadio;

    protected MyPlayerAbstract(Context context) {
        this.context = context;
    }

    public void initMyCast(MediaRouteButton button, MyCast.onEvent listener) {
        myCast = new MyCast(context, button, listener);
    }

    /** True from the moment the stream answered until stop or error. */
    public boolean isPlaying() {
        return playing;
    }

    /** Keeps only this listener (the live screen's) and tells it at once whether a radio is playing. */
    public void addListener(OnPlayerListener listener) {
        listeners.clear();
        listeners.add(listener);
        if (playing && currentRadio != null) {
            listener.OnPlayerInitPlayingListener(currentRadio);
        } else {
            listener.OnPlayerInitNotPlayingListener();
        }
    }

    /** Closes the open (or opening) stream, if any, and reports the stop. */
    public void stop() {
        newSession();
        if (streamActive) {
            streamActive = false;
            playing = false;
            closeConnection();
        }
        for (OnPlayerListener listener : listeners()) {
            listener.OnPlayerStopListener();
        }
    }

    /** Starts the radio's stream; the answer (play or error) arrives later on the main thread. */
    public void play(UneRadio radio) {
        if (radio == null) {
            throw new IllegalArgumentException("no radio to play");
        }
        if (streamActive) {
            stop();
        }
        final int mySession = newSession();
        currentRadio = radio;
        streamActive = true;
        playing = false;
        for (OnPlayerListener listener : listeners()) {
            listener.OnPlayerBufferingListener(10);
            // The new radio has no song title yet: the bars show its name alone while it connects.
            listener.OnPlayerTitleChangeListener("", false);
        }
        final String url = radio.getUrlStream();
        Thread thread = new Thread(() -> readStream(mySession, url), "radio-stream");
        thread.setDaemon(true);
        thread.start();
    }

    private void readStream(int mySession, String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty("Icy-MetaData", "1");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            synchronized (lock) {
                if (mySession != session) {
                    return;
                }
                connection = conn;
            }
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = conn.getInputStream();
            post(mySession, () -> {
                playing = true;
                for (OnPlayerListener listener : listeners()) {
                    listener.OnPlayerBufferingListener(100);
                }
                for (OnPlayerListener listener : listeners()) {
                    listener.OnPlayerPlayListener();
                }
            });
            int metaInt = parseMetaInt(conn.getHeaderField("icy-metaint"));
            readAudioAndTitles(mySession, in, metaInt);
            if (mySession == session) {
                throw new IOException("stream ended");
            }
        } catch (Exception e) {
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            if (mySession == session) {
                Log.w(TAG, "stream error: " + message);
            }
            post(mySession, () -> {
                streamActive = false;
                playing = false;
                for (OnPlayerListener listener : listeners()) {
                    listener.OnPlayerErrorListener(message, true);
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Skips the audio bytes and reports each StreamTitle that differs from the previous one. */
    private void readAudioAndTitles(int mySession, InputStream in, int metaInt) throws IOException {
        byte[] buffer = new byte[8192];
        String lastTitle = null;
        while (mySession == session) {
            if (metaInt <= 0) {
                if (in.read(buffer) < 0) {
                    return;
                }
                continue;
            }
            if (!skipFully(in, buffer, metaInt)) {
                return;
            }
            int length = in.read();
            if (length < 0) {
                return;
            }
            byte[] meta = new byte[length * 16];
            if (!readFully(in, meta)) {
                return;
            }
            String title = parseTitle(meta);
            if (title != null && !title.equals(lastTitle)) {
                lastTitle = title;
                post(mySession, () -> {
                    for (OnPlayerListener listener : listeners()) {
                        listener.OnPlayerTitleChangeListener(title, false);
                    }
                });
            }
        }
    }

    private static boolean skipFully(InputStream in, byte[] buffer, int count) throws IOException {
        int left = count;
        while (left > 0) {
            int read = in.read(buffer, 0, Math.min(buffer.length, left));
            if (read < 0) {
                return false;
            }
            left -= read;
        }
        return true;
    }

    private static boolean readFully(InputStream in, byte[] target) throws IOException {
        int offset = 0;
        while (offset < target.length) {
            int read = in.read(target, offset, target.length - offset);
            if (read < 0) {
                return false;
            }
            offset += read;
        }
        return true;
    }

    private static int parseMetaInt(String header) {
        if (header == null) {
            return 0;
        }
        try {
            return Integer.parseInt(header.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The StreamTitle of a metadata block, or null when the block holds none. */
    private static String parseTitle(byte[] meta) {
        if (meta.length == 0) {
            return null;
        }
        Matcher matcher = STREAM_TITLE.matcher(new String(meta, StandardCharsets.UTF_8));
        return matcher.find() ? matcher.group(1) : null;
    }

    private int newSession() {
        synchronized (lock) {
            return ++session;
        }
    }

    private void closeConnection() {
        final HttpURLConnection conn;
        synchronized (lock) {
            conn = connection;
            connection = null;
        }
        if (conn != null) {
            // Off the main thread: closing the socket is network work. The reading thread then ends.
            new Thread(conn::disconnect, "radio-stream-close").start();
        }
    }

    /** Runs the event on the main thread unless play or stop was called since the session began. */
    private void post(int mySession, Runnable event) {
        mainHandler.post(() -> {
            if (mySession == session) {
                event.run();
            }
        });
    }

    private List<OnPlayerListener> listeners() {
        return new ArrayList<>(listeners);
    }
}
