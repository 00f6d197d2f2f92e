/*
 * Keeps one logger for the app: until init stores a UConfig, every call is dropped. After that, a
 * debug config echoes each message to logcat. When a cache directory is set, one daemon thread
 * appends each message to that day's file. The d, i, e and postAsync methods all pass through
 * print, which fixes the timestamp at the call and queues the file write.
 */
package com.zallenex.android.ulog

import android.content.Context
import android.util.Log
import com.zallenex.android.ulog.config.UConfig
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/**
 * 日志：debug 时输出到 logcat，每条日志都在后台线程追加到缓存目录下当天的文件
 * `<cacheLogDir>/<prefix>_<yyyy-MM-dd>.txt`
 */
object ULog {
    private const val SEPARATOR = "_"
    private const val FILE_SUFFIX_NAME = ".txt"
    private var config: UConfig? = null
    private val writer = Executors.newSingleThreadExecutor { Thread(it, "ULog").apply { isDaemon = true } }

    @JvmStatic
    fun init(context: Context, config: UConfig) {
        this.config = config
    }

    @JvmStatic
    fun d(tag: String, msg: String?) = print(Log.DEBUG, tag, msg)

    @JvmStatic
    fun d(tag: String, tr: Throwable) = print(Log.DEBUG, tag, Log.getStackTraceString(tr))

    @JvmStatic
    fun i(tag: String, msg: String?) = print(Log.INFO, tag, msg)

    @JvmStatic
    fun e(tag: String, tr: Throwable) = print(Log.ERROR, tag, Log.getStackTraceString(tr))

    /**
     * 提交一条用户日志，[level] 取 android.util.Log 的级别
     */
    @JvmStatic
    fun postAsync(msg: String, level: Int) = print(level, "ULog", msg)

    private fun print(level: Int, tag: String, msg: String?) {
        val cfg = config ?: return
        val text = msg ?: "null"
        if (cfg.isDebug) Log.println(level, tag, text)
        val dir = cfg.cacheLogDir ?: return
        // Taken before queuing, so the time and the day's file reflect the call, not the write.
        val now = Date()
        writer.execute {
            val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now)
            val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)
            try {
                val file = File(dir, cfg.logFilePrefixName + SEPARATOR + day + FILE_SUFFIX_NAME)
                file.parentFile?.mkdirs()
                // The level letter indexes "VDIWEA" from Log.VERBOSE (2). Log.ERROR (6) gives
                // index 4, which is E, and levels outside 2..7 clamp to V or A.
                file.appendText("$day $time ${"VDIWEA"[(level - 2).coerceIn(0, 5)]}/$tag: $text\n")
            } catch (e: Exception) {
                Log.w("ULog", e)
            }
        }
    }
}
