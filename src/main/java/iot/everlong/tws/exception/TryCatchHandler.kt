/*
 * Installs itself as the default uncaught-exception handler and wraps the handler that was set
 * before it. On a crash it logs the throwable, starts an async log upload and waits about 3 s. It
 * then passes the thread and exception on to the previous handler, if there was one.
 */
package iot.everlong.tws.exception

import com.zallenex.android.ulog.ULog
import kotlin.jvm.JvmStatic

/**
 * 类描述 : try-catch之捉
 */
class TryCatchHandler(private var orgHandler: Thread.UncaughtExceptionHandler?):
    Thread.UncaughtExceptionHandler {
    companion object {
        private const val TAG = "TryCatchHandler"

        @JvmStatic
        fun registeredExceptionHandler() {
            Thread.setDefaultUncaughtExceptionHandler(
                TryCatchHandler(
                    Thread.getDefaultUncaughtExceptionHandler()
                )
            )
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        //首先打印到日志
        ULog.e(TAG, e)

        //然后直接提交用户日志
        ULog.postAsync("异常", 3)

        //阻塞3s，等待日志提交
        val start = System.currentTimeMillis()
        while (System.currentTimeMillis() - start <= 3000) {
        }

        //进行Handler传递
        orgHandler?.uncaughtException(t, e)
    }
}
