/*
 * A full-screen, undimmed dialog that asks for an EQ name. On confirm it trims the input and looks
 * for a stored custom EQ with exactly that name through op. It then passes the name, the match or
 * null, and whether a match exists to nextCallback, and clears and dismisses. An empty name only
 * shows a toast.
 */
package iot.everlong.tws.balancer.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import cn.wandersnail.commons.util.ToastUtils
import iot.everlong.tws.R
import iot.everlong.tws.balancer.model.EqBo
import iot.everlong.tws.databinding.DialogInputEqNameBinding
import iot.everlong.tws.db.op
import iot.everlong.tws.tool.setStatueBarBottomBarTranslucent

class InputEqNameDialog(activity:Activity):Dialog(activity, R.style.BalanceDialog){
    val viewHolder: DialogInputEqNameBinding by lazy {
        DialogInputEqNameBinding.inflate(LayoutInflater.from(context))
    }

    /**
     * The caller sets this before show(). If it is null, confirming just clears the field and
     * dismisses.
     */
    var nextCallback:((String, EqBo?,Boolean)->Unit)? = null

    init {
        setContentView(viewHolder.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.CENTER)
        // The edited attributes are assigned back to the window so that the full-screen size and
        // zero dim take effect.
        window?.attributes?.let {
            it.gravity = Gravity.CENTER
            it.width = WindowManager.LayoutParams.MATCH_PARENT
            it.height = WindowManager.LayoutParams.MATCH_PARENT
            it.dimAmount = 0.0f
            window?.attributes = it
        }
        window?.decorView?.setPadding(0, 0, 0, 0)
        window.setStatueBarBottomBarTranslucent()
        viewHolder.sureBtn.setOnClickListener {
            val name = viewHolder.contentContainer.text.toString().trim()
            if(name.isNotEmpty()){
              // The first entry whose name matches exactly, including case, is chosen. Null means
              // the name is new.
              op(block = {
                   customEqDao().getAll().firstOrNull { it.name == name }
              }, invoke = { eqBo->
                     nextCallback?.invoke(name,eqBo,(eqBo!=null))
                     viewHolder.contentContainer.text?.clear()
                     dismiss()
              })
            }else{
                ToastUtils.showShort(R.string.input_error_hint)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window fills the screen, so taps beside the card land on this container, and it
        // handles the dismissal itself.
        viewHolder.dialogOutContainer.setOnClickListener { dismiss() }
        // Swallow clicks so they don't reach the outer container and dismiss the dialog
        viewHolder.dialogContainer.setOnClickListener { }
        viewHolder.contentContainer.requestFocus()
    }
}
