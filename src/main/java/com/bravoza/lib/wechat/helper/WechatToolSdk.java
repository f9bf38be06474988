/*
 * Imports a WeChat backup by streaming it through a wrapper that reports progress, optionally
 * checking an Android backup header and inflating, and unpacking its tar entries under
 * <storage>/wechathelper/apps. The readers search that folder for the first file that opens as a
 * SQLite database holding both rcontact and message, run their query, and close it before
 * returning. Imports run on ThreadHelper's pool and report through WechatProgressCallback; the
 * readers run on the caller's thread and scan the folder and open the database again on every
 * call.
 */
package com.bravoza.lib.wechat.helper;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.bravoza.lib.mvp.util.ThreadHelper;
import com.bravoza.lib.wechat.VOModel.VOWeChatContact;
import com.bravoza.lib.wechat.VOModel.VOWeChatMessage;
import com.bravoza.lib.wechat.config.SdcardFileScanner;
import com.bravoza.lib.wechat.config.WechatFileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.InflaterInputStream;

/**
 * WeChat data helper: imports a backup into <storage>/wechathelper/apps and reads contacts and chats from it.
 * Plain stand-in: WeChat encrypts its own database (EnMicroMsg.db) and its phone backups; decrypting them
 * would outgrow every caller, so the import unpacks unencrypted backups only and the readers use a WeChat
 * database found under the apps folder only when it is a plain SQLite file with WeChat's tables rcontact
 * and message. Callbacks of the imports come on the main thread.
 */
public class WechatToolSdk {
    private static WechatToolSdk instance;
    /**
     * Cached install id; null until getUUId first runs, then the same value that DataUtil keeps
     * under sdk.uuid.
     */
    private String uuid;

    public static synchronized WechatToolSdk getInstance() {
        if (instance == null) {
            instance = new WechatToolSdk();
        }
        return instance;
    }

    /** Nothing to set up: the SDK works on the phone's storage folders. */
    public void init(Context context, String key) {
    }

    /** An id for this installation, made once and kept. */
    public synchronized String getUUId() {
        // The method is synchronized, so two threads never create two different ids. A key never
        // saved reads back empty, which is what triggers making and saving a new id.
        if (uuid == null) {
            uuid = DataUtil.getKey("sdk.uuid");
            if (uuid.isEmpty()) {
                uuid = UUID.randomUUID().toString();
                DataUtil.saveKey("sdk.uuid", uuid);
            }
        }
        return uuid;
    }

    public String getTypesFromExt(String ext) {
        return SdcardFileScanner.getMediaType(ext);
    }

    public void installApkFromWeb(String url, Activity activity) {
        WechatFileUtils.downloadApk(activity, url);
    }

    /**
     * All imported data lives here; the import writes into its apps subfolder and the readers
     * search that subfolder.
     */
    private static String basePath() {
        return Environment.getExternalStorageDirectory().getPath() + "/wechathelper";
    }

    public String getMobileBackupPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/Huawei/Backup";
    }

    /**
     * Imports <storage>/wechathelper/wechat.ab, an Android backup: text header "ANDROID BACKUP", version,
     * compressed (1|0) and encryption ("none") lines, then the (zlib) tar.
     */
    public void getDataFromPc(WechatProgressCallback callback) {
        // The file need not exist yet; importBackup checks it on the pool thread and reports a
        // FileNotFoundException through Error.
        File file = new File(basePath() + "/wechat.ab");
        ThreadHelper.execute(() -> importBackup(file, true, callback));
    }

    /** Imports the newest plain com.tencent.mm.tar found under getMobileBackupPath(). */
    public void getDataFromMobile(WechatProgressCallback callback) {
        // The folder walk runs on the calling thread before the import is queued; when no tar is
        // found, the default path is passed on so importBackup reports it as not found.
        File file = newestTar(new File(getMobileBackupPath()), null);
        ThreadHelper.execute(() -> importBackup(file == null ? new File(getMobileBackupPath(), "com.tencent.mm.tar") : file, false, callback));
    }

    /**
     * Depth-first walk that carries the best file so far: of tars modified at 100 and 250, the one
     * at 250 wins, and on equal times the first found stays. An unreadable or missing folder
     * returns best unchanged.
     */
    private static File newestTar(File dir, File best) {
        File[] children = dir.listFiles();
        if (children == null) return best;
        for (File child : children) {
            if (child.isDirectory()) {
                best = newestTar(child, best);
            } else if (child.getName().equals("com.tencent.mm.tar") && (best == null || child.lastModified() > best.lastModified())) {
                best = child;
            }
        }
        return best;
    }

    private void importBackup(File file, boolean androidBackup, WechatProgressCallback callback) {
        // Posted before any work, and the main Handler keeps posting order, so start arrives ahead
        // of every progress, end or Error.
        ThreadHelper.runOnUiThread(callback::start);
        try {
            if (!file.isFile()) {
                throw new FileNotFoundException(file.getPath());
            }
            // total is the size of the file on disk; progress counts bytes read from the file
            // before any inflation, so the percentage tracks position in the file.
            long total = file.length();
            // A one-element array lets the anonymous stream update a count captured from the
            // enclosing method.
            long[] read = new long[1];
            InputStream in = new BufferedInputStream(new FilterInputStream(new FileInputStream(file)) {
                // Last reported percentage; starting at -1 makes the first read always report, and
                // only changes are posted, so at most 101 posts reach the main thread.
                int percent = -1;

                // Only the array read is overridden; BufferedInputStream fills its buffer through
                // this method, so even the single-byte reads of readLine are counted here.
                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    int n = super.read(b, off, len);
                    if (n > 0) {
                        read[0] += n;
                        // Example: after 5,120 of 10,240 bytes, 5120 * 100 / 10240 = 50. The count
                        // is a long, so the multiply does not overflow on large files.
                        int p = (int) (read[0] * 100 / total);
                        if (p != percent) {
                            percent = p;
                            // p is a fresh local for each change, so every queued post keeps its
                            // own value.
                            ThreadHelper.runOnUiThread(() -> callback.progress(p));
                        }
                    }
                    return n;
                }
            });
            try {
                if (androidBackup) {
                    // The header lines are read from the buffered stream byte by byte, so the tar
                    // starts exactly after the fourth newline.
                    if (!"ANDROID BACKUP".equals(readLine(in))) {
                        throw new IOException("不是有效的备份文件");
                    }
                    // The version line is read and ignored; any version is accepted.
                    readLine(in);
                    boolean compressed = "1".equals(readLine(in));
                    // Anything other than none marks an encrypted backup, which this import cannot
                    // unpack.
                    if (!"none".equals(readLine(in))) {
                        throw new IOException("不支持加密的备份文件");
                    }
                    // Reassigning in means the finally below closes the inflater, which closes the
                    // stream under it.
                    if (compressed) {
                        in = new InflaterInputStream(in);
                    }
                }
                untar(in, new File(basePath() + "/apps"));
            } finally {
                // Closing the outermost stream closes the file stream it wraps, whether the
                // unpacking succeeded or failed.
                in.close();
            }
            // end is posted only after the stream is closed; an exception from the header checks,
            // untar or close skips it and posts Error instead.
            ThreadHelper.runOnUiThread(callback::end);
        } catch (Exception e) {
            ThreadHelper.runOnUiThread(() -> callback.Error(e));
        }
    }

    /**
     * Reads up to a newline or end of stream and turns each byte into one char, so only
     * single-byte text comes out intact; the newline is dropped, and at end of stream it returns
     * what it has, possibly nothing.
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            sb.append((char) c);
        }
        return sb.toString();
    }

    /** Unpacks a ustar stream; "apps/<package>/..." entries (Android backups) land in appsDir/<package>/.... */
    private static void untar(InputStream in, File appsDir) throws IOException {
        // A tar stream is 512-byte headers, each followed by the entry's data padded to a 512-byte
        // boundary; the loop ends at a header whose first byte is 0 or at end of stream.
        byte[] header = new byte[512];
        byte[] buffer = new byte[8192];
        while (readFully(in, header) && header[0] != 0) {
            // The ustar prefix field (offset 345, 155 bytes) is joined with the name field (offset
            // 0, 100 bytes) to allow long paths; prefix a/b and name c.db give a/b/c.db.
            String name = field(header, 345, 155);
            name = (name.isEmpty() ? "" : name + "/") + field(header, 0, 100);
            // The size is octal text at offset 124, and the leading 0 makes an empty field parse
            // as 0. Example: 00000001750 gives 1000.
            long size = Long.parseLong("0" + field(header, 124, 12).trim(), 8);
            // Type flag at offset 156: '5' is a folder, '0' or NUL a regular file; any other type
            // gets no output and its data is read past.
            char type = (char) header[156];
            // Android backup entries begin with apps/, so apps/com.tencent.mm/db/x.db lands at
            // appsDir/com.tencent.mm/db/x.db.
            if (name.startsWith("apps/")) {
                name = name.substring(5);
            }
            File target = new File(appsDir, name);
            // An entry whose resolved path leaves appsDir, for example through .., aborts the
            // whole import with an IOException.
            if (!target.getCanonicalPath().startsWith(appsDir.getCanonicalPath())) {
                throw new IOException("不是有效的备份文件");
            }
            OutputStream out = null;
            if (type == '5') {
                target.mkdirs();
            } else if (type == '0' || type == 0) {
                target.getParentFile().mkdirs();
                out = new FileOutputStream(target);
            }
            // The data is read even when out is null, so the stream stays lined up with the next
            // header.
            long left = size;
            while (left > 0) {
                // Asking for at most what remains keeps the next entry's header from being read as
                // data.
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) throw new IOException("备份文件不完整");
                if (out != null) out.write(buffer, 0, n);
                left -= n;
            }
            if (out != null) out.close();
            // Padding up to the next 512 boundary: size 1000 gives (512 - 488) % 512 = 24, and a
            // size that is a multiple of 512, including 0, gives 0.
            long pad = (512 - size % 512) % 512;
            while (pad > 0) {
                // skip may return 0 without the stream having ended; a single read then tells end
                // of stream, which is an error, from a stalled skip, and consumes one byte.
                long n = in.skip(pad);
                if (n <= 0) {
                    if (in.read() < 0) throw new IOException("备份文件不完整");
                    n = 1;
                }
                pad -= n;
            }
        }
    }

    /**
     * Loops because read may return fewer bytes than asked; false means the stream ended before b
     * was full.
     */
    private static boolean readFully(InputStream in, byte[] b) throws IOException {
        int off = 0;
        while (off < b.length) {
            int n = in.read(b, off, b.length - off);
            if (n < 0) return false;
            off += n;
        }
        return true;
    }

    /**
     * Takes the text up to the first NUL or the field's length and decodes it as UTF-8; a field
     * filled to its length has no NUL, which is why the length bound is needed.
     */
    private static String field(byte[] header, int off, int len) {
        int end = off;
        while (end < off + len && header[end] != 0) end++;
        return new String(header, off, end - off, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The first plain SQLite file under the apps folder that has WeChat's tables rcontact and message. */
    private static SQLiteDatabase openWechatDb(File dir) {
        // Depth-first in listFiles order, which is unsorted; the first match ends the search, and
        // the caller must close the database it gets back.
        File[] children = dir.listFiles();
        if (children == null) return null;
        for (File child : children) {
            SQLiteDatabase db = child.isDirectory() ? openWechatDb(child) : openIfWechatDb(child);
            if (db != null) return db;
        }
        return null;
    }

    private static SQLiteDatabase openIfWechatDb(File file) {
        // The 16-byte SQLite header ("SQLite format 3" plus NUL) is checked first, so other files
        // are never opened as databases; a file shorter than 16 bytes fails readFully.
        byte[] head = new byte[16];
        try (InputStream in = new FileInputStream(file)) {
            if (!readFully(in, head) || !new String(head, "ISO-8859-1").equals("SQLite format 3\0")) return null;
        } catch (IOException e) {
            return null;
        }
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            // The count over the two names is 2 only when both rcontact and message exist. A
            // database failing the check is closed, and any open or query error gives null.
            try (Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name IN (?, ?)", new String[]{"rcontact", "message"})) {
                if (c.moveToFirst() && c.getInt(0) == 2) return db;
            }
            db.close();
        } catch (Exception e) {
            // not a database this helper can read
        }
        return null;
    }

    /**
     * Shared by both contact queries, each of which must return username, alias, nickname, count,
     * latest time and last message as columns 0 to 5. The database is closed in finally even if
     * reading a row throws; with no database found the list is empty.
     */
    private static List<VOWeChatContact> contacts(String sql) {
        List<VOWeChatContact> list = new ArrayList<>();
        SQLiteDatabase db = openWechatDb(new File(basePath() + "/apps"));
        if (db == null) return list;
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                VOWeChatContact contact = new VOWeChatContact();
                contact.username = c.getString(0);
                contact.alias = c.getString(1);
                // A null or empty nickname falls back to the username, so a row still has a name
                // to show.
                contact.nickname = c.getString(2) == null || c.getString(2).isEmpty() ? contact.username : c.getString(2);
                contact.count = c.getInt(3);
                contact.createTime = c.getLong(4);
                contact.lastMessage = c.getString(5);
                list.add(contact);
            }
        } finally {
            db.close();
        }
        return list;
    }

    /** Contacts with chats, latest chat first. */
    public List<VOWeChatContact> getWechatContactChatList() {
        // Starts from message, so a talker missing from rcontact still appears, with null alias
        // and its username as nickname. The subquery takes the content of each talker's newest
        // message.
        return contacts("SELECT m.talker, r.alias, r.nickname, count(*), max(m.createTime),"
                + " (SELECT content FROM message WHERE talker = m.talker ORDER BY createTime DESC LIMIT 1)"
                + " FROM message m LEFT JOIN rcontact r ON r.username = m.talker GROUP BY m.talker ORDER BY max(m.createTime) DESC");
    }

    /** Every contact, with its message count and latest message time. */
    public List<VOWeChatContact> getWechatContactList() {
        // Starts from rcontact, so a contact without messages appears with count 0 and no latest
        // time; count(m.talker) counts only matched messages. The NULL column keeps the shape
        // contacts() expects and leaves lastMessage null.
        return contacts("SELECT r.username, r.alias, r.nickname, count(m.talker), max(m.createTime), NULL"
                + " FROM rcontact r LEFT JOIN message m ON m.talker = r.username GROUP BY r.username ORDER BY r.nickname");
    }

    /** The contact's messages, oldest first. */
    public List<VOWeChatMessage> getWechatMessageList(VOWeChatContact contact) {
        List<VOWeChatMessage> list = new ArrayList<>();
        SQLiteDatabase db = openWechatDb(new File(basePath() + "/apps"));
        if (db == null) return list;
        try (Cursor c = db.rawQuery("SELECT content, isSend, type, imgPath, createTime FROM message WHERE talker = ? ORDER BY createTime",
                new String[]{contact.username})) {
            while (c.moveToNext()) {
                VOWeChatMessage message = new VOWeChatMessage();
                message.content = c.getString(0);
                message.isSend = c.getInt(1);
                message.type = c.getInt(2);
                message.url = c.getString(3);
                message.createTime = c.getLong(4);
                // The message query has no avatar column, so every message carries the contact's.
                message.avatar = contact.avatar;
                list.add(message);
            }
        } finally {
            db.close();
        }
        return list;
    }
}
