/*
 * Reports the free and total bytes of primary external storage through StatFs, and turns byte
 * counts into short strings with 1024-based units. Both byte queries return 0 when the storage is
 * not mounted, which formatFileSize renders as 0B.
 */
package com.evmetec.wxhfds.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public class StorageUtils {
    /**
     * 返回的是字节大小
     */
    public static long getAvailableBytes() {
        String sdcard = Environment.getExternalStorageState();
        if (sdcard.equals(Environment.MEDIA_MOUNTED)) {//检测SD卡是否可用
            File sdDir = Environment.getExternalStorageDirectory();//获取手机的内存
            StatFs statFs = new StatFs(sdDir.getPath());//启动内存的Block对象
            long blockSize = statFs.getBlockSizeLong();//获取Block的大小
            long blockNum = statFs.getAvailableBlocksLong();//获取可用的Block数量
            // Free bytes are block size times available blocks, for example 4096 × 1,000,000 =
            // 4,096,000,000. Available blocks are the ones free for applications to use.
            return blockSize * blockNum;
        }
        return 0;
    }

    /**
     * 返回的是字节大小
     */
    public static long getTotalBytes() {
        String sdcard = Environment.getExternalStorageState();
        if (sdcard.equals(Environment.MEDIA_MOUNTED)) {//检测SD卡是否可用
            File sdDir = Environment.getExternalStorageDirectory();//获取手机的内存
            StatFs statFs = new StatFs(sdDir.getPath());//启动内存的Block对象
            long blockSize = statFs.getBlockSizeLong();//获取Block的大小
            // Counts every block, not only free ones, so the product is the capacity.
            long blockNum = statFs.getBlockCountLong();//获取Block的总数量
            return blockSize * blockNum;
        }
        return 0;
    }

    /**
     * 将字节数换算为带单位的字符串
     *
     * @param size 需要换算的数值
     * @param isInteger 是否返回取整的单位
     * @return 计算好的带B、KB、MB、G的字符串
     */
    public static String formatFileSize(long size, boolean isInteger) {

        DecimalFormat df = null;

        // Zero and negative sizes both return 0B before any formatter is built.
        if (size <= 0) {
            return "0B";
        }

        // The #0 pattern rounds half-even to a whole number, while #0.## keeps up to two decimals,
        // so 1536 gives 2KB or 1.5KB.
        if (isInteger) {
             df = new DecimalFormat("#0");
        } else {
            df = new DecimalFormat("#0.##");
        }


        String fileSizeString ;


        // Each threshold is a power of 1024, and sizes of 1073741824 and up are labelled G.
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString;
    }


}
