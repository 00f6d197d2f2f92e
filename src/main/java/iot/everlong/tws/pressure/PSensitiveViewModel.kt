/*
 * Reads left and right pressure values from the device over BLE and writes edited values back.
 * requestData sends command "51", parses the reply into a PressureModel and posts both the raw
 * current values and the slider progress, which is each current minus the minimum. setPressureData
 * and setReverseDefaultData both go through doPressureData. It packs the current LiveData values
 * and sends them with command "52" while a hint dialog is shown.
 */
package iot.everlong.tws.pressure

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import iot.everlong.tws.R
import iot.everlong.tws.bean.RestBean
import iot.everlong.tws.ble.BleManager
import iot.everlong.tws.ble.CommandSendChain
import iot.everlong.tws.dialog.HintDialog
import iot.everlong.tws.tool.DisposableMessageReceiver
import iot.everlong.tws.tool.getGlobalViewModel
import iot.everlong.tws.tool.getString
import unnamed.toBytes

class PSensitiveViewModel : ViewModel() {
    val leftProgress by lazy { MutableLiveData<Int>() }
    val rightProgress by lazy { MutableLiveData<Int>() }
    val leftCurrent by lazy { MutableLiveData<Int>() }
    val rightCurrent by lazy { MutableLiveData<Int>() }
    val pressureData by lazy { MutableLiveData<PressureModel>() }

    fun requestData() {
        BleManager.sendCmdWithReceiver("51", object : DisposableMessageReceiver {
            override fun onReceived(oMessage: ByteArray, message: RestBean?) {
                val data = PressureModel.createFromByteArray(message?.byteData)
                pressureData.postValue(data)
                // Progress is measured from the minimum: for example, min 10 and current 25 give
                // progress 15.
                leftProgress.postValue(data.leftCurrent - data.min)
                rightProgress.postValue(data.rightCurrent - data.min)
                leftCurrent.postValue(data.leftCurrent)
                rightCurrent.postValue(data.rightCurrent)
            }
        })
    }

    fun setPressureData(view: View) {
        doPressureData(view) {
            when (it) {
                0 -> {
                    R.string.balance_setting.getString()
                }
                1 -> {
                    R.string.setting_success.getString()
                }
                else -> {
                    R.string.setting_fail.getString()
                }
            }
        }
    }

    // action(0) gives the progress hint, action(1) success, action(-1) failure
    private fun doPressureData(view: View, action: (Int) -> String) {
        val array = ArrayList<Byte>()
        // Left goes first, then right. A null value is skipped, so the payload can shrink to one
        // value or to nothing.
        leftCurrent.value?.toShort()?.toBytes()?.toList()?.let { array.addAll(it) }
        rightCurrent.value?.toShort()?.toBytes()?.toList()?.let { array.addAll(it) }
        // The dialog stays up until the command callback dismisses it, whether the send succeeded
        // or failed.
        HintDialog.show(view, action(0))
        CommandSendChain.builder()
            .add("52", array.toByteArray()) { isSuccess: Boolean, _: RestBean? ->
                HintDialog.dismiss()
                val msg = action(if (isSuccess) 1 else -1)
                getGlobalViewModel().toastHint.value = msg
            }.send()
    }

    fun setReverseDefaultData(view: View) {
        // With no pressure data loaded, default and min both fall back to zero, so all four values
        // become zero before sending.
        val default = pressureData.value?.default ?: 0
        val min = pressureData.value?.min ?: 0
        leftCurrent.value = default
        rightCurrent.value = default
        leftProgress.value = default - min
        rightProgress.value = default - min
        doPressureData(view) {
            when (it) {
                0 -> {
                    R.string.balance_recover.getString()
                }
                1 -> {
                    R.string.reverse_default_success.getString()
                }
                else -> {
                    R.string.reverse_default_fail.getString()
                }
            }
        }
    }
}
