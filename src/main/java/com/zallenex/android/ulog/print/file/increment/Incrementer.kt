/*
 * Defines how file logging decides to start a new file and what to call it: isCreateFile checks
 * the config and the current writer, and only when it returns true is generateFileName called. The
 * nested interfaces offer each of these two steps on its own.
 */
package com.zallenex.android.ulog.print.file.increment

import com.zallenex.android.ulog.config.UConfig
import com.zallenex.android.ulog.print.file.writer.Writer
import java.io.FileNotFoundException

/**
 * 文件递增生成器
 *
 * 首先，你需要根据条件 [Condition] 调用 [Incrementer.isCreateFile] 来判断是否需要新增文件，该方法需要抛出 io 异常。
 * 通常的条件判断逻辑分为两大类：一类是超过了单个文件限制的大小或行数；另一类是文件名所在跨越了某个时间单位（比如天，周，月）
 *
 * 然后，如果确定需要新增文件，可以通过 [Incrementer.generateFileName]，根据配置生成新文件名称
 */
interface Incrementer {

    /**
     * Name parts that implementations can use when building generated file names.
     */
    companion object {
        const val FILE_SUFFIX_NAME = ".txt"
        const val SEPARATOR = "_"
    }

    /**
     * 生成文件名
     */
    interface NameGenerator {
        fun generateFileName(config: UConfig): String
    }

    /**
     * 创建文件条件
     */
    interface Condition {
        fun isCreateFile(config: UConfig, writer: Writer): Boolean
    }

    /**
     * @throws FileNotFoundException 文件无法打开或创建时抛出
     */
    @Throws(FileNotFoundException::class)
    fun isCreateFile(config: UConfig, writer: Writer): Boolean

    fun generateFileName(config: UConfig): String

}
