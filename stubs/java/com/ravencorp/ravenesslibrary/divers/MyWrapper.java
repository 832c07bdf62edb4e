// Stand-in for the maker's library class MyWrapper: base of the request wrappers. Runs a job off the main
// thread and hands its result (or failure) back on the main looper, telling a loading listener around it.
package com.ravencorp.ravenesslibrary.divers;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyWrapper {
    // One background thread, as the serial executor of Android's AsyncTask: answers come back in the order sent.
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "MyWrapper");
        thread.setDaemon(true);
        return thread;
    });

    public interface MyOnEventLoading {
        void startLoading();

        void endLoading();
    }

    public interface Job<T> {
        T run() throws Exception;
    }

    public interface Result<T> {
        void onResult(T result);
    }

    public interface Failure {
        void onFailure(Exception e);
    }

    protected MyOnEventLoading myOnEventLoading;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loading = false;

    public MyWrapper() {
        this(null);
    }

    public MyWrapper(MyOnEventLoading myOnEventLoading) {
        this.myOnEventLoading = myOnEventLoading;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Called on the main thread. The job runs on a background thread; its value or exception comes
     * back on the main looper after endLoading().
     */
    public <T> void runAsync(Job<T> job, Result<T> result, Failure failure) {
        loading = true;
        if (myOnEventLoading != null)
            myOnEventLoading.startLoading();
        EXECUTOR.execute(() -> {
            try {
                T value = job.run();
                mainHandler.post(() -> {
                    finish();
                    if (result != null)
                        result.onResult(value);
                });
            } catch (Exception e) {
                mainHandler.post(() -> {
                    finish();
                    if (failure != null)
                        failure.onFailure(e);
                    else
                        Log.w("MyWrapper", "request failed", e);
                });
            }
        });
    }

    private void finish() {
        loading = false;
        if (myOnEventLoading != null)
            myOnEventLoading.endLoading();
    }
}
