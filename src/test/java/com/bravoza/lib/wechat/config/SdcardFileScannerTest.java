/*
 * Checks SdcardFileScanner.scanFiles on files written under the wechathelper folder of external
 * storage: the size floor, the extension list, newest-first order and the keyword filter on the
 * path.
 */
package com.bravoza.lib.wechat.config;

import android.os.Environment;

import com.bravoza.lib.wechat.VOModel.VOSDcardFile;
import com.galnero.ui.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Files of the allowed extensions from 4 KB up, newest first, only those whose path holds a keyword when any is given. */
@RunWith(RobolectricTestRunner.class)
public class SdcardFileScannerTest {
    /**
     * Writes size zero bytes at the path under wechathelper, making parent folders, and sets the
     * modified time that decides the scan order.
     */
    private static File file(String path, int size, long modified) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "wechathelper/" + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
        f.setLastModified(modified);
        return f;
    }

    private static List<String> names(List<VOSDcardFile> files) {
        List<String> names = new ArrayList<>();
        for (VOSDcardFile f : files) names.add(f.fileName);
        return names;
    }

    @Test
    public void sizeFloorOrderAndKeywords() throws Exception {
        AppHost.storage(1L << 30, 1L << 29);
        file("pics/old.jpg", 4096, 1_000_000_000_000L);
        file("pics/new.jpg", 5000, 1_600_000_000_000L);
        // One byte under the 4096-byte floor and the newest file of all, so its absence shows the
        // floor wins over order.
        file("pics/tiny.jpg", 4095, 1_700_000_000_000L);
        file("pics/WeiXin/mid.jpg", 8000, 1_300_000_000_000L);
        file("pics/note.txt", 9000, 1_500_000_000_000L);
        String[] jpg = {"jpg"};
        List<VOSDcardFile> all = SdcardFileScanner.scanFiles(AppHost.app(), jpg, new String[]{}, "pics");
        // Descending modified time: new 1.6e12, mid 1.3e12, old 1.0e12 ms; old.jpg at exactly 4096
        // bytes is kept, and note.txt fails the extension list.
        assertEquals("[new.jpg, mid.jpg, old.jpg]", names(all).toString());
        assertEquals(5000, all.get(0).sizeIndex);
        assertEquals("jpg", all.get(0).ext);
        // WeiXin sits in the folder name, not the file name, so the keyword is matched against the
        // path.
        assertEquals("[mid.jpg]", names(SdcardFileScanner.scanFiles(AppHost.app(), jpg, new String[]{"WeiXin"}, "pics")).toString());
        assertEquals("[]", names(SdcardFileScanner.scanFiles(AppHost.app(), jpg, new String[]{"QQ"}, "pics")).toString());
    }
}
