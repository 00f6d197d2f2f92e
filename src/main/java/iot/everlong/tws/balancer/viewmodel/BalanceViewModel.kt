/*
 * Drives a balance (EQ) editing screen. requestDataInfo reads the intent, then either shows a
 * stored balance or asks the device for one over BLE, and publishes results through the
 * balanceData and title LiveData. Edits can be sent back to the device, saved to the local
 * database, restored to defaults, or exported to and imported from serialized files in a configs
 * cache folder. Each device request shows HintDialog and arms a timeout under one shared task key,
 * and the reply handler clears that key on the main thread. requestDataInfo must run first,
 * because it sets funcCmd and registers the file picker that loadEnterConfig launches.
 */
package iot.everlong.tws.balancer.viewmodel

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Environment
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.wandersnail.commons.util.ToastUtils
import iot.everlong.tws.R
import iot.everlong.tws.balancer.model.Balance
import iot.everlong.tws.balancer.model.EqBo
import iot.everlong.tws.balancer.model.FuncBalanceBuss
import iot.everlong.tws.balancer.view.InputEqNameDialog
import iot.everlong.tws.bean.RestBean
import iot.everlong.tws.ble.BleManager
import iot.everlong.tws.db.op
import iot.everlong.tws.dialog.HintDialog
import iot.everlong.tws.tool.Constants
import iot.everlong.tws.tool.DisposableMessageReceiver
import iot.everlong.tws.tool.ThreadPoolUtils
import iot.everlong.tws.tool.checkPermissions
import iot.everlong.tws.tool.getActivity
import iot.everlong.tws.tool.getString
import iot.everlong.tws.view.TitleView
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.ObjectStreamClass

class BalanceViewModel : ViewModel() {

    companion object {
        /**
         * Five-second limit passed to every checkTimeout and removeTimeoutTask call in this class.
         */
        private const val CHECK_TIME_TIME = 5000L

        /**
         * The load, save and restore requests all use this one key, so a reply to any of them
         * clears whichever timeout is pending.
         */
        private const val CHECK_TIME_TASK = "balanceTask"

        /**
         * Appended as the suffix of every exported config file name.
         */
        private const val BALANCE_CONFIG_FILE_NAME = ".b"
    }

    /**
     * Assigned only in requestDataInfo, so any other method called before it throws an
     * uninitialized-property error.
     */
    private lateinit var funcCmd: FuncBalanceBuss
    /**
     * True when the intent opens an existing entry. It selects update over insert when saving and
     * enables renaming in the title.
     */
    private var isModifyEq = false

    private var mModifyNameDialog: InputEqNameDialog? = null
    /**
     * Set only by the rename dialog. A non-empty value makes the save delete the old row and
     * insert the entry again under this name.
     */
    internal var newName: String ?= null
    internal var eqBo: EqBo?= null
    /**
     * Stays null until requestDataInfo registers it, and loadEnterConfig then silently skips the
     * launch.
     */
    private var activityResultLauncher: ActivityResultLauncher<Array<String>> ?= null
    val balanceData: MutableLiveData<Balance> by lazy { MutableLiveData<Balance>() }
    val title: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val configFilePath: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val loadEnterConfigFilePath: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    /**
     * 初始化
     */
    fun requestDataInfo(activity: ComponentActivity, funcBuss: FuncBalanceBuss) {
        // This points to the same configs folder that loadOutConfig writes exports into.
        loadEnterConfigFilePath.value = getCacheDir(activity).path
        // registerForActivityResult must be called before the activity reaches STARTED, so
        // requestDataInfo belongs in early setup such as onCreate.
        activityResultLauncher = activity.registerForActivityResult(ActivityResultContracts.OpenDocument()) {
            ThreadPoolUtils.toBackground {
                try {
                    val input = activity.contentResolver.openInputStream(it)
                    // A file that is no object stream fails here; its input is closed first.
                    val ois = runCatching { openConfigStream(input) }.onFailure { input?.close() }.getOrThrow()
                    ois.use { ois ->
                        val balance = ois.readObject()
                        // A readable file holding any other object type ends with the failure
                        // toast and leaves balanceData unchanged.
                        if (balance is Balance) {
                            balanceData.postValue(balance)
                            ToastUtils.showShort(R.string.load_enter_config_success)
                        } else {
                            ToastUtils.showShort(R.string.load_enter_config_fail)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showShort(R.string.load_enter_config_fail)
                }
            }
        }
        funcCmd = funcBuss
        isModifyEq = activity.intent.getBooleanExtra(Constants.IS_MODIFY_EQ, false)
        // The safe cast gives null both when the extra is missing and when it holds another type.
        eqBo = activity.intent.getSerializableExtra(Constants.EQ_OBJ) as? EqBo
        // A balance carried in by the intent is shown directly, with no device request, dialog or
        // timeout.
        if (eqBo?.balance != null) {
            title.value = eqBo?.name
            balanceData.value = eqBo?.balance
        } else {
            // If there is no entry, the title comes from funcBuss. If there is an entry with a
            // null name, the title is an empty string.
            title.value = if (eqBo != null) eqBo?.name ?: "" else funcBuss.title
            HintDialog.show(activity)
            //延迟上抛超时
            ThreadPoolUtils.checkTimeout(CHECK_TIME_TASK, {
                //关闭对话框
                HintDialog.dismiss()
                //显示提示
                ToastUtils.showShort(getString(R.string.balance_load_data_fail))
            }, CHECK_TIME_TIME)
            // This is called after the timeout is armed, so a reply that arrives quickly still
            // finds the task to remove.
            requestBalanceData()
        }
    }

    /**
     * 请求数据
     */
    private fun requestBalanceData() {
        BleManager.sendCmdWithReceiver(funcCmd.dataCmd, object : DisposableMessageReceiver {
            override fun onReceived(oMessage: ByteArray, message: RestBean?) {
                //在主线程
                ThreadPoolUtils.toMain {
                    //关闭对话框
                    HintDialog.dismiss()
                    //移除超时
                    ThreadPoolUtils.removeTimeoutTask(CHECK_TIME_TASK, CHECK_TIME_TIME)
                    //显示数据
                    val balance = funcCmd.getBalanceData(message?.byteData)
                    // Stores the device values on the entry so a later database save keeps them.
                    eqBo?.balance = balance
                    balanceData.postValue(balance)
                }
            }
        })
    }

    /**
     * 设置调音
     */
    fun setCustomBalance(activity: Activity, it: View) {
        // 判断是否为仅在APP中使用
        if (funcCmd.isOnlySaveToDatabase) {
            // The first block runs the database work and returns the saved entry, or null when
            // there is no entry. The second block receives that result as it.
            op({
                //存储
                val savedEq = eqBo ?: return@op null
                savedEq.balance = balanceData.value
                // Example: an existing entry with no rename gets update. A renamed entry gets
                // delete, then a new name, then insert. A new entry gets insert.
                if (isModifyEq && newName.isNullOrEmpty()) {
                    customEqDao().update(savedEq)
                } else {
                    //修改名字
                    if (!newName.isNullOrEmpty()) {
                        customEqDao().delete(savedEq)
                        savedEq.name = newName!!
                    }
                    customEqDao().insert(savedEq)
                }
                savedEq
            }, {
                // A non-null, checked result also sends the balance to the device, which closes
                // the screen on success. Otherwise the method just reports success and closes.
                if (it != null && it.checked) {
                    settingToDevice(activity, true)
                } else {
                    ToastUtils.showShort(getString(R.string.balance_setting_success))
                    activity.finish()
                }
            })
        } else {
            settingToDevice(activity)
        }
    }

    /**
     * 设置到设备
     */
    private fun settingToDevice(activity: Activity, isExitActivity: Boolean = false) {
        val balance = balanceData.value
        // Nothing has been loaded or imported yet, so there is nothing to send and the failure
        // toast shows at once.
        if (balance != null) {
            HintDialog.show(activity, getString(R.string.balance_setting))
            //延迟上抛超时
            ThreadPoolUtils.checkTimeout(CHECK_TIME_TASK, {
                //关闭对话框
                HintDialog.dismiss()
                //显示提示
                ToastUtils.showShort(getString(R.string.balance_setting_fail))
            }, CHECK_TIME_TIME)
            // funcCmd turns the Balance into the bytes sent with saveCmd.
            val bytes = funcCmd.balanceToBytes(balanceData.value)
            //设置notify监听
            BleManager.sendCmdWithReceiver(funcCmd.saveCmd, bytes, object : DisposableMessageReceiver {
                override fun onReceived(oMessage: ByteArray, message: RestBean?) {
                    //在主线程
                    ThreadPoolUtils.toMain {
                        //关闭对话框
                        HintDialog.dismiss()
                        //移除超时
                        ThreadPoolUtils.removeTimeoutTask(CHECK_TIME_TASK, CHECK_TIME_TIME)
                        //显示提示
                        ToastUtils.showShort(getString(R.string.balance_setting_success))
                        // True only when the call comes from the database save path. A direct
                        // device save keeps the screen open.
                        if (isExitActivity) {
                            activity.finish()
                        }
                    }
                }

            })
        } else {
            ToastUtils.showShort(getString(R.string.balance_setting_fail))
        }
    }

    /**
     * 还原默认
     */
    fun reverseBalance(it: View) {
        HintDialog.show(it, getString(R.string.balance_recover))
        //延迟上抛超时
        ThreadPoolUtils.checkTimeout(CHECK_TIME_TASK, {
            //关闭对话框
            HintDialog.dismiss()
            //显示提示
            ToastUtils.showShort(getString(R.string.balance_recover_fail))
        }, CHECK_TIME_TIME)
        BleManager.sendCmdWithReceiver(funcCmd.reverseCmd, object : DisposableMessageReceiver {
            override fun onReceived(oMessage: ByteArray, message: RestBean?) {
                //在主线程
                ThreadPoolUtils.toMain {
                    //关闭对话框
                    HintDialog.dismiss()
                    //移除超时
                    ThreadPoolUtils.removeTimeoutTask(CHECK_TIME_TASK, CHECK_TIME_TIME)
                    //显示数据
                    val balance = funcCmd.getBalanceData(message?.byteData)
                    // The device's default values replace the screen data, but eqBo is not
                    // updated, unlike in requestBalanceData.
                    balanceData.postValue(balance)
                }
            }
        })
    }

    /**
     * 设置总增益
     */
    fun setTotalGain(gain: Float) {
        // The gain goes through funcCmd onto the current Balance object. balanceData is not
        // reassigned here.
        funcCmd.setGain(balanceData.value, gain)
    }

    fun getTotalGainStr(): String {
        // Shows 0.0 when no balance is loaded.
        return getString(R.string.balance_total_gain) + " " + (balanceData.value?.gain?: 0.0)
    }

    /**
     * 修改名称
     */
    fun modifyTitle(titleView: TitleView) {
       // Renaming is offered only for an existing entry whose title is not the default hint text.
       if (isModifyEq && title.value != getString(R.string.default_hint)) {
           titleView.setTitleEndDrawable(R.drawable.ic_edit_24, 5)
           titleView.setOnClickListener {
               it.getActivity()?.run {
                   // A dialog left from an earlier screen (before a rotation) is built again here.
                   if (mModifyNameDialog == null || mModifyNameDialog?.window?.decorView.getActivity() != this) {
                       val dialog = InputEqNameDialog(this)
                       val contentContainer = dialog.viewHolder.contentContainer
                       contentContainer.setText(eqBo?.name ?: "")
                       dialog.viewHolder.dialogTitleIv.text = getString(R.string.rename)
                       dialog.viewHolder.sureBtn.text = getString(R.string.tipsSure)
                       dialog.viewHolder.sureBtn.setOnClickListener { v ->
                           val txt = dialog.viewHolder.contentContainer.text.toString().trim()
                           if (txt.isNotEmpty()) {
                               op({
                                   // A name counts as taken when it equals the current name or
                                   // matches any saved entry. The lambda result decides between
                                   // the toast and accepting the name.
                                   txt == eqBo?.name || customEqDao().getAll().any { it.name == txt }
                               }, {
                                   if (it) {
                                       ToastUtils.showShort(R.string.same_name)
                                   } else {
                                       // Only the pending name and the title change here. The
                                       // database is written later in setCustomBalance.
                                       newName = txt
                                       this@BalanceViewModel.title.value = newName
                                       dialog.dismiss()
                                   }
                               })
                           } else {
                               ToastUtils.showShort(R.string.input_error_hint)
                           }
                       }
                       mModifyNameDialog = dialog
                   }
                   mModifyNameDialog?.let {
                       if (!it.isShowing) it.show()
                   }
               }
           }
       }
    }

    /**
     * 加载调音设置
     */
    fun loadEnterConfig(activity: ComponentActivity) {
        // A denied read permission shows a toast and opens no picker. The picker accepts any MIME
        // type.
        activity.checkPermissions(1000, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)){
            if(it) {
                activityResultLauncher?.launch(arrayOf("*/*"))
            } else {
                ToastUtils.showShort(R.string.no_read_file_permission)
            }
        }
    }

    private fun openConfigStream(input: InputStream?): ObjectInputStream {
        // Because Balance is in iot.everlong.tws.balancer.model, this prefix becomes
        // "iot.everlong.tws.balancer.model.".
        val modelPrefix = Balance::class.java.name.substringBeforeLast('.') + "."
        return object : ObjectInputStream(input) {
            override fun resolveClass(desc: ObjectStreamClass): Class<*> {
                val raw = desc.name
                // For an array descriptor, the brackets and the L…; wrapper are stripped. For
                // example, "[[Ljava.lang.String;" becomes "java.lang.String", and "[I" becomes
                // "I".
                val name = if (raw.startsWith("[")) raw.trimStart('[').removePrefix("L").removeSuffix(";") else raw
                // Names of one character, such as primitive array element codes, are allowed.
                // Other names must be in the model package or under java.lang, java.util or
                // kotlin, or the read stops with InvalidClassException.
                if (name.length > 1 && !name.startsWith(modelPrefix) && !name.startsWith("java.lang.")
                    && !name.startsWith("java.util.") && !name.startsWith("kotlin.")) {
                    throw InvalidClassException(raw, "Unsupported class in config file")
                }
                return super.resolveClass(desc)
            }
        }
    }

    private fun getCacheDir(context: Context): File {
        // External cache is used only when shared storage is mounted. Otherwise the app's internal
        // cache holds the configs folder.
        val cacheDir = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            context.externalCacheDir
        } else {
            context.cacheDir
        }
        val configDir = File(cacheDir, "configs")
        if (!configDir.exists()) {
            configDir.mkdirs()
        }
        return configDir
    }

    /**
     * 导出调音设置
     */
    fun loadOutConfig(activity: Activity) {
        activity.checkPermissions(1000, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            if(it) {
                //写入文件
                if (balanceData.value != null) {
                    ThreadPoolUtils.toBackground {
                        try {
                            // Example: with no entry name at time 1700, the file is
                            // call_config_1700 plus the suffix. With the name Rock, it is
                            // music_Rock_config_1700 plus the suffix.
                            val file = File(getCacheDir(activity), if (eqBo?.name.isNullOrEmpty()) "call_config_${System.currentTimeMillis()}$BALANCE_CONFIG_FILE_NAME" else "music_${eqBo?.name}_config_${System.currentTimeMillis()}$BALANCE_CONFIG_FILE_NAME")

                            // The stream is closed by use, even when writeObject throws.
                            ObjectOutputStream(FileOutputStream(file)).use {
                                it.writeObject(balanceData.value)
                            }
                            // The new path is posted so observers can show or share it.
                            configFilePath.postValue(file.path)
                            ToastUtils.showShort(getString(R.string.load_config_success))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // An empty path tells observers the export failed.
                            configFilePath.postValue("")
                            ToastUtils.showShort(R.string.load_config_fail)
                        }
                    }
                } else {
                    ToastUtils.showShort(R.string.load_config_fail)
                }
            } else {
                // A denied write permission also clears the path, so observers handle it like a
                // failed export.
                configFilePath.postValue("")
                ToastUtils.showShort(R.string.no_write_file_p)
            }
        }
    }
}
