/*
 * Loads the earbuds' noise-reduction settings over BLE with command "41" and turns the raw left
 * and right gains into decibels. It publishes them, together with the fade-in/fade-out time,
 * through LiveData. The SeekBar and the two CircleControlView dials write edits back into the
 * stored NoiseParams or ThoroughParams, and each edit turns the gains back into raw values and
 * sends command "42". params holds whichever gain set the selected tab shows, so setSelectedTab
 * only gives a non-null value after the load reply has posted both sets.
 */
package iot.everlong.tws.custom

import android.app.Activity
import android.widget.SeekBar

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.wandersnail.commons.util.ToastUtils

import com.zallenex.android.ulog.ULog

import iot.everlong.tws.R
import iot.everlong.tws.bean.RestBean
import iot.everlong.tws.ble.BleManager
import iot.everlong.tws.custom.model.NoiseParams
import iot.everlong.tws.custom.model.NoiseReductionBaseBo
import iot.everlong.tws.custom.model.NoiseReductionBo
import iot.everlong.tws.custom.model.Params
import iot.everlong.tws.custom.model.ThoroughParams
import iot.everlong.tws.custom.view.CircleControlView
import iot.everlong.tws.dialog.HintDialog
import iot.everlong.tws.tool.DisposableMessageReceiver
import iot.everlong.tws.tool.ThreadPoolUtils
import iot.everlong.tws.tool.getString

import kotlin.math.log10
import kotlin.math.pow

import unnamed.toBytesArray

/** 自定义界面的ViewModel */
class CustomViewModel : ViewModel() {

    /**
     * Index 0 is the noise tab and index 1 the thorough tab; setSelectedTab relies on this order.
     */
    private val tabDataList by lazy {
        arrayListOf(getString(R.string.tab_noise), getString(R.string.tab_thorough))
    }

    val noiseTabList by lazy { MutableLiveData<ArrayList<String>>() }

    /**
     * Progress is the SeekBar position, fade time minus minimum time; for example, time 30 with
     * minimum 10 gives progress 20.
     */
    val fadeInFadeOutProgress by lazy { MutableLiveData<Int>() }
    /**
     * Absolute fade time, which is the value sent to the device.
     */
    val fadeInFadeOut by lazy { MutableLiveData<Int>() }
    /**
     * Decoded reply; later reads of the default and minimum times fall back to 0 until it is
     * loaded.
     */
    val noiseReduction by lazy { MutableLiveData<NoiseReductionBo>() }
    /**
     * Gain sets in dB; setParamValue and reverseDefaultData change these objects in place.
     */
    private val noiseParams by lazy { MutableLiveData<NoiseParams>() }
    private val thoroughParams by lazy { MutableLiveData<ThoroughParams>() }
    /**
     * Points at the same object as noiseParams or thoroughParams, so in-place edits show through
     * it.
     */
    val params by lazy { MutableLiveData<Params>() }

    /** 所有的请求都在这里做 */
    fun requestDefaultInfo(context: Activity) {
        // The dialog is closed on reply, when the timeout task fires, or in setCustomData.
        HintDialog.show(context)
        gainNoiseReductionData()
    }

    /** 获取降噪数据 */
    private fun gainNoiseReductionData() {
        // The timeout is armed before sending, so a reply that never arrives still ends the
        // loading state.
        ThreadPoolUtils.checkTimeout(TASK_NAME, {
            HintDialog.dismiss()
            ToastUtils.showShort(R.string.balance_load_data_fail)
        }, TASK_TIME)
        // The reply is converted once here, and the rest of the view model reads only the posted
        // LiveData values.
        BleManager.sendCmdWithReceiver("41", object : DisposableMessageReceiver {
            override fun onReceived(oMessage: ByteArray, message: RestBean?) {
                HintDialog.dismiss()
                ThreadPoolUtils.removeTimeoutTask(TASK_NAME, TASK_TIME)
                // Gains are converted with toDb; for example, raw 512 becomes 0 dB and raw 256
                // becomes about -6.02 dB.
                val bo = NoiseReductionBo.createFromByteArray(message?.byteData)
                noiseParams.postValue(
                    NoiseParams(
                        max = bo.noiseGainMax,
                        min = bo.noiseGainMin,
                        default = bo.noiseGainDefault,
                        leftGain = toDb(bo.noiseLeftGain),
                        rightGain = toDb(bo.noiseRightGain)
                    )
                )
                thoroughParams.postValue(
                    ThoroughParams(
                        max = bo.thoroughGainMax,
                        min = bo.thoroughGainMin,
                        default = bo.thoroughGainDefault,
                        leftGain = toDb(bo.thoroughLeftGain),
                        rightGain = toDb(bo.thoroughRightGain)
                    )
                )
                noiseReduction.postValue(bo)
                // Kotlin subtracts the two Short values as Int, which gives the SeekBar offset
                // from the minimum time.
                fadeInFadeOutProgress.postValue(
                    bo.fadeInFadeOutTime - bo.fadeInFadeOutMinTime
                )
                fadeInFadeOut.postValue(bo.fadeInFadeOutTime.toInt())
            }
        })
    }

    /** 设置tab标题 */
    fun setTabDataList() {
        noiseTabList.value = tabDataList
    }

    /** 设置降噪数据 */
    fun setNoiseReductionData(isDefault: Boolean = false) {
        // The tab type decides which gain set isDefault resets; the other set is rebuilt from its
        // current dB values.
        val isNoise = params.value is NoiseParams
        // With isDefault, the raw device default is sent directly instead of going through a dB
        // round trip; if nothing is loaded, 0 is sent.
        val bo = NoiseReductionBaseBo(
            fadeInFadeOutTime =
                if (isDefault) noiseReduction.value?.fadeInFadeOutDefaultTime.getValueNotNull(0.toShort())
                else fadeInFadeOut.value.getValueNotNull(0).toShort(),
            noiseLeftGain =
                if (isDefault && isNoise) noiseParams.value?.default ?: 0
                else toNormal(noiseParams.value?.leftGain),
            noiseRightGain =
                if (isDefault && isNoise) noiseParams.value?.default ?: 0
                else toNormal(noiseParams.value?.rightGain),
            thoroughLeftGain =
                if (isDefault && !isNoise) thoroughParams.value?.default ?: 0
                else toNormal(thoroughParams.value?.leftGain),
            thoroughRightGain =
                if (isDefault && !isNoise) thoroughParams.value?.default ?: 0
                else toNormal(thoroughParams.value?.rightGain),
        )
        // toNormal truncates, so -6.02 dB comes back as 255 or 256 rather than exactly 256.
        ULog.d("======test=====", "set noiseLeftGain=${bo.noiseLeftGain} noiseRightGain=${bo.noiseRightGain}")
        // Sent with no child classes, so only NoiseReductionBaseBo's own fields are serialized.
        setCustomData("42", bo, NoiseReductionBaseBo::class.java)
    }

    /** 设置渐入渐出 */
    fun setFadeInFadeOut(seekBar: SeekBar) {
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The tag records whether the last change came from the user.
                seekBar?.tag = fromUser
                // Turns progress back into absolute time, for example progress 20 plus minimum 10
                // gives 30.
                if (fromUser) fadeInFadeOut.value =
                    progress + noiseReduction.value?.fadeInFadeOutMinTime.getValueNotNull(0.toShort()).toInt()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // Data is sent only when the drag ends, so intermediate positions are never
            // transmitted.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                setNoiseReductionData()
            }

        })
    }

    /** 设置params */
    fun setSelectedTab(position: Int) {
        // Any position other than 0 selects the thorough set; the value is null if the load has
        // not finished.
        params.postValue(
            if (position == 0) noiseParams.value else thoroughParams.value
        )
    }

    /**
     * 设置自定义的数据
     * @param cmd 命令
     * @param data 传输的内容
     * @param cls 数据的类型
     * @param childClsList 子类
     */
    private fun <T> setCustomData(
        cmd: String,
        data: T,
        cls: Class<T>,
        vararg childClsList: Class<*>
    ) {
        // If serialization returns null or an empty array, nothing is sent, the dialog is closed
        // and an error toast is shown.
        val bytes = data.toBytesArray(cls, *childClsList)
        if (bytes == null || bytes.isEmpty()) {
            HintDialog.dismiss()
            ToastUtils.showShort(getString(R.string.data_empty_fail))
        } else BleManager.sendCmdWithReceiver(
            cmd,
            bytes,
            object : DisposableMessageReceiver {
                override fun onReceived(oMessage: ByteArray, message: RestBean?) {
                    // The dialog and toast calls are moved to the main thread with toMain.
                    ThreadPoolUtils.toMain {
                        HintDialog.dismiss()
                        ToastUtils.showShort(getString(R.string.setting_success))
                    }
                }
            }
        )
    }

    /** 数据恢复默认值 */
    fun reverseDefaultData() {
        // Resets the SeekBar offset and the absolute time together so that both stay consistent.
        fadeInFadeOutProgress.value =
            noiseReduction.value?.fadeInFadeOutDefaultTime.getValueNotNull(0.toShort()) -
                    noiseReduction.value?.fadeInFadeOutMinTime.getValueNotNull(0.toShort())
        fadeInFadeOut.value =
            noiseReduction.value?.fadeInFadeOutDefaultTime.getValueNotNull(0.toShort()).toInt()
        if (params.value is NoiseParams) {
            val value =
                toDb(noiseParams.value?.default)
            // Both ears get the default in dB; reassigning params then notifies its observers.
            noiseParams.value?.apply {
                leftGain = value
                rightGain = value
            }
            params.value = noiseParams.value
        } else {
            val value =
                toDb(thoroughParams.value?.default)
            thoroughParams.value?.apply {
                leftGain = value
                rightGain = value
            }
            params.value = thoroughParams.value
        }
        // Passing true sends the raw default for the active tab.
        setNoiseReductionData(true)
    }

    /** 设置值的改变 */
    fun setLeftRightEarChangeListener(
        leftEarView: CircleControlView,
        rightEarView: CircleControlView,
    ) {
        // A dial whose tag is null is ignored; the tag must hold a Params object, and the left
        // dial passes isLeft true.
        leftEarView.setOnValueChangeListener(object : CircleControlView.OnValueChangeListener {
            override fun onChange(value: Float) {
                (leftEarView.tag ?: return).apply {
                    setParamValue(this as Params, value, true)
                }
            }
        })
        rightEarView.setOnValueChangeListener(object : CircleControlView.OnValueChangeListener {
            override fun onChange(value: Float) {
                (rightEarView.tag ?: return).apply {
                    setParamValue(this as Params, value)
                }
            }
        })
    }

    /** 设置参数 */
    fun setParamValue(params: Params, value: Float, isLeft: Boolean = false) {
        // The target set is chosen by the type of params, not by the params object itself, and is
        // then reassigned to notify observers.
        if (params is NoiseParams) {
            noiseParams.value = noiseParams.value?.apply {
                if (isLeft) leftGain = value else rightGain = value
            }
        } else {
            thoroughParams.value = thoroughParams.value?.apply {
                if (isLeft) leftGain = value else rightGain = value
            }
        }
        // Every dial change sends command "42" right away.
        setNoiseReductionData()
    }

    //toDb = 20 * log10(data / 512)
    private fun toDb(value: Int?): Float =
        if (value == null) 0f else (20 * log10(value / 512.0)).toFloat()

    //data = 10 ^ (toDb / 20) * 512
    private fun toNormal(value: Float?): Int =
        if (value == null) 0 else (10.0.pow(value / 20.0) * 512).toInt()

    /**
     * Returns the receiver, or defaultValue when the receiver is null.
     */
    private fun <T> T?.getValueNotNull(defaultValue: T) = this ?: defaultValue

    /**
     * The same task name is used to arm and to remove the 5000 ms timeout.
     */
    companion object {
        /** 超时时间 */
        private const val TASK_TIME = 5000L

        /** 超时任务的名称 */
        private const val TASK_NAME = "taskName"
    }
}
