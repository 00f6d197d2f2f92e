/*
 * Lists custom EQ presets, each with a name and a checkbox, keeping at most one entry checked.
 * Tapping a name opens the balance screen with a deep copy of that preset. The select button moves
 * the checked flag, refreshes both affected rows through partial updates, and passes the new and
 * previous choice to the view model. A long press hands the item and its position to the view
 * model for deletion.
 */
package iot.everlong.tws.balancer.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import com.zallenex.android.ulog.ULog

import iot.everlong.tws.balancer.model.EqBo
import iot.everlong.tws.balancer.model.FuncBalanceBuss
import iot.everlong.tws.balancer.viewmodel.CustomEqViewModel
import iot.everlong.tws.common.CommonAdapter
import iot.everlong.tws.databinding.RvCustomEqItemBinding

class CustomEqAdapter(private val viewModel: CustomEqViewModel): CommonAdapter<EqBo>() {

	companion object {
		const val TAG = "CustomEqAdapter"
	}

	override fun createItemViewBinding(
		layoutInflater: LayoutInflater,
		parent: ViewGroup,
		viewType: Int
	): ViewBinding {
		return RvCustomEqItemBinding.inflate(layoutInflater, parent, false)
	}

	override fun onBindDataForView(
		viewBinding: ViewBinding,
		currentData: EqBo,
		position: Int,
		payloads: MutableList<Any>
	) {
		if (viewBinding !is RvCustomEqItemBinding) return
		// Any non-empty payload refreshes only the checkbox from the item's checked flag.
		if (payloads.isNotEmpty()) {
			viewBinding.selectedCbx.isChecked = currentData.checked
		}
	}

	override fun onBindDataForView(viewBinding: ViewBinding, currentData: EqBo, position: Int) {
		if (viewBinding !is RvCustomEqItemBinding) return

		viewBinding.eqNameTv.text = currentData.name
		viewBinding.selectedCbx.isChecked = currentData.checked

		viewBinding.eqNameTv.setOnClickListener {
			// A deep copy is handed to the balance screen, so the list entry itself is not the
			// object passed on.
			FuncBalanceBuss.launchBalance(it.context, viewModel.funcBuss, EqBo.deepCopy(currentData), true)
		}

		viewBinding.selectBtn.setOnClickListener {

			// If this item is already checked, previousChecked is this same item: it is cleared
			// and refreshed, then re-checked just below, and passed to setEq as both the new and
			// the previous choice.
			val previousChecked = dataList.firstOrNull { it.checked }
			previousChecked?.let {
				it.checked = false
				notifyTargetDataChange(it, "false")
			}

			currentData.checked = true
			notifyItemChanged(position, currentData.checked.toString())

			viewModel.setEq(it, currentData, previousChecked)
		}

		viewBinding.root.setOnLongClickListener {
			ULog.d(TAG, "position=$position currentData=${currentData.name}")
			// Returning true marks the long press as consumed.
			viewModel.deleteEq(this, it, currentData, position)
			return@setOnLongClickListener true
		}

	}
}
