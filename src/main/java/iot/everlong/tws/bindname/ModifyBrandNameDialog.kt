/*
 * A two-page dialog for renaming a connected device: a password page comes first, then a page for
 * entering the new alias. Both pages share the dialog's binding and take turns filling
 * contentContainer, and each page reassigns the shared title and sureBtn when it is bound, so the
 * button does whatever the visible page needs. The alias page sends the trimmed text over BLE as
 * CMD_1D and arms a 5000 ms timeout. When the CMD_1D reply arrives, it cancels the timeout, shows
 * the result, and on success opens MoreActivity with the alias.
 */
package iot.everlong.tws.bindname

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import cn.wandersnail.commons.util.ToastUtils
import com.zallenex.android.ulog.ULog
import iot.everlong.tws.R
import iot.everlong.tws.bean.RestBean
import iot.everlong.tws.ble.BleManager
import iot.everlong.tws.common.AbstractDialog
import iot.everlong.tws.common.FragmentView
import iot.everlong.tws.common.ViewHolder
import iot.everlong.tws.databinding.DialogModifyBrandNameBinding
import iot.everlong.tws.databinding.DialogModifyNameViewBinding
import iot.everlong.tws.databinding.DialogVerifyPasswordViewBinding
import iot.everlong.tws.more.MoreActivity
import iot.everlong.tws.tool.CommandType
import iot.everlong.tws.tool.Constants
import iot.everlong.tws.tool.MessageReceiver
import iot.everlong.tws.tool.MessageReceiverUtils
import iot.everlong.tws.tool.ThreadPoolUtils
import iot.everlong.tws.tool.ViewModifyUtils
import iot.everlong.tws.tool.getString
import iot.everlong.tws.tool.launch
import iot.everlong.tws.tool.sendCommand

class ModifyBrandNameDialog: AbstractDialog<DialogModifyBrandNameBinding>() {
    companion object{
        private const val TAG = "ModifyBrandNameDialog"
    }

    override fun onErrorCreateViewBinding(): DialogModifyBrandNameBinding {
         return DialogModifyBrandNameBinding.inflate(layoutInflater)
    }

    /**
     * Sets the margins and click handlers, then returns the password page as the first page shown.
     */
    override fun createFragmentView(): FragmentView {
        viewSizeAdapter()
        setDialogOutsideCancelable()
        return VerifyPasswordView(viewHolder)
    }

    private fun setDialogOutsideCancelable() {
        // Only cancelBtn closes the dialog; the other three views get no-op listeners, so taps on
        // them do nothing.
        viewHolder.dialogContainer.setOnClickListener { }
        //关闭内容容器内部可以取消对话框
        viewHolder.contentContainer.setOnClickListener { }
        //点击对话框以外区域不取消对话框
        viewHolder.root.setOnClickListener {  }
        viewHolder.cancelBtn.setOnClickListener { finish() }
    }

    private fun viewSizeAdapter(){
        // Applies left and right margins of 40 and top and bottom margins of 0 through
        // setDesignMargin.
        ViewModifyUtils.setDesignMargin(viewHolder.dialogContainer,40,0,40,0)
    }

   /**
    * Base page type. Pages form a chain: upUpgradeView is the previous page, nextUpgradeView the
    * following one, and attaching a page removes the previous page from the shared container.
    */
   abstract class AbstractFragmentView<T : ViewBinding>(
        override val parentViewHolder: DialogModifyBrandNameBinding,
        upUpgradeView: FragmentView? = null
    ) : FragmentView, ViewHolder<T> {
        override var isAttach: Boolean = false
        override var upUpgradeView: FragmentView? = upUpgradeView
        override var nextUpgradeView: FragmentView? = null

        /**
         * Lazy, so the page's binding is inflated from the dialog root's context on first access;
         * a page can be constructed ahead of time without inflating it.
         */
        override val viewHolder: T by lazy { instanceViewBinding(parentViewHolder.root.context) }

        override fun getContentView(layoutInflater: LayoutInflater): View = viewHolder.root


        override fun attachToParentView(bundle: Bundle?) {
            // The guard keeps the same content from being added twice; isAttach is reset only by
            // detachedFromParentView.
            if (!isAttach) {
                isAttach = true
                // The previous page is detached first, so contentContainer holds only this page's
                // views.
                upUpgradeView?.detachedFromParentView()
                val parent: FrameLayout = parentViewHolder.contentContainer
                parent.addView(getContentView(LayoutInflater.from(parent.context)))
                onBindDataForViews(bundle)
            }
        }

        override fun detachedFromParentView() {
            Log.d("====UpgradeView====", "detachedFromParentView isAttach=$isAttach this=$this" )
            val parent: FrameLayout = parentViewHolder.contentContainer
            val childCount = parent.childCount
            if (childCount > 0){
                for (index in 0 until  childCount){
                    val child = parent.getChildAt(index)
                    if (child != null){
                        val groupView = child.parent as? ViewGroup
                        groupView?.removeView(child)
                    }
                }
            }
            // removeAllViews empties the container whatever the loop above removed, and the hook
            // runs after isAttach is cleared.
            parent.removeAllViews()
            isAttach = false
            onDetachedFromParentView()
        }
    }


    class VerifyPasswordView(parentView: DialogModifyBrandNameBinding): AbstractFragmentView<DialogVerifyPasswordViewBinding>(parentView) {
        companion object{
            private const val PASSWORD = "6688"
        }
        init {
            // Builds the next page eagerly and passes this page as its previous one, so attaching
            // the alias page later detaches this page.
            nextUpgradeView = ModifyBrandNameView(parentView,this)
        }
        override fun onErrorCreateViewBinding(): DialogVerifyPasswordViewBinding {
            return DialogVerifyPasswordViewBinding.inflate(LayoutInflater.from(parentViewHolder.root.context))
        }

        override fun onBindDataForViews(bundle: Bundle?) {
            parentViewHolder.dialogTitleIv.text = getString(R.string.dialog_verify_password)
            // The click listener compares the trimmed input with the PASSWORD constant. A wrong
            // entry clears the field and shows a toast without changing the page.
            parentViewHolder.sureBtn.setOnClickListener {
                val text = viewHolder.passwordEdt.text.toString()
                if (text.trim() == PASSWORD){
                    runNextUpgradeView(bundle)
                }else{
                    viewHolder.passwordEdt.editableText.clear()
                    ToastUtils.showShort(getString(R.string.input_password_error))
                }

            }
        }
    }

    class ModifyBrandNameView(
        parentViewHolder: DialogModifyBrandNameBinding,
        upUpgradeView: FragmentView?
    ): AbstractFragmentView<DialogModifyNameViewBinding>(parentViewHolder,upUpgradeView), MessageReceiver {
        companion object{
            private const val MODIFY_ALIAS_TIME_OUT_TASK = "modifyAliasTask"
            private const val MODIFY_ALIAS_TIME_OUT_TIME = 5 * 1000L
        }

        /**
         * The last trimmed input. It is read when the command is sent and again when MoreActivity
         * is launched after a successful reply.
         */
        private var mAlias: String? = null

        override fun onErrorCreateViewBinding(): DialogModifyNameViewBinding {
            return DialogModifyNameViewBinding.inflate(LayoutInflater.from(parentViewHolder.root.context))
        }

        override fun onBindDataForViews(bundle: Bundle?) {
            // The receiver registration is paired with the unregister call in
            // onDetachedFromParentView.
            MessageReceiverUtils.registerReceiver(this)
            parentViewHolder.dialogTitleIv.text = getString(R.string.dialog_modify_brand_name)
            // The prefix shows the brand name with a trailing asterisk: BRAND_NAME "ABC" gives
            // "ABC*". With a null bundle or a missing key, the default "null" gives "null*".
            viewHolder.namePrefixTv.text = "${bundle?.getString(Constants.BRAND_NAME,"null")}*"
            parentViewHolder.sureBtn.setOnClickListener {
                if (!BleManager.isConnected()){
                    ToastUtils.showShort(getString(R.string.dialog_device_not_device))
                    return@setOnClickListener
                }
                // apply stores the trimmed text in mAlias before the empty check, so empty input
                // also overwrites mAlias.
                val alias = viewHolder.nameEdt.text.toString().trim().apply {
                    mAlias = this
                }
                if (alias.isNotEmpty()){
                    ThreadPoolUtils.toBackground {
                        // The timeout is armed before the command goes out. If onReceived does not
                        // cancel it by the same task name within 5 * 1000 = 5000 ms, the failure
                        // toast runs.
                        ThreadPoolUtils.checkTimeout(MODIFY_ALIAS_TIME_OUT_TASK,{
                            ToastUtils.showShort(getString(R.string.setting_name_fail))
                        },MODIFY_ALIAS_TIME_OUT_TIME)
                        // Kotlin's toByteArray encodes the alias as UTF-8.
                        sendCommand(CommandType.CMD_1D,mAlias?.toByteArray())
                    }
                }else{
                    ToastUtils.showShort(getString(R.string.dialog_input_empty))
                }
            }
        }

        override fun onDetachedFromParentView() {
            MessageReceiverUtils.unregisterReceiver(this)
        }

        /**
         * CMD_1D is the only command this page lists, and it matches the single case handled in
         * onReceived.
         */
        override fun getCmdList(): ArrayList<String> {
            return arrayListOf(CommandType.CMD_1D.value)
        }

        override fun onReceived(oMessage: ByteArray, message: RestBean?) {
            when(message?.cmd){
                CommandType.CMD_1D.value ->{
                    ThreadPoolUtils.removeTimeoutTask(MODIFY_ALIAS_TIME_OUT_TASK, MODIFY_ALIAS_TIME_OUT_TIME)
                    ULog.d(ModifyBrandNameDialog.TAG, "info=${message.info} org: ${message.org}")
                    // The result counts as a success only when item 6 of the reply equals 0x00;
                    // any other value shows the failure toast.
                    val isSuccess = message.getItem(6) == 0x00
                    ThreadPoolUtils.toMain {
                        ToastUtils.showShort(if (isSuccess) R.string.setting_success else R.string.setting_fail)
                    }
                    if (isSuccess){
                        // Runs only on success. CLEAR_TOP finishes the activities above an
                        // existing MoreActivity, and the BRAND_ALIAS extra carries the alias that
                        // was sent.
                        viewHolder.launch(MoreActivity::class.java){
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            putExtra(Constants.BRAND_ALIAS,mAlias)
                        }
                    }
                }
            }

        }

    }
}
