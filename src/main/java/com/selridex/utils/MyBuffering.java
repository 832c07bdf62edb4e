package com.selridex.utils;

import android.view.View;
import android.widget.TextView;

/**
 * The buffering text of the title bar, shown while a stream connects.
 */
public class MyBuffering {
    private final TextView textView;
    private boolean buffering = false;

    public MyBuffering(TextView textView) {
        this.textView = textView;
        // The text starts hidden, so it never shows before a stream begins connecting.
        stop();
    }

    public boolean isBuffering() {
        return buffering;
    }

    public void start() {
        buffering = true;
        textView.setVisibility(View.VISIBLE);
    }

    public void stop() {
        buffering = false;
        textView.setVisibility(View.GONE);
    }
}
