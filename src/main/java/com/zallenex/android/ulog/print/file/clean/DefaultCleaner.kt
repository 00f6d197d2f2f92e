/*
 * Trims a log cache directory by size and judges single files by age. onCleanBefore picks a size
 * limit, preferring a positive online value over the local config. When the directory reaches that
 * limit, sortAndDelete removes files oldest first until the directory drops below it. shouldClean
 * uses the same online-then-local fallback for a limit in days.
 */
package com.zallenex.android.ulog.print.file.clean

import com.zallenex.android.ulog.config.UConfig
import com.zallenex.android.ulog.config.online.ConfigModel
import com.zallenex.android.ulog.extend.getFileSize
import com.zallenex.android.ulog.extend.splitFileNameInDate
import com.zallenex.android.ulog.tools.DateTool
import java.io.File

/**
 *
 * 默认的 缓存文件夹清理命令
 *
 */
class DefaultCleaner : Cleaner {

    private val mDateTool by lazy(LazyThreadSafetyMode.NONE) {
        DateTool()
    }

    override fun onCleanBefore(config: UConfig, cacheDirFile: File): Array<File>? {
        var deleted: Array<File>? = null
        // The online limit is used only when it is positive; a missing or non-positive value falls
        // back to the local setting.
        var maxFolderSize: Int = config.getOnlineConfig()?.getMaxCacheDirSize() ?: -1
        if (maxFolderSize <= 0) {
            maxFolderSize = config.getMaxCacheDirSize()
        }
        val folderSize = cacheDirFile.getFileSize()
        //文件夹大小
        if (folderSize >= maxFolderSize) {
            val files: Array<File>? = cacheDirFile.listFiles()
            if (null != files && files.isNotEmpty()) {
                try {
                    this.sortAndDelete(files, cacheDirFile, maxFolderSize.toDouble())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Holds the listing left after deletion, not the removed files; null means the folder
            // was under the limit.
            deleted = cacheDirFile.listFiles()
        }
        return deleted
    }

    private fun sortAndDelete(fileList: Array<File>, cacheDirFile: File, maxLogFolderSize: Double) {
        // Ascending order puts the earliest name dates first, so older files are deleted before
        // newer ones.
        fileList.sortWith(Comparator<File> { file, file2 ->
            var flag: Int = mDateTool.compareTowDate(
                file.splitFileNameInDate(),
                file2.splitFileNameInDate()
            )
            // -2: dates could not be compared, fall back to last modified time
            if (flag == -2) {
                val t1 = file.lastModified()
                val t2 = file2.lastModified()
                flag = if (t1 < t2) -1 else if (t1 == t2) 0 else 1
            }

            flag
        })
        for (deleteFile in fileList) {
            deleteFile.delete()
            // Size is measured again after each delete, so the loop stops as soon as the folder
            // drops below the limit.
            if (cacheDirFile.getFileSize() < maxLogFolderSize) {
                break
            }
        }
    }

    override fun shouldClean(config: UConfig, targetFile: File): Boolean {
        var validTime = config.getOnlineConfig()?.getLogValidTime() ?: -1
        if (0 >= validTime) {
            validTime = config.getLogValidTime()
        }
        val fileDate: String = targetFile.splitFileNameInDate()
        val differenceDays = mDateTool.calculateFewDay(fileDate)
        // With validTime 7, a file 6 days old is kept and a file 7 days old is cleaned; a negative
        // difference is also cleaned.
        return differenceDays < 0 || differenceDays >= validTime
    }
}
