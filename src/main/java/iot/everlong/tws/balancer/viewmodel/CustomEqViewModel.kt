/*
 * Loads custom balance presets, sends a chosen preset to the earbuds over BLE and deletes presets
 * after the user confirms. requestData must run first because it sets funcBuss, which the device
 * read and setEq both use. Presets come from the database. When the database is empty, the
 * device's current balance is read, saved as the default preset and posted to dataList. deleteEq
 * keeps the pending target in opData for its shared dialog. On confirm it removes the preset from
 * the database and the adapter, and switches back to the default preset if the deleted one was
 * checked.
 */
package iot.everlong.tws.balancer.viewmodel

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.wandersnail.commons.util.ToastUtils
import com.zallenex.android.ulog.ULog
import iot.everlong.tws.R
import iot.everlong.tws.balancer.model.EqBo
import iot.everlong.tws.balancer.model.FuncBalanceBuss
import iot.everlong.tws.bean.RestBean
import iot.everlong.tws.ble.BleManager
import iot.everlong.tws.common.CommonAdapter
import iot.everlong.tws.db.database
import iot.everlong.tws.db.op
import iot.everlong.tws.dialog.HintDialog
import iot.everlong.tws.tool.DisposableMessageReceiver
import iot.everlong.tws.tool.ThreadPoolUtils
import iot.everlong.tws.tool.getActivity
import iot.everlong.tws.tool.getString

class CustomEqViewModel : ViewModel() {
    /**
     * Holds the command and byte conversion for the current balance function; any use before
     * requestData throws UninitializedPropertyAccessException.
     */
    lateinit var funcBuss: FuncBalanceBuss
    val dataList: MutableLiveData<ArrayList<EqBo>> by lazy {
        MutableLiveData<ArrayList<EqBo>>()
    }

    val updateData: MutableLiveData<DataWrapper> by lazy {
        MutableLiveData<DataWrapper>()
    }

    val removeData: MutableLiveData<DataWrapper> by lazy {
        MutableLiveData<DataWrapper>()
    }


    /**
     * Stays null when the stored list has no entry whose name equals the default hint string.
     */
    var defaultEqBo: EqBo? = null

    fun requestData(funcBalanceBuss: FuncBalanceBuss) {
        funcBuss = funcBalanceBuss
        requestDataFromDatabase()
    }

    //加载数据，数据库为空时从设备读取
    private fun requestDataFromDatabase() = op({
        it.customEqDao().getAll()
    }) {
        if (it.isNotEmpty()) {
            // The default preset is found by name, the same string requestDataFromDevice gives it
            // when it is created.
            defaultEqBo = it.find { eq -> eq.name == getString(R.string.default_hint) }
            // The safe cast yields null if the DAO returns a list that is not an ArrayList.
            dataList.value = it as? ArrayList<EqBo>
        } else {
            requestDataFromDevice()
        }
    }

    private fun requestDataFromDevice() {
        BleManager.sendCmdWithReceiver(funcBuss.dataCmd, object : DisposableMessageReceiver {
            override fun onReceived(oMessage: ByteArray, message: RestBean?) {
                // Only the dialog and timeout calls move to the main thread; the database insert
                // and postValue below stay on the callback's thread.
                ThreadPoolUtils.toMain {
                    HintDialog.dismiss()
                    //移除超时未收到响应的任务
                    ThreadPoolUtils.removeTimeoutTask(CHECK_TIME_TASK, CHECK_TIME_TIME)
                }
                val balance = funcBuss.getBalanceData(message?.byteData)
                val eqBo = EqBo(getString(R.string.default_hint), balance, true)
                defaultEqBo = eqBo
                database.customEqDao().insert(eqBo)
                dataList.postValue(arrayListOf(eqBo))
            }
        })
    }


    /**
     * 设置平衡音
     */
    fun setEq(v: View, eqBo: EqBo, oldEqBo: EqBo?) {
        //弹出进度框
        HintDialog.show(v, getString(R.string.balance_setting))
        //启动超时检测任务
        ThreadPoolUtils.checkTimeout(CHECK_TIME_TASK, {
            // Runs after CHECK_TIME_TIME (5000 ms) unless the reply handler below removes the task
            // first.
            HintDialog.dismiss()
            ToastUtils.showShort(getString(R.string.balance_setting_fail))
        }, CHECK_TIME_TIME)
        val balanceBytes = funcBuss.balanceToBytes(eqBo.balance)
        BleManager.sendCmdWithReceiver(funcBuss.saveCmd,
            balanceBytes,
            object : DisposableMessageReceiver {
                override fun onReceived(oMessage: ByteArray, message: RestBean?) {
                    // The previous preset is saved together with the new one; deleteEq passes null
                    // because it has no previous preset to store.
                    if (oldEqBo != null)
                        database.customEqDao().update(oldEqBo)
                    database.customEqDao().update(eqBo)
                    ThreadPoolUtils.toMain {
                        HintDialog.dismiss()
                        //移除超时未收到响应的任务
                        ThreadPoolUtils.removeTimeoutTask(CHECK_TIME_TASK, CHECK_TIME_TIME)
                        ToastUtils.showShort(getString(R.string.balance_setting_success))
                    }
                }
            })
    }

    /**
     * Built once per screen and reused for every delete there, so its button handlers read the
     * current target from opData rather than from this call's arguments.
     */
    private var mDeleteDialog: AlertDialog? = null
    var opData: DataWrapper? = null
    fun deleteEq(adapter: CommonAdapter<EqBo>, v: View, eqBo: EqBo, pos: Int) {
        // The default preset cannot be deleted, so a delete request for it stops here with a
        // toast.
        if (eqBo.name == getString(R.string.default_hint)) {
            ToastUtils.showShort(getString(R.string.default_eq_not_delete))
            return
        }
        // The position is stored with the preset so the shared dialog's handlers act on the latest
        // request.
        opData = DataWrapper(eqBo, pos)
        // A dialog left from an earlier screen (before a rotation) holds that screen's list, so it
        // is built again.
        if (mDeleteDialog == null || mDeleteDialog?.window?.decorView.getActivity() != v.getActivity()) {
            mDeleteDialog = AlertDialog.Builder(v.context).setCancelable(true)
                .setTitle(R.string.delete_hint)
                .setMessage(R.string.sure_delete)
                .setNegativeButton(R.string.tipsCancel) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                }
                .setPositiveButton(R.string.tipsSure) { dialog: DialogInterface, _: Int ->
                    opData?.let { data ->
                        val eqBo = data.eqBo
                        val position = opData?.position ?: -1
                        op({
                            it.customEqDao().delete(eqBo)
                        }) {

                            //如果被删除的eq被勾选了
                            //则将起点击切换到“默认”eq处
                            val defaultEqBo = adapter.dataList.find {
                                it.name == getString(R.string.default_hint)
                            }
                            // Only a checked, non-default preset triggers the switch; the default
                            // is then checked, redrawn and sent to the device through setEq.
                            if (eqBo.checked && defaultEqBo != eqBo) {
                                defaultEqBo?.checked = true
                                adapter.notifyTargetDataChange(defaultEqBo, "true")
                                defaultEqBo?.run {
                                    setEq(v, this, null)
                                }
                            }
                            ULog.d(
                                "CustomEqAdapter",
                                "remove position=${position} currentData=${eqBo.name}"
                            )
                            // The item is removed by equality but announced by the stored
                            // position, so that position must still match its index in the
                            // adapter.
                            adapter.dataList.remove(eqBo)
                            adapter.notifyItemRemoved(position)
                            // Cleared so a later confirm without a new deleteEq call does nothing.
                            opData = null
                        }
                    }
                    // Dismissed at once, without waiting for the database callback.
                    dialog.dismiss()
                }
                .create()
        }
        mDeleteDialog?.apply {
            // Prevents a second show when the reused dialog is already open.
            if (isShowing.not()) {
                show()
            }
        }
    }

    companion object {
        /**
         * The same key and delay are passed to checkTimeout and removeTimeoutTask so that the
         * reply cancels the pending timeout.
         */
        private const val CHECK_TIME_TASK = "balanceTask"
        private const val CHECK_TIME_TIME = 5000L
    }

    /**
     * Pairs a preset with its adapter position for a pending delete.
     */
    data class DataWrapper(
        var eqBo: EqBo,
        var position: Int
    )
}
