/*
 * Gives three ways to run work: a lazily built thread pool for background jobs, a main-looper
 * Handler for UI and delayed jobs, and a keyed table of timeout tasks. checkTimeout posts a
 * wrapped task and records it under its key, and removeTimeoutTask cancels one key. When any
 * timeout fires, it cancels every other pending timeout before it runs. The timeout methods are
 * synchronized on this object, and the table is only changed inside them.
 */
package iot.everlong.tws.tool

import android.os.Handler
import android.os.Looper
import com.zallenex.android.ulog.ULog
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

object ThreadPoolUtils {
    private const val TAG = "ThreadPoolUtils"
    private const val MAX_TASK_SIZE = 50
    private const val KEEP_ALIVE_TIME = 60L
    internal val corePoolSize = Runtime.getRuntime().availableProcessors()
    /**
     * With 4 processors the pool keeps 4 core threads and can grow to 9.
     */
    internal val maxPoolSize = corePoolSize * 2 + 1

    private val mUiHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * The queue holds 50 tasks, so threads above the core count start only once the queue is full.
     * With 9 threads busy (on 4 cores) and 50 tasks queued, the default policy rejects further
     * tasks with RejectedExecutionException.
     */
    private val mExecutor by lazy {
        return@lazy ThreadPoolExecutor(
            corePoolSize, maxPoolSize, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
            LinkedBlockingQueue<Runnable>(MAX_TASK_SIZE)
        )
    }

    /**
     * Maps each name-delay key to its posted wrapper. Entries leave only through removeTimeoutTask
     * or removeAllTimeoutTask, and a firing wrapper calls the latter.
     */
    private val mCheckTimeoutMap by lazy {
        return@lazy HashMap<String, Runnable>()
    }

    /**
     * Runs the wrapped task after clearing all pending timeout tasks.
     */
    class TimeoutRunnableWrapper(private val oRunnable: Runnable, val key: String?, private var tag: String?) : Runnable {
        override fun run() {
            ULog.i(tag ?: TAG, "execute timeout task: $key")
            removeAllTimeoutTask(tag)
            oRunnable.run()
        }
    }

    /**
     * Plain delayed posts are not recorded in the timeout table, so removeAllTimeoutTask does not
     * cancel them, and removeDelay needs the same Runnable instance.
     */
    fun postDelay(runnable: Runnable, delayed: Long) {
        mUiHandler.postDelayed(runnable, delayed)
    }

    fun removeDelay(runnable: Runnable) {
        mUiHandler.removeCallbacks(runnable)
    }

    @JvmStatic
    fun toBackground(runnable: Runnable) {
        mExecutor.execute(runnable)
    }

    @JvmStatic
    fun toMain(runnable: Runnable) {
        // On the main thread the task runs at once, before this call returns; from other threads
        // it is queued on the main looper.
        if (Looper.getMainLooper().thread === Thread.currentThread()) runnable.run()
        else mUiHandler.post(runnable)
    }

    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun checkTimeout(taskName: String, runnable: Runnable, delayed: Long = 3000, tag: String? = null) {
        // The key joins name and delay, e.g. "connect-3000", so the same name with another delay
        // is a separate entry and removal must pass the same delay.
        val key = "$taskName-$delayed"
        val exist = mCheckTimeoutMap[key]
        // Re-arming an existing key cancels its pending post, so the countdown restarts rather
        // than two timeouts stacking.
        if (exist != null) {
            mUiHandler.removeCallbacks(exist)
        }
        ULog.i(tag ?: TAG, "add timeout task: $key")
        val wrapper = TimeoutRunnableWrapper(runnable, key, tag)
        mCheckTimeoutMap[key] = wrapper
        mUiHandler.postDelayed(wrapper, delayed)
    }

    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun removeTimeoutTask(taskName: String, delayed: Long = 3000, tag: String? = null) {
        val key = "$taskName-$delayed"
        val exist = mCheckTimeoutMap[key]
        if (exist != null) {
            ULog.i(tag ?: TAG, "remove timeout task: $key")
            mCheckTimeoutMap.remove(key)
            mUiHandler.removeCallbacks(exist)
        }
    }

    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun removeAllTimeoutTask(tag: String? = null) {
        ULog.i(tag ?: TAG, "remove all timeout task")
        mCheckTimeoutMap.values.forEach {
            ULog.i(tag ?: TAG, "remove timeout task: ${(it as? TimeoutRunnableWrapper)?.key}")
            mUiHandler.removeCallbacks(it)
        }
        mCheckTimeoutMap.clear()
    }
}
