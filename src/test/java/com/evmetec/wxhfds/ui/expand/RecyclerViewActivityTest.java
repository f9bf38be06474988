/*
 * Starts RecyclerViewActivity through its static starter from a bare Activity and checks the
 * started screen's action bar title, empty adapter and single item decoration.
 */
package com.evmetec.wxhfds.ui.expand;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.wxhfds.R;
import com.galnero.ui.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The expandable list screen opens with its action bar title and an empty list. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerViewActivityTest {
    @Test
    public void opensWithTitleAndEmptyList() throws Exception {
        RecyclerViewActivity.startActivity(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        // The started screen is taken from AppHost within 1000 ms and must be an AppCompatActivity
        // for getSupportActionBar.
        AppCompatActivity screen = (AppCompatActivity) AppHost.next(1000);
        assertEquals("RecyclerViewActivity", screen.getSupportActionBar().getTitle());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(1, list.getItemDecorationCount());
    }
}
