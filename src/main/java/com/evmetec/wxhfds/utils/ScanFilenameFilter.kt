/*
 * Decides whether an entry passes the ScanOptions it holds, testing the hidden, directory and file
 * flags of the File argument together with the name string. All custom filters in the options run
 * first and their verdicts are kept, so one false among them rejects the entry in every mode. The
 * first case that applies then decides: hidden entries are refused unless shown, then
 * directories-only mode, then files-only mode, and otherwise plain files with looser name rules.
 */
package com.evmetec.wxhfds.utils

import java.io.File
import java.io.FilenameFilter

internal class ScanFilenameFilter(val options:ScanUtil.ScanOptions) : FilenameFilter {

    override fun accept(file: File, childStr: String): Boolean {

        // Stays empty when no custom filters are set, and the checks below count an empty list as
        // a pass.
        val matchArr = ArrayList<Boolean>()

        if (!ScanUtil.ScanOptions.filters(options).isEmpty()) {
            for (filter in ScanUtil.ScanOptions.filters(options)) {
                matchArr.add(filter.accept(file, childStr))
            }
        }

        // onlyDirs is tested before onlyFiles, so when both are set only directories can pass.
        if ((!ScanUtil.ScanOptions.showHidden(options)) && file.isHidden) {
            //是否显示隐藏文件
            return false
        } else if (ScanUtil.ScanOptions.onlyDirs(options)) {
            //如果设置显示目录，先判断目录
            if (file.isDirectory
                && ScanUtil.ScanOptions.checkName(options, childStr)
                && ScanUtil.ScanOptions.checkNameRule(options, childStr)
                && (matchArr.isEmpty() || !matchArr.contains(false))) {
                return true
            }
        }
        //如果不存在目录显示，文件判断显示
        else if(ScanUtil.ScanOptions.onlyFiles(options)) {
            return (file.isFile
                    && ScanUtil.ScanOptions.checkFileName(options, childStr)
                    && ScanUtil.ScanOptions.checkName(options, childStr)
                    && ScanUtil.ScanOptions.checkNameRule(options, childStr)
                    && (matchArr.isEmpty() || !matchArr.contains(false)))
        }
        //否则只接受文件，且必须满足自定义过滤规则
        else if (file.isFile) {
            // A name failing checkFileName can still pass if checkPath matches the absolute path,
            // or if checkName and checkNameRule both hold; in either case the filter verdicts at
            // the end make the final decision.
            if(!ScanUtil.ScanOptions.checkFileName(options, childStr))
                when {
                    ScanUtil.ScanOptions.checkPath(options, file.absolutePath) -> {

                    }
                    ScanUtil.ScanOptions.checkName(options, childStr)
                            && ScanUtil.ScanOptions.checkNameRule(options, childStr)

                            && (matchArr.isEmpty() || !matchArr.contains(false)) -> {

                    }
                    else -> {
                        return false
                    }
                }
            return (matchArr.isEmpty() || !matchArr.contains(false))
        }

        // Reached by a directory that fails a check in onlyDirs mode, and by anything that is not
        // a file when neither mode is set.
        return false
    }
}
