/*
 * Keeps one FileCache per cache directory and process, created on the first getInstance call for
 * that key and reused afterwards. Construction makes sure the directory exists, then builds a
 * FileIndex. The FileIndex starts a thread running IndexLoader, which fills in the file times,
 * total size and file count from the files already in the directory.
 */
package com.evmetec.wxhfds.utils;

import android.content.Context;
import android.os.Process;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class FileCache {
    /**
     * The key is the absolute directory path, an underscore and the process id, as built in
     * getInstance.
     */
    private static Map<String, FileCache> instances = new HashMap<>();

    private FileCache(File cacheDir, long sizeLimit, int countLimit) {
        // Throws only when the directory is missing and mkdirs fails; an existing directory skips
        // mkdirs.
        if(!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException(new StringBuilder("can't make dirs in ").append(cacheDir.getAbsolutePath()).toString());
        } else {
            new FileIndex(cacheDir, sizeLimit, countLimit);
        }
    }

    public static FileCache getInstance(Context context) {
        File f = new File(context.getCacheDir(), "ACache");
        FileCache manager = instances.get(f.getAbsoluteFile() + "_" + Process.myPid());
        if(manager == null) {
            manager = new FileCache(f, 50000000L, Integer.MAX_VALUE);
            instances.put(f.getAbsolutePath() + "_" + Process.myPid(), manager);
        }

        return manager;
    }

    public class FileIndex {
        protected File cacheDir;
        final Map<File, Long> fileTimes;
        final AtomicLong totalSize;
        final AtomicInteger fileCount;

        private FileIndex(File cacheDir, long sizeLimit, int countLimit) {
            super();
            // The map is synchronized and the totals are atomics because IndexLoader writes them
            // from the thread started below.
            this.fileTimes = Collections.synchronizedMap(new HashMap<>());
            this.cacheDir = cacheDir;
            this.totalSize = new AtomicLong();
            this.fileCount = new AtomicInteger();
            (new Thread(new IndexLoader(this))).start();
        }
    }
}
