/*
 * Shows a modal number input for the balance screen. The caller sets title, data, hint, position
 * and type, then calls show, and the sure button checks the text against a range chosen by type.
 * Types 0, 1 and 3 write frequency, Q or gain into the adapter row at position and notify the
 * adapter. Every other type goes to the activity's view model as total gain. Back and outside
 * touches are disabled, so only the two buttons close the dialog, and closing clears the field.
 */
package iot.everlong.tws.balancer.view

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import cn.wandersnail.commons.util.ToastUtils
import iot.everlong.tws.R
import iot.everlong.tws.balancer.model.Balance
import iot.everlong.tws.common.CommonAdapter
import iot.everlong.tws.databinding.DialogBalanceInputBinding
import iot.everlong.tws.tool.keepOne
import iot.everlong.tws.tool.setStatueBarBottomBarTranslucent

class BalanceInputDialog(
    private var context: BalanceActivity,
    private var adapter: CommonAdapter<Balance.ChildData>
) : Dialog(context, R.style.BalanceDialog) {
    private val mViewHolder by lazy {
        DialogBalanceInputBinding.inflate(LayoutInflater.from(context))
    }
    var title: String? = null
    var data: String ? = null
    /**
     * Adapter index of the row that types 0, 1 and 3 edit.
     */
    var position = 0
    /**
     * Selects the range and the target. Type 0 is frequency from 20 to 100000, type 1 is Q above 0
     * up to 5, type 2 is total gain from -5 to 5, and type 3 is row gain from -30 to 30.
     */
    var type = 0
    var inputHint: String? = null

    init {
        setContentView(mViewHolder.root)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window.setStatueBarBottomBarTranslucent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mViewHolder.sureBtn.setOnClickListener { v: View? ->
            val inputContent = mViewHolder.contentContainer.text.toString().trim()
            if (inputContent.isEmpty()) {
                ToastUtils.showShort(context.getString(R.string.balance_input_not_empty))
                return@setOnClickListener
            }
            // Int.MAX_VALUE marks input that could not be parsed
            val inputNum: Number = try {
                inputContent.toFloat()
            } catch (e: Exception) {
                Int.MAX_VALUE
            }
            if (type == 1) {
                if (inputNum.toFloat() <= 0f || inputNum.toFloat() > 5f) {
                    ToastUtils.showShort(context.getString(R.string.balance_input_out_range))
                    return@setOnClickListener
                }
            }
            if (type == 0) {
                // Compared after truncation to Int, so 19.9 becomes 19 and is rejected, while
                // 100000.9 becomes 100000 and passes.
                if (inputNum.toInt() < 20 || inputNum.toInt() > 100000) {
                    ToastUtils.showShort(context.getString(R.string.balance_input_out_range))
                    return@setOnClickListener
                }
            }
            if (type == 2) {// 增益偏移值
                if (inputNum.toFloat() < -5f || inputNum.toFloat() > 5f) {
                    ToastUtils.showShort(context.getString(R.string.balance_input_out_range))
                    return@setOnClickListener
                }
            }
            if (type == 3) {
                if (inputNum.toFloat() < -30f || inputNum.toFloat() > 30f) {
                    ToastUtils.showShort(context.getString(R.string.balance_input_out_range))
                    return@setOnClickListener
                }
            }
            // For types 0 to 3 the checks above already reject Int.MAX_VALUE with the range
            // message, so this message is reached only for other type values.
            if (inputNum == Int.MAX_VALUE) {
                ToastUtils.showShort(context.getString(R.string.balance_input_unqualified))
                return@setOnClickListener
            }
            if (type == 0 || type == 1 || type == 3) {
                val child = adapter.getItem(position)
                when (type) {
                    0 -> child?.frequency = inputNum.toFloat().keepOne().toFloat()
                    1 -> child?.qValue = inputNum.toFloat().keepOne().toFloat()
                    3 -> child?.gainValue = inputNum.toFloat().keepOne().toFloat()
                }
                adapter.notifyTargetDataChange(child)
            } else {
                context.viewModel.setTotalGain(inputNum.toFloat().keepOne().toFloat())
                context.updateTotalGainValue()
            }
            dismiss()
        }
        mViewHolder.cancelBtn.setOnClickListener { dismiss() }
    }

    override fun dismiss() {
        super.dismiss()
        // Cleared after closing so a later show starts from the data field rather than from old
        // input.
        mViewHolder.contentContainer.text?.clear()
    }

    override fun show() {
        mViewHolder.dialogTitleIv.text = title ?: ""
        mViewHolder.contentContainer.setText(data ?: "")
        // Moves the cursor to the end of the prefilled text. A null or empty data gives length 0
        // and skips setSelection.
        val contentLength = data ?.length?:0
        if (contentLength > 0) {
            mViewHolder.contentContainer.setSelection(contentLength)
        }
        mViewHolder.contentContainer.hint = inputHint ?: ""
        // The text fields are refreshed before this check, so calling show on a visible dialog
        // updates its content but skips the window setup.
        if (isShowing) {
            return
        }
        val attributes = window?.attributes
        if (attributes != null) {
            attributes.gravity = Gravity.CENTER
            // Makes the dialog window fill the screen, centered, with no dimming behind it.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes.dimAmount = 0.0f
            window?.attributes = attributes
        }
        window?.decorView?.setPadding(0, 0, 0, 0)
        super.show()
    }


}
