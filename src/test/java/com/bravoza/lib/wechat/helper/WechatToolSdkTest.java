/*
 * Builds an adb backup of WeChat's database by hand, a SQLite file packed as a one-entry ustar
 * archive and zlib-compressed behind the text header, then runs WechatToolSdk's PC import on it.
 * importPc drives one import and collects the callback events by pumping the main looper, so
 * events posted from the import's own thread arrive. The test goes from no file, through broken
 * backups, to a valid but empty database and finally to a file lacking WeChat's tables, checking
 * the last event each time.
 */
package com.bravoza.lib.wechat.helper;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The import's error paths and what the readers make of an empty database. */
@RunWith(RobolectricTestRunner.class)
public class WechatToolSdkTest {

    /** A plain SQLite file with WeChat's tables; rows: {talker, nickname, content...} (contacts without content have no chat). */
    public static byte[] wechatDb(String[]... rows) throws IOException {
        File file = File.createTempFile("wechat", ".db", org.robolectric.RuntimeEnvironment.getApplication().getCacheDir());
        // Only the unique name is kept; the empty file is removed so SQLite creates the database
        // at that path itself.
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE rcontact (username TEXT PRIMARY KEY, alias TEXT, nickname TEXT, type INTEGER)");
        db.execSQL("CREATE TABLE message (msgId INTEGER PRIMARY KEY, talker TEXT, content TEXT, isSend INTEGER, type INTEGER, imgPath TEXT, createTime INTEGER)");
        long time = 1700000000000L;
        // Each row adds one contact; items from index 2 on become messages one minute apart with
        // isSend alternating 0, 1, 0, so {"wxid_a","Ann","hi"} gives one received message at
        // 1700000060000.
        for (String[] row : rows) {
            db.execSQL("INSERT INTO rcontact (username, alias, nickname, type) VALUES (?, ?, ?, 1)", new Object[]{row[0], "", row[1]});
            for (int i = 2; i < row.length; i++) {
                db.execSQL("INSERT INTO message (talker, content, isSend, type, createTime) VALUES (?, ?, ?, 1, ?)",
                        new Object[]{row[0], row[i], i % 2, time += 60000});
            }
        }
        // Closed before reading, so the bytes on disk hold every write.
        db.close();
        byte[] bytes = Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }

    /** A ustar archive of one file. */
    public static byte[] tar(String name, byte[] data) {
        // Header block, data rounded up to whole 512-byte blocks, then two zero blocks that end
        // the archive: 1000 bytes of data give 512 + 1024 + 1024 = 2560.
        byte[] out = new byte[512 + (data.length + 511) / 512 * 512 + 1024];
        put(out, 0, name);
        put(out, 100, "0000644");
        put(out, 108, "0000000");
        put(out, 116, "0000000");
        put(out, 124, String.format("%011o", data.length));
        put(out, 136, String.format("%011o", 1700000000L));
        // The checksum is summed with its own field read as eight spaces, as tar requires.
        put(out, 148, "        ");
        out[156] = '0';
        put(out, 257, "ustar");
        put(out, 263, "00");
        int sum = 0;
        for (int i = 0; i < 512; i++) sum += out[i] & 0xff;
        // Six octal digits at offsets 148 to 153, a NUL at 154, and the space already at 155
        // stays.
        put(out, 148, String.format("%06o", sum));
        out[154] = 0;
        System.arraycopy(data, 0, out, 512, data.length);
        return out;
    }

    /**
     * Copies the string's UTF-8 bytes with no terminator and relies on the array's zeros; the
     * string must fit its field, e.g. a name of at most 100 bytes.
     */
    private static void put(byte[] out, int off, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, out, off, b.length);
    }

    /** Writes `file` as an Android backup (adb backup): header lines, then the zlib-compressed tar. */
    public static File writeAb(File file, String header, byte[] tar) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.getBytes(StandardCharsets.US_ASCII));
            DeflaterOutputStream zlib = new DeflaterOutputStream(out);
            zlib.write(tar);
            // finish writes the zlib trailer; the file stream itself is closed by the try.
            zlib.finish();
        }
        return file;
    }

    /** <storage>/wechathelper/wechat.ab holding WeChat's database, as adb backup writes it. */
    public static File writePcBackup(String[]... rows) throws IOException {
        // Header: format version 5, compressed flag 1, no encryption.
        return writeAb(new File(Environment.getExternalStorageDirectory(), "wechathelper/wechat.ab"), "ANDROID BACKUP\n5\n1\nnone\n",
                tar("apps/com.tencent.mm/db/EnMicroMsg.db", wechatDb(rows)));
    }

    /** Runs one import, returning the events the callback got, each checked to arrive on the main thread. */
    static List<String> importPc() throws InterruptedException {
        List<String> events = new ArrayList<>();
        WechatToolSdk.getInstance().getDataFromPc(new WechatProgressCallback() {
            void add(String e) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                events.add(e);
            }

            public void Error(Exception e) { add("Error " + e.getClass().getSimpleName()); }
            public void end() { add("end"); }
            public void progress(int p) { add("progress"); }
            public void start() { add("start"); }
        });
        long end = System.currentTimeMillis() + 10000;
        // Stops at the first end or Error event, or after ten seconds; idle runs every task the
        // import has posted to the main looper so far.
        while (!events.contains("end") && events.stream().noneMatch(e -> e.startsWith("Error")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return events;
    }

    @Test
    public void importFailsOnMissingOrBrokenFileAndEmptyDatabaseReadsEmpty() throws Exception {
        File apps = new File(Environment.getExternalStorageDirectory(), "wechathelper/apps");
        List<String> events = importPc();
        // No backup is written yet, so the import starts and then fails on the missing file.
        assertEquals("start", events.get(0));
        assertEquals("Error FileNotFoundException", events.get(events.size() - 1));

        File ab = writePcBackup(new String[]{"wxid_a", "Ann", "hi"});
        byte[] good = Files.readAllBytes(ab.toPath());
        // A header naming encryption is refused with an IOException.
        writeAb(ab, "ANDROID BACKUP\n5\n1\nAES-256\n", new byte[1024]);
        assertEquals("Error IOException", last(importPc()));
        // Bytes that do not begin with the backup header also give an IOException.
        Files.write(ab.toPath(), "PK\3\4 not a backup".getBytes(StandardCharsets.US_ASCII));
        assertEquals("Error IOException", last(importPc()));
        // Cut in half, the compressed stream ends early; only some Error is required, not its
        // class.
        Files.write(ab.toPath(), java.util.Arrays.copyOf(good, good.length / 2));
        assertTrue(last(importPc()).startsWith("Error"));

        // A database with WeChat's tables but no rows imports fully, and both readers then return
        // empty lists.
        writeAb(ab, "ANDROID BACKUP\n5\n1\nnone\n", tar("apps/com.tencent.mm/db/EnMicroMsg.db", wechatDb()));
        events = importPc();
        assertEquals("start", events.get(0));
        assertTrue(events.contains("progress"));
        assertEquals("end", last(events));
        // The entry name apps/... is unpacked under wechathelper, landing in wechathelper/apps.
        assertTrue(new File(apps, "com.tencent.mm/db/EnMicroMsg.db").isFile());
        assertTrue(WechatToolSdk.getInstance().getWechatContactChatList().isEmpty());
        assertTrue(WechatToolSdk.getInstance().getWechatContactList().isEmpty());

        // A database without WeChat's tables is not read; an uncompressed backup unpacks as well.
        try (FileOutputStream out = new FileOutputStream(ab)) {
            out.write("ANDROID BACKUP\n5\n0\nnone\n".getBytes(StandardCharsets.US_ASCII));
            // ISO-8859-1 keeps the NUL as one byte, so the file starts with SQLite's 16-byte
            // header string.
            out.write(tar("apps/com.tencent.mm/db/EnMicroMsg.db", "SQLite format 3\0 but no tables".getBytes(StandardCharsets.ISO_8859_1)));
        }
        assertEquals("end", last(importPc()));
        assertTrue(WechatToolSdk.getInstance().getWechatContactList().isEmpty());
        // The entry's apps/ prefix is not unpacked a second time inside the apps folder.
        assertFalse(new File(apps, "apps").exists());
    }

    /**
     * Needs a non-empty list; a run that timed out before start would throw here.
     */
    private static String last(List<String> events) {
        return events.get(events.size() - 1);
    }
}
