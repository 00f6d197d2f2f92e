/*
 * Contract for objects that receive incoming Bluetooth messages for a list of commands.
 */
package iot.everlong.tws.tool

import iot.everlong.tws.bean.RestBean

interface MessageReceiver {
    fun getCmdList(): ArrayList<String>

    fun onReceived(oMessage: ByteArray, message: RestBean?)
}
