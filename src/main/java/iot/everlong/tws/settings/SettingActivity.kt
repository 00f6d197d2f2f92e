/*
 * Shows and edits three serial numbers and a popup switch for the earphones, using
 * SettingViewModel for device traffic. onCreate binds the layout and attaches the LiveData
 * observers and listeners before it requests the current settings, so the replies posted by the
 * view model reach the fields. Edits flow back through the view model: the switch hands over its
 * state, and save passes the trimmed texts on for checking and writing.
 */
package iot.everlong.tws.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import iot.everlong.tws.databinding.ActivitySetBinding
import iot.everlong.tws.tool.StatusBarUtil

class SettingActivity : AppCompatActivity(){
    private val mViewHolder by lazy{ ActivitySetBinding.inflate(layoutInflater)}
    private lateinit var mViewModel : SettingViewModel

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBar(this)
        setContentView(mViewHolder.root)
        mViewModel = ViewModelProvider(this).get(SettingViewModel::class.java)
        setValueObserver()
        setListeners()
        mViewModel.requestSettingInfo()
    }
    private fun setValueObserver() {
        mViewModel.mainSerial.observe(this){
            // An empty reply is posted when the device answers without info, and it leaves
            // whatever text is already in the field.
            if(!it.isNullOrEmpty()){
                mViewHolder.editsnm.setText(it)
            }
        }
        mViewModel.leftSerial.observe(this){
            if(!it.isNullOrEmpty()){
                mViewHolder.editsnl.setText(it)
            }
        }
        mViewModel.rightSerial.observe(this){
            if(!it.isNullOrEmpty()){
                mViewHolder.editsnr.setText(it)
            }
        }
        mViewModel.popupModel.observe(this){
            if(it.isNullOrEmpty()){
                mViewHolder.batteryboximg.isChecked = false
            }else{
                // The second space-separated token decides the state. For example, "xx 01" checks
                // the switch, while "xx 00" or any other token unchecks it. A reply without a
                // space throws on index 1, which is swallowed, so the switch keeps its current
                // state.
                try{
                    mViewHolder.batteryboximg.isChecked = (it.split(" ")[1] == "01")
                }catch(_: Exception){}
            }
        }
    }

    private fun setListeners() {
        // Setting isChecked from the observer also fires this listener, and setPopupStatue drops
        // those calls by checking isPressed.
        mViewHolder.batteryboximg.setOnCheckedChangeListener { buttonView , isChecked ->
            mViewModel.setPopupStatue(buttonView )
        }
        mViewHolder.loaddata.setOnClickListener {
            mViewModel.requestSettingInfo()
        }
        mViewHolder.ivBack.setOnClickListener() {
            finish()
        }
        mViewHolder.savetv.setOnClickListener() {
            // Trimming happens before saveHandle's 12-character check, so surrounding spaces don't
            // count toward the length.
            val mainSerial = mViewHolder.editsnm.text.toString().trim()
            val leftSerial = mViewHolder.editsnl.text.toString().trim()
            val rightSerial = mViewHolder.editsnr.text.toString().trim()
            mViewModel.saveHandle(this, mainSerial, leftSerial, rightSerial)
        }
    }
}
