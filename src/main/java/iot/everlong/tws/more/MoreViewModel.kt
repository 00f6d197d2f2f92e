/*
 * Backs the more screen by reading the device name and password over BLE, checking the factory
 * password, and dispatching settings items. requestDeviceInfo chains commands "0d" and "27". The
 * first reply becomes customName, merged with the factory name by getDeviceName. The second reply
 * becomes customPassword, which jumpFactoryActivity compares against. isPasswordCheckedOk lives as
 * long as this view model, so later factory entries from the same screen skip the password.
 */
package iot.everlong.tws.more

import android.app.Activity
import androidx.lifecycle.ViewModel
import cn.wandersnail.commons.util.ToastUtils
import com.zallenex.android.ulog.ULog
import iot.everlong.tws.R
import iot.everlong.tws.bean.RestBean
import iot.everlong.tws.bindname.ModifyBrandNameDialog
import iot.everlong.tws.ble.BleManager
import iot.everlong.tws.ble.CommandSendChain
import iot.everlong.tws.dialog.HintDialog
import iot.everlong.tws.factory.FactoryActivity
import iot.everlong.tws.more.model.DataModel
import iot.everlong.tws.settings.SettingActivity
import iot.everlong.tws.tool.Constants
import iot.everlong.tws.tool.DisposableMessageReceiver
import iot.everlong.tws.tool.FinalData
import iot.everlong.tws.tool.OkhttpTool
import iot.everlong.tws.tool.getCurFirmwareVersion
import iot.everlong.tws.tool.getGlobalViewModel
import iot.everlong.tws.tool.getString
import iot.everlong.tws.tool.launch
import iot.everlong.tws.upgrade.viewmodel.FirmwareManager
import android.os.Bundle
import kotlin.text.Charsets

/**
 * 更多菜单界面
 * */
class MoreViewModel : ViewModel() {
    companion object{
        const val TAG = "MoreViewModel"
    }
    /**
     * Once this becomes true it stays true for this instance.
     */
    private var isPasswordCheckedOk = false
    val dataModel by lazy {
        DataModel()
    }
    fun requestDeviceInfo(){
        CommandSendChain.builder()
            .add("0d"){isSuccess, msg->
                if(isSuccess){
                    // postValue queues the update for the main thread.
                    val name = getDeviceName(msg?.info)
                    dataModel.customName.postValue(name)
                }
            }
            .add("27"){isSuccess, msg->
                if(isSuccess){
                    // A successful reply without info falls back to DataModel.DEFAULT_PASSWORD.
                    val password = msg?.info ?: DataModel.DEFAULT_PASSWORD
                    dataModel.customPassword = password
                }
            }.send()
    }
    /**
     * A correct password launches the factory screen but still returns false. Only the
     * already-verified path returns true.
     */
    fun jumpFactoryActivity(password: String? = null):Boolean{
        if(isPasswordCheckedOk){//再次进入，不用校验密码
            launch(FactoryActivity::class.java)
            return true
        }
        ULog.d(TAG, "password=$password")
        if(password == dataModel.customPassword){
            isPasswordCheckedOk = true
            launch(FactoryActivity::class.java)
        }
        return false
    }
    fun modifyAlias(alias: String?){
        if(alias.isNullOrEmpty()) return
        val name = getDeviceName(alias)
        // The value is set directly, so this must run on the main thread, as it does when called
        // from onNewIntent.
        dataModel.customName.value = name
    }

    fun settingItemClick(context: Activity, itemType: String?){
        when(itemType){
            FinalData.channelMode->{
                context.launch(SettingActivity::class.java)
            }
            FinalData.upgrade->{//耳机升级
                HintDialog.show(context, getString(R.string.upgrade_check_update))
                FirmwareManager.checkUpgrade(getGlobalViewModel().version.value,
                    getGlobalViewModel().chipType.value,true)
            }
            FinalData.availableFirmware->{//查询可用固件列表
                HintDialog.show(context, getString(R.string.upgrade_check_update))
                FirmwareManager.queryFirmwareList()
            }
            FinalData.modifyBrandName->{//自定义品牌名称
                // Renaming is offered only when getCurFirmwareVersion(0) exceeds 3; otherwise a
                // not-supported toast is shown.
                if(getGlobalViewModel().version.value.getCurFirmwareVersion(0)>3){
                    context.launch(ModifyBrandNameDialog::class.java){
                        // The current factory name is passed under BRAND_NAME, presumably so the
                        // dialog can show it.
                        val ex = Bundle()
                        val brand = getGlobalViewModel().factoryName.value
                        ex.putString(Constants.BRAND_NAME, brand)
                        putExtras(ex)
                    }
                }else{
                    ToastUtils.showShort(R.string.not_support_function)
                }
            }
        }
    }
    fun setDeliveryTime(){
        // Today's string is fetched twice: once for the LiveData and once for the UTF-8 payload of
        // command "14". The receiver is empty, so the reply is ignored.
        getGlobalViewModel().deliveryTime.postValue(OkhttpTool.getTodayStr())
        val time = OkhttpTool.getTodayStr().toByteArray(Charsets.UTF_8)
        BleManager.sendCmdWithReceiver("14", time, object : DisposableMessageReceiver {
            override fun onReceived(oMessage: ByteArray, message: RestBean?) {
            }
        })
    }

    /**
     * Examples: factory "ABC" with alias "x1" gives "ABC*x1"; factory "ABC" with an empty alias
     * gives "ABC"; an empty factory name gives the alias, or "" if the alias is null.
     */
    private fun getDeviceName(alias: String?): String{
        val factoryName = getGlobalViewModel().factoryName.value ?: ""
        return if(factoryName.isNullOrEmpty()){
            alias ?: ""
        }else{
            if(alias.isNullOrEmpty()){
                factoryName
            }else{
                factoryName + "*" + alias
            }
        }
    }
}
