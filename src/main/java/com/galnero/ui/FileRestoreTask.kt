/*
 * Copies each file selected in ActivityFile2's adapter into a directory built from
 * getFolderName(). It pauses 50 ms per file and posts the percentage to the progress dialog on the
 * UI thread, leaving the file list unchanged. Afterwards the UI thread dismisses the dialog,
 * toasts the failure count or success, clears the selection and then calls startRestoreActivity.
 */
package com.galnero.ui

import android.os.SystemClock

import com.bravoza.lib.mvp.util.ThreadHelper

import java.io.File
import java.io.IOException

class FileRestoreTask(private val activity: ActivityFile2) : Runnable {
    override fun run() {
        val totalFiles: Int? = activity.getAdapter()?.selectedItems?.size
        val total = totalFiles!!
        var failed = 0
        for (i in 0 until total) {
            SystemClock.sleep(50)
            val selectedPosition = activity.getAdapter()!!.selectedItems[i]
            val wechatFile = activity.getFileList()!![selectedPosition]
            val file = File(wechatFile.pathIndex)
            val progress = ((i + 1) * 1.0 / totalFiles * 100).toInt()
            // An IOException is logged and counted. The loop continues and the final toast reports
            // the failures.
            try {
                //实际复制文件/文件夹的语句
                org.apache.commons.io.FileUtils.copyFileToDirectory(File(activity.getFileList()!![selectedPosition].pathIndex),
                    File("/sdcard/wechathelper/" + activity.getFolderName() + "/"),true)
            } catch (e: IOException) {
                e.printStackTrace()
                failed++
            }

            ThreadHelper.runOnUiThread{
                val realText: String = "正在恢复:" + progress + '%'
                activity.showProgressDialog(realText, progress)
            }
        }

        ThreadHelper.runOnUiThread{
            activity.dismissLoadingDialog()
            activity.showToast(if (failed > 0) "${failed}个文件恢复失败" else "恢复成功！")

            activity.getAdapter()?.clearSelection()

            activity.startRestoreActivity(activity)
        }
    }
}
