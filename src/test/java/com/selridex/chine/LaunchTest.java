/*
 * Checks the first start: the list shows the first ten radios of the top list, and binding its
 * last row loads the next page, which is added after the first ten instead of replacing them.
 */
package com.selridex.chine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.radios.radiolib.objet.UneRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTest {

    @Test
    public void startShowsFirstPopularPageAndPagesOnAtTheLastRow() {
        launch();
        assertEquals("Top radios", ((TextView) activity.findViewById(R.id.tv_selected)).getText().toString());
        List<UneRadio> first = radios();
        assertEquals(10, first.size());
        assertEquals("Bell Tower Talk", first.get(0).getNom());
        assertEquals("Jinjiang Classical", first.get(1).getNom());
        assertEquals("Beijing Talk 24", first.get(9).getNom());

        RecyclerView list = activity.findViewById(R.id.listView_radio);
        // A holder is created with the view type of the last position and bound there, as when
        // that row is drawn, and the bind asks for the next page.
        RecyclerView.ViewHolder holder = activity.myListViewRadio.createViewHolder(list,
                activity.myListViewRadio.getItemViewType(activity.myListViewRadio.getCount() - 1));
        activity.myListViewRadio.bindViewHolder(holder, activity.myListViewRadio.getCount() - 1);
        waitFor(() -> radios().size() == 20);
        // The first ten must be equal and in the same order, so the new page was appended rather
        // than the list reloaded.
        assertTrue(radios().subList(0, 10).equals(first));
    }
}
