/*
 * Callback for a connection attempt: success passes the device, and failure shows a short toast
 * only if isFailHint returns true.
 */
package iot.everlong.tws.ble

import android.bluetooth.BluetoothDevice
import cn.wandersnail.commons.util.ToastUtils
import iot.everlong.tws.R

interface ConnectStateListener {
    fun onSuccess(device: BluetoothDevice)
    fun isExecutedRemove() = true
    fun isFailHint() = false
    fun onFail(errMsg: String, throwable: Throwable?) {
        if (isFailHint()) {
            ToastUtils.showShort(R.string.Ididnt_find_the_earphone_of_the_God_of_wealth)
        }
    }
}
