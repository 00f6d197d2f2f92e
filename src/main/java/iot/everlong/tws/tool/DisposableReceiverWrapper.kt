/*
 * Forwards received messages to the wrapped receiver while keeping its own command list, which
 * starts empty.
 */
package iot.everlong.tws.tool

import iot.everlong.tws.bean.RestBean

class DisposableReceiverWrapper(private var receiver: DisposableMessageReceiver) :
    DisposableMessageReceiver {
    private val mCmdList: ArrayList<String> by lazy { ArrayList<String>(4) }

    fun addCmd(cmd: String?) {
        // The duplicate check uses the raw argument, while null or empty input is stored as
        // "none".
        if (mCmdList.contains(cmd)) return
        mCmdList.add(cmd?.takeIf { it.isNotEmpty() } ?: "none")
    }

    override fun getCmdList(): ArrayList<String> = mCmdList

    override fun onReceived(oMessage: ByteArray, message: RestBean?) =
        receiver.onReceived(oMessage, message)
}
