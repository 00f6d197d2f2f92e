/*
 * Drives the custom noise-reduction screen, where the activity only renders and forwards input
 * while CustomViewModel holds the state. In onCreate the binding is set as the content view, then
 * observers on the view model's LiveData are registered: noise info, tab list, fade time and ear
 * params. Slider, seekbar, tab and button input goes back into the view model. requestDefaultInfo
 * runs after every observer and listener is attached, so the data it produces reaches a fully
 * wired screen.
 */
package iot.everlong.tws.custom.view

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import iot.everlong.tws.R
import iot.everlong.tws.custom.CustomViewModel
import iot.everlong.tws.databinding.ActivityCustomViewBinding
import iot.everlong.tws.dialog.HintDialog
import iot.everlong.tws.tool.StatusBarUtil
import iot.everlong.tws.tool.ViewModifyUtils
import iot.everlong.tws.tool.getFieldValue

class CustomActivity : AppCompatActivity() {

    private val mViewHolder by lazy { ActivityCustomViewBinding.inflate(layoutInflater) }
    /**
     * ViewModelProvider scopes the view model to this activity, so its LiveData outlives
     * configuration changes.
     */
    private val mViewModel by lazy { ViewModelProvider(this)[CustomViewModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBar(this)
        setContentView(mViewHolder.root)

        initInfo()
        setTabItems()
        setNoiseControl()
        setButtonClickListener()
        mViewModel.setFadeInFadeOut(mViewHolder.fadeInFaceOutSeekBar)
        mViewModel.requestDefaultInfo(this)
        ViewModifyUtils.setPaddingTop(mViewHolder.titleView, 45)
    }

    private fun initInfo() {
        mViewHolder.titleView.setTitle(getString(R.string.custom_noise))
        // Null values are ignored. The seekbar max is the width of the fade range: for min 100 and
        // max 1000 it becomes 900, so progress counts from the minimum.
        mViewModel.noiseReduction.observe(this) { it ?: return@observe
            // 刷新tab列表
            mViewModel.setTabDataList()
            // 设置seekbar的最大值
            mViewHolder.fadeInFaceOutSeekBar.max = it.fadeInFadeOutMaxTime - it.fadeInFadeOutMinTime
        }
        mViewModel.fadeInFadeOut.observe(this) {
            mViewHolder.fadeInFadeOutTv.text = "${it}ms"
        }
        mViewModel.fadeInFadeOutProgress.observe(this) {
            // A null progress falls back to 0.
            mViewHolder.fadeInFaceOutSeekBar.progress = it ?: 0
        }
    }

    private fun setTabItems() {
        mViewModel.noiseTabList.observe(this) { tabs ->
            // 刷新tab列表，默认选中第一个tab
            for ((index, text) in tabs.withIndex()) {
                // LiveData observers first run once the activity starts, so the selection listener
                // registered below is attached when index 0 is added selected.
                mViewHolder.noiseTab.newTab().also { tab ->
                    tab.text = text
                    // 设置文字padding
                    val textView = tab.view.getFieldValue("textView") as TextView?
                    if (textView != null) {
                        // Padding is only applied when the reflective lookup returned a view.
                        ViewModifyUtils.setPadding(textView, 30, right = 30)
                    }
                    // 添加进tabLayout中
                    mViewHolder.noiseTab.addTab(tab, index == 0)
                }
            }
        }
        mViewHolder.noiseTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab is treated as position 0.
                mViewModel.setSelectedTab(tab?.position ?: 0)
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })
    }

    private fun setNoiseControl() {
        // 设置左耳指示器
        val leftView = mViewHolder.leftEarView
        leftView.setTitleText(getString(R.string.left_ear))

        // 设置右耳指示器
        val rightView = mViewHolder.rightEarView
        rightView.setTitleText(getString(R.string.right_ear))

        // 设置指示器的参数信息及改变监听
        mViewModel.params.observe(this) {
            it ?: return@observe
            mViewHolder.leftEarView.run {
                // Each ear view's tag holds the current params object. The range is set before the
                // gains below, for example -3 to 3 with ThoroughParams defaults.
                tag = it
                setControlInfo(it.min, it.max)
            }
            mViewHolder.rightEarView.run {
                tag = it
                setControlInfo(it.min, it.max)
            }
            // 通知UI左右耳指示器更改到当前元素逻辑上的位置
            mViewHolder.leftEarView.setCurrentValue(it.leftGain)
            mViewHolder.rightEarView.setCurrentValue(it.rightGain)
        }

        // 当UI上指示器改变时，更改viewModel中对应数据
        mViewModel.setLeftRightEarChangeListener(leftView, rightView)
    }

    private fun setButtonClickListener() {
        mViewHolder.saveBtn.setOnClickListener { view ->
            HintDialog.show(view, getString(R.string.saving))
            // The hint is shown first, then the view model is asked to save the current values.
            mViewModel.setNoiseReductionData()
        }

        mViewHolder.reverseDefaultBtn.setOnClickListener { view ->
            HintDialog.show(view, getString(R.string.balance_recover))
            // Restoring the defaults goes through the view model, so the observers above refresh
            // the views.
            mViewModel.reverseDefaultData()
        }
    }
}
