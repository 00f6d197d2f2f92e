/*
 * Keeps a list of message receivers and hands each incoming byte array to every registered
 * receiver whose command list contains the message's command. Register and unregister take the
 * write lock. Dispatch copies the list under the read lock, parses the bytes once, then walks the
 * copy in registration order.
 */
package iot.everlong.tws.tool

import com.zallenex.android.ulog.ULog
import iot.everlong.tws.bean.RestBean
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

object MessageReceiverUtils {
    private const val TAG = "MessageReceiver"
    private val mLock = ReentrantReadWriteLock()
    private val mWriteLock = mLock.writeLock()
    private val mReadLock = mLock.readLock()
    private val mReceivers by lazy {
        return@lazy ArrayList<MessageReceiver>()
    }

    /**
     * 注册消息接收器
     */
    @JvmStatic
    fun registerReceiver(receiver: MessageReceiver) {
        mWriteLock.withLock {
            // Duplicate registrations are ignored, so a receiver is called at most once per
            // message.
            if (!mReceivers.contains(receiver)) {
                ULog.d(TAG, "registerReceiver: ${receiver.javaClass.simpleName}")
                mReceivers.add(receiver)
            }
        }
    }

    /**
     * 取消注册消息接收器
     */
    @JvmStatic
    fun unregisterReceiver(receiver: MessageReceiver) {
        mWriteLock.withLock {
            if (mReceivers.contains(receiver)) {
                ULog.d(TAG, "unregisterReceiver: ${receiver.javaClass.simpleName}")
                mReceivers.remove(receiver)
            }
        }
    }

    /**
     * 分发消息
     */
    @JvmStatic
    fun dispatchMessage(oMessage: ByteArray) {
        val receivers = mReadLock.withLock {
            if (mReceivers.isEmpty()) return
            // Snapshot the list under the read lock and dispatch outside it, so receivers may
            // register or unregister while they handle a message.
            ArrayList(mReceivers)
        }
        doDispatchMessage(oMessage, receivers)
    }

    /**
     * 分发消息到消息处理器
     */
    private fun doDispatchMessage(
        oMessage: ByteArray,
        receivers: ArrayList<MessageReceiver>,
        message: RestBean? = null,
        index: Int = 0,
    ) {
        // The bytes are parsed only on the first step; later steps reuse that result, even a null
        // one, so a failed parse is not retried for each receiver.
        val msg = if (index == 0 && message == null) {
            OkhttpTool.byteArray2Data(oMessage)
        } else {
            message
        }
        if (index >= receivers.size) return
        val receiver = receivers[index]
        // A null or empty command falls back to "none", so a receiver that lists "none" gets
        // messages that have no command or could not be parsed.
        val cmd = msg?.cmd.takeIf { !it.isNullOrEmpty() } ?: "none"
        if (receiver.getCmdList().contains(cmd)) {
            receiver.onReceived(oMessage, msg)
            if (receiver is DisposableMessageReceiver) {
                // A disposable receiver is removed after its first matching message.
                unregisterReceiver(receiver)
            }
        }
        // Each call handles one receiver and recurses to the next, so the stack grows with the
        // number of receivers in the snapshot.
        doDispatchMessage(oMessage, receivers, msg, index + 1)
    }
}
