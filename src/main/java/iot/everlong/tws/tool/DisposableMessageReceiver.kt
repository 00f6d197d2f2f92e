/*
 * A MessageReceiver whose command list defaults to a new empty list on each call.
 */
package iot.everlong.tws.tool

interface DisposableMessageReceiver : MessageReceiver {
    override fun getCmdList(): ArrayList<String> {
        return arrayListOf()
    }
}
