/*
 * Holds two shared, mutable device references; getBleDeviceBattery writes device.
 */
package iot.everlong.tws.tool

import android.bluetooth.BluetoothDevice
import cn.wandersnail.bluetooth.BlueDevice

object ConnectedDeviceUtils {
    @JvmStatic
    var device: BluetoothDevice? = null
    @JvmStatic
    var bleDevice:BlueDevice? = null
}
