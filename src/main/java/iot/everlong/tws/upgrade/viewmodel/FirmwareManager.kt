/*
 * Checks for firmware upgrades, lists the firmware available for the app and downloads a chosen
 * image into the app cache. A nested checker first asks the connected device for its version,
 * product code and hardware data, sending CMD_01 only when no version was passed, then CMD_04 and
 * CMD_0E, and fills an UpgradeBody. doCheck posts that body to the server and opens UpgradeDialog
 * when the reply carries a URL. The three request methods share one mDisposable, so starting a
 * request disposes any still in flight, and each handles its result on the Android main thread.
 * Static companion calls all go to one lazily created manager.
 */
package iot.everlong.tws.upgrade.viewmodel

import cn.wandersnail.commons.util.ToastUtils
import com.zallenex.android.ulog.ULog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import iot.everlong.tws.AppType
import iot.everlong.tws.MyApplication
import iot.everlong.tws.R
import iot.everlong.tws.api.ApiService
import iot.everlong.tws.api.ApiServiceManager
import iot.everlong.tws.bean.RestBean
import iot.everlong.tws.dialog.HintDialog
import iot.everlong.tws.tool.CommandType
import iot.everlong.tws.tool.Constants
import iot.everlong.tws.tool.MessageReceiver
import iot.everlong.tws.tool.MessageReceiverUtils
import iot.everlong.tws.tool.ThreadPoolUtils
import iot.everlong.tws.tool.getCurFirmwareVersion
import iot.everlong.tws.tool.getGlobalViewModel
import iot.everlong.tws.tool.getString
import iot.everlong.tws.tool.launch
import iot.everlong.tws.tool.removeSendCommandCheckTime
import iot.everlong.tws.tool.sendCommandWithStatue
import iot.everlong.tws.upgrade.model.FirmwareBo
import iot.everlong.tws.upgrade.model.FirmwareBody
import iot.everlong.tws.upgrade.model.FirmwareInfo
import iot.everlong.tws.upgrade.model.UpgradeBody
import iot.everlong.tws.upgrade.view.UpgradeDialog
import java.io.File
import java.io.Serializable

class FirmwareManager {
    private val mService: ApiService by lazy { ApiServiceManager.getService(ApiService::class.java) }
    /**
     * Shared by the list, query and check requests; every success and error handler sets it back
     * to null, so a non-null, undisposed value means a request is still running.
     */
    private var mDisposable: Disposable? = null
    /**
     * Set only by showUpgradeDialog; doDownloadFirmware falls back to its url when no URL is
     * passed.
     */
    private var mUpgradeInfo: FirmwareInfo? = null
    private val mFirmwareChecker: FirmwareChecker by lazy { FirmwareChecker() }

    /**
     * 下载固件列表
     */
    private fun doDownloadFirmwareList(appName: String) {
        // Cancels a running request so that only the newest request's result drives toasts and
        // dialogs.
        if (mDisposable?.isDisposed == false) {
            mDisposable?.dispose()
        }
        mDisposable = mService.downloadFirmwareList()
            .subscribeOn(Schedulers.io())
            .map {
                // dataList is a map keyed by app name; a reply without it, or without an entry for
                // appName, ends as an empty list and the no-firmware toast.
                val dataList = it.dataList ?: return@map emptyList<FirmwareBo>()
                val list = dataList[appName]
                // initInfo runs on the io thread, so entries are ready before they reach the main
                // thread.
                list?.forEach { bo ->
                    bo.initInfo()
                }
                // RxJava does not accept null from map, so a missing entry becomes an empty list
                return@map list ?: emptyList<FirmwareBo>()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ dataList ->
                HintDialog.dismiss()
                if (dataList.isNullOrEmpty()) {
                    ToastUtils.showShort(R.string.upgrade_no_firmware_hint)
                } else {
                    showFirmwareListDialog(dataList)
                }
                mDisposable = null
            }, {
                HintDialog.dismiss()
                mDisposable = null
                ULog.d("====upgradeCheck====", it)
                ToastUtils.showShort(getString(R.string.upgrade_gain_firmware_list_fail))
            }, {})
    }

    /**
     * 查询固件列表
     */
    private fun doQueryFirmwareList(appType: Int) {
        if (mDisposable?.isDisposed == false) {
            mDisposable?.dispose()
        }
        // appType 3 sends 1 in the request body; every other app type sends 2.
        mDisposable = mService.queryFirmwareList(
            FirmwareBody(if (appType == 3) { 1 } else { 2 })
        )
            .subscribeOn(Schedulers.io())
            .map {
                    val data = it.data
                    if (data != null) {
                        // Entries are removed from this copy while data is iterated, because
                        // removing from data during forEach would raise
                        // ConcurrentModificationException.
                        val list: MutableList<FirmwareBo> = ArrayList(data)
                        data.forEach { bo ->
                            var isKept = true
                            if (appType == 2) {
                                val name = bo.name
                                // Only for appType 2: with names "A" and "B 10mm", only "A" stays
                                // and only "A" gets initFirmwareInfo.
                                if (!name.isNullOrEmpty() && name.contains("10mm")) {
                                    list.remove(bo)
                                    isKept = false
                                }
                            }
                            if (isKept) {
                                bo.initFirmwareInfo()
                            }
                        }
                        // The filtered list replaces the reply's data, so the subscriber sees only
                        // the kept entries.
                        it.data = list
                }
                return@map it
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                HintDialog.dismiss()
                val data = it.data
                // The dialog opens only for code 0 with a non-empty list; otherwise the
                // no-firmware toast appears only when the server sent a non-empty message.
                if (it.code == 0 && !data.isNullOrEmpty()) {
                    showFirmwareListDialog(data)
                    mDisposable = null
                } else {
                    val message = it.message
                    if (!message.isNullOrEmpty()) {
                        ToastUtils.showShort(R.string.upgrade_no_firmware_hint)
                    }
                    mDisposable = null
                }
            }, {
                HintDialog.dismiss()
                mDisposable = null
                ULog.d("====upgradeCheck====", it)
                ToastUtils.showShort(getString(R.string.upgrade_gain_firmware_list_fail))
            }, {})
    }

    /**
     * The device query runs first; the server is called only if the checker delivers a non-null
     * body.
     */
    fun doCheck(version: String?, chipModel: String?, isToastHint: Boolean = false) {
        mFirmwareChecker.startCheck(version, chipModel) {
            if (it == null) {
                HintDialog.dismiss()
                ToastUtils.showShort(getString(R.string.upgrade_check_fail))
            } else {
                // type is set to 1 on the body before it is posted.
                it.type = 1
                if (mDisposable?.isDisposed == false) {
                    mDisposable?.dispose()
                }
                mDisposable = mService.checkUpgrade(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ upgradeBo ->
                        HintDialog.dismiss()
                        // An update is offered only when code is 0 and data has a non-empty url;
                        // any other reply counts as no update and gives a toast only when
                        // isToastHint is true.
                        if (upgradeBo != null && upgradeBo.code == 0 && !upgradeBo.data?.url.isNullOrEmpty()) {
                            upgradeBo.data?.init()
                            showUpgradeDialog(upgradeBo.data)
                            mDisposable = null
                        } else {
                            if (isToastHint) {
                                ToastUtils.showShort(R.string.upgrade_new_firmware_hint)
                            }
                            mDisposable = null
                        }
                    }, { e ->
                        HintDialog.dismiss()
                        ULog.d("====upgradeCheck====", e)
                        ToastUtils.showShort(getString(R.string.upgrade_check_fail))
                        mDisposable = null
                    }, {})
            }
        }
    }

    private fun showFirmwareListDialog(firmwareList: List<FirmwareBo>) {
        launch(UpgradeDialog::class.java) {
            putExtra(Constants.DOWNLOAD_FIRMWARE, false)
            // The list goes in through a safe cast, so a list that is not an ArrayList arrives as
            // a null extra.
            putExtra(Constants.FIRMWARE_LIST, firmwareList as? ArrayList)
        }
    }

    private fun showUpgradeDialog(upgradeData: FirmwareInfo?) {
        if (upgradeData == null) {
            return
        }
        // Remembered so a later download without a URL can use this firmware's url.
        mUpgradeInfo = upgradeData
        launch(UpgradeDialog::class.java) {
            putExtra(Constants.DOWNLOAD_FIRMWARE, true)
            putExtra(Constants.UPGRADE_CONTENT, upgradeData.describe)
            putExtra(Constants.NEW_FIRMWARE_VERSION, upgradeData as Serializable)
        }
    }

    fun doDownloadFirmware(targetUrl: String?, downloadCallback: (progress: Int, state: Int, path: String?) -> Unit) {
        // An explicit URL wins; otherwise the last offered upgrade's url is used.
        val downloadUrl = targetUrl ?: mUpgradeInfo?.url
        if (downloadUrl.isNullOrEmpty()) {
            // With no URL, no download starts and the callback gets progress 0, state 0 and an
            // empty path.
            downloadCallback.invoke(0, 0, "")
        } else {
            // Images go into a "download" folder under the app cache dir; mkdirs also creates
            // missing parent folders.
            val downloadDir =
                File(MyApplication.getInstance().cacheDir, "download")
            if (!downloadDir.exists()) {
                downloadDir.mkdirs()
            }
            val path = downloadDir.path
            ApiServiceManager.download(downloadUrl, path, downloadCallback)
        }
    }

    /**
     * Runs one device query: each reply moves to the next command, and the check ends through
     * exeCallback with either the filled body or null.
     */
    class FirmwareChecker : MessageReceiver {
        /**
         * Each flag marks its reply as handled, so a repeated reply for the same command is
         * ignored until startCheck resets the flags.
         */
        private var isEndGainVersion = false
        private var isEndHardware = false
        private var isEndSoftwareInfo = false
        private var mCallback: ((UpgradeBody?) -> Unit)? = null

        /**
         * One body is reused across checks; startCheck resets only chipmodel, hardware and
         * sometimes version, so productId can remain from an earlier check.
         */
        internal val mUpgradeBody: UpgradeBody by lazy { UpgradeBody() }

        private val mCheckCommands: ArrayList<String> by lazy {
            arrayListOf(
                CommandType.CMD_01.value,
                CommandType.CMD_04.value,
                CommandType.CMD_0E.value
            )
        }

        override fun getCmdList(): ArrayList<String> {
            return mCheckCommands
        }

        fun startCheck(firmwareVersion: String?, chipModel: String?, callback: (UpgradeBody?) -> Unit) {
            mCallback = callback
            // Reset so replies of the new check are accepted again.
            isEndGainVersion = false
            isEndSoftwareInfo = false
            isEndHardware = false

            // Registered before any command is sent, so the first reply can reach onReceived.
            MessageReceiverUtils.registerReceiver(this)

            mUpgradeBody.chipmodel = chipModel
            // Hardware info from an earlier check is not sent with this one.
            mUpgradeBody.hardware = null
            // -1 means the passed string gave no version, so the device is asked with CMD_01;
            // otherwise the check skips straight to CMD_04.
            val curVersion = firmwareVersion.getCurFirmwareVersion(-1)
            if (curVersion == -1) {
                // This lambda ends the check with null, which doCheck reports as a failed check.
                sendCommandWithStatue(CommandType.CMD_01) {
                    exeCallback()
                }
            } else {
                mUpgradeBody.version = curVersion.toString()
                sendCommandWithStatue(CommandType.CMD_04) {
                    exeCallback()
                }
            }
        }

        override fun onReceived(oMessage: ByteArray, message: RestBean?) {
            // Reply handling moves to the main thread, where flags and the body are read and
            // changed.
            ThreadPoolUtils.toMain {
                message ?: return@toMain
                when (message.cmd) {
                    CommandType.CMD_01.value -> {
                        if (isEndGainVersion) {
                            return@toMain
                        }
                        isEndGainVersion = true
                        removeSendCommandCheckTime()
                        val curVersion = message.info.getCurFirmwareVersion(-1)
                        // A usable version leads on to CMD_04; a reply with no version ends the
                        // check with null.
                        if (curVersion != -1) {
                            mUpgradeBody.version = curVersion.toString()
                            sendCommandWithStatue(CommandType.CMD_04) {
                                exeCallback()
                            }
                            return@toMain
                        }
                        exeCallback()
                    }
                    CommandType.CMD_04.value -> {
                        if (isEndSoftwareInfo) {
                            return@toMain
                        }
                        isEndSoftwareInfo = true
                        removeSendCommandCheckTime()
                        // Items 9 and 10 must both be present, meaning not -1; only the product
                        // code is kept, as productId.
                        val productType = message.getItem(9)
                        val productCode = message.getItem(10)
                        if (productType == -1 || productCode == -1) {
                            exeCallback()
                        } else {
                            mUpgradeBody.productId = productCode.toString()
                            sendCommandWithStatue(CommandType.CMD_0E) {
                                // If CMD_0E does not finish, this lambda still delivers the body,
                                // without hardware since startCheck cleared it.
                                exeCallback(mUpgradeBody)
                            }
                        }
                    }
                    CommandType.CMD_0E.value -> {
                        if (isEndHardware) {
                            return@toMain
                        }
                        isEndHardware = true
                        removeSendCommandCheckTime()
                        // The reply's info becomes the hardware field, and the finished body ends
                        // the check.
                        mUpgradeBody.hardware = message.info
                        exeCallback(mUpgradeBody)
                    }
                }
            }
        }

        /**
         * A null body tells doCheck the check failed; the receiver is unregistered after the
         * callback runs, and mCallback keeps the last callback.
         */
        internal fun exeCallback(upgradeBody: UpgradeBody? = null) {
            mCallback?.invoke(upgradeBody)
            MessageReceiverUtils.unregisterReceiver(this)
        }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun checkUpgrade(version: String?, chipModel: String?, isToastHint: Boolean = false) {
            // Every static call uses the same manager, so checks, lists and downloads share its
            // state.
            mFirmwareManager.doCheck(version, chipModel, isToastHint)
        }

        @JvmStatic
        fun startDownloadFirmware(url: String?, downloadCallback: (progress: Int, state: Int, path: String?) -> Unit) {
            mFirmwareManager.doDownloadFirmware(url, downloadCallback)
        }

        @JvmStatic
        fun queryFirmwareList() {
            // If no app type is set, the main app type's name selects the firmware list.
            val appType = getGlobalViewModel().appType.value
            mFirmwareManager.doDownloadFirmwareList(
                appType?.appName ?: AppType.MAIN.appName
            )
        }

        /**
         * Created on first use and kept for the process, so mUpgradeInfo and the running request
         * are shared by all callers.
         */
        private val mFirmwareManager: FirmwareManager by lazy { FirmwareManager() }
    }
}
