/*
 * Tests ScanFilenameFilter's accept rules on a temporary folder, ScanUtil's background walk with
 * the order of its listener events, and ScanTogetherManager's single callback over several scans.
 * Scans report on the main looper, so each check pumps it until an event arrives or a timeout
 * passes.
 */
package com.evmetec.wxhfds.utils;

import com.galnero.ui.AppHost;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the file lists rest on: which entries ScanFilenameFilter takes, how ScanUtil walks, reports and stops. */
@RunWith(RobolectricTestRunner.class)
public class ScanUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the relative path itself as content, making parent folders.
     */
    File file(String rel) throws Exception {
        File f = new File(tmp.getRoot(), rel);
        FileUtils.writeStringToFile(f, rel, "UTF-8");
        return f;
    }

    @Test
    public void filterTakesVisibleFilesThatPassEveryFilter() throws Exception {
        File a = file("a.jpg"), hidden = file(".h.jpg"), txt = file("b.txt"), dir = tmp.newFolder("d.jpg");
        ScanUtil.ScanOptions o = new ScanUtil.ScanOptions();
        o.getFilters().add(ScanUtil.imageFilter);
        ScanFilenameFilter f = new ScanFilenameFilter(o);
        assertTrue(f.accept(a, "a.jpg"));
        // Hidden names start with a dot and are refused until showHidden is set.
        assertFalse(f.accept(hidden, ".h.jpg"));
        assertFalse(f.accept(txt, "b.txt"));
        // A folder is refused even with a matching name, as only files pass by default.
        assertFalse(f.accept(dir, "d.jpg"));
        o.setShowHidden(true);
        assertTrue(f.accept(hidden, ".h.jpg"));
        o.getFilters().add((d, name) -> name.startsWith("."));
        // Every filter must pass: a.jpg now fails the added dot rule.
        assertFalse(f.accept(a, "a.jpg"));
        o.getFilters().clear();
        o.setOnlyDirs(true);
        assertTrue(f.accept(dir, "d.jpg"));
        assertFalse(f.accept(a, "a.jpg"));
        o.setOnlyDirs(false);
        o.setOnlyFiles(true);
        // With onlyFiles and a name list, only the listed names pass.
        o.setFileNames(Collections.singletonList("a.jpg"));
        assertTrue(f.accept(a, "a.jpg"));
        assertFalse(f.accept(txt, "b.txt"));
    }

    @Test
    public void scanReportsMatchesOfVisibleFoldersAndNothingAfterStop() throws Exception {
        // Expected finds: a.jpg, c.PNG with its upper-case extension, and g.gif two levels down;
        // .e.jpg and all of .hid are hidden, and d.txt is no image.
        for (String f : "a.jpg sub/c.PNG sub/d.txt .e.jpg .hid/f.jpg sub/deeper/g.gif".split(" ")) file(f);
        List<String> events = new ArrayList<>();
        ScanUtil scan = new ScanUtil(tmp.getRoot().getPath());
        scan.setFilter(ScanUtil.imageFilter);
        scan.setScanListener(new ScanUtil.ScanListener() {
            public void onScanReset() { events.add("reset"); }
            public void onScanFinished(long duration) { events.add("finished"); }
            public void onFileScanned(File file) { events.add(file.getName()); }
        });
        scan.start();
        assertTrue(AppHost.pumpUntil(() -> events.contains("finished"), 5000));
        assertEquals("reset", events.get(0));
        assertEquals("finished", events.get(events.size() - 1));
        // Matches arrive in no set order, so only the middle events are sorted and compared.
        List<String> found = new ArrayList<>(events.subList(1, events.size() - 1));
        Collections.sort(found);
        assertEquals(Arrays.asList("a.jpg", "c.PNG", "g.gif"), found);

        events.clear();
        scan.start();
        // Stopped at once, the scan delivers nothing, not even the reset.
        scan.stop();
        AppHost.pumpUntil(() -> false, 200);
        assertTrue(events.isEmpty());
        scan.start();
        // Runs only the first main-thread task, the reset; whatever the scan posts later is
        // dropped by stop.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        Thread.sleep(200);
        scan.stop();
        AppHost.pumpUntil(() -> false, 200);
        assertEquals(Collections.singletonList("reset"), events);
    }

    @Test
    public void togetherManagerCallsBackOnceWhenAllFinished() throws Exception {
        file("x/a.jpg");
        file("y/b.jpg");
        int[] done = {0};
        ScanUtil.ScanTogetherManager m = new ScanUtil.ScanTogetherManager();
        // The null slot is passed over, and the callback waits for both real scans.
        ScanUtil[] scans = {new ScanUtil(tmp.getRoot() + "/x"), null, new ScanUtil(tmp.getRoot() + "/y")};
        // The Kotlin callback returns Unit, so the Java lambda returns Unit.INSTANCE.
        m.start(scans, () -> { done[0]++; return Unit.INSTANCE; });
        AppHost.pumpUntil(() -> done[0] > 0, 5000);
        // Further pumping shows that no second callback arrives.
        AppHost.pumpUntil(() -> false, 200);
        assertEquals(1, done[0]);
        m.start(scans, () -> { done[0]++; return Unit.INSTANCE; });
        // Stopping before any scan finishes suppresses the callback.
        m.stop();
        AppHost.pumpUntil(() -> false, 200);
        assertEquals(1, done[0]);
    }
}
