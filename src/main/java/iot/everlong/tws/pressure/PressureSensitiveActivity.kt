/*
 * Lets the user set a left and a right pressure value with two seek bars, driven by LiveData in
 * PSensitiveViewModel. The view model's pressureData gives a min/max range. Each bar runs from 0
 * to the span of that range, and the value shown is the bar's progress plus min. While the user
 * drags, the listener updates that side's current value. On release it hands the bar to
 * setPressureData. requestData is called only after every observer and listener is in place.
 */
package iot.everlong.tws.pressure

import android.os.Bundle
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.lifecycle.MutableLiveData
import iot.everlong.tws.R
import iot.everlong.tws.activity.AbstractTitleActivity
import iot.everlong.tws.databinding.ActivityPressureSensitiveBinding

class PressureSensitiveActivity : AbstractTitleActivity<ActivityPressureSensitiveBinding,PSensitiveViewModel>(){
    override fun onCreateViewBinding(parent: ViewGroup): ActivityPressureSensitiveBinding {
        return ActivityPressureSensitiveBinding.inflate(layoutInflater,parent,true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleViewHolder.titleView.setTitle(getString(R.string.custom_pressure))
        viewModel.pressureData.observe(this){
            // The bars start at 0, so their max is the span of the range, for example min 2 and
            // max 10 gives a bar max of 8.
            val max = it.max - it.min
            viewHolder.leftSeekBar.max = max
            viewHolder.rightSeekBar.max = max
        }
        viewModel.leftProgress.observe(this){
            viewHolder.leftSeekBar.progress = it?:0
        }
        viewModel.rightProgress.observe(this){
            viewHolder.rightSeekBar.progress = it?:0
        }
        viewModel.leftCurrent.observe(this){
            viewHolder.leftValueTv.text = "${it?:0}"
        }
        viewModel.rightCurrent.observe(this){
            viewHolder.rightValueTv.text = "${it?:0}"
        }
        viewHolder.leftSeekBar.setOnSeekBarChangeListener(
            SeekBarChangeListenerImpl(
                viewModel.leftCurrent,
                viewModel
            )
        )
        viewHolder.rightSeekBar.setOnSeekBarChangeListener(
            SeekBarChangeListenerImpl(
                viewModel.rightCurrent,
                viewModel
            )
        )
        viewHolder.reverseDefaultBtn.setOnClickListener {
            viewModel.setReverseDefaultData(it)
        }
        viewModel.requestData()
    }

    override fun getViewModelClass(): Class<PSensitiveViewModel> {
        return PSensitiveViewModel::class.java
    }

    /**
     * One class serves both bars. valueObserver is that side's current-value LiveData, which
     * drives its text view.
     */
    class SeekBarChangeListenerImpl(
        private var valueObserver:MutableLiveData<Int>,
        private var viewModel: PSensitiveViewModel
    ):SeekBar.OnSeekBarChangeListener{

        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // The tag records whether the latest change came from a drag. When leftProgress or
            // rightProgress changes a bar's progress in code, the tag becomes false.
            seekBar?.tag = fromUser
            if (fromUser){
                val data = viewModel.pressureData.value
                // This adds the offset back to the progress, so progress 3 with min 2 shows 5. If
                // pressureData has no value yet, the offset is 0.
                valueObserver.value = progress + (data?.min?:0)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            // With a null bar, nothing is sent to the view model.
            seekBar?:return
            viewModel.setPressureData(seekBar)
        }
    }
}
