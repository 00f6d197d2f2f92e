/*
 * Shows the device's version, chip, brand and delivery time, and routes the settings menu.
 * onCreate binds the global view model's LiveData to text views, then asks MoreViewModel for
 * device info. The brand view is written both by the global factory name and by the view model's
 * custom name, so whichever changes last is shown. The settings popup reports the picked item
 * type. The factory-mode item needs a password dialog unless the view model has already accepted
 * one; every other item goes to settingItemClick. onNewIntent can close the screen or hand a new
 * brand alias to the view model.
 */
package iot.everlong.tws.more

import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import iot.everlong.tws.R
import iot.everlong.tws.activity.WebActivity
import iot.everlong.tws.databinding.ActivityMoreBinding
import iot.everlong.tws.tool.Constants
import iot.everlong.tws.tool.FinalData
import iot.everlong.tws.tool.getAppVersionName
import iot.everlong.tws.tool.getGlobalViewModel
import iot.everlong.tws.tool.launch
import iot.everlong.tws.tool.setLightStatusBar
import iot.everlong.tws.view.ContactsFilterPop
import iot.everlong.tws.view.SettingMmDialog

class MoreActivity : AppCompatActivity() {
    lateinit var mViewModel: MoreViewModel

    /**
     * Inflated on first access, which happens at setContentView in onCreate.
     */
    private val mViewHolder: ActivityMoreBinding by lazy { ActivityMoreBinding.inflate(layoutInflater) }
    /**
     * The popup and the password dialog are each built once and then reused on later clicks.
     */
    private var mSettingPopup: ContactsFilterPop? = null
    var mPasswordDialog: SettingMmDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLightStatusBar()
        setContentView(mViewHolder.root)
        mViewModel = ViewModelProvider(this).get(MoreViewModel::class.java)
        mViewHolder.vertv.text = getAppVersionName(this)
        getGlobalViewModel().let {
            it.version.observe(this) {
                mViewHolder.versiontv.text = it ?: ""
            }
            it.chipType.observe(this) {
                mViewHolder.cputx.text = it ?: ""
            }
            it.factoryName.observe(this){
                mViewHolder.brandtv.text = it ?: ""
            }
            // If the delivery time is empty, setDeliveryTime posts today's date into this same
            // LiveData, so this observer fires again and fills timetv.
            it.deliveryTime.observe(this){
                if(it.isNullOrEmpty()){
                    mViewModel.setDeliveryTime()
                }else{
                    mViewHolder.timetv.text = it
                }
            }
        }
        // This shares brandtv with the factoryName observer above, so the later update overwrites
        // the earlier one.
        mViewModel.dataModel.customName.observe(this){
            mViewHolder.brandtv.text = it?:""
        }
        mViewHolder.ivBack.setOnClickListener {
            finish()
        }
        mViewHolder.setimg.setOnClickListener {
            showSettingPopupWindow()
        }
        setPrivacyListener()
        // Sent after all observers are registered, so the name posted from the reply reaches
        // brandtv.
        mViewModel.requestDeviceInfo()
    }

    private fun setPrivacyListener() {
        mViewHolder.privacytv.apply {
            // Assigning flags replaces every existing paint flag with underline only, which is why
            // antialiasing is switched back on next.
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
            paint.isAntiAlias = true
            setOnClickListener {
                this@MoreActivity.launch(WebActivity::class.java)
            }
        }
    }

    private fun showSettingPopupWindow() {
        if (mSettingPopup == null) {
            mSettingPopup = ContactsFilterPop(this, mViewHolder.setimg)
        }
        mSettingPopup?.let {
            if (!it.isShowing()) {
                it.show { type ->
                    if (FinalData.factoryMode == type) {
                        // This returns true only when a password was accepted earlier; the factory
                        // screen has then already been launched, so the dialog is skipped.
                        if (mViewModel.jumpFactoryActivity()) return@show
                        if(mPasswordDialog == null){
                            mPasswordDialog = SettingMmDialog(this, getString(R.string.Inputpassword), R.style.dialog,
                                object : SettingMmDialog.OnClickListener {
                                    override fun onClickSubmit(dialog: Dialog?) {
                                        // Empty input becomes "", which is compared against the
                                        // stored password.
                                        val password = mPasswordDialog?.etdialogmm?.text?.toString()?.trim()?:""
                                        mViewModel.jumpFactoryActivity(password)
                                        // The dialog closes whether or not the password matched.
                                        dialog?.dismiss()
                                    }

                                    override fun onClickCancel() {}
                                })
                        }
                        mPasswordDialog?.let {dialog->
                            if(!dialog.isShowing){
                                dialog.show()
                            }
                        }
                    } else {
                        mViewModel.settingItemClick(this, type)
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            // finish() does not return here, so the alias below is still applied.
            if(it.getBooleanExtra(Constants.EXIT_ACTIVITY,false)){
                finish()
            }
            val alias = it.getStringExtra(Constants.BRAND_ALIAS)
            // Null or empty aliases are ignored by modifyAlias.
            mViewModel.modifyAlias(alias)
        }
    }
}
