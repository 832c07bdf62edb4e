/*
 * Drives MainActivity under Robolectric against the local RadioServer, and never asserts anything.
 * It polls the main looper until the first load has finished, then reads the on-screen widgets and
 * prints them. Last, it tries to render the window to a PNG and stops the player.
 */
package com.selridex.chine;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.RadioServer;

/**
 * The start example (mvn -Pstart test): starts the local server and MainActivity under
 * Robolectric, waits for the first list and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        RadioServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listView_radio);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
        // Polling ends once refreshing has stopped and the list has at least one row, or after
        // 15000 ms. A timeout does not fail the test; it just prints whatever is shown.
        long end = System.currentTimeMillis() + 15000;
        do {
            // idle() runs the tasks queued on the main looper, such as results posted from
            // background threads. The sleep gives those threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while ((swipe.isRefreshing() || list.getChildCount() == 0) && System.currentTimeMillis() < end);

        System.out.println("== Main screen ==");
        System.out.println("Order tab: " + ((TextView) activity.findViewById(R.id.tv_selected)).getText());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.case_nom_radio);
            TextView category = list.getChildAt(i).findViewById(R.id.case_categorie_radio);
            // Only rows that contain a name view are printed.
            if (name != null) System.out.println("  " + name.getText() + "  |  " + category.getText());
        }
        View playerBar = activity.findViewById(R.id.include_bar_lecture);
        System.out.println("Player bar: " + (playerBar.getVisibility() == View.VISIBLE
                ? ((TextView) activity.findViewById(R.id.tv_nom_radio)).getText() : "hidden (nothing playing)"));
        // Any failure, such as createBitmap rejecting a zero-width window, is printed rather than
        // thrown, so the player is still stopped.
        try {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screenshot.png");
        } catch (Throwable e) {
            System.out.println("No screenshot: " + e);
        }
        // Closes the stream so its background reading thread ends before the run finishes.
        activity.player.stop();
    }
}
