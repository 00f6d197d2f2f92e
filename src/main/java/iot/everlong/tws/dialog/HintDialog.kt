/*
 * Keeps at most one full-screen hint (loading) dialog for the whole app in a companion-held
 * instance. show reuses that instance while it belongs to the same Activity, builds a new one
 * otherwise, then sets the text and displays it. Each new dialog registers a
 * CheckLifecycleObserver on a ComponentActivity host. When that Activity is destroyed, the
 * observer dismisses the dialog, removes itself from the dialog's Activity and clears the
 * instance. Calling dismiss with isDestroy also clears the instance.
 */
package iot.everlong.tws.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import iot.everlong.tws.R
import iot.everlong.tws.databinding.DialogHintBinding
import iot.everlong.tws.tool.getActivity
import iot.everlong.tws.tool.getString
import iot.everlong.tws.tool.setStatueBarBottomBarTranslucent
import kotlin.jvm.JvmStatic

/**
 * 类描述 : loading框
 * 全局只能持有一个loading框实例，并且可能出现使用时机不一致的情况，
 * 所以这里进行一个实例的管理
 */
class HintDialog(activity: Activity): Dialog(activity, R.style.loading_dialog) {

    /**
     * 跨Activity调用存在内存泄露的危险
     */
    companion object {
        /**
         * 因为可能存在多线程情况，所以这里需要添加volatile
         */
        @Volatile
        private var mHintDialog: HintDialog? = null

        @JvmStatic
        fun show(context: Activity, hint: String? = null) {
            // The current dialog is hidden first, even when it will be reused, so show always
            // re-displays it with the new text.
            mHintDialog?.dismiss()

            //当前实例不属于该Activity时重新创建
            if (mHintDialog == null || mHintDialog?.window?.decorView.getActivity() != context) {
                synchronized(HintDialog::class.java) {
                    // Checked again inside the lock so that two threads passing the outer check
                    // don't both create a dialog.
                    if (mHintDialog == null || mHintDialog?.window?.decorView.getActivity() != context) {
                        mHintDialog = HintDialog(context)
                    }
                }
            }

            mHintDialog?.show(hint)
        }

        @JvmStatic
        fun show(target: View, hint: String? = null) {
            target.getActivity()?.let {
                show(it, hint)
            }
        }

        @JvmStatic
        fun dismiss(isDestroy: Boolean = false) {
            synchronized(HintDialog::class.java) {
                if (mHintDialog?.isShowing == true) {
                    mHintDialog?.dismiss()
                }
                // Only isDestroy clears the instance. A plain dismiss keeps it so the next show on
                // the same Activity can reuse it.
                if (isDestroy) {
                    mHintDialog = null
                }
            }
        }

        @JvmStatic
        fun dismiss(lifecycleObserver: LifecycleObserver) {
            synchronized(HintDialog::class.java) {
                if (mHintDialog?.isShowing == true) {
                    mHintDialog?.dismiss()
                }
                (mHintDialog?.window?.decorView.getActivity() as? ComponentActivity)?.lifecycle?.removeObserver(lifecycleObserver)
                mHintDialog = null
            }
        }
    }

    class CheckLifecycleObserver: LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Runs on the host Activity's ON_DESTROY, so a dialog tied to a destroyed Activity is
            // not kept for reuse.
            dismiss(this)
        }
    }

    private val mViewHolder: DialogHintBinding by lazy {
        DialogHintBinding.inflate(LayoutInflater.from(context))
    }

    init {
        setContentView(mViewHolder.root)
        setCancelable(true)
        setCanceledOnTouchOutside(false)

        //添加沉浸式效果
        window.setStatueBarBottomBarTranslucent()

        //全屏显示
        window?.apply {
            attributes = attributes?.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
        }

        //对上层进行异常检查
        if (activity is ComponentActivity) {
            val checker = CheckLifecycleObserver()
            activity.lifecycle.addObserver(checker)
        }
    }

    fun show(hint: String?) {
        // A null hint falls back to the default loading text.
        mViewHolder.hintTv.text = hint ?: getString(R.string.dialog_loading)
        if (!isShowing) {
            show()
        }
    }
}
