/*
 * Reads and writes earphone settings over BLE through CommandSendChain and exposes the results as
 * LiveData for the activity. requestSettingInfo queues four reads, and each callback posts its
 * reply info to the matching field, with postValue allowing delivery from a non-main thread.
 * setPopupStatue sends a single command for switch changes the user pressed. saveHandle writes all
 * three serials only after the connection and length checks pass, and it closes the activity from
 * the chain's send callback.
 */
package iot.everlong.tws.settings

import android.app.Activity
import android.widget.CompoundButton
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.wandersnail.commons.util.ToastUtils
import iot.everlong.tws.R
import iot.everlong.tws.bean.RestBean
import iot.everlong.tws.ble.BleManager
import iot.everlong.tws.ble.CommandSendChain
import iot.everlong.tws.dialog.HintDialog
import iot.everlong.tws.tool.CRC8
import iot.everlong.tws.tool.getString

class SettingViewModel : ViewModel() {
    val mainSerial: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val leftSerial: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val rightSerial: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    /**
     * Starting at "" means the observer's first delivery unchecks the switch before any reply
     * arrives.
     */
    val popupModel: MutableLiveData<String> by lazy { MutableLiveData<String>("") }

    /**
     *{SENDSTC TYPE="08" ENDSTC}  获取序列号   主
     *{SENDSTC TYPE="09" ENDSTC}  获取序列号   左
     *{SENDSTC TYPE="10" ENDSTC}  获取序列号   右
     *{SENDSTC TYPE="07" ENDSTC}  获取耳机弹窗状态
     */
    fun requestSettingInfo() {
        // On success a null info is posted as "", which the activity ignores for serials and
        // treats as unchecked for the popup. A failure posts nothing, so earlier values stay.
        CommandSendChain.builder()
            .add("08"){ success: Boolean, restBean: RestBean?  ->
                if (success) mainSerial.postValue(restBean?.info?:"")
            }
            .add("09"){ success: Boolean, restBean: RestBean?  ->
                if (success) leftSerial.postValue(restBean?.info?:"")
            }
            .add("10"){ success: Boolean, restBean: RestBean?  ->
                if (success) rightSerial.postValue(restBean?.info?:"")
            }
            .add("07"){ success: Boolean, restBean: RestBean?  ->
                if (success) popupModel.postValue(restBean?.info?:"")
            }.send()
    }

    fun setPopupStatue(checkBox: CompoundButton) {
        // Only presses by the user get past this check, so programmatic isChecked updates from the
        // popupModel observer stop here.
        if (!checkBox.isPressed) return
        // When disconnected, the switch keeps its new checked state, but nothing is stored or
        // sent.
        if (BleManager.isConnected()) {
            val msg = if (checkBox.isChecked) "01" else "00"
            // The bare "01" or "00" has no space, so the activity observer's split(" ")[1] throws
            // and is caught, leaving the switch as the user pressed it.
            popupModel.value = msg
            /**
             * {SENDSTC TYPE="17" CONTENT="00" ENDSTC}  耳机弹窗 开关
             */
            BleManager.sendCmd("17", byteArrayOf(CRC8.hexToByte(msg)))
        }
    }

    fun saveHandle(
        context: Activity,
        mainSn: String?,
        leftSn: String?,
        rightSn: String?
    ) {
        if(!BleManager.isConnected()) {
            ToastUtils.showShort(R.string.Modification_failed_device_connection_exception)
            return
        }
        // A null serial fails the comparison. For example, "ABC123456789" passes, but an
        // 11-character serial shows the length toast and nothing is sent.
        if(mainSn?.length==12 && leftSn?.length==12 && rightSn?.length==12) {
            HintDialog.show(context, getString(R.string.saving))
            // The serials go out as UTF-8 bytes under commands 18, 19 and 20, in that order, after
            // the saving dialog is shown.
            CommandSendChain.builder()
                .add("18", mainSn.toByteArray(Charsets.UTF_8))
                .add("19", leftSn.toByteArray(Charsets.UTF_8))
                .add("20", rightSn.toByteArray(Charsets.UTF_8))
                .send{
                    // The dialog opened above is closed before the activity finishes.
                    HintDialog.dismiss()
                    context.finish()
                }
        }else{
            ToastUtils.showShort(R.string.Modification_failed_The_length_of_serial_number_requires_erro)
        }
    }
}
