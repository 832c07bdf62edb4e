package com.selridex.chine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.ravencorp.ravenesslibrary.gestionapp.MyRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.RadioServer;

/** Shared steps of the tests: the local server, MainActivity started as Android starts it, waiting on the main looper. */
public abstract class AppTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @BeforeClass
    public static void startServer() {
        // Runs once per test class, before any activity exists, so every test in the class talks
        // to the same server and its stored state.
        RadioServer.start();
    }

    /** Starts MainActivity and waits until the first list has loaded. */
    protected MainActivity launch() {
        // setup() takes the activity through create, start and resume, as a launch from the home
        // screen does.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Both parts are needed: a list kept from an earlier run is not empty while its refresh
        // still runs, so only the stopped spinner shows the first load has ended.
        waitFor(() -> !radios().isEmpty() && !swipe().isRefreshing());
        return activity;
    }

    /** Closes the activity and starts it again on the same stored data, as at the next start of the app. */
    protected MainActivity relaunch() throws Exception {
        // The old activity is torn down in Android's order before a new controller is built, so
        // nothing it posts later reaches the new one.
        controller.pause().stop().destroy();
        stopPlayer();
        return launch();
    }

    @After
    public void stopPlayer() throws Exception {
        // Answers still on their way run now, not in the next test, where their activity is gone.
        Field executor = MyWrapper.class.getDeclaredField("EXECUTOR");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(null)).submit(() -> { }).get(15, TimeUnit.SECONDS);
        // Callbacks those tasks posted to the main thread run here, while their activity still
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        if (activity != null && activity.player != null) activity.player.stop();
        Field instance = com.selridex.utils.MyPlayer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the static field so the next launch does not start with the player held from this
        // test.
        instance.set(null, null);
    }

    /** Idles the main looper until the condition holds, for at most 15 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // Wall-clock time, because the server answers on real threads that looper time does not
        // move.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Checked after the condition, so a condition met on the last pass still passes.
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            try {
                // A 20 ms poll gives at most about 750 passes in 15 s.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected SwipeRefreshLayout swipe() {
        return activity.findViewById(R.id.swipe);
    }

    /** The list's rows (radios, ads and the loading row), read from the adapter. */
    @SuppressWarnings("unchecked")
    protected List<ObjRecyclerViewAbstract> rows() {
        try {
            Field mList = MyRecyclerView.class.getDeclaredField("mList");
            mList.setAccessible(true);
            return (List<ObjRecyclerViewAbstract>) mList.get(activity.myListViewRadio);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The radio rows of the list, in order, without ad and loading rows. */
    protected List<UneRadio> radios() {
        List<UneRadio> list = new ArrayList<>();
        for (ObjRecyclerViewAbstract row : rows()) {
            // Ad rows and the loading row are other row classes, so they are dropped here.
            if (row instanceof UneRadio) list.add((UneRadio) row);
        }
        return list;
    }

    protected static boolean visible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
