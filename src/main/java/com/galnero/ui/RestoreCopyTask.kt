/*
 * Copies each file selected in ActivityFileRestore2's adapter into one fixed directory and posts
 * progress to showProgressDialogNow on the UI thread. Unlike FileRestoreTask, it has no per-file
 * pause and passes false, so file dates are not kept. Afterwards it dismisses the dialog, toasts
 * the failures or success and clears the selection. The file list stays unchanged.
 */
package com.galnero.ui

import com.bravoza.lib.mvp.util.ThreadHelper

import java.io.File
import java.io.IOException

class RestoreCopyTask(private val activity: ActivityFileRestore2) : Runnable {
    override fun run() {
        val totalFiles: Int? = activity.getAdapter()?.selectedItems?.size
        val total = totalFiles!!
        var failed = 0

        for (i in 0 until total) {
            val selectedPosition = activity.getAdapter()!!.selectedItems[i]
            val wechatFile = activity.getFileList()!![selectedPosition]
            val file = File(wechatFile.pathIndex)
            // With 4 selected, the dialog shows 25, 50, 75 and 100.
            val progress = ((i + 1) * 1.0 / totalFiles * 100).toInt()
            // A file that fails to copy is counted, and the final toast reports the failures.
            try {
                //实际复制文件/文件夹的语句
                org.apache.commons.io.FileUtils.copyFileToDirectory(File(activity.getFileList()!![selectedPosition].pathIndex),
                    File("/sdcard/wechathelper/图片/"),false)
            } catch (e: IOException) {
                e.printStackTrace()
                failed++
            }

            ThreadHelper.runOnUiThread {
                activity.showProgressDialogNow("正在恢复中", progress)
            }
        }

        ThreadHelper.runOnUiThread{
            activity.dismissLoadingDialog()
            activity.showToast(if (failed > 0) "${failed}个文件恢复失败" else "恢复成功！")

            activity.getAdapter()?.clearSelection()
        }
    }
}
