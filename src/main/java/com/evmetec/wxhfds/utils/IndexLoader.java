/*
 * Scans the owning FileIndex's directory once on its own thread. It records each entry's
 * last-modified time and then publishes the summed lengths and the entry count.
 */
package com.evmetec.wxhfds.utils;

import java.io.File;

class IndexLoader implements Runnable {
    final FileCache.FileIndex owner;

    IndexLoader(FileCache.FileIndex owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        File[] files = owner.cacheDir.listFiles();
        // listFiles returns null when the directory cannot be listed, and then the totals stay at
        // zero. Subdirectories count as entries with their own length.
        if(files != null) {
            long totalSize = 0;
            int fileCount = 0;

            for(File file : files) {
                totalSize += file.length();
                ++fileCount;
                this.owner.fileTimes.put(file, Long.valueOf(file.lastModified()));
            }

            // The totals are set once after the loop, so readers see zero until the whole scan
            // finishes.
            owner.totalSize.set(totalSize);
            owner.fileCount.set(fileCount);
        }
    }
}
