/*
 * Deletes the files selected in ActivityFileRestore2's adapter, posting progress after each one,
 * then drops the deleted entries from the file list. The final UI block refreshes the adapter and
 * shows the empty view when the list is empty or null. It then dismisses the dialog, toasts the
 * result and clears the selection.
 */
package com.galnero.ui

import android.view.View

import com.bravoza.lib.mvp.util.ThreadHelper
import com.bravoza.lib.wechat.VOModel.VOSDcardFile

import java.io.File
import java.io.IOException

class RestoreDeleteTask(private val activity: ActivityFileRestore2) : Runnable {
    override fun run() {
        val totalFiles: Int? = activity.getAdapter()?.selectedItems?.size
        val deletedFiles: MutableList<VOSDcardFile> = mutableListOf()
        // A null adapter makes this throw before any file is deleted. An empty selection skips the
        // loop and still reports success.
        val total = totalFiles!!
        var failed = 0
        for (i in 0 until total) {
            val selectedPosition = activity.getAdapter()!!.selectedItems[i]
            val wechatFile = activity.getFileList()!![selectedPosition]
            val file = File(wechatFile.pathIndex)
            val progress = ((i + 1) * 1.0 / totalFiles * 100).toInt()
            // forceDelete also removes a directory together with its contents.
            try {
                //实际删除文件/文件夹的语句
                org.apache.commons.io.FileUtils.forceDelete(file)
                // Only a deleted file leaves the list.
                deletedFiles.add(wechatFile)
            } catch (e: IOException) {
                e.printStackTrace()
                failed++
            }

            ThreadHelper.runOnUiThread {
                activity.showProgressDialogNow(
                    "正在删除中",
                    progress
                )
            }
        }
        // Remove after the loop so the selected positions keep pointing at the right files
        activity.getFileList()?.removeAll(deletedFiles)

        ThreadHelper.runOnUiThread{
            activity.getAdapter()?.notifyDataSetChanged()

            activity.getEmptyView()?.visibility = if(activity.getFileList()?.size?:0>0) View.GONE else View.VISIBLE
            activity.dismissLoadingDialog()
            activity.showToast(if (failed > 0) "${failed}个文件删除失败" else "删除成功")

            activity.getAdapter()?.clearSelection()
        }
    }
}
