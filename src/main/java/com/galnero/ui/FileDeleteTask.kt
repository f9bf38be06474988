/*
 * Deletes the files selected in ActivityFile2's adapter. run() sleeps and posts every UI change
 * through ThreadHelper.runOnUiThread, so it is meant for a background thread. Entries deleted
 * without an IOException are removed from the file list in one step after the loop. A final UI
 * block then refreshes the adapter, reports failures, toggles the empty view and clears the
 * selection.
 */
package com.galnero.ui

import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout

import com.evmetec.wxhfds.R
import com.bravoza.lib.mvp.util.ThreadHelper
import com.bravoza.lib.wechat.VOModel.VOSDcardFile

import java.io.File
import java.io.IOException

class FileDeleteTask(private val activity: ActivityFile2) : Runnable {
    override fun run() {
        val totalFiles: Int? = activity.getAdapter()?.selectedItems?.size
        val deletedFiles: MutableList<VOSDcardFile> = mutableListOf()
        // Throws NullPointerException when the activity has no adapter, before any file is
        // touched. An empty selection skips the loop and reports success.
        val total = totalFiles!!
        var failed = 0
        for (i in 0 until total) {
            SystemClock.sleep(50)
            val selectedPosition = activity.getAdapter()!!.selectedItems[i]
            val wechatFile = activity.getFileList()!![selectedPosition]
            val file = File(wechatFile.pathIndex)
            // With 3 selected: 1*1.0/3*100 = 33.3 gives 33, then 66, then 100. The 1.0 keeps the
            // division in floating point; integer division would give 0 until the last file.
            val progress = ((i + 1) * 1.0 / totalFiles * 100).toInt()
            try {
                //实际删除文件/文件夹的语句
                org.apache.commons.io.FileUtils.forceDelete(file)
                // Collected and removed after the loop, so the selected positions keep indexing the
                // unchanged list. Files whose deletion threw stay.
                deletedFiles.add(activity.getFileList()!![selectedPosition])
            } catch (e: IOException) {
                e.printStackTrace()
                failed++
            }

            ThreadHelper.runOnUiThread {
                val realText: String = "正在删除中" + progress + '%'
                activity.showProgressDialog(realText, progress)
            }
        }
        activity.getFileList()?.removeAll(deletedFiles)
        ThreadHelper.runOnUiThread{
            activity.dismissLoadingDialog()
            activity.getAdapter()?.notifyDataSetChanged()
            activity.showToast(if (failed > 0) "${failed}个文件删除失败" else "删除成功")

            val noDataView: LinearLayout? = activity.findViewById<LinearLayout>(R.id.ll_file_nodata)
            noDataView?.visibility = if(activity.getFileList()?.size?:0>0) View.GONE else View.VISIBLE

            activity.getAdapter()?.clearSelection()
        }
    }
}
