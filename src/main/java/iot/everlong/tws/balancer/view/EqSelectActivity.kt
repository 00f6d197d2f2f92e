/*
 * Shows the custom EQ entries for the balance function passed in through the intent, and lets the
 * user start a new one under a chosen name. onCreate reads that function into funcBuss, hooks the
 * create button to InputEqNameDialog and binds the list adapter to the view model's dataList
 * LiveData. onResume then asks the view model to load data for funcBuss, so funcBuss must be set
 * in onCreate before the first resume.
 */
package iot.everlong.tws.balancer.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import iot.everlong.tws.balancer.model.EqBo
import iot.everlong.tws.balancer.model.FuncBalanceBuss
import iot.everlong.tws.balancer.view.adapter.CustomEqAdapter
import iot.everlong.tws.balancer.viewmodel.CustomEqViewModel
import iot.everlong.tws.databinding.ActivityCustomEqBinding
import iot.everlong.tws.tool.Constants
import iot.everlong.tws.tool.StatusBarUtil
import iot.everlong.tws.tool.ViewModifyUtils

class EqSelectActivity : AppCompatActivity() {
    private val viewHolder: ActivityCustomEqBinding by lazy {
        ActivityCustomEqBinding.inflate(layoutInflater)
    }
    private val viewModel by lazy {
        ViewModelProvider(this)[CustomEqViewModel::class.java]
    }
    private val inputDialog by lazy {
        InputEqNameDialog(this)
    }

    /**
     * Assigned in setTitleInfo during onCreate and read again in onResume and in the dialog
     * callback.
     */
    lateinit var funcBuss: FuncBalanceBuss

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBar(this)
        setContentView(viewHolder.root)
        setTitleInfo()
        setCustomEqBtn()
        initEqList()
    }

    private fun setTitleInfo() {
        // The cast throws if the extra is missing or is not a FuncBalanceBuss, so the screen
        // cannot open without it.
        this.funcBuss = intent.getSerializableExtra(Constants.BALANCE_FUNC_CMD) as FuncBalanceBuss
       viewHolder.titleView.setTitle(funcBuss.title)
        ViewModifyUtils.setPaddingTop(viewHolder.titleView, 45)
    }

    private fun setCustomEqBtn() {
        viewHolder.createEqBtn.setOnClickListener {
            // Ignores taps while the dialog is already open.
            if (!inputDialog.isShowing) {
                // The callback is reset on each open. It copies the stored EQ with the same name
                // when one exists, or otherwise the view model's default, under the new name, and
                // passes isCover through to launchBalance.
                inputDialog.nextCallback = { name, oldEqBo, isCover ->
                    inputDialog.viewHolder.contentContainer.text?.clear()
                    FuncBalanceBuss.launchBalance(it.context, funcBuss,
                         (oldEqBo?.let { eqBo -> EqBo.copyEq(eqBo, name) } ?: EqBo.copyEq(viewModel.defaultEqBo, name)),
                        isCover)
                }
                inputDialog.show()
            }
        }
    }

    private fun initEqList() {
        val adapter = CustomEqAdapter(viewModel)
        viewHolder.customEqRv.run {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(this@EqSelectActivity)
            addItemDecoration(DividerItemDecoration(this@EqSelectActivity, DividerItemDecoration.VERTICAL))
        }
        // The observer follows the activity lifecycle, and each emitted list replaces the
        // adapter's data set.
        viewModel.dataList.observe(this) {
            adapter.setDataSet(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list is fetched again each time the screen returns to the
        // foreground.
        viewModel.requestData(funcBuss)
    }
}
