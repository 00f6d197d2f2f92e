/*
 * Drives the main earbud screen over BLE: it sends setting commands, checks access to feature
 * screens, and loads device information after connecting. connect() shows a loading dialog, starts
 * BleManager.bleConnect with this class as listener, and observes version and chipType in the
 * global view model. onSuccess fills the MainModel LiveData and queues a command chain whose
 * replies post version, chip type, factory name and delivery time globally. Those version and
 * chipType posts reach the connect() observers, which call checkFirmwareUpgrade. The
 * isCheckUpgrade flag makes FirmwareManager.checkUpgrade start at most once until onCleared resets
 * it.
 */
package iot.everlong.tws.main

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.wandersnail.commons.util.ToastUtils
import com.zallenex.android.ulog.ULog
import iot.everlong.tws.AppType
import iot.everlong.tws.R
import iot.everlong.tws.balancer.model.CallFuncBalanceBuss
import iot.everlong.tws.balancer.model.MusicFuncBalanceBuss
import iot.everlong.tws.ble.BleManager
import iot.everlong.tws.ble.CommandSendChain
import iot.everlong.tws.ble.ConnectStateListener
import iot.everlong.tws.bean.RestBean
import iot.everlong.tws.custom.view.CustomActivity
import iot.everlong.tws.dialog.HintDialog
import iot.everlong.tws.main.model.MainModel
import iot.everlong.tws.more.MoreActivity
import iot.everlong.tws.pressure.PressureSensitiveActivity
import iot.everlong.tws.tool.CRC8
import iot.everlong.tws.tool.DisposableMessageReceiver
import iot.everlong.tws.tool.OkhttpTool
import iot.everlong.tws.tool.getGlobalViewModel
import iot.everlong.tws.tool.getString
import iot.everlong.tws.tool.launch
import iot.everlong.tws.tool.launchWithTwsStatue
import iot.everlong.tws.upgrade.viewmodel.FirmwareManager

class MainViewModel : ViewModel(), ConnectStateListener {

    companion object {
        private const val TAG = "MainViewModel"
    }

    /**
     * Set just before FirmwareManager.checkUpgrade is called. Without it, each later version or
     * chipType emission would start another upgrade check, because either observer can fire once
     * both values are present.
     */
    private var isCheckUpgrade = false

    /**
     * Holds the LiveData the screen observes. It is created on first access and then reused for
     * the life of this ViewModel.
     */
    val dataModel: MainModel by lazy {
        MainModel()
    }

    /**
     * A null or empty name gets a toast before the connection is checked. When connected, command
     * "11" carries the UTF-8 bytes of the name. deviceName only changes inside onReceived, so the
     * screen shows the new name only after the device answers.
     */
    fun setDeviceName(name: String?) {
        if (name.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.Name_cannot_be_empty)
        } else {
            if (BleManager.isConnected()) {
                BleManager.sendCmdWithReceiver("11", name.toByteArray(Charsets.UTF_8), object : DisposableMessageReceiver {
                    override fun onReceived(oMessage: ByteArray, message: RestBean?) {
                        ToastUtils.showShort(getString(R.string.Name_modified_successfully) + " " + name)
                        // postValue can be called from any thread, unlike the value setter, which
                        // needs the main thread.
                        dataModel.deviceName.postValue(name)

                        ULog.d(TAG, "cmd=${message?.cmd} info=${message?.info}")
                    }

                })
            } else {
                ToastUtils.showShort(R.string.Failed_to_modify_the_name_The_device_is_not_connected)
            }
        }
    }

    fun jumpToMoreActivity(context: Context) {
        context.launch(MoreActivity::class.java)
    }


    /**
     * The string must be hex text that CRC8.hexToByte turns into the one payload byte of command
     * "13".
     */
    fun setSpatialAudioStatue(statue: String) {
        ULog.d(TAG, "cmd=13 SpatialAudioStatue=$statue")
        setData("13", statue, dataModel.spatialAudio)
    }

    /**
     * Converts statue to hex text: a String is used as is, true becomes "01", false "00", and any
     * other type an empty string. It then sends a one-command chain with a one-byte payload. For
     * example, setEarDetectionStatue(true) sends command "15" with hexToByte("01"), and on success
     * earDetection receives true.
     */
    private fun <T> setData(
        cmd: String,
        statue: T,
        notify: MutableLiveData<T>,
    ) {
        val curStatue = when (statue) {
            is String -> statue
            is Boolean -> {
                if (statue) "01" else "00"
            }
            else -> ""
        }
        CommandSendChain.builder()
            .add(cmd, byteArrayOf(CRC8.hexToByte(curStatue))) { isSuccess, message ->
                ULog.d(TAG, "cmd=${message?.cmd} info=${message?.info}")
                if (isSuccess) {
                    // Posts the original typed value, not the hex text. On failure nothing is
                    // posted, so a control bound to notify keeps its previous state.
                    notify.postValue(statue)
                } else {
                    ToastUtils.showShort(R.string.setting_fail)
                }
            }.send()
    }


    fun setNoiseReductionStatue(statue: String) {
        ULog.d(TAG, "cmd=12 NoiseReductionStatue=$statue")
        setData("12", statue, dataModel.noiseReduction)
    }

    fun setEarDetectionStatue(isChecked: Boolean) {
        ULog.d(TAG, "cmd=15 EarDetectionStatue=$isChecked")
        setData("15", isChecked, dataModel.earDetection)
    }

    /**
     * A missing supportFunc, funcBo or flag counts as unsupported. A disconnected device gets
     * balance_open_fail. A connected one needs both an allowed app type and the device's
     * isOpenBalance flag.
     */
    fun jumpToBalanceActivity(context: Context) {
        val isSupport = dataModel.supportFunc.value?.funcBo?.isOpenBalance ?: false
        ULog.d(TAG, "jumpTo isSupport=$isSupport")
        if (!BleManager.isConnected()) {
            ToastUtils.showShort(R.string.balance_open_fail)
        } else {
            val isAppSupport = isAppSupportBalance()
            ULog.d(TAG, "jumpTo isAppSupport=$isAppSupport")
            if (isAppSupport && isSupport) {
                MusicFuncBalanceBuss.launchMusicBalance(context)
            } else {
                ToastUtils.showShort(getString(R.string.not_support_func))
            }
        }
    }

    /**
     * Only MAIN, BEE_HOOL and BLUE_SKY pass. A null appType value gives false.
     */
    private fun isAppSupportBalance(): Boolean {
        ULog.d(TAG, "isAppSupportBalance appType=${getGlobalViewModel().appType.value}")
        val appType = getGlobalViewModel().appType.value
        return appType == AppType.MAIN
                || appType == AppType.BEE_HOOL
                || appType == AppType.BLUE_SKY
    }

    /**
     * Same checks as jumpToBalanceActivity, with the device's isOpenNoiseReduction flag. It uses
     * the same balance toast and app-type check, and opens CustomActivity through
     * launchWithTwsStatue.
     */
    fun jumpToCustomActivity(context: Context) {
        val isSupport = dataModel.supportFunc.value?.funcBo?.isOpenNoiseReduction ?: false
        ULog.d(TAG, "jumpTo isSupport=$isSupport")
        if (!BleManager.isConnected()) {
            ToastUtils.showShort(R.string.balance_open_fail)
        } else {
            val isAppSupport = isAppSupportBalance()
            ULog.d(TAG, "jumpTo isAppSupport=$isAppSupport")
            if (isAppSupport && isSupport) {
                context.launchWithTwsStatue(CustomActivity::class.java)
            } else {
                ToastUtils.showShort(getString(R.string.not_support_func))
            }
        }
    }

    /**
     * Same checks, using isOpenUplinkCallBalancing, and opens the call balance screen through
     * CallFuncBalanceBuss.
     */
    fun jumpToCustomCallActivity(context: Context) {
        val isSupport = dataModel.supportFunc.value?.funcBo?.isOpenUplinkCallBalancing ?: false
        ULog.d(TAG, "jumpTo isSupport=$isSupport")
        if (!BleManager.isConnected()) {
            ToastUtils.showShort(R.string.balance_open_fail)
        } else {
            val isAppSupport = isAppSupportBalance()
            ULog.d(TAG, "jumpTo isAppSupport=$isAppSupport")
            if (isAppSupport && isSupport) {
                CallFuncBalanceBuss.launchCallBalance(context)
            } else {
                ToastUtils.showShort(getString(R.string.not_support_func))
            }
        }
    }

    /**
     * Same checks, using isOpenPressure, and opens PressureSensitiveActivity through
     * launchWithTwsStatue.
     */
    fun jumpToPressureActivity(context: Context) {
        val isSupport = dataModel.supportFunc.value?.funcBo?.isOpenPressure ?: false
        ULog.d(TAG, "jumpTo isSupport=$isSupport")
        if (!BleManager.isConnected()) {
            ToastUtils.showShort(R.string.balance_open_fail)
        } else {
            val isAppSupport = isAppSupportBalance()
            ULog.d(TAG, "jumpTo isAppSupport=$isAppSupport")
            if (isAppSupport && isSupport) {
                context.launchWithTwsStatue(PressureSensitiveActivity::class.java)
            } else {
                ToastUtils.showShort(getString(R.string.not_support_func))
            }
        }
    }

    /**
     * The same connection, app-type and support checks as the jump methods, with the launch passed
     * in as action. Because the function is inline, the lambda body is placed at the call site.
     */
    private inline fun jumpTo(isSupport: Boolean, action: () -> Unit) {
        ULog.d(TAG, "jumpTo isSupport=$isSupport")
        if (!BleManager.isConnected()) {
            ToastUtils.showShort(R.string.balance_open_fail)
        } else {
            val isAppSupport = isAppSupportBalance()
            ULog.d(TAG, "jumpTo isAppSupport=$isAppSupport")
            if (isAppSupport && isSupport) {
                action()
            } else {
                ToastUtils.showShort(getString(R.string.not_support_func))
            }
        }
    }

    /**
     * Command "16": true sends "01", false sends "00", as setData maps them.
     */
    fun setGameLowLatencyStatue(isChecked: Boolean) {
        ULog.d(TAG, "cmd=16 GameLowLatencyStatue=$isChecked")
        setData("16", isChecked, dataModel.gameLowLatency)
    }

    fun registerDataReceiver(lifecycleOwner: LifecycleOwner) {
        dataModel.registerDataReceiver(lifecycleOwner)
    }

    /**
     * The loading dialog appears only when the device is not already connected and the owner is an
     * AppCompatActivity. bleConnect is called either way. Each observer reads the other value's
     * current state. For example, if version arrives while chipType is null, the check returns,
     * and it runs later when chipType arrives.
     */
    fun connect(lifecycleOwner: LifecycleOwner) {
        if (!BleManager.isConnected()) {
            if (lifecycleOwner is AppCompatActivity) {
                HintDialog.show(lifecycleOwner, getString(R.string.dialog_loading))
            }
        }
        BleManager.bleConnect(this)

        getGlobalViewModel().version.observe(lifecycleOwner) {
            checkFirmwareUpgrade(it, getGlobalViewModel().chipType.value)
        }

        getGlobalViewModel().chipType.observe(lifecycleOwner) {
            checkFirmwareUpgrade(getGlobalViewModel().version.value, it)
        }
    }


    /**
     * Null or empty inputs return before the flag is set, so a premature call does not block the
     * real check later.
     */
    private fun checkFirmwareUpgrade(version: String?, chipType: String?) {
        ULog.d(TAG, "version=${version} chipType=${chipType}")
        if (version.isNullOrEmpty()) {
            return
        }
        if (chipType.isNullOrEmpty()) {
            return
        }

        if (isCheckUpgrade) {
            return
        }
        isCheckUpgrade = true
        FirmwareManager.checkUpgrade(version, chipType)
    }

    override fun isExecutedRemove(): Boolean {
        return false
    }

    /**
     * Clears the once-only guard when this ViewModel is torn down.
     */
    override fun onCleared() {
        super.onCleared()
        isCheckUpgrade = false
    }

    /**
     * Assigning value directly, unlike postValue, must happen on the main thread. The dialog from
     * connect() is closed on both failure and success.
     */
    override fun onFail(errMsg: String, throwable: Throwable?) {
        HintDialog.dismiss()

        super.onFail(errMsg, throwable)
        dataModel.deviceConnectStatue.value = false
    }

    override fun onSuccess(device: BluetoothDevice) {
        HintDialog.dismiss()

        dataModel.deviceConnectStatue.value = true
        // Build.VERSION_CODES.R is API 30. From there on the device alias is read; older versions
        // use the device name.
        dataModel.deviceName.value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            device.alias
        } else {
            device.name
        }
        dataModel.macAddress.value = device.address

        // Commands are queued in order and the chain is built with BleManager.getXor(). "05" has
        // no callback. "01" gives version and "02" gives chip type, and both posts reach the
        // observers from connect(). "06" gives the factory name and "03" the delivery time. "14"
        // writes today's date.
        CommandSendChain.builder(BleManager.getXor())
            .add("05")
            .add("01") { isSuccess, message ->
                if (isSuccess) {
                    ULog.d(TAG, "version=${message?.info}")
                    getGlobalViewModel().version.postValue(message?.info)
                }
            }
            .add("02") { isSuccess, message ->
                if (isSuccess) {
                    ULog.d(TAG, "chipTpe=${message?.info}")
                    getGlobalViewModel().chipType.postValue(message?.info)
                }
            }
            .add("06") { isSuccess, message ->
                if (isSuccess) {
                    getGlobalViewModel().factoryName.postValue(message?.info)
                }
            }
            .add("03") { isSuccess, message ->
                if (isSuccess) {
                    getGlobalViewModel().deliveryTime.postValue(message?.info)
                }
            }
            .add(
                "14",
                OkhttpTool.getTodayStr().toByteArray(Charsets.UTF_8),
                object : CommandSendChain.Callback {

                    // Only runs when the previous command returned no delivery time
                    override fun isRunSelf(prevResponse: CommandSendChain.Response?): Boolean {
                        // A null prevResponse or null content also counts as empty, so "14" runs
                        // whenever "03" yields no info text.
                        return prevResponse?.content?.info.isNullOrEmpty()
                    }

                    override fun onResponse(isSuccess: Boolean, message: RestBean?) {
                        if (isSuccess) {
                            // Posts the date string locally rather than reading it back from the
                            // device.
                            getGlobalViewModel().deliveryTime.postValue(OkhttpTool.getTodayStr())
                        }
                    }
                }
            )
            .send()

    }
}
