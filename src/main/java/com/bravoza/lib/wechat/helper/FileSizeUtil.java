/*
 * Adds up file lengths recursively and formats the total.
 */
package com.bravoza.lib.wechat.helper;

import com.evmetec.wxhfds.utils.StorageUtils;

import java.io.File;

public class FileSizeUtil {

    /**
     * Size of a file, or of everything under a folder, formatted with its unit ("0B" when empty or missing).
     */
    public static String getAutoFolderOrFileSize(String path) {
        return StorageUtils.formatFileSize(sizeOf(new File(path)), false);
    }

    /**
     * listFiles is null for plain files, missing paths and unreadable folders; only a plain file
     * contributes its length. Example: a folder with files of 100 and 24 bytes and an empty
     * subfolder sums to 124.
     */
    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
