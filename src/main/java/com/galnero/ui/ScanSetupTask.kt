/*
 * Hands the tip update for one file type to the UI thread, so a background thread may run this
 * task.
 */
package com.galnero.ui

/**
 * ActivityFileRestore2's twin of TipsTextRunnable (same type index: 0 video, 1 voice, 2 image,
 * 3 document, 4-6 image hint); the tip view is set on the UI thread.
 */
class ScanSetupTask(private val type: Int, private val activity: ActivityFileRestore2) : Runnable {
    override fun run() {
        activity.runOnUiThread(TipsTextRunnable(type, activity))
    }
}
