/*
 * Drives the firmware selection page of the upgrade dialog. It fills a single-choice list from the
 * bundle or from the firmware files in assets, and on confirmation runs a chain of device queries
 * before handing a bundle to the next upgrade view. The chain is CMD_04 for connection state and
 * product generation, then CMD_01 while the firmware version reads as 0, then CMD_0E for the
 * hardware string, and last the location-permission check. Each request sets a volatile flag, plus
 * a named timeout for CMD_04 and CMD_01; onReceived acts on a reply only while its flag is set,
 * then continues on the main thread. initViews registers the receiver that release removes.
 */
package iot.everlong.tws.upgrade.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import cn.wandersnail.commons.util.ToastUtils
import com.zallenex.android.ulog.ULog
import iot.everlong.tws.MyApplication
import iot.everlong.tws.R
import iot.everlong.tws.bean.RestBean
import iot.everlong.tws.common.CommonAdapter
import iot.everlong.tws.common.FragmentView
import iot.everlong.tws.databinding.DialogUpgradeBinding
import iot.everlong.tws.databinding.DialogUpgradeFirmwareSelectionBinding
import iot.everlong.tws.databinding.RvDeviceListItemBinding
import iot.everlong.tws.dialog.HintDialog
import iot.everlong.tws.tool.CommandType
import iot.everlong.tws.tool.Constants
import iot.everlong.tws.tool.MessageReceiver
import iot.everlong.tws.tool.MessageReceiverUtils
import iot.everlong.tws.tool.ThreadPoolUtils
import iot.everlong.tws.tool.addPrefix
import iot.everlong.tws.tool.checkLocationPermission
import iot.everlong.tws.tool.getCurFirmwareVersion
import iot.everlong.tws.tool.removeSendCommandCheckTime
import iot.everlong.tws.tool.sendCommand
import iot.everlong.tws.tool.sendCommandWithStatue
import iot.everlong.tws.upgrade.model.FirmwareBo
import java.io.File

/**
 * Uses the parent dialog binding for the title and selected-version label, its own page binding
 * for the list, confirm button and forced checkbox, and the FragmentView that receives the final
 * bundle.
 */
class FirmwareSelectionHandler constructor(
    private var upgradeView: FragmentView,
    private var parentViewHolder: DialogUpgradeBinding,
    private var viewHolder: DialogUpgradeFirmwareSelectionBinding): MessageReceiver {

    /**
     * Filled by loadFirmwares on a background thread; this same instance is handed to the adapter
     * on every load.
     */
    private val mFirmwareList:ArrayList<FirmwareBo> by lazy {
        ArrayList<FirmwareBo>()
    }

    companion object {
        private const val TAG = "FirmwareSelectionHandler"
        /**
         * Ten seconds in milliseconds, used for both named timeouts and passed again when they are
         * removed.
         */
        private const val TIME_OUT_TIME: Long = 10000
        // 获取连接状态的定时器名称
        private const val TIME_OUT_GET_CONNECT: String = "getConnectTask"
        // 获取固件版本号的定时器名称
        private const val TIME_OUT_CHECK_VERSION: String = "getVersionInfoTask"
    }

    // 手动选择要升级的固件信息
    @Volatile
    private var mSelectedFirmwareInfo: FirmwareBo? = null
    /**
     * Earbud firmware version as last known: seeded from the bundle, replaced by each awaited
     * CMD_01 reply, and parsed with getCurFirmwareVersion wherever it is compared.
     */
    @Volatile
    private var mFirmwareVersion: String? = null

    // 是否已经发送了
    @Volatile
    private var isSendFirmwareVersion: Boolean = false
    /**
     * Set while a CMD_0E hardware query is pending; the CMD_0E branch of onReceived ignores
     * replies while it is false.
     */
    @Volatile
    private var isSendHardwareVersion: Boolean = false
    /**
     * Set while a CMD_01 version query is pending; the reply or the timeout clears it, so a late
     * reply is dropped.
     */
    @Volatile
    private var isSendVersion: Boolean = false

    /**
     * Counts CMD_01 re-queries made because the version parsed to 0.
     */
    @Volatile
    private var mVersionFailCount = 0
    // 是否为强制升级，true 则不检查产品类型
    private var isForcedUpgrade = false

    /**
     * Registers this handler as a receiver first so replies can reach onReceived, then fills the
     * list: a non-empty FIRMWARE_LIST from the bundle is shown directly under the usable-firmware
     * title, while a missing or empty one falls back to the asset files.
     */
    fun initViews(bundle: Bundle?) {
        MessageReceiverUtils.registerReceiver(this)
        mFirmwareVersion = bundle?.getString(Constants.FIRMWARE_VERSION)
        val adapter = FirmwareListAdapter()
        viewHolder.firmwareRv.apply {
            layoutManager = LinearLayoutManager(context)
            setAdapter(adapter)
        }
        // A value that is not an ArrayList yields null through as? and takes the asset path like
        // an empty list.
        @Suppress("UNCHECKED_CAST")
        val list = bundle?.getSerializable(Constants.FIRMWARE_LIST) as? ArrayList<FirmwareBo>
        if (list.isNullOrEmpty()) {
            // 加载固件
            loadFirmwares(adapter)
        } else {
            parentViewHolder.dialogTitleIv.text = getString(R.string.upgrade_usable_firmware)
            adapter.setDataSet(list)
        }
        viewHolder.sureBtn.setOnClickListener {
            startUpgradeHandle()
        }
        viewHolder.forcedUpgradeCbx.setOnCheckedChangeListener { _, isChecked ->
            isForcedUpgrade = isChecked
        }
    }

    /**
     * Parses each name in the assets firmwares folder into a FirmwareBo off the main thread, then
     * posts the list to the adapter on the main thread. Names are split on underscores: the first
     * five parts form the hardware string, part 3 without its first character is the product id,
     * and the text before the first dot of the last part gives versionInt.
     */
    private fun loadFirmwares(deviceAdapter: FirmwareListAdapter) {
        ThreadPoolUtils.toBackground{
            try {
                // 从Assets 中加载
                val list = parentViewHolder.root.context.assets.list("firmwares")
                var info: FirmwareBo
                if (list != null) {
                    // Cleared before refilling so a repeated load does not duplicate entries.
                    mFirmwareList.clear()
                    list.forEach { fileName ->
                        val split = fileName.split("_")
                        if (split.isEmpty()) return@forEach
                        info = FirmwareBo()
                        // subList(0, 5) needs at least five parts; a shorter name throws, and the
                        // outer catch then ends the whole load without posting a list.
                        info.hardware = split.subList(0, 5).joinToString("_")
                        info.productId = split[3].substring(1)
                        // For a name like a_b_c_p2_e_f_yx12_g_1.bin (nine parts, no _anc_), part 6
                        // is yx12, the text after yx is 12 and the result is (12), with the
                        // opening text added inside the brackets for _new_ names. Seven parts or
                        // fewer, or _anc_, give no version text, and any exception here only
                        // empties it.
                        val versionText = try {
                            if (split.size > 7 && !fileName.contains("_anc_")) {
                                val newText = if (fileName.contains("_new_")) {
                                    getString(R.string.upgrade_opening)
                                } else {
                                    ""
                                }
                                "(${split[6].substring(split[6].indexOf("yx") + 2)}$newText)"
                            } else {
                                ""
                            }
                        } catch (e: Exception) {
                            ULog.d(TAG, e)
                            ""
                        }
                        // toInt throws for a non-numeric id, and the outer catch then abandons the
                        // load. Ids 2, 3 and 4 map to named products, 4 adding the noise-version
                        // text for _anc_ files; any other id is shown as the id plus a suffix.
                        info.productName = when (info.productId?.toInt()) {
                            2 -> {
                                getString(R.string.second_pods) + versionText
                            }
                            3 -> {
                                getString(R.string.third_pro) + versionText
                            }
                            4 -> {
                                getString(R.string.four_pods) + versionText + (
                                        if(fileName.contains("_anc_")) getString(R.string.noise_version) else "")
                            }
                            else -> {
                                info.productId + getString(R.string.product_type_suffix) + versionText
                            }
                        }
                        info.versionInt = split.lastOrNull()?.split(".")?.get(0).getCurFirmwareVersion()
                        // Only .bin files get an asset path; others keep an empty fileName, which
                        // startUpgradeHandle rejects unless the entry has a url.
                        info.fileName = if (fileName.endsWith(".bin")) {
                            "firmwares${File.separator}$fileName"
                        } else {
                            ""
                        }
                        mFirmwareList.add(info)
                    }
                    // Posted even when the folder yields no entries, so the adapter then receives
                    // an empty list.
                    ThreadPoolUtils.toMain {
                        deviceAdapter.setDataSet(mFirmwareList)
                    }
                }
                // 如果空 提示获取固件失败
                if (list.isNullOrEmpty()) {
                    ToastUtils.showShort(R.string.gain_firmware_fail)
                }
            } catch (e: Exception) {
                ULog.e(TAG, e)
            }
        }
    }

    /**
     * Resets only the forced flag and the receiver registration; the pending-request flags, the
     * selection and the fail count keep their values.
     */
    fun release() {
        isForcedUpgrade = false
        MessageReceiverUtils.unregisterReceiver(this)
    }

    /**
     * 开始升级处理
     */
    private fun startUpgradeHandle() {
        // Nothing happens until a list entry is checked, and an entry with neither a local
        // fileName nor a url stops here with a toast.
        mSelectedFirmwareInfo?.let { firmwareInfo ->
            if (firmwareInfo.fileName.isNullOrEmpty() && firmwareInfo.url.isNullOrEmpty()) {
                ToastUtils.showShort(getString(R.string.tws_not_firmware))
                return
            }
            HintDialog.show(viewHolder.firmwareRv, getString(R.string.upgrade_checking))
            // The flag is set before the timeout and the background send, so a CMD_04 reply is
            // accepted whenever it arrives; the timeout clears it, so a reply after that is
            // ignored.
            isSendFirmwareVersion = true
            // 检测耳机连接状态
            ThreadPoolUtils.checkTimeout(TIME_OUT_GET_CONNECT, {
                // 超时后
                HintDialog.dismiss()
                isSendFirmwareVersion = false
                ToastUtils.showShort(getString(R.string.tws_not_response))
            }, TIME_OUT_TIME)
            ThreadPoolUtils.toBackground {
                sendCommand(CommandType.CMD_04)
            }
        }
    }

    /**
     * Resolves strings through the application instance rather than a view, so loadFirmwares and
     * the adapter use it too.
     */
    private fun getString(resId: Int): String {
        return MyApplication.getInstance().getString(resId)
    }

    /**
     * 直接跳转到升级界面
     * @param isGrant Boolean
     */
    private fun startUpgradeActivity(isGrant: Boolean) {
        // With permission granted the bundle takes one of two shapes: an entry without a fileName
        // is marked for download and carries its describe text and the whole FirmwareBo, while a
        // local entry passes only its asset path as FIRMWARE_NAME.
        if (isGrant) {
            val bundle = Bundle()
            if (mSelectedFirmwareInfo?.fileName.isNullOrEmpty()) {
                bundle.putBoolean(Constants.DOWNLOAD_FIRMWARE, true)
                bundle.putString(Constants.UPGRADE_CONTENT, mSelectedFirmwareInfo?.describe)
                bundle.putSerializable(Constants.NEW_FIRMWARE_VERSION, mSelectedFirmwareInfo)
            } else {
                bundle.putString(Constants.FIRMWARE_NAME, mSelectedFirmwareInfo?.fileName)
            }
            upgradeView.runNextUpgradeView(bundle)
        }else {
            ToastUtils.showShort(getString(R.string.tws_location_not_open))
        }
    }

    /**
     * Names the three commands whose replies onReceived handles; any other command falls to its
     * empty else branch.
     */
    override fun getCmdList(): ArrayList<String> {
        return arrayListOf(CommandType.CMD_01.value, CommandType.CMD_04.value, CommandType.CMD_0E.value)
    }

    /**
     * Each branch first cancels its pending timer, CMD_01 and CMD_04 by name and CMD_0E through
     * removeSendCommandCheckTime, then acts only if its request flag is still set, clearing the
     * flag so a duplicate reply is ignored.
     */
    override fun onReceived(oMessage: ByteArray, message: RestBean?) {
        when (message?.cmd) {
            CommandType.CMD_01.value -> {
                // 检测版本
                ThreadPoolUtils.removeTimeoutTask(TIME_OUT_CHECK_VERSION, TIME_OUT_TIME)
                if (isSendVersion) {
                    isSendVersion = false
                    // The reply's info becomes the current version and startCheckVersion runs
                    // again with it, which re-queries, gives up or moves on to the comparison.
                    mFirmwareVersion = message.info
                    ThreadPoolUtils.toMain {
                        startCheckVersion()
                    }
                }
            }
            CommandType.CMD_04.value -> {
                // 检测连接状态
                ThreadPoolUtils.removeTimeoutTask(TIME_OUT_GET_CONNECT, TIME_OUT_TIME)
                // 收到的是手动选择的音箱连接状态的消息
                if (isSendFirmwareVersion) {
                    isSendFirmwareVersion = false
                    ThreadPoolUtils.toMain {
                        checkUpgradeStatue(message)
                    }
                }
            }
            CommandType.CMD_0E.value -> {
                removeSendCommandCheckTime()
                // 检测硬件版本号
                if (isSendHardwareVersion) {
                    isSendHardwareVersion = false
                    // Requires an exact string match with the chosen firmware's hardware value,
                    // which for asset files is their first five name parts.
                    if (message.info == mSelectedFirmwareInfo?.hardware) {
                        ThreadPoolUtils.toMain {
                            checkLocationAndStartUpgrade()
                        }
                    } else {
                        HintDialog.dismiss()
                        ToastUtils.showShort(getString(R.string.upgrade_hardware_version_error))
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Reads items 9 and 10 of the CMD_04 reply as connection state and product generation, each
     * defaulting to -1 when the message is null.
     */
    private fun checkUpgradeStatue(message: RestBean?) {
        val twsConnect: Int = message?.getItem(9) ?: -1
        val twsGeneration: Int = message?.getItem(10) ?: -1
        val currFVersion = mFirmwareVersion.getCurFirmwareVersion()
        ULog.d("UpgradeLogic", "twsConnect=$twsConnect twsGeneration=$twsGeneration info: ${message?.info} org=${message?.org} currFVersion=$currFVersion")
        // An info of 0000, or a current version that parses to 1, counts as a failed query and
        // sends the flow to startCheckVersion instead of judging the connection.
        if (message?.info != "0000" && currFVersion != 1) {
            // 耳机盒上的不是版本号查询失败的话, 判定耳机连接状态并进行后续流程, 否则重新检测版本
            if (twsConnect == 1) {
                // 固件强制更新时，不需要判断产品类型
                if (!isForcedUpgrade) {
                    // For example, twsGeneration 3 matches a selected productId of 3; a null
                    // productId never matches, so the flow stops with the mismatch toast.
                    val typeMatching =
                        (twsGeneration == mSelectedFirmwareInfo?.productId?.toInt())
                    if (!typeMatching) {
                        HintDialog.dismiss()
                        ToastUtils.showShort(getString(R.string.tws_not_matching))
                        return
                    }
                }
                // Forced upgrades skip the product check above and the version and hardware
                // checks, going straight to the location check.
                if (isForcedUpgrade) {
                    // 强制升级则直接开始
                    checkLocationAndStartUpgrade()
                } else {
                    // 非强制升级检测硬件版本号
                    startCheckVersion()
                }
            } else {
                HintDialog.dismiss()
                ToastUtils.showShort(getString(R.string.tws_not_connected))
            }
        } else {
            // 查询失败，重新检测版本
            startCheckVersion()
        }
    }

    /**
     * 检测版本号
     */
    private fun startCheckVersion() {
        // Picks the next step from the parsed current version and the chosen firmware's
        // versionInt: current 5 against selected 7 queries the hardware, while 7 against 7 ends
        // with the no-upgrade toast. Does nothing when no entry is selected.
        mSelectedFirmwareInfo?.let {  selectedInfo ->
            val currFirmwareVersion: Int = mFirmwareVersion.getCurFirmwareVersion()
            // A version that parses to 0 is re-queried with CMD_01 at most three times; the count
            // starts again after the failure is shown, so a later attempt gets its own three.
            if (currFirmwareVersion == 0 && mVersionFailCount < 3) {
                isSendVersion = true
                mVersionFailCount++
                // 获取固件版本号
                ThreadPoolUtils.checkTimeout(
                    TIME_OUT_CHECK_VERSION,
                    {
                        // 超时后
                        HintDialog.dismiss()
                        isSendVersion = false
                        ToastUtils.showShort(getString(R.string.tws_not_response))
                    }, TIME_OUT_TIME
                )
                ThreadPoolUtils.toBackground {
                    sendCommand(CommandType.CMD_01)
                }
            } else if (currFirmwareVersion == 0 && mVersionFailCount >= 3) { // 版本号连续三次都是0 则提示升级失败重新启动耳机测试
                HintDialog.dismiss()
                mVersionFailCount = 0
                ToastUtils.showShort(getString(R.string.tws_upgrade_fail))
            } else if (currFirmwareVersion < selectedInfo.versionInt) {
                // 手动选择的固件版本高
                isSendHardwareVersion = true
                // 获取硬件版本号
                sendCommandWithStatue(CommandType.CMD_0E) {
                    // The lambda given to sendCommandWithStatue clears the pending flag and goes
                    // on to the location check, the same step a matching CMD_0E reply leads to.
                    isSendHardwareVersion = false
                    ThreadPoolUtils.toMain { checkLocationAndStartUpgrade() }
                }
            } else {
                HintDialog.dismiss()
                ToastUtils.showShort(getString(R.string.tws_not_upgrade))
            }
        }
    }

    /**
     * 检测位置与定位权限开关状态
     */
    private fun checkLocationAndStartUpgrade(){
        // Closes the checking hint before the permission flow, whose result decides in
        // startUpgradeActivity whether the next view opens.
        HintDialog.dismiss()
        viewHolder.checkLocationPermission(10001) { isGrant ->
            startUpgradeActivity(isGrant)
        }
    }

    /**
     * Single-choice list: each row carries its FirmwareBo as the view tag, and the adapter itself
     * handles row clicks.
     */
    inner class FirmwareListAdapter: CommonAdapter<FirmwareBo>(), View.OnClickListener {

        override fun createItemViewBinding(
            layoutInflater: LayoutInflater,
            parent: ViewGroup,
            viewType: Int
        ): ViewBinding {
            return RvDeviceListItemBinding.inflate(layoutInflater, parent, false)
        }

        override fun onBindDataForView(
            viewBinding: ViewBinding,
            currentData: FirmwareBo,
            position: Int
        ) {
            if (viewBinding is RvDeviceListItemBinding) {
                viewBinding.apply {
                    nameTv.text = currentData.productName
                    // A non-empty version string is shown as is; a null or empty one falls back to
                    // versionInt through addPrefix, the same rule onClick uses for the parent
                    // label.
                    versionTv.text = "${getString(R.string.version)}：${currentData.version.let {
                        if (it.isNullOrEmpty()) {
                            currentData.versionInt.addPrefix()
                        } else {
                            it
                        }
                    }}"
                    selectionCb.isChecked = currentData.checked
                }
            }
            viewBinding.root.tag = currentData
            viewBinding.root.setOnClickListener(this)
        }

        /**
         * Toggles the tapped entry and unchecks every other one, so at most one entry is checked.
         * A checked entry becomes mSelectedFirmwareInfo and its name and version appear in the
         * parent dialog; unchecking clears and hides that label and sets the selection to null.
         */
        override fun onClick(v: View?) {
            val bo = v?.tag as? FirmwareBo ?: return
            bo.checked = !bo.checked
            notifyTargetDataChange(bo)
            dataList.forEach {
                if (it != bo) {
                    it.checked = false
                    notifyTargetDataChange(it)
                }
            }
            mSelectedFirmwareInfo = if (bo.checked) {
                parentViewHolder.versionTv.apply {
                    text = "${bo.productName}(${bo.version.let {
                        if (it.isNullOrEmpty()) {
                            bo.versionInt.addPrefix()
                        } else {
                            it
                        }
                    }})"
                    visibility = View.VISIBLE
                }
                bo
            } else {
                parentViewHolder.versionTv.text = ""
                parentViewHolder.versionTv.visibility = View.GONE
                null
            }
        }
    }

}
