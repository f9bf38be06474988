/*
 * Drives FileAdapter's selection calls over four blank files and records every count it reports to
 * the listener.
 */
package com.evmetec.wxhfds.adapter;

import com.bravoza.lib.wechat.VOModel.VOSDcardFile;
import com.galnero.ui.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** FileAdapter's selection rules: positions are values, setSelected sets, clearSelection reports only a change. */
@RunWith(RobolectricTestRunner.class)
public class FileAdapterTest {
    @Test
    public void selectionKeepsPositionsAndReportsCounts() {
        List<VOSDcardFile> files = new ArrayList<>();
        for (int i = 0; i < 4; i++) files.add(new VOSDcardFile());
        List<Integer> counts = new ArrayList<>();
        FileAdapter adapter = new FileAdapter(AppHost.app(), files, new FileAdapter.FileSelectListener() {
            public void onItemClick(int position) { }
            public void onItemLongClick(int position) { }
            public void onSelectionCountChanged(int count) { counts.add(count); }
        }, false);
        adapter.toggleSelection(3);
        adapter.toggleSelection(0);
        // Removes the value 3, not the entry at index 3, leaving [0].
        adapter.toggleSelection(3);
        assertEquals(Collections.singletonList(0), adapter.getSelectedItems());
        // Already selected: nothing changes, yet the count 1 is still reported; the same holds for
        // deselecting 2, which was not selected.
        adapter.setSelected(0, true);
        adapter.setSelected(2, false);
        adapter.setSelected(2, true);
        assertEquals(Arrays.asList(0, 2), adapter.getSelectedItems());
        adapter.clearSelection();
        // The second clear finds nothing selected and reports nothing.
        adapter.clearSelection();
        // Counts: toggles 1, 2, 1; setSelected 1, 1, 2; first clear 0.
        assertEquals(Arrays.asList(1, 2, 1, 1, 1, 2, 0), counts);
    }
}
