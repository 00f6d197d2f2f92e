/*
 * Splash screen that picks a saved earbud by its advertised service UUID, asks once for privacy
 * consent, then opens the main screen. The order in onCreate matters: initBleDevice fills
 * blueDevice and the ConnectedDeviceUtils globals before any consent or permission step. Consent
 * is stored in AppData, so later launches skip the dialog. onGrantPermissionFinish then checks the
 * chosen device's connection state and starts MainActivity either at once or after a delay.
 */
package iot.everlong.main

import android.os.Bundle
import android.view.KeyEvent
import cn.wandersnail.bluetooth.BlueDevice
import iot.everlong.main.databinding.ActivityLoadingBinding
import iot.everlong.tws.AppType
import iot.everlong.tws.activity.BaseActivity
import iot.everlong.tws.activity.WebActivity
import iot.everlong.tws.ble.BleManager
import iot.everlong.tws.main.MainActivity
import iot.everlong.tws.tool.AppData
import iot.everlong.tws.tool.BleAdapterUtils
import iot.everlong.tws.tool.ConnectedDeviceUtils
import iot.everlong.tws.tool.Constants
import iot.everlong.tws.tool.StatusBarUtil
import iot.everlong.tws.tool.ThreadPoolUtils
import iot.everlong.tws.tool.getGlobalViewModel
import iot.everlong.tws.tool.launch
import iot.everlong.tws.view.AlertDialogPrivacy
import java.util.UUID

class WelcomeActivity : BaseActivity() {
    companion object {
        private const val PRIVACY_POLICY_KEY = "PrivacyPolicy"
    }

    /**
     * Stays null until onCreate runs, so every access uses a safe call.
     */
    private var appData: AppData? = null
    private var blueDevice: BlueDevice? = null
    private val mViewHolder by lazy { ActivityLoadingBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBar(this)
        setContentView(mViewHolder.root)
        appData = AppData(this@WelcomeActivity)
        initBleDevice()
        privacyDialogHandle()
    }

    private fun initBleDevice() {
        getGlobalViewModel().appType.value = AppType.MAIN
        //目标设备指定广播Uuid
        val targetDeviceUuid =
            UUID.fromString("48534300" + "-0000-0000-0000-" + "0058494F4E47")
        // The lambda acts as a match test, returning true only for a device that advertises the
        // target UUID. As a side effect it records that device in ConnectedDeviceUtils.device. A
        // device with null uuids counts as no match.
        blueDevice = BleAdapterUtils.getBluetoothDeviceBattery { t ->
            //匹配是否 设置过的TWS设备(取目标设备广播Uuid)
            val isConsist = t.uuids?.any { s -> s.uuid == targetDeviceUuid } ?: false
            if(isConsist) ConnectedDeviceUtils.device = t
            isConsist
        }
        ConnectedDeviceUtils.bleDevice = blueDevice
    }

    private fun privacyDialogHandle() {
        // Only a non-empty String counts as consent. A null appData or a missing value falls
        // through to the dialog.
        val data = appData?.getObject(PRIVACY_POLICY_KEY, String::class.java)
        if (data is String && data.isNotEmpty()) {
            //已同意协议
            requestPermissions(99)
        } else {
            //未同意协议
            showPrivacyDialog()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Ignoring auto-repeated key events means a held back key triggers only one back action.
        // Returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            onBackPressed()
            return true
        }
        return false
    }

    private fun showPrivacyDialog() {
        val dialog = AlertDialogPrivacy(this)
        dialog.setOnDialogClickListener(object : AlertDialogPrivacy.OnDialogButtonClickListener {
            override fun onDialogButtonClick(isConfirm: Boolean) {
                if (isConfirm) {
                    // Storing any non-empty string here is enough for privacyDialogHandle to skip
                    // the dialog next time.
                    appData?.putObject(PRIVACY_POLICY_KEY, "true")
                    dialog.dismiss()
                    requestPermissions(99)
                } else {
                    // Declining closes the app's entry screen.
                    finish()
                }
            }

            override fun onDialogPrivacyClick() {
                this@WelcomeActivity.launch(WebActivity::class.java)
            }
        })
        dialog.show()
    }

    private fun startMainActivity(delay: Long = 0) {
        ThreadPoolUtils.postDelay({
            this@WelcomeActivity.launch(MainActivity::class.java) {
                putExtra(Constants.SHOW_BALANCE, true)
            }
            // Finishing after the launch keeps back navigation from returning here.
            finish()
        }, delay)
    }

    override fun onGrantPermissionFinish() {
        BleManager.checkAssignDevice(blueDevice?.bluetoothDevice) {
                connectState ->
            when (connectState) {
                1 -> {
                    startMainActivity()
                }
                -1, 0 -> {
                    startMainActivity(3000)
                }
                else -> {
                    ConnectedDeviceUtils.bleDevice = null
                    ConnectedDeviceUtils.device = null
                    startMainActivity(3000)
                }
            }
        }
    }
}
