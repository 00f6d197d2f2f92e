/*
 * Runs BLE commands one after another: requests are queued by the add overloads, and send starts
 * the chain on the main thread. Each Request sends through BleManager with itself as the reply
 * receiver. A reply, a timeout, a skip or a missing connection all end in executeResultHandle,
 * which fires the callbacks and then polls the next request. The queue and the finish callback
 * belong to one chain, so send is meant to be called once, after all adds.
 */
package iot.everlong.tws.ble

import com.zallenex.android.ulog.ULog
import iot.everlong.tws.bean.RestBean
import iot.everlong.tws.tool.DisposableMessageReceiver
import iot.everlong.tws.tool.ThreadPoolUtils
import java.util.concurrent.ConcurrentLinkedQueue

class CommandSendChain {
    private val mCommandQueue: ConcurrentLinkedQueue<Request> by lazy { ConcurrentLinkedQueue() }
    /**
     * Time when send was called, used only to log the total cost once the queue drains.
     */
    private var start: Long = 0L
    private var mSendFinishCallback: (() -> Unit)? = null

    companion object {
        private const val COMMAND_SEND_CHAIN_TASK = "commandSendChainTask"
        private const val COMMAND_SEND_CHAIN_TIME = 500L
        private const val TAG = "CommandSendChain"
        /**
         * Returns a new chain, with byteData already queued as its first command when it is
         * non-null.
         */
        @JvmStatic
        @JvmOverloads
        fun builder(byteData: ByteArray? = null): CommandSendChain {
            return CommandSendChain().apply {
                if (byteData != null) {
                    add(byteData)
                }
            }
        }
    }

    /**
     * Outcome of the previous command, handed to the next request's Callback.
     */
    data class Response(var isSuccess: Boolean = false, var content: RestBean? = null)
    interface Callback {
        /**
         * Returning false makes the request report failure without sending, and the chain still
         * moves on to the next command.
         */
        fun isRunSelf(prevResponse: Response?): Boolean {
            return true
        }

        fun onResponse(isSuccess: Boolean, message: RestBean?)
    }

    private inner class Request(
        var cmd: String? = null,
        var byteData: ByteArray? = null,
        var callback: ((Boolean, RestBean?) -> Unit)? = null,
        var objCallback: Callback? = null
    ) : DisposableMessageReceiver {
        /**
         * Per-request start time; it hides the chain's start and is used for the per-command cost
         * log.
         */
        private var start = 0L
        fun execute(prevResponse: Response?) {
            start = System.currentTimeMillis()
            // The callback may decline to run this command based on the previous response
            if (objCallback != null && !objCallback!!.isRunSelf(prevResponse)) {
                executeResultHandle(false)
                return
            }
            if (!BleManager.isConnected()) {
                executeResultHandle(false)
                return
            }
            // Registers the failure handler under a task key that every request shares, with a 500
            // ms limit; onReceived removes that key when a reply comes.
            ThreadPoolUtils.checkTimeout(COMMAND_SEND_CHAIN_TASK, {
                executeResultHandle(false)
            }, COMMAND_SEND_CHAIN_TIME)
            BleManager.sendCmdWithReceiver(cmd, byteData, this)
        }

        private fun executeResultHandle(isSuccess: Boolean, message: RestBean? = null) {
            ULog.d(TAG, "cmd=$cmd message=${message?.info}")
            ThreadPoolUtils.toMain {
                callback?.invoke(isSuccess, message)
                objCallback?.onResponse(isSuccess, message)
                val cost = System.currentTimeMillis() - this.start
                ULog.d(TAG, "cmd=$cmd, cost=$cost")
                // Chaining happens here, after the callbacks, so each command starts only after
                // the previous one has finished on the main thread.
                sendNext(isSuccess, message)
            }
        }

        override fun onReceived(oMessage: ByteArray, message: RestBean?) {
            ThreadPoolUtils.removeTimeoutTask(COMMAND_SEND_CHAIN_TASK, COMMAND_SEND_CHAIN_TIME)
            executeResultHandle(true, message)
        }
    }

    fun add(vararg cmds: String): CommandSendChain {
        cmds.forEach { cmd ->
            mCommandQueue.offer(Request(cmd))
        }
        return this
    }

    fun add(
        cmd: String?,
        data: ByteArray? = null,
        callback: ((Boolean, RestBean?) -> Unit)? = null
    ): CommandSendChain {
        mCommandQueue.offer(Request(cmd, data, callback))
        return this
    }

    fun add(data: ByteArray): CommandSendChain {
        mCommandQueue.offer(Request(byteData = data))
        return this
    }

    fun add(
        cmd: String,
        data: ByteArray,
        objCallback: Callback?
    ): CommandSendChain {
        mCommandQueue.offer(Request(cmd, data, objCallback = objCallback))
        return this
    }

    /**
     * Replaces any earlier finish callback; with an empty queue, that callback runs as soon as the
     * main thread posts sendNext.
     */
    fun send(finishCallback: (() -> Unit)? = null) {
        mSendFinishCallback = finishCallback
        this.start = System.currentTimeMillis()
        doSendTask()
    }

    private fun doSendTask() {
        ULog.d(TAG, "start send command")
        ThreadPoolUtils.toMain {
            sendNext()
        }
    }

    private fun sendNext(isSuccess: Boolean = false, message: RestBean? = null) {
        if (!mCommandQueue.isEmpty()) {
            mCommandQueue.poll()?.apply {
                // A Response is built only for Callback-style requests; the first request gets
                // Response(false, null) from the defaults.
                execute(if (objCallback != null) Response(isSuccess, message) else null)
            }
        } else {
            mSendFinishCallback?.invoke()
            ULog.d(TAG, "cost: ${System.currentTimeMillis() - start}")
        }
    }
}
