/*
 * Reads three text values from the device reached through BleManager and writes edited values
 * back, both through a CommandSendChain. requestFactoryInfo queues three read commands, and each
 * reply fills one LiveData field that a screen can observe. saveHandle checks the connection and
 * the inputs, queues three write commands and closes the activity in the send callback.
 */
package iot.everlong.tws.factory

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.wandersnail.commons.util.ToastUtils
import iot.everlong.tws.R
import iot.everlong.tws.bean.RestBean
import iot.everlong.tws.ble.BleManager
import iot.everlong.tws.ble.CommandSendChain
import iot.everlong.tws.dialog.HintDialog
import iot.everlong.tws.tool.getString

class FactoryViewModel : ViewModel() {
    /**
     * Created lazily and empty, so observers get nothing until a successful reply posts a value.
     */
    val name: MutableLiveData<String> by lazy { MutableLiveData() }
    val channelName: MutableLiveData<String> by lazy { MutableLiveData() }
    val afterSale: MutableLiveData<String> by lazy { MutableLiveData() }

    fun requestFactoryInfo() {
        CommandSendChain.builder().add("0b") { success, rest: RestBean? ->
            if (success) {
                rest?.info?.let {
                    // An empty reply is ignored, so it never clears a value that is already shown.
                    if (it.isNotEmpty()) {
                        channelName.postValue(it)
                    }
                }
            }
        }.add("0a") { success, rest: RestBean? ->
            if (success) {
                rest?.info?.let {
                    if (it.isNotEmpty()) {
                        name.postValue(it)
                    }
                }
            }
        }.add("0c") { success, rest: RestBean? ->
            if (success) {
                rest?.info?.let {
                    if (it.isNotEmpty()) {
                        afterSale.postValue(it)
                    }
                }
            }
        }.send()
    }

    fun saveHandle(context: Activity, name: String?, channelName: String?, afterSale: String?) {
        if (!BleManager.isConnected()) {
            ToastUtils.showShort(R.string.Modification_failed_device_connection_exception)
            return
        }
        // All three inputs must be non-empty; after this check they smart-cast to String, so
        // toByteArray encodes them as UTF-8.
        if (name.isNullOrEmpty() || channelName.isNullOrEmpty() || afterSale.isNullOrEmpty()) {
            ToastUtils.showShort(getString(R.string.content_not_empty))
            return
        }
        HintDialog.show(context, getString(R.string.saving))
        CommandSendChain.builder()
            .add("1a", name.toByteArray())
            .add("1b", channelName.toByteArray())
            .add("1c", afterSale.toByteArray())
            .send {
                // Only the send callback closes the saving dialog and finishes the activity.
                HintDialog.dismiss()
                context.finish()
            }
    }
}
