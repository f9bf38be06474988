package com.bravoza.lib.mvp.utils;

/**
 * The same helper as com.bravoza.lib.mvp.util.ThreadHelper, under the name its Kotlin callers use.
 */
public class ThreadHelper extends com.bravoza.lib.mvp.util.ThreadHelper {
    public static void runOnUiThread(Runnable task) {
        com.bravoza.lib.mvp.util.ThreadHelper.runOnUiThread(task);
    }
}
