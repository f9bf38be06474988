/*
 * Pins StorageUtils.formatFileSize: steps of 1024, up to two decimals with trailing zeros dropped,
 * G as the top unit, and 0B for negative sizes.
 */
package com.evmetec.wxhfds.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StorageUtilsTest {
    @Test
    public void formatsWithBinaryUnits() {
        assertEquals("0B", StorageUtils.formatFileSize(0, false));
        assertEquals("0B", StorageUtils.formatFileSize(-5, true));
        assertEquals("1023B", StorageUtils.formatFileSize(1023, false));
        assertEquals("1KB", StorageUtils.formatFileSize(1024, false));
        assertEquals("1.5KB", StorageUtils.formatFileSize(1536, false));
        // 1600000 / 1048576 = 1.526, shown as 1.53; the true flag rounds it to a whole 2.
        assertEquals("1.53MB", StorageUtils.formatFileSize(1600000, false));
        assertEquals("2MB", StorageUtils.formatFileSize(1600000, true));
        assertEquals("1G", StorageUtils.formatFileSize(1073741824, false));
        assertEquals("2048G", StorageUtils.formatFileSize(2048L << 30, false));
    }
}
