/*
 * Walks a directory tree on a worker thread and hands each matching file, then the walk's
 * duration, back to the main looper through one shared Handler. The volatile running flag is read
 * by the worker and by every posted event, so stop() both cuts the walk short and drops events
 * still queued. ScanTogetherManager chains several scanners through the private onDone hook. The
 * companion holds shared folder paths and extension filters, which any caller can pass to
 * setFilter.
 */
package com.evmetec.wxhfds.utils

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FilenameFilter

/**
 * Recursive file scanner rooted at [path]: each file that ScanFilenameFilter accepts is reported, then the
 * finish with the duration in ms. Every event comes on the main thread. stop() ends the walk; nothing is
 * reported after it.
 *
 * Folders and filters are plain working choices taken from their names: WeChat's files live under
 * <storage>/tencent/MicroMsg (received documents in MicroMsg/Download), its saved pictures in <storage>/Pictures/WeiXin,
 * the phone album is <storage>/DCIM, restored files are under <storage>/wechathelper/. The filters test the
 * file extension only, so the same filter serves the phone scan and the restore folder; the property and the
 * function of one name are the same filter.
 */
class ScanUtil(private val path: String) {

    private val options = ScanOptions()
    private var listener: ScanListener? = null
    private var callback: ScanCallback? = null
    /**
     * Set only by ScanTogetherManager; it runs after both finish events, and only when the scan
     * was not stopped.
     */
    private var onDone: (() -> Unit)? = null
    /**
     * Volatile because the worker thread reads it in walk while stop() and the posted blocks write
     * it from the main thread.
     */
    @Volatile
    private var running = false

    interface ScanListener {
        fun onScanReset()
        fun onScanFinished(duration: Long)
        fun onFileScanned(file: File)
    }

    interface ScanCallback {
        fun onScanStarted()
        fun onScanFinished(duration: Long)
        fun onFileFound(file: File)
    }

    /** What ScanFilenameFilter tests each child entry against. The name and path rules are empty: no check. */
    class ScanOptions {
        /**
         * setFilter keeps at most one entry here.
         */
        val filters = ArrayList<FilenameFilter>()
        var showHidden = false
        var onlyDirs = false
        var onlyFiles = false
        var fileNames: List<String> = emptyList()
        var nameKeyword: String? = null
        var nameRule: Regex? = null
        var pathKeyword: String? = null

        companion object {
            fun filters(o: ScanOptions): List<FilenameFilter> = o.filters
            fun showHidden(o: ScanOptions) = o.showHidden
            fun onlyDirs(o: ScanOptions) = o.onlyDirs
            fun onlyFiles(o: ScanOptions) = o.onlyFiles
            /**
             * An empty list accepts every name; otherwise the match is exact. For example,
             * ["a.jpg"] accepts "a.jpg" but not "A.jpg".
             */
            fun checkFileName(o: ScanOptions, name: String) = o.fileNames.isEmpty() || name in o.fileNames
            fun checkName(o: ScanOptions, name: String) = o.nameKeyword?.let { name.contains(it) } ?: true
            fun checkNameRule(o: ScanOptions, name: String) = o.nameRule?.matches(name) ?: true
            /**
             * Unlike the other checks, an unset pathKeyword yields false rather than true.
             */
            fun checkPath(o: ScanOptions, absolutePath: String) = o.pathKeyword?.let { absolutePath.contains(it) } ?: false
        }
    }

    /** Runs several scanners at once and calls back on the main thread when all have finished. */
    class ScanTogetherManager {
        private val scanners = ArrayList<ScanUtil>()

        /**
         * Calling start again first stops and forgets the scanners of the previous round.
         */
        fun start(scanners: Array<out ScanUtil?>, onAllFinished: () -> Unit) {
            stop()
            scanners.filterNotNullTo(this.scanners)
            // Counts down once per finished scanner. With three scanners it goes 3, 2, 1, 0, and
            // only the third finish calls onAllFinished.
            var left = this.scanners.size
            // When every entry is null, the callback runs at once, before start returns.
            if (left == 0) onAllFinished()
            for (scanner in this.scanners) {
                // left is only changed inside main.post, so it needs no locking. A scanner that is
                // stopped never calls onDone, and then onAllFinished never runs.
                scanner.onDone = { if (--left == 0) onAllFinished() }
                scanner.start()
            }
        }

        fun stop() {
            scanners.forEach { it.stop() }
            scanners.clear()
        }
    }

    fun setFilter(filter: FilenameFilter?) {
        options.filters.clear()
        if (filter != null) options.filters.add(filter)
    }

    fun setScanListener(listener: ScanListener) {
        this.listener = listener
    }

    fun setScanCallback(callback: ScanCallback) {
        this.callback = callback
    }

    fun start() = startScan()

    /** The reset/start event comes first; the walk begins right after it, on a worker thread. */
    fun startScan() {
        // Set before posting, so a stop() that comes before the posted block runs cancels both the
        // start event and the walk.
        running = true
        main.post {
            if (!running) return@post
            listener?.onScanReset()
            callback?.onScanStarted()
            Thread {
                // The duration covers the walk only, not the delivery of the queued file events.
                val begin = System.currentTimeMillis()
                walk(File(path), ScanFilenameFilter(options))
                val duration = System.currentTimeMillis() - begin
                main.post {
                    if (running) {
                        // A stopped scan skips this whole block, so it fires no finish event and
                        // no onDone.
                        running = false
                        listener?.onScanFinished(duration)
                        callback?.onScanFinished(duration)
                        onDone?.invoke()
                    }
                }
            }.start()
        }
    }

    fun stop() {
        running = false
    }

    private fun walk(dir: File, filter: ScanFilenameFilter) {
        // listFiles gives null for a missing or unreadable directory. A root that does not exist
        // therefore yields no files but still a finish event.
        for (child in dir.listFiles() ?: return) {
            // Checked before each entry, so stop() takes effect within one entry.
            if (!running) return
            if (child.isDirectory) {
                // The filter never sees directories, only files. Hidden directories are skipped
                // unless showHidden is set.
                if (options.showHidden || !child.isHidden) walk(child, filter)
            } else if (filter.accept(child, child.name)) {
                // Each match is posted on its own, and the running check runs again on the main
                // thread.
                main.post {
                    if (running) {
                        listener?.onFileScanned(child)
                        callback?.onFileFound(child)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Built from getMainLooper, so it can be used from any thread.
         */
        private val main = Handler(Looper.getMainLooper())

        /**
         * Only the text after the last dot is compared, case-insensitively. "IMG.JPG" gives "jpg"
         * and passes; "readme" has no dot, gives "", and fails.
         */
        private fun extFilter(vararg exts: String) =
            FilenameFilter { _, name -> name.substringAfterLast('.', "").lowercase() in exts }

        private val images = extFilter("jpg", "jpeg", "png", "gif", "webp", "bmp")

        @JvmStatic
        fun getRootPath(): String = FileReaderUtils.getExternalStoragePath()

        @JvmStatic
        fun getBasePath(): String = getRootPath() + "/wechathelper/"

        /** WeChat's own folder. */
        @JvmField
        val imageDir = getRootPath() + "/tencent/MicroMsg"
        /** Pictures saved from WeChat. */
        @JvmField
        val otherImageDir = getRootPath() + "/Pictures/WeiXin"
        /** Documents received in WeChat. */
        @JvmField
        val documentDir = getRootPath() + "/tencent/MicroMsg/Download"
        /** The phone album. */
        @JvmField
        val albumDir = getRootPath() + "/DCIM"

        /**
         * The four image filters are one shared instance.
         */
        @JvmField
        val imageFilter: FilenameFilter = images
        @JvmField
        val otherImageFilter: FilenameFilter = images
        @JvmField
        val phoneImageFilter: FilenameFilter = images
        @JvmField
        val pictureFilter: FilenameFilter = images
        /** WeChat voice messages are .amr files. */
        @JvmField
        val voiceFilter: FilenameFilter = extFilter("amr")
        @JvmField
        val videoFilter: FilenameFilter = extFilter("mp4", "3gp", "mov", "avi", "mkv")
        @JvmField
        val documentFilter: FilenameFilter = extFilter("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "zip")

        fun imageFilter() = imageFilter
        fun pictureFilter() = pictureFilter
        fun photoFilter() = images
        fun voiceFilter() = voiceFilter
        fun videoFilter() = videoFilter
        fun documentFilter() = documentFilter
    }
}
