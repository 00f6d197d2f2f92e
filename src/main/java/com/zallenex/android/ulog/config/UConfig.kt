/*
 * Holds the logger's settings, fixed once built. The Builder starts with logcat output off, the
 * prefix "ulog" and no directory. A config built without setCacheLogDir therefore makes ULog skip
 * file writes.
 */
package com.zallenex.android.ulog.config

/**
 * 日志配置：是否输出到 logcat、日志文件名前缀、日志缓存目录
 */
class UConfig private constructor(builder: Builder) {
    val isDebug: Boolean = builder.debug
    val logFilePrefixName: String = builder.logFilePrefixName
    val cacheLogDir: String? = builder.cacheLogDir

    class Builder {
        internal var debug = false
        internal var logFilePrefixName = "ulog"
        internal var cacheLogDir: String? = null

        fun setDebug(debug: Boolean) = apply { this.debug = debug }

        fun setLogFilePrefixName(name: String) = apply { logFilePrefixName = name }

        fun setCacheLogDir(dir: String?) = apply { cacheLogDir = dir }

        fun build() = UConfig(this)
    }
}
