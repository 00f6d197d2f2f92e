/*
 * Runs a firmware upgrade as a dialog activity that swaps a chain of step views in and out of one
 * shared content container. Each step builds its successor in its constructor, giving selection,
 * content hint, upgrading and result, and createFragmentView picks where the chain starts.
 * Attaching a step removes its predecessor's view, adds its own and binds it from a Bundle handed
 * down the chain. The static isNeedDownloadFirmware flag decides whether the hint step downloads
 * firmware first and what the upgrading and result steps show. Upgrade events reach the upgrading
 * step as main-thread Handler messages from UpgradeLogic.
 */
package iot.everlong.tws.upgrade.view

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.talvazo.bessdk.service.base.BesServiceConfig
import com.talvazo.sdk.utils.DeviceProtocol
import com.zallenex.android.ulog.ULog
import iot.everlong.tws.R
import iot.everlong.tws.common.AbstractDialog
import iot.everlong.tws.common.FragmentView
import iot.everlong.tws.common.ViewHolder
import iot.everlong.tws.databinding.DialogUpgradeBinding
import iot.everlong.tws.databinding.DialogUpgradeFirmwareSelectionBinding
import iot.everlong.tws.databinding.DialogUpgradeSuccessBinding
import iot.everlong.tws.databinding.DialogUpgradingBinding
import iot.everlong.tws.databinding.DialogUpgreadContentHintBinding
import iot.everlong.tws.dialog.HintDialog
import iot.everlong.tws.more.MoreActivity
import iot.everlong.tws.tool.Constants
import iot.everlong.tws.tool.ThreadPoolUtils
import iot.everlong.tws.tool.ViewModifyUtils
import iot.everlong.tws.tool.addPrefix
import iot.everlong.tws.tool.getActivity
import iot.everlong.tws.tool.getString
import iot.everlong.tws.tool.grantPermissionResultHandle
import iot.everlong.tws.tool.launch
import iot.everlong.tws.upgrade.model.FirmwareInfo
import iot.everlong.tws.upgrade.viewmodel.FirmwareManager
import iot.everlong.tws.upgrade.viewmodel.UpgradeLogic

class UpgradeDialog : AbstractDialog<DialogUpgradeBinding>() {
    companion object {
        /**
         * Kept static so the nested step classes, which hold no reference to the dialog, can read
         * and set it. It is set from the launch intent, can be switched on later by a bundle, and
         * is cleared only in onDestroy.
         */
        private var isNeedDownloadFirmware = false
    }

    override fun onErrorCreateViewBinding(): DialogUpgradeBinding {
        return  DialogUpgradeBinding.inflate(layoutInflater)
    }

    override fun createFragmentView(): FragmentView {
        // A DOWNLOAD_FIRMWARE extra skips the selection step and opens directly on the content
        // hint step, which then starts in download mode.
        isNeedDownloadFirmware = intent.getBooleanExtra(Constants.DOWNLOAD_FIRMWARE, false)
        return if (isNeedDownloadFirmware) {
            UpgradeContentHintView(viewHolder)
        } else {
            FirmwareSelectionView(viewHolder)
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewSizeAdapter()
        setDialogOutsideCancelable()
    }

    /**
     * Empty listeners consume taps on the icon, the content container and the root, so tapping
     * them does nothing and only closeBtn finishes the dialog.
     */
    private fun setDialogOutsideCancelable() {
        viewHolder.headIconIv.setOnClickListener {   }
        viewHolder.contentContainer.setOnClickListener {   }
        viewHolder.root.setOnClickListener{   }
        viewHolder.closeBtn.setOnClickListener{
            finish()
        }
    }

    /**
     * Applies a 40-unit design margin on the left and right of the background, the icon and the
     * content container, keeping their heights unchanged.
     */
    private fun viewSizeAdapter() {
        ViewModifyUtils.setDesignMargin(
            viewHolder.bgView,
            40,
            0,
            40,
            0,
            modifyHeight = false
        )
        ViewModifyUtils.setDesignMargin(
            viewHolder.headIconIv,
            40,
            0,
            40,
            0,
            modifyHeight = false
        )
        ViewModifyUtils.setDesignMargin(
            viewHolder.contentContainer,
            40,
            0,
            40,
            0,
            modifyHeight = false
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result code and grant results on to the shared permission handler after the
        // framework's own handling.
        grantPermissionResultHandle(requestCode, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared flag so the next dialog reads it fresh from its own intent.
        isNeedDownloadFirmware = false
        HintDialog.dismiss(true)
        // Drops every timeout task queued under the "UpgradeLogic" tag so none fires after the
        // dialog is gone.
        ThreadPoolUtils.removeAllTimeoutTask("UpgradeLogic")
    }


    /**
     * Base for each step: it owns its own binding, remembers the step before it (upUpgradeView)
     * and the step after it (nextUpgradeView), and tracks isAttach so attaching twice has no
     * effect.
     */
    abstract class AbstractFragmentView<T: ViewBinding>(
        override val parentViewHolder: DialogUpgradeBinding,
        override var upUpgradeView: FragmentView? = null):
        FragmentView, ViewHolder<T> {
        override var isAttach: Boolean = false
        override var nextUpgradeView: FragmentView? = null
        /**
         * Inflated on first use, so a step that is built as a successor but never shown never
         * inflates its layout.
         */
        override val viewHolder: T by lazy {
            instanceViewBinding(parentViewHolder.root.context)
        }

        override fun attachToParentView(bundle: Bundle?) {
            // A second attach while already attached returns here, so the same view is never added
            // to the container twice.
            if (isAttach) {
                return
            }
            isAttach = true
            // The previous step is detached first, which clears the shared container and lets it
            // run its own cleanup before this step's view goes in.
            upUpgradeView?.detachedFromParentView()

            val contentContainer = parentViewHolder.contentContainer
            contentContainer.addView(
                getContentView(LayoutInflater.from(contentContainer.context)))
            onBindDataForViews(bundle)
        }

        override fun detachedFromParentView() {
            Log.d("====UpgradeView====", "detachedFromParentView isAttach=${isAttach} this=${this}")
            // Each child is detached from whatever parent it has, and removeAllViews then empties
            // the container, so exactly one step's view is shown at a time.
            parentViewHolder.contentContainer.apply {
                val count = childCount
                for (i in 0 until count) {
                    getChildAt(i)?.let {
                        (it.parent as? ViewGroup)?.removeView(it)
                    }
                }
                removeAllViews()
            }
            isAttach = false
            onDetachedFromParentView()
        }

        override fun getContentView(layoutInflater: LayoutInflater): View {
            return viewHolder.root
        }
    }

    class FirmwareSelectionView(parentViewHolder: DialogUpgradeBinding):
        AbstractFragmentView<DialogUpgradeFirmwareSelectionBinding>(parentViewHolder) {
        private val mSelectionHandler: FirmwareSelectionHandler by lazy {
             FirmwareSelectionHandler(this, parentViewHolder, viewHolder)
        }
        init {
            // Successor is built here with this step as its predecessor, so the hint step can go
            // back to selection.
            nextUpgradeView = UpgradeContentHintView(parentViewHolder, this)
        }

        override fun onErrorCreateViewBinding(): DialogUpgradeFirmwareSelectionBinding {
            return DialogUpgradeFirmwareSelectionBinding
                .inflate(LayoutInflater.from(parentViewHolder.root.context))
        }

        override fun onBindDataForViews(bundle: Bundle?) {
            mSelectionHandler.initViews(bundle)
        }

        override fun onDetachedFromParentView() {
            mSelectionHandler.release()
        }
    }

    /**
     * 升级内容提示View
     */
    class UpgradeContentHintView(
        parentViewHolder: DialogUpgradeBinding, upUpgradeView: FragmentView? = null):
        AbstractFragmentView<DialogUpgreadContentHintBinding>(parentViewHolder, upUpgradeView) {
        init {
            nextUpgradeView = UpgradingView(parentViewHolder, this)
        }

        var mBundle: Bundle? = null
        override fun onErrorCreateViewBinding(): DialogUpgreadContentHintBinding {
            return DialogUpgreadContentHintBinding
                .inflate(LayoutInflater.from(parentViewHolder.root.context))
        }

        override fun onBindDataForViews(bundle: Bundle?) {
            mBundle = bundle
            // Once the flag is true it stays true, and a bundle can only switch it on. For
            // example, if the intent flag is false and the bundle carries DOWNLOAD_FIRMWARE=true,
            // this step downloads before handing on.
            if (!isNeedDownloadFirmware) {
                isNeedDownloadFirmware = bundle?.getBoolean(Constants.DOWNLOAD_FIRMWARE) ?: false
            }
            if (isNeedDownloadFirmware) {
                downloadFirmware()
            } else {
                downloadFirmwareFinish()
            }
        }

        private fun downloadFirmware() {
            ViewModifyUtils.setVisibility(viewHolder.upgradeNowBtn)
            showDownloadBtnVisibility(true)
            // Without a FirmwareInfo in the bundle the download button stays visible but gets no
            // click listener, so nothing further happens.
            val newFirmwareVersion = (mBundle?.getSerializable(Constants.NEW_FIRMWARE_VERSION)
                    as? FirmwareInfo) ?: return

            //显示升级用的固件版本和名称
            var productName = newFirmwareVersion.productName
            // An empty product name is rebuilt from productId; otherwise the given name gets the
            // prefixed version in parentheses.
            if (productName.isNullOrEmpty()) {
                // Ids "2", "3" and "4" map to known names. For "4", a hardware string containing
                // "_anc" appends the noise version text, giving four_pods + "(" + versionInt +
                // noise_version + ")", and the version is used without addPrefix.
                val knownProductName = when(newFirmwareVersion.productId) {
                    "2" -> "${getString(R.string.second_pods)}(${newFirmwareVersion.versionInt.addPrefix()})"
                    "3" -> "${getString(R.string.third_pro)}(${newFirmwareVersion.versionInt.addPrefix()})"
                    "4" -> {
                        var extra = ""
                        newFirmwareVersion.hardware?.let {
                            if (it.contains("_anc")) {
                                extra = getString(R.string.noise_version)
                            }
                        }
                        "${getString(R.string.four_pods)}(${newFirmwareVersion.versionInt}$extra)"
                    }
                    else -> null
                }
                // Any other id falls back to the id plus a type suffix and the prefixed version in
                // parentheses.
                productName = knownProductName ?: (newFirmwareVersion.productId +
                        getString(R.string.product_type_suffix) + "(" +
                        newFirmwareVersion.versionInt.addPrefix() + ")")
            } else {
                productName = newFirmwareVersion.productName + "(" + newFirmwareVersion.versionInt.addPrefix() + ")"
            }
            ViewModifyUtils.setVisibility(parentViewHolder.versionTv, View.VISIBLE)
            parentViewHolder.versionTv.text = productName
            viewHolder.upgradeContentView.upgradeContent(mBundle?.getString(Constants.UPGRADE_CONTENT))
            viewHolder.downloadNowBtn.setOnClickListener {
                showDownloadBtnVisibility(false)
                // The download callback may run off the main thread, so each update is posted to
                // the main thread before it touches views.
                FirmwareManager.startDownloadFirmware(newFirmwareVersion.url) { progress, state, firmwarePath ->
                    ThreadPoolUtils.toMain {
                        // state: 1 finished, 2 downloading, otherwise failed
                        when(state) {
                            1 -> {
                                // Path of the downloaded file is stored under FIRMWARE_NAME in the
                                // shared bundle, which the next steps receive.
                                mBundle?.putString(Constants.FIRMWARE_NAME, firmwarePath)
                                downloadFirmwareFinish()
                            }
                            2 -> {
                                viewHolder.downloadProgressView.setProgress(progress)
                            }
                            else -> {
                                // On failure the button comes back with failure text and the
                                // progress resets to 0, so another click retries the download.
                                showDownloadBtnVisibility(true)
                                viewHolder.downloadProgressView.setProgress(0)
                                viewHolder.downloadNowBtn.text = getString(R.string.upgrade_download_fail)
                            }
                        }
                    }
                }
            }
        }

        /**
         * (true, true) shows only the download button; (true, false) hides the button, progress
         * and hint; false hides the button and shows the progress bar and hint.
         */
        private fun showDownloadBtnVisibility(isVisibility: Boolean, isAllHide:Boolean = true) {
            val downloadNowBtnVisibility =
                if (isVisibility && isAllHide) View.VISIBLE else View.GONE
            ViewModifyUtils.setVisibility(viewHolder.downloadNowBtn, downloadNowBtnVisibility)
            val downloadProgressBarVisibility =
                if (isVisibility) View.GONE else View.VISIBLE
            ViewModifyUtils.setVisibility(viewHolder.downloadProgressView,
                downloadProgressBarVisibility)
            val hintVisibility = if (isVisibility) View.GONE else View.VISIBLE
            ViewModifyUtils.setVisibility(viewHolder.downloadHintTv, hintVisibility)
        }

        /**
         * Reached straight from binding when no download is needed, or after a finished download,
         * so in both cases this step hands over to the upgrading step at once.
         */
        fun downloadFirmwareFinish() {
            showDownloadBtnVisibility(true, false)
            ViewModifyUtils.setVisibility(viewHolder.upgradeNowBtn, View.VISIBLE)
            // Configuration for the OTA service: SPP protocol with user flag 1, placed in the
            // bundle for UpgradeLogic.createUpgradeConfig.
            val otaServiceConfig = BesServiceConfig().apply {
                deviceProtocol = DeviceProtocol.PROTOCOL_SPP
                setUSER_FLAG(1)
            }
            // If mBundle is null the config is not stored and the next step is given a null
            // bundle.
            mBundle?.putSerializable(Constants.OTA_SERVICE_CONFIG, otaServiceConfig)
            runNextUpgradeView(mBundle)
        }
    }


    /**
     * 升级View
     */
    class UpgradingView(
        parentViewHolder: DialogUpgradeBinding,
        upUpgradeView: FragmentView?) :
        AbstractFragmentView<DialogUpgradingBinding>(parentViewHolder, upUpgradeView) {
        init {
            nextUpgradeView = UpgradeResultView(parentViewHolder, this)
        }

        private val mUiHandler: UiHandler by lazy {
            UiHandler(this)
        }

        /**
         * Creating UpgradeLogic here forces the lazy handler to be built when the step is
         * constructed, not when it is first shown.
         */
        private var mUpgradeLogic = UpgradeLogic(mUiHandler)

        override fun onErrorCreateViewBinding(): DialogUpgradingBinding {
            return DialogUpgradingBinding
                .inflate(LayoutInflater.from(parentViewHolder.root.context))
        }

        override fun onBindDataForViews(bundle: Bundle?) {
            val upgradeContent = bundle?.getString(Constants.UPGRADE_CONTENT)
            if (isNeedDownloadFirmware) {
                viewHolder.upgradeContentView.upgradeContent(upgradeContent)
            }
            // Detaching sets upgradeView to null, so binding again, such as after a retry from the
            // result step, reconnects the handler to this step.
            mUiHandler.upgradeView = this
            // Builds the upgrade from the bundle, which carries the OTA config and, after a
            // download, the firmware path.
            mUpgradeLogic.createUpgradeConfig(bundle)
            viewHolder.upgradeProgressView.setProgress(0f)
        }

        override fun onDetachedFromParentView() {
            mUiHandler.upgradeView = null
            mUpgradeLogic.destroy()
        }

        /**
         * Runs on the main looper so that updates from UpgradeLogic can touch views. When
         * upgradeView is null every branch does nothing, so messages that arrive after detach have
         * no effect.
         */
        class UiHandler(var upgradeView: UpgradingView?): Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // msg.obj is read as an Int progress only for PROGRESS; other codes are ignored.
                when (msg.what) {
                    // FAIL and SUCCESS both end this step by moving to the result step; START_OTA
                    // only relabels the status text.
                    UpgradeLogic.FAIL -> {
                        ULog.d("UpgradeLogic", "handle Message fail")
                        upgradeResult(UpgradeResultView.FAIL)
                    }
                    UpgradeLogic.SUCCESS -> {
                        upgradeResult(UpgradeResultView.SUCCESS)
                    }
                    UpgradeLogic.START_OTA -> {
                        viewHolder?.upgradingTv?.text = getString(R.string.upgrading)
                    }
                    UpgradeLogic.PROGRESS -> {
                        // The cast throws if a PROGRESS message does not carry an Int in obj.
                        val progress = msg.obj as Int
                        viewHolder?.upgradeProgressView?.setProgress(progress.toFloat())
                    }
                }
            }

            /**
             * Maps the result into a bundle under UPGRADE_RESULT, such as SUCCESS -> 1 and FAIL ->
             * -2, for UpgradeResultView.
             */
            private fun upgradeResult(upgradeStatue: Int) {
                ULog.d("UpgradeLogic", "upgrade result upgradeView: ${upgradeView}")
                upgradeView?.runNextUpgradeView(Bundle().apply {
                    putInt(UpgradeResultView.UPGRADE_RESULT, upgradeStatue)
                })
            }

            private val viewHolder
                get() = upgradeView?.viewHolder
        }
    }

    /**
     * 升级结果
     */
    class UpgradeResultView(parentViewHolder: DialogUpgradeBinding,
                            upUpgradeView: FragmentView?) :
        AbstractFragmentView<DialogUpgradeSuccessBinding>(parentViewHolder, upUpgradeView) {
        override fun onErrorCreateViewBinding(): DialogUpgradeSuccessBinding {
            return DialogUpgradeSuccessBinding
                .inflate(LayoutInflater.from(parentViewHolder.root.context))
        }

        override fun onBindDataForViews(bundle: Bundle?) {
            // A null bundle counts as FAIL. A bundle lacking the key gives getInt's default of 0,
            // which the SUCCESS checks below also treat as failure.
            val upgradeStatue = bundle?.getInt(UPGRADE_RESULT) ?: FAIL
            textHandle(upgradeStatue)
            goHandle(upgradeStatue)
        }

        private fun textHandle(upgradeStatue: Int) {
            // Icon, title and hint all branch only on SUCCESS, so any other code shows the failure
            // set.
            viewHolder.upgradeStatueIv.setBackgroundResource(if (upgradeStatue == SUCCESS) {
                R.mipmap.ic_dialog_upgrade_success
            } else {
                R.mipmap.ic_dialog_upgrade_fail
            })
            viewHolder.upgradeDesTv.text = getString(if (upgradeStatue == SUCCESS) {
                R.string.upgrade_success
            } else {
                R.string.upgrade_fail
            })
            viewHolder.upgradeHintTv.text = getString(if (upgradeStatue == SUCCESS) {
                R.string.upgrade_content_hint
            } else {
                R.string.upgrade_retry
            })
        }

        private fun goHandle (statue: Int) {
            viewHolder.goBtn.apply {
                text = getString(if (statue == SUCCESS) {
                    R.string.upgrade_close
                } else {
                    R.string.upgrade_retry_hint
                })
                setOnClickListener {
                    if (statue == SUCCESS) {
                        // Success in the normal flow also opens MoreActivity with EXIT_ACTIVITY
                        // set before the dialog finishes; in download mode the dialog just
                        // finishes.
                        if (!isNeedDownloadFirmware) {
                            it.context.launch(MoreActivity::class.java){
                                putExtra(Constants.EXIT_ACTIVITY, true)
                            }
                        }
                        it.getActivity()?.finish()
                    } else {
                        // Failure goes back to the step before this one, the upgrading step, so
                        // the upgrade can be run again.
                        runUpUpgradeView()
                    }
                }
            }
        }

        companion object {
            const val UPGRADE_RESULT = "upgradeResult"
            /**
             * These are the values UiHandler puts under UPGRADE_RESULT.
             */
            const val SUCCESS = 1
            const val FAIL = -2
        }
    }
}
