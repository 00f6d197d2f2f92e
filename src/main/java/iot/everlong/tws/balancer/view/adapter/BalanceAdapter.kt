/*
 * Binds Balance.ChildData items to equalizer-band rows that show Q value, frequency and gain, each
 * editable in place. Taps on the Q, frequency or gain text open one shared BalanceInputDialog.
 * Before each show, the adapter sets the dialog's title, hint, current text, row position and a
 * type code: 0 for frequency, 1 for Q, 3 for gain, and 2 for total gain through setTotalGain. The
 * plus and minus buttons step gain by 0.1 within ±30. They then request a partial refresh with
 * payload "progress", which the payload overload handles by redrawing only the gain text and seek
 * bar. Dragging the seek bar writes gain straight back into the item.
 */
package iot.everlong.tws.balancer.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.viewbinding.ViewBinding

import iot.everlong.tws.R
import iot.everlong.tws.balancer.model.Balance
import iot.everlong.tws.balancer.view.BalanceActivity
import iot.everlong.tws.balancer.view.BalanceInputDialog
import iot.everlong.tws.common.CommonAdapter
import iot.everlong.tws.databinding.ActivityBalancerBinding
import iot.everlong.tws.databinding.RvBalanceItemBinding
import iot.everlong.tws.tool.getString
import iot.everlong.tws.tool.keepOne
import iot.everlong.tws.tool.ViewModifyUtils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

import kotlin.LazyThreadSafetyMode

class BalanceAdapter(private var viewHolder: ActivityBalancerBinding, context: BalanceActivity) : CommonAdapter<Balance.ChildData>() {

	/**
	 * Built on first access without synchronization and shared by every row and by setTotalGain,
	 * so its fields always hold whatever the most recent opener set.
	 */
	private val mInputDialog: BalanceInputDialog by lazy(LazyThreadSafetyMode.NONE) {
		BalanceInputDialog(context, this)
	}

	/**
	 * Keeps one decimal and truncates toward zero, e.g. 1550 Hz / 1000 = 1.55 formats as "1.5".
	 */
	private val mDecimalFormat: DecimalFormat by lazy {
		DecimalFormat("0.0").apply {
			roundingMode = RoundingMode.DOWN
		}
	}

	override fun createItemViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ViewBinding {
		return RvBalanceItemBinding.inflate(layoutInflater, parent, false)
	}

	override fun onBindDataForView(viewBinding: ViewBinding, currentData: Balance.ChildData, position: Int, payloads: MutableList<Any>) {
		// Only a payload list containing "progress" updates the row here; any other payload leaves
		// the views as they are.
		if (viewBinding is RvBalanceItemBinding && payloads.contains("progress")) {
			viewBinding.gainTv.text = currentData.gainValue.toString()
			viewBinding.gainSeekBar.progress = (currentData.gainValue * 10f + 300).toInt()
		}
	}

	override fun onBindDataForView(viewBinding: ViewBinding, currentData: Balance.ChildData, position: Int) {

		// The first row gets no top margin; every other row gets 10 on top, and all rows get 10 on
		// the bottom.
		ViewModifyUtils.setDesignMargin(viewBinding.root, 0, if (position == 0) 0 else 10, 0, 10)

		if (viewBinding is RvBalanceItemBinding) {

			viewBinding.qValueTv.text = keep(currentData.qValue)


			// Frequencies under 1000 show as a truncated whole number (850.7 gives "850"); all
			// others are divided by 1000 and shown with one truncated decimal plus "k", e.g. 12345
			// gives "12.3k".
			viewBinding.frequencyTv.text = if (currentData.frequency < 1000F) {
				currentData.frequency.toInt().toString()
			} else if (currentData.frequency in 1000F..9999F) {
				keepOneDecimal(currentData.frequency / 1000F) + "k"
			} else if (currentData.frequency in 10000F..100000F) {
				keepOneDecimal(currentData.frequency / 1000F) + "k"
			} else {
				keepOneDecimal(currentData.frequency / 1000F) + "k"
			}

			// The click listeners capture this bind's currentData and position, so the dialog
			// reports the position the row had when it was last fully bound.
			viewBinding.qValueTv.setOnClickListener {
				mInputDialog.title = getString(R.string.balance_modify_q_value)
				mInputDialog.type = 1
				mInputDialog.inputHint = getString(R.string.balance_input_q_hint)
				mInputDialog.data = currentData.qValue.toString()
				mInputDialog.position = position
				mInputDialog.show()
			}
			viewBinding.frequencyTv.setOnClickListener {
				mInputDialog.title = getString(R.string.balance_modify_frequency)
				mInputDialog.type = 0
				mInputDialog.inputHint = getString(R.string.balance_input_frequency_hint)
				mInputDialog.data = currentData.frequency.toInt().toString()
				mInputDialog.position = position
				mInputDialog.show()
			}

			viewBinding.addTv.setOnClickListener {

				// The new sum passes through keepOne with half-up rounding before it is stored, so
				// repeated 0.1 float steps are brought back to a one-decimal value.
				if (currentData.gainValue < 30F) {
					currentData.gainValue += 0.1F
					currentData.gainValue = currentData.gainValue.keepOne(BigDecimal.ROUND_HALF_UP).toFloat()
					// The partial refresh is queued on the row's view rather than run inside the
					// click handler, and it reaches the payload overload above.
					viewBinding.root.post {
						notifyItemChanged(position, "progress")
					}
				}


			}

			viewBinding.gainTv.setOnClickListener {
				mInputDialog.title = getString(R.string.balance_modify_gain_value)
				mInputDialog.type = 3
				mInputDialog.inputHint = getString(R.string.balance_input_gain_hint)
				mInputDialog.data = currentData.gainValue.toString()
				mInputDialog.position = position
				mInputDialog.show()
			}

			viewBinding.minusTv.setOnClickListener {

				// Mirrors the plus button, stopping once gain is at or below -30.
				if (currentData.gainValue > -30F) {
					currentData.gainValue -= 0.1F
					currentData.gainValue = currentData.gainValue.keepOne(BigDecimal.ROUND_HALF_UP).toFloat()
					viewBinding.root.post {
						notifyItemChanged(position, "progress")
					}
				}

			}
			viewBinding.gainTv.text = currentData.gainValue.toString()
			// Seek bar progress maps gain in steps of 0.1, offset by 300 so -30 lands on 0
			viewBinding.gainSeekBar.progress = (currentData.gainValue * 10f + 300).toInt()
			viewBinding.gainSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
				override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
					if (fromUser) {
						// Inverts the existing mapping, so progress 0 gives -30 and 350 gives 5.0;
						// programmatic progress changes are ignored because fromUser is false.
						currentData.gainValue = (progress - 300) / 10f
						viewBinding.gainTv.text = currentData.gainValue.toString()
					}
				}

				override fun onStartTrackingTouch(seekBar: SeekBar?) {
				}

				override fun onStopTrackingTouch(seekBar: SeekBar?) {
				}
			})
		}
	}


	/**
	 * Returns "0" for null; otherwise it rounds (value + offset) to one decimal with Math.rint,
	 * whose ties go to even, e.g. 1.25 → rint(12.5) = 12 → "1.2".
	 */
	private fun keep(value: Float?, offset: Float = 0f): String {
		if (value == null) return "0"
		return (Math.rint(((value + offset) * 10f).toDouble()).toFloat() / 10f).toString()
	}

	private fun keepOneDecimal(value: Float): String {
		return mDecimalFormat.format(value)
	}

	/**
	 * Pre-fills the dialog with the second space-separated word of the total gain label. If the
	 * label has fewer than two words, data keeps whatever an earlier opener left, and position is
	 * likewise not reset.
	 */
	fun setTotalGain() {
		mInputDialog.title = getString(R.string.balance_modify_total_gain)
		mInputDialog.type = 2
		mInputDialog.inputHint = getString(R.string.balance_input_total_hint)
		viewHolder.totalGainTv.text.toString().split(" ").let {
			if (it.size >= 2) {
				mInputDialog.data = it[1]
			}
		}
		mInputDialog.show()
	}

}
