/*
 * Copies an input stream into a file, creating parent folders or deleting an existing file first.
 */
package iot.everlong.tws.tool

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * 文件工具类
 */
object FileUtils {
    /**
     * 将输入流写入到文件中
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    @Throws(IOException::class)
    fun copyToFile(filePath: String?, stream: InputStream?): Boolean {
        // Returns false here without closing stream.
        if (filePath.isNullOrEmpty() || stream == null) return false
        val file = File(filePath)
        // If the parent is missing it is created; if the parent exists or the path has no parent,
        // an existing file is deleted. When mkdirs returns false, nothing is deleted.
        file.parentFile?.takeIf { !it.exists() }?.mkdirs() ?: file.delete()
        // Read errors return false, but an exception from creating or opening the file propagates
        // to the caller, after the stream is closed.
        val output = try {
            if (!file.exists()) file.createNewFile()
            FileOutputStream(file)
        } catch (e: Exception) {
            stream.close()
            throw e
        }
        return output.use { os ->
            try {
                // Copies 1024 bytes at a time until read returns -1.
                val buffer = ByteArray(1024)
                var len = stream.read(buffer)
                while (len != -1) {
                    os.write(buffer, 0, len)
                    len = stream.read(buffer)
                }
                true
            } catch (e: Exception) {
                // A read or write failure returns false; output is still closed by use.
                e.printStackTrace()
                false
            } finally {
                // 关闭输入流失败时忽略
                try {
                    stream.close()
                } catch (e: Exception) {
                }
            }
        }
    }
}
