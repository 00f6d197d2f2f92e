/*
 * Main control screen for a paired earbud device: each set* method binds views to a LiveData field
 * of the view model's dataModel and sends the user's changes back through view model setters.
 * Display data flows from dataModel observers into the views. User actions go out only when
 * buttonView.isPressed is true, so an observer setting isChecked does not send a command back.
 * Connecting starts in onResume and BleManager.disconnect runs in onDestroy. When the connect
 * status LiveData reports false, a bottom dialog offers to open ScanActivity.
 */
package iot.everlong.tws.main

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import iot.everlong.tws.R
import iot.everlong.tws.activity.ScanActivity
import iot.everlong.tws.ble.BleManager
import iot.everlong.tws.databinding.ActivityMainBinding
import iot.everlong.tws.databinding.LayoutButtonDialogBinding
import iot.everlong.tws.main.model.SupportFuncBo
import iot.everlong.tws.settings.ProblemAndExplainActivity
import iot.everlong.tws.tool.Constants
import iot.everlong.tws.tool.StatusBarUtil
import iot.everlong.tws.tool.ViewModifyUtils
import iot.everlong.tws.tool.launch
import iot.everlong.tws.view.SettingMmDialog

class MainActivity : AppCompatActivity() {
    /**
     * NONE skips synchronization. The binding is only reached from the main thread and is first
     * inflated when onCreate calls setContentView.
     */
    private val mViewHolder by lazy(LazyThreadSafetyMode.NONE) {
        ActivityMainBinding.inflate(layoutInflater)
    }
    /**
     * Assigned in initViewModel. Every set* method reads it, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mMainViewModel: MainViewModel
    /**
     * Created on the first tap of editlay and reused for every later tap.
     */
    var mModifyNameDialog: SettingMmDialog? = null
    private var mConnectDeviceDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBar(this)
        setContentView(mViewHolder.root)
        // Must run before the set* calls below, since they all observe or call mMainViewModel.
        initViewModel()
        setDeviceName()
        setElectricQuantity()
        setSpatialAudio()
        setNoiseReduction()
        setEarDetection()
        setGameLowLatency()
        setMoreListener()
        setMacAddress()
        setModifyDeviceNameListener()
        setSupportFunc()
        setCustomInfo()
        setBalanceInfo()
        checkDeviceConnectStatue()
    }

    private fun connectBleDevice() {
        mMainViewModel.connect(this)
    }

    private fun initViewModel() {
        mMainViewModel = ViewModelProvider(this)[MainViewModel::class.java]
        mMainViewModel.registerDataReceiver(this)
    }

    private fun setDeviceName() {
        mMainViewModel.dataModel.deviceName.observe(this) {
            mViewHolder.textView2.text = it ?: ""
        }
    }

    private fun setElectricQuantity() {
        mMainViewModel.dataModel.electricQuantity.observe(this) {
            // Index 0 is left and 1 is right, and every higher index writes the box text. For
            // example, ["80","75","60"] shows 80%, 75% and 60%. With a fourth entry, the box shows
            // the last entry. A null list leaves all three texts unchanged.
            it?.forEachIndexed { index, s ->
                val value = "${s}%"
                when (index) {
                    0 -> mViewHolder.batterylftv.text = value
                    1 -> mViewHolder.batteryrgtv.text = value
                    else -> mViewHolder.batteryboxtv.text = value
                }
            }
        }
    }

    private fun setModifyDeviceNameListener() {
        mViewHolder.editlay.setOnClickListener {
            if (mModifyNameDialog == null) {
                mModifyNameDialog = SettingMmDialog(
                    it.context,
                    getString(R.string.rename),
                    R.style.dialog,
                    object : SettingMmDialog.OnClickListener {
                        override fun onClickSubmit(dialog: Dialog?) {
                            // Shadows the callback parameter with the field and returns quietly if
                            // the field is null.
                            val dialog = mModifyNameDialog ?: return
                            mMainViewModel
                                .setDeviceName(dialog.etdialogmm.text.toString().trim())
                            dialog.dismiss()
                        }

                        override fun onClickCancel() {}
                    }
                )
            }
            mModifyNameDialog?.show()
        }
    }

    private fun setSpatialAudio() {
        // An empty string matches no code, so all three boxes start unchecked until the first
        // value arrives.
        setSpatialAudioStatue("")
        mMainViewModel.dataModel.spatialAudio.observe(this) {
            setSpatialAudioStatue(it)
        }
        // Only a press that checks a box sends its code; unchecking sends nothing. The other boxes
        // are cleared only when spatialAudio delivers the new value and setSpatialAudioStatue
        // runs.
        mViewHolder.selCheckbox1.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed && isChecked) {
                mMainViewModel.setSpatialAudioStatue("00")
            }
        }
        mViewHolder.selCheckbox2.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed && isChecked) {
                mMainViewModel.setSpatialAudioStatue("01")
            }
        }
        mViewHolder.selCheckbox3.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed && isChecked) {
                mMainViewModel.setSpatialAudioStatue("02")
            }
        }
    }

    private fun setSpatialAudioStatue(statue: String?) {
        // Exactly one box is checked for "00", "01" or "02". Null or any other value clears all
        // three.
        mViewHolder.selCheckbox1.isChecked = (statue == "00")
        mViewHolder.selCheckbox2.isChecked = (statue == "01")
        mViewHolder.selCheckbox3.isChecked = (statue == "02")
    }

    private fun setNoiseReduction() {
        // Works like the spatial audio group: "" clears all three until noiseReduction emits.
        setNoiseReductionStatue("")
        mMainViewModel.dataModel.noiseReduction.observe(this) {
            setNoiseReductionStatue(it)
        }
        mViewHolder.switchnose01.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed && isChecked) {
                mMainViewModel.setNoiseReductionStatue("00")
            }
        }
        mViewHolder.switchnose02.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed && isChecked) {
                mMainViewModel.setNoiseReductionStatue("01")
            }
        }
        mViewHolder.switchnose03.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed && isChecked) {
                mMainViewModel.setNoiseReductionStatue("02")
            }
        }
    }

    private fun setNoiseReductionStatue(statue: String?) {
        // Any value other than "00", "01" or "02", including null, leaves every switch unchecked.
        mViewHolder.switchnose01.isChecked = (statue == "00")
        mViewHolder.switchnose02.isChecked = (statue == "01")
        mViewHolder.switchnose03.isChecked = (statue == "02")
    }

    private fun setEarDetection() {
        mViewHolder.switchinput.isChecked = false
        mMainViewModel.dataModel.earDetection.observe(this) {
            // A null value counts as off.
            mViewHolder.switchinput.isChecked = (it == true)
        }
        // Unlike the three-way groups, this switch sends both on and off, still only for user
        // presses.
        mViewHolder.switchinput.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                mMainViewModel.setEarDetectionStatue(isChecked)
            }
        }
    }

    private fun setGameLowLatency() {
        mViewHolder.switchgame.isChecked = false
        mMainViewModel.dataModel.gameLowLatency.observe(this) {
            // A null value counts as off.
            mViewHolder.switchgame.isChecked = (it == true)
        }
        mViewHolder.switchgame.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                mMainViewModel.setGameLowLatencyStatue(isChecked)
            }
        }
    }

    private fun setMoreListener() {
        mViewHolder.rlMore.setOnClickListener {
            mMainViewModel.jumpToMoreActivity(this@MainActivity)
        }
    }

    private fun setBalanceInfo() {
        // The extra defaults to false when the launching intent does not set it.
        val statue = intent.getBooleanExtra(Constants.SHOW_BALANCE,false)
        if (statue) {
            ViewModifyUtils.setVisibility(mViewHolder.balancerView, View.VISIBLE)
            mViewHolder.balancerView.setOnClickListener {
                mMainViewModel.jumpToBalanceActivity(it.context)
            }
        } else {
            // Calls the one-argument form of setVisibility for the case where the balance entry is
            // not shown.
            ViewModifyUtils.setVisibility(mViewHolder.balancerView)
        }
    }

    private fun setCustomInfo() {
        mViewHolder.customView.setOnClickListener {
            mMainViewModel.jumpToCustomActivity(it.context)
        }
        mViewHolder.customCallView.setOnClickListener {
            mMainViewModel.jumpToCustomCallActivity(it.context)
        }
        mViewHolder.pressureView.setOnClickListener {
             // Passes the activity itself, while the other entries pass the clicked view's
             // context.
             mMainViewModel.jumpToPressureActivity(this)
        }
        mViewHolder.switchView.setOnClickListener {
            launch(ProblemAndExplainActivity::class.java)
        }
    }

    private fun setMacAddress() {
        mMainViewModel.dataModel.macAddress.observe(this) {
            mViewHolder.mactv.text = it ?: ""
        }
    }

    private fun setSupportFunc() {
        mMainViewModel.dataModel.supportFunc.observe(this) {
            // A null supportFunc falls back to a default SupportFuncBo instead of leaving the
            // controls unchanged.
            val func = it ?: SupportFuncBo()
            val bo = func.funcBo
            // Only enabled state is set here; checked state comes from the separate observers
            // above.
            mViewHolder.switchgame.isEnabled = bo.isOpenGameMode
            mViewHolder.switchnose01.isEnabled = bo.isOpenNoise
            mViewHolder.switchnose02.isEnabled = bo.isOpenNoise
            mViewHolder.switchnose03.isEnabled = bo.isOpenNoise
            mViewHolder.selCheckbox1.isEnabled = bo.isOpenSpaceVideo
            mViewHolder.selCheckbox2.isEnabled = bo.isOpenSpaceVideo
            mViewHolder.selCheckbox3.isEnabled = bo.isOpenSpaceVideo
            mViewHolder.switchinput.isEnabled = bo.isOpenWearDetection
        }
    }

    private fun checkDeviceConnectStatue() {
        mMainViewModel.dataModel.deviceConnectStatue.observe(this) {
            // Only an explicit false reacts. Null or true leaves any dialog as it is.
            if (it == false) {
                // The dialog is built once on the first false and reused afterwards.
                if (mConnectDeviceDialog == null) {
                    mConnectDeviceDialog = Dialog(this, R.style.BottomDialog)
                    mConnectDeviceDialog?.setCanceledOnTouchOutside(false)
                    val view =
                        LayoutButtonDialogBinding.inflate(mConnectDeviceDialog?.layoutInflater!!)
                    view.tvBluetoothSet.setOnClickListener {
                        // Hides llBg before opening the scanner and closing the dialog.
                        mViewHolder.llBg.visibility = View.GONE
                        it.context.launch(ScanActivity::class.java)
                        mConnectDeviceDialog?.dismiss()
                    }
                    mConnectDeviceDialog?.setContentView(view.root)
                    mConnectDeviceDialog?.window?.setGravity(Gravity.BOTTOM)
                    mConnectDeviceDialog?.window?.attributes =
                        mConnectDeviceDialog?.window?.attributes?.apply {
                            // Together with BOTTOM gravity, zero offsets pin the dialog to the
                            // bottom edge.
                            x = 0
                            y = 0 // dialog 刚启动的时候对话框的位置
                            width = resources.displayMetrics.widthPixels // dialog 的宽度
                            // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the
                            // layout's natural content height.
                            view.root.measure(0, 0)
                            height = view.root.measuredHeight
                            alpha = 0.9f
                        }
                }
                // Skips a second show while the dialog is already visible, so repeated false
                // values don't stack windows.
                if (mConnectDeviceDialog != null && mConnectDeviceDialog?.isShowing == false) {
                    // Avoids attaching a window to a destroyed activity.
                    if (!isDestroyed) {
                        mConnectDeviceDialog?.show()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, including coming back from ScanActivity.
        connectBleDevice()
    }

    override fun onDestroy() {
        super.onDestroy()
        BleManager.disconnect()
        // Dismisses the dialog so its window does not outlive the activity.
        mConnectDeviceDialog?.dismiss()
    }
}
