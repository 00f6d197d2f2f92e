/*
 * Runs one firmware upgrade through the BES OTA service and reports its progress to the caller's
 * Handler as START_OTA, PROGRESS, FAIL and SUCCESS messages. createUpgradeConfig must be called
 * first: it resets the counters, builds the service config and device once, and creates a fresh
 * BesOtaService with this object as its listener. The service then reports states. The one labeled
 * BES_CONNECT_SUCCESS makes the class find or copy the firmware and call startOta, after which
 * progress and success callbacks follow. Along the way, named ThreadPoolUtils timeout tasks are
 * armed and cancelled, and any task that fires posts FAIL.
 */
package iot.everlong.tws.upgrade.viewmodel

import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.os.Handler

import com.talvazo.bessdk.service.BesOTAConstants
import com.talvazo.bessdk.service.BesOtaService
import com.talvazo.bessdk.service.base.BesServiceConfig
import com.talvazo.bessdk.service.base.BesServiceListener
import com.talvazo.sdk.device.HmDevice
import com.talvazo.sdk.ota.OTADfuInfo
import com.talvazo.sdk.ota.OTATask
import com.talvazo.sdk.ota.RemoteOTAConfig
import com.talvazo.sdk.utils.DeviceProtocol
import com.talvazo.sdk.utils.OTAStatus
import com.zallenex.android.ulog.ULog

import iot.everlong.tws.MyApplication
import iot.everlong.tws.tool.BleAdapterUtils
import iot.everlong.tws.tool.ConnectedDeviceUtils
import iot.everlong.tws.tool.Constants
import iot.everlong.tws.tool.FileUtils
import iot.everlong.tws.tool.ThreadPoolUtils

import java.io.File

/**
 * Listens both to the service's state messages and to the OTA task's status, and sends every
 * outcome to the caller only through handler.
 */
class UpgradeLogic constructor(private val handler:Handler):BesServiceListener,
    OTATask.StatusListener {
    /**
     * 固件文件路径
     */
    private var mFirmwareFilePath: String ?= null
    /**
     * Either the path of an existing firmware file or, if no such file exists, the name of an
     * asset to copy; it is read from the bundle.
     */
    private var mFirmwareFileName: String ?= null
    /**
     * Last progress value posted to handler; it is reset to 0 by resetParams and otherwise only
     * moves up.
     */
    private var mProgress = 0
    private var mBleDevice: BluetoothDevice?= null
    private var mHmDevice: HmDevice?= null
    private var mOtaTask: OTATask?= null
    private var mServiceConfig: BesServiceConfig?= null
    private var mDeviceProtocol: DeviceProtocol?= null
    /**
     * Set on the first progress callback so the long progress timeout is armed once per session.
     */
    private var progressTimeoutCheck = false
    /**
     * Counts startOta calls that got through; it is capped at 2 and reset by resetParams.
     */
    private var mStartOtaCount = 0
    @Volatile
    private var isUpgrading = false
    @Volatile
    private var mBreakPoint = 1
    /**
     * Copy destination for asset firmware, resolved on first use under the app's external cache
     * directory.
     */
    private val mTargetDir by lazy {
        File((MyApplication.getInstance().externalCacheDir), "firmware")
    }
    /**
     * Resets the session state on every call, but builds the config and device only while
     * mServiceConfig is null, so later calls reuse the first bundle's config with a new
     * BesOtaService.
     */
    fun createUpgradeConfig(bundle: Bundle?) {
        resetParams()
        if(mServiceConfig == null) {
            mFirmwareFileName = bundle?.getString(Constants.FIRMWARE_NAME)
            mServiceConfig = bundle?.getSerializable(Constants.OTA_SERVICE_CONFIG) as? BesServiceConfig
            mDeviceProtocol = mServiceConfig?.deviceProtocol
            // Uses the device tracked by ConnectedDeviceUtils and falls back to BleAdapterUtils.
            mBleDevice = ConnectedDeviceUtils.device ?: BleAdapterUtils.getBleDeviceBattery()
            val deviceBean = HmDevice()
            deviceBean.deviceName = mBleDevice?.name
            // Only SPP gets the MAC address; other protocols identify the device by name alone.
            if (mDeviceProtocol == DeviceProtocol.PROTOCOL_SPP) {
                deviceBean.deviceMAC = mBleDevice?.address
            }
            mHmDevice = deviceBean
            mServiceConfig?.apply {
                setDevice(deviceBean)
                setTotaConnect(false)
                val userFlag = getUSER_FLAG()
                // A USER_FLAG of 1 switches writes to without-response mode; a null flag or any
                // other value keeps the default.
                if (userFlag != null && userFlag.toInt() == 1) {
                    setIsWithoutResponse(true)
                }
            }
        }
        // Detaches from the previous task before replacing it, so that task's status callbacks no
        // longer reach this object.
        mOtaTask?.unregisterOTAStatusListener(this)
        mOtaTask = BesOtaService(mServiceConfig, this, MyApplication.getInstance())
    }

    /**
     * Clears per-session counters and flags so a new configuration can start and count its two OTA
     * attempts afresh.
     */
    private fun resetParams() {
        mBreakPoint = 1
        isUpgrading = false
        progressTimeoutCheck = false
        mProgress = 0
        mStartOtaCount = 0
    }

    override fun onTotaConnectState(state: Boolean) {
        ULog.d(TAG, "upgrade onTotaConnectState state=$state")
    }

    /**
     * getErrorMessage also arms the 60 s error timeout, so every error message starts a countdown
     * to FAIL that a progress callback or most later state messages cancel.
     */
    override fun onErrorMessage(msgType: Int) {
        ULog.d(TAG, "upgrade onErrorMessage msgType=$msgType msgStr=${getErrorMessage(msgType)}")
    }

    override fun onStateChangedMessage(msgType: Int, msgStr: String?) {
        // Timer handling runs first for every message, including those the when below ignores.
        statueChangeTimeoutHandle(msgType, msgStr)
        val statueMessage = getStatueMessage(msgType, msgStr)
        // getStatueMessage returns null for data progress, so progress is not logged here.
        if (!statueMessage.isNullOrEmpty()) {
            ULog.d(TAG, "upgrade onStateChangedMessage msg=$msgType msgStr=$statueMessage")
        }
        when (msgType) {
            // 连接成功后准备固件
            666 -> {
                // isUpgrading stops a repeated connect report from copying the firmware and
                // starting again.
                if (!isUpgrading) startCopyFirmwareToDir()
            }
            // 非断点续传
            BesOTAConstants.OTA_CMD_BREAKPOINT_CHECK_80 -> {
                // Starts the transfer again; the counter in startOta limits the total to two
                // starts.
                startOta()
            }
        }
    }

    /**
     * Maps each state message to timer work: data progress leaves the timers as they are, a CRC
     * package error or message 444 arms a 60 s timer, and any other message cancels the generic
     * error timer.
     */
    private fun statueChangeTimeoutHandle(msgType: Int, msgStr: String?) {
        when (msgType) {
            BesOTAConstants.OTA_SEND_DATA_PROGRESS -> {
                // 定时器保持不变
            }
            BesOTAConstants.OTA_CMD_CRC_CHECK_PACKAGE_ERROR -> {
                // 启动升级失败定时任务
                checkTimeout(CRC_CHECK_PACKAGE_ERROR, ERROR_TIME_OUT_TIME)
            }
            444 -> {
                checkTimeout(ERROR_TIME_OUT, ERROR_TIME_OUT_TIME)
            }
            // CRC_CHECK_PACKAGE_OK cancels only the CRC timer armed by CRC_CHECK_PACKAGE_ERROR; the
            // generic error timer keeps running.
            BesOTAConstants.OTA_CMD_CRC_CHECK_PACKAGE_OK -> {
                // 取消定时器
                cancelTimeout(CRC_CHECK_PACKAGE_ERROR, ERROR_TIME_OUT_TIME)
            }
            else -> {
                // 取消定时器
                cancelTimeout(ERROR_TIME_OUT, ERROR_TIME_OUT_TIME)
            }
        }
    }

    override fun onSuccessMessage(msgType: Int) {
        ULog.d(TAG, "upgrade success msg=$msgType")
        // Clearing every timeout first keeps a pending task from posting FAIL after SUCCESS.
        ThreadPoolUtils.removeAllTimeoutTask()
        handler.sendEmptyMessage(SUCCESS)
        upgradeSuccessClean()
    }

    /**
     * Deletes the file named by mFirmwareFileName if it exists; any exception is only logged, so
     * SUCCESS has already been reported regardless.
     */
    private fun upgradeSuccessClean() {
        try {
            File(mFirmwareFileName!!).apply {
                if (exists()) delete()
            }
        } catch (e: Exception) {
            ULog.d(TAG, e)
        }
    }

    override fun onOTAStatusChanged(newStatus: OTAStatus?) {
        ULog.d(TAG, "upgrade newStatus=${newStatus?.name}")
    }

    override fun onOTAProgressChanged(progress: Int) {
        // Any progress shows the transfer is running, so the start timeout and the generic error
        // timeout are dropped.
        cancelTimeout(START_OTA_TIME_OUT, PROGRESS_FINISH_TIME_OUT)
        cancelTimeout(ERROR_TIME_OUT, ERROR_TIME_OUT_TIME)
        // 超时检查
        if (!progressTimeoutCheck) {
            progressTimeoutCheck = true
            // Armed once for 300000 ms (5 minutes); within this class only the
            // removeAllTimeoutTask call in onSuccessMessage clears it.
            checkTimeout(PROGRESS_TIME_OUT_CHECK, PROGRESS_TIME_OUT_TIME)
        }
        // Posts only on a rise of at least 1: with mProgress 0, progress 0 is skipped, 1 is posted
        // and stored, a repeated 1 or a lower value is skipped.
        if (progress - mProgress >= 1) { // 进度增加时才通知
            mProgress = progress
            ULog.d(TAG, "upgrade progress=$progress")
            handler.obtainMessage(PROGRESS, progress).sendToTarget()
        }
        // Reaching 100 arms a 30 s finish timeout that posts FAIL unless onSuccessMessage clears
        // all tasks first.
        if (progress >= 100) {
            checkTimeout(PROGRESS_FINISH_TIME_OUT_TASK, PROGRESS_FINISH_TIME_OUT)
        }
    }

    /**
     * Finds the firmware and starts the OTA: a name that names an existing file is used in place,
     * otherwise the name is treated as an asset and copied into mTargetDir.
     */
    private fun startCopyFirmwareToDir() {
        isUpgrading = true
        // START_OTA is posted before the name is checked, so the caller may see START_OTA followed
        // at once by FAIL.
        handler.sendEmptyMessage(START_OTA)
        if (mFirmwareFileName.isNullOrEmpty()) {
            ULog.d(TAG, "send fail isSendSuccess=${handler.sendEmptyMessage(FAIL)}")
            return
        }
        // 判断文件是否存在
        if (File(mFirmwareFileName!!).exists()) {
            mFirmwareFilePath = mFirmwareFileName
            mBreakPoint = 0
            startOta()
            return
        }
        val asset =
            MyApplication.getInstance().assets ?: return ULog.d(
                TAG,
                "send fail isSendSuccess=${handler.sendEmptyMessage(FAIL)}"
            )
        val fileName = mFirmwareFileName ?: return
        // The copy runs in the background, and on success startOta is called from that background
        // thread.
        ThreadPoolUtils.toBackground {
            try {
                val firmwareStream = asset.open(fileName)
                // The target is <external cache>/firmware/<fileName>.
                mFirmwareFilePath = File(mTargetDir, fileName).path
                if (FileUtils.copyToFile(mFirmwareFilePath, firmwareStream)) {
                    mBreakPoint = 0
                    startOta()
                } else {
                    ULog.d(TAG, "send fail isSendSuccess=${handler.sendEmptyMessage(FAIL)}")
                }
            } catch (e: Exception) {
                ULog.d(TAG, e)
                handler.sendEmptyMessage(FAIL)
            }
        }
    }

    /**
     * Points the task at mFirmwareFilePath and begins the data transfer, guarded by a start
     * timeout.
     */
    private fun startOta() {
        ULog.d(TAG, "startOta otaStatus=${mOtaTask?.getOTAStatus()} mStartOtaCount=$mStartOtaCount")
        // At most two starts per session: counts 0→1 and 1→2 proceed, and a third call with count
        // 2 returns at once.
        if (mStartOtaCount < 2) mStartOtaCount++ else return
        // This overrides the 0 set before the call, so OTADfuInfo is always built with 1.
        mBreakPoint = 1
        // Arms a 30 s start timeout that the first progress callback cancels.
        checkTimeout(START_OTA_TIME_OUT, PROGRESS_FINISH_TIME_OUT)
        val config = RemoteOTAConfig()
        config.localPath = mFirmwareFilePath
        mOtaTask?.setOtaConfig(config)
        val otaDfuInfo = OTADfuInfo("001", mBreakPoint)
        mOtaTask?.startDataTransfer(otaDfuInfo, this)
    }

    /**
     * Stops the current task's transfer; a later createUpgradeConfig builds a new task.
     */
    fun destroy() {
        mOtaTask?.stopDataTransfer()
    }
    /**
     * Returns readable text for the known error types and null for others; as a side effect it
     * arms the generic error timeout on every call.
     */
    private fun getErrorMessage(msgType: Int): String? {
        checkTimeout(ERROR_TIME_OUT, ERROR_TIME_OUT_TIME) // 启动升级失败定时任务
        var outStr: String? = null
        when (msgType) {
            BesOTAConstants.OTA_START_OTA_ERROR -> {
                outStr = "升级前配置错误"
            }
            BesOTAConstants.OTA_CMD_SELECT_SIDE_ERROR -> {
                outStr = "选择升级左右耳错误"
            }
            BesOTAConstants.OTA_CMD_SEND_CONFIGURE_ERROR -> {
                outStr = "升级配置错误"
            }
            BesOTAConstants.MSG_GET_VERSION_TIME_OUT -> {
                outStr = "获取固件版本号超时错误"
            }
            BesOTAConstants.MSG_GET_PROTOCOL_VERSION_TIME_OUT -> {
                outStr = "设置ota user错误>设置ota user错误"
            }
            BesOTAConstants.OTA_CMD_CRC_CHECK_PACKAGE_ERROR -> {
                outStr = "segment crc 校验错误"
            }
            BesOTAConstants.OTA_CMD_WHOLE_CRC_CHECK_ERROR -> {
                outStr = "整包 crc 校验错误"
            }
            BesOTAConstants.OTA_CMD_IMAGE_OVER_CONFIRM_ERROR -> {
                outStr = "整包确认校验错误"
            }
            BesOTAConstants.OTA_CMD_SET_OAT_USER_ERROR -> {
                outStr = "设置ota user错误"
            }
        }
        return outStr
    }
    /**
     * Registers a named ThreadPoolUtils task whose action logs the name and posts FAIL;
     * cancelTimeout and removeAllTimeoutTask remove tasks by that name.
     */
    private fun checkTimeout(timeoutTask: String, delayTime: Long) {
        ThreadPoolUtils.checkTimeout(timeoutTask, {
            ULog.d(TAG, "sendEmptyMessage upgrade fail: task name: $timeoutTask")
            ULog.d(TAG, "send fail isSendSuccess=${handler.sendEmptyMessage(FAIL)}")
        }, delayTime, TAG)
    }
    /**
     * Removes the named task, passing the same delay value it was armed with.
     */
    private fun cancelTimeout(timeoutTask: String, delayTime: Long) {
        ThreadPoolUtils.removeTimeoutTask(timeoutTask, delayTime, TAG)
    }
    /**
     * Yields a log label; it is null only for data progress or for an unlisted type that arrives
     * with a null msgStr.
     */
    private fun getStatueMessage(msgType: Int, msgStr: String? = null): String? {
        // 未列出的消息原样返回
        var outStr: String? = msgStr
        when (msgType) {
            BesOTAConstants.OTA_CMD_SET_UPGRADE_TYPE_NORMAL -> {
                outStr = "普通模式"
            }
            BesOTAConstants.OTA_CMD_SET_UPGRADE_TYPE_FAST -> {
                outStr = "快速模式"
            }
            BesOTAConstants.OTA_CMD_ROLESWITCH_GET_RANDOMID -> {
                outStr = "role switch random id:$msgStr"
            }
            BesOTAConstants.OTA_CMD_SELECT_SIDE_OK -> {
                outStr = "select side ok"
            }
            BesOTAConstants.OTA_CMD_ROLESWITCH_COMPLETE -> {
                outStr = "receive OTA_CMD_ROLESWITCH_COMPLETE"
            }
            BesOTAConstants.OTA_CMD_SET_OAT_USER_OK -> {
                outStr = "设置uesr成功"
            }
            BesOTAConstants.OTA_CMD_BREAKPOINT_CHECK_80 -> {
                outStr = "非断点续传"
            }
            BesOTAConstants.OTA_CMD_BREAKPOINT_CHECK -> {
                outStr = "断点检查成功"
            }
            BesOTAConstants.OTA_CMD_WHOLE_CRC_CHECK_OK -> {
                outStr = "整包crc校验成功"
            }
            BesOTAConstants.MSG_GET_RANDOMID_TIME_OUT -> {
                outStr = "get 'random id' timeout, next step"
            }
            BesOTAConstants.OTA_CMD_GET_PROTOCOL_VERSION -> {
                outStr = "获取OTA协议版本号成功"
            }
            BesOTAConstants.MSG_GET_UPGRATE_TYPE_TIME_OUT -> {
                outStr = "set 'upgratetype' timeout, next step"
            }
            666 -> {
                outStr = "BES_CONNECT_SUCCESS"
            }
            BesOTAConstants.OTA_SEND_DATA_PROGRESS -> {
                outStr = null
            }
            BesOTAConstants.OTA_CMD_DISCONNECT -> {
                outStr = "收到 95"
            }
            BesOTAConstants.OTA_CMD_SEND_CONFIGURE_OK -> {
                outStr = "ota 配置成功, 开始ota"
            }
            BesOTAConstants.OTA_CMD_CRC_CHECK_PACKAGE_ERROR -> {
                outStr = "segment crc校验失败，重新发送"
            }
            444 -> {
                outStr = "连接失败"
            }
        }
        return outStr
    }

    /**
     * The task names key the ThreadPoolUtils timers, and the Long values are milliseconds: 60 s
     * for error and CRC, 30 s for start and finish, 300 s for the overall progress check.
     */
    companion object {
        const val TAG = "UpgradeLogic"
        private const val ERROR_TIME_OUT = "errorTimeoutTask"
        private const val ERROR_TIME_OUT_TIME = 60000L
        private const val CHECK_TIME_OUT_TIME = 30000L
        private const val CRC_CHECK_PACKAGE_ERROR = "crcCheckPackageErrorTask"
        private const val START_OTA_TIME_OUT = "startOtaTimeoutTask"
        private const val PROGRESS_FINISH_TIME_OUT_TASK = "progressFinishTimeoutTask"
        private const val PROGRESS_TIME_OUT_CHECK = "progressTimeoutTask"
        private const val PROGRESS_FINISH_TIME_OUT = 30000L
        private const val PROGRESS_TIME_OUT_TIME = 300000L

        /**
         * what codes for handler messages; PROGRESS carries the percentage as obj, the others are
         * empty messages.
         */
        const val START_OTA = 1
        const val PROGRESS = 2
        const val FAIL = -1
        const val SUCCESS = 0
    }
}
