/*
 * Checks that FileCache.getInstance returns one shared cache whose folder is made under the app
 * cache, then builds a FileIndex over that folder and waits for its asynchronous count.
 */
package com.evmetec.wxhfds.utils;

import com.galnero.ui.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** One cache per folder and process, in <cache>/ACache; its index counts the folder's top-level entries and bytes. */
@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {
    @Test
    public void oneCachePerFolderAndItsIndex() throws Exception {
        FileCache cache = FileCache.getInstance(AppHost.app());
        assertSame(cache, FileCache.getInstance(AppHost.app()));
        File dir = new File(AppHost.app().getCacheDir(), "ACache");
        assertTrue(dir.isDirectory());

        Files.write(new File(dir, "a").toPath(), new byte[300]);
        Files.write(new File(dir, "b").toPath(), new byte[700]);
        new File(dir, "sub").mkdir();
        Files.write(new File(dir, "sub/c").toPath(), new byte[5000]);
        // FileIndex is an inner class, so reflection passes the owning cache first, then the
        // folder, byte limit and count limit.
        Constructor<FileCache.FileIndex> make = FileCache.FileIndex.class.getDeclaredConstructor(FileCache.class, File.class, long.class, int.class);
        make.setAccessible(true);
        FileCache.FileIndex index = make.newInstance(cache, dir, 50000000L, Integer.MAX_VALUE);
        assertTrue(AppHost.pumpUntil(() -> index.fileCount.get() == 3, 5000));
        // Only top-level entries count: a and b give 1000 bytes, and sub adds its directory's own
        // length, not the 5000 bytes inside it.
        assertEquals(1000 + new File(dir, "sub").length(), index.totalSize.get());
        assertTrue(index.fileTimes.containsKey(new File(dir, "sub")));
    }
}
