/*
 * Runs the balance screen. It inflates the binding and reads the FuncBalanceBuss extra. It
 * connects a list adapter, buttons and LiveData observers to BalanceViewModel, then asks the view
 * model to load data for that extra. Observers push balance data into the adapter and refresh the
 * total gain label, and the load buttons and path observers show the chosen config files. The
 * order in onCreate matters because funcBuss is set inside initViews and must exist before
 * requestDataInfo reads it.
 */
package iot.everlong.tws.balancer.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zallenex.android.ulog.ULog
import iot.everlong.tws.balancer.model.FuncBalanceBuss
import iot.everlong.tws.balancer.view.adapter.BalanceAdapter
import iot.everlong.tws.balancer.viewmodel.BalanceViewModel
import iot.everlong.tws.databinding.ActivityBalancerBinding
import iot.everlong.tws.tool.Constants
import iot.everlong.tws.tool.StatusBarUtil
import iot.everlong.tws.tool.ViewModifyUtils
import iot.everlong.tws.tool.getPhoneHeight
import iot.everlong.tws.tool.grantPermissionResultHandle

class BalanceActivity : AppCompatActivity() {

    private var mBalanceAdapter: BalanceAdapter? = null

    /**
     * The lazy has no synchronization, so the binding must only be touched from the main thread.
     * Its first access, in setContentView, inflates it.
     */
    private val viewHolder: ActivityBalancerBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityBalancerBinding.inflate(layoutInflater)
    }

    /**
     * Public so BalanceInputDialog can apply the total gain through it. ViewModelProvider keeps
     * one instance per activity, and that instance survives configuration changes.
     */
    val viewModel:BalanceViewModel by lazy {
        ViewModelProvider(this).get(BalanceViewModel::class.java)
    }


    private lateinit var funcBuss: FuncBalanceBuss

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.setStatusBar(this)
        setContentView(viewHolder.root)
        initViews()
        setClickListeners()
        setBalanceInfo()

        setLoadListeners()

        viewModel.requestDataInfo(this, funcBuss)

        viewModel.modifyTitle(viewHolder.titleView)
    }

    private fun initViews(){
        setTitle()
        mBalanceAdapter = BalanceAdapter(viewHolder, this)
        viewHolder.balanceRv.layoutManager =LinearLayoutManager(this)
        viewHolder.balanceRv.adapter = mBalanceAdapter
        val layoutParams = viewHolder.balanceRv.layoutParams as? ConstraintLayout.LayoutParams
        if(layoutParams!=null){
            // Caps the list height at the screen height minus an adapted 220 units, so the list
            // never grows taller than the screen less that margin.
            layoutParams.matchConstraintMaxHeight = getPhoneHeight() - ViewModifyUtils.getAdapterSize(220)
            viewHolder.balanceRv.layoutParams = layoutParams
        }
        ViewModifyUtils.setPaddingTop(viewHolder.titleView,45)
    }

    private fun setTitle(){
        // This is a non-null cast, so a missing extra or one of another type crashes the activity
        // here, before requestDataInfo uses funcBuss.
        funcBuss = intent.getSerializableExtra(Constants.BALANCE_FUNC_CMD) as FuncBalanceBuss
        viewModel.title.observe(this){
            viewHolder.titleView.setTitle(it)
        }
    }

    private fun setClickListeners() {
        viewHolder.customBalanceBtn.setOnClickListener {
            viewModel.setCustomBalance(this,it)
        }
        viewHolder.reverseBalanceBtn.setOnClickListener {
            viewModel.reverseBalance(it)
        }
        viewHolder.totalGainTv.setOnClickListener{
            mBalanceAdapter?.setTotalGain()
        }
    }

    private fun setLoadListeners() {
        viewHolder.loadEnterBtn.setOnClickListener {
            viewModel.loadEnterConfig(this)
        }
        viewHolder.loadExitBtn.setOnClickListener {
            viewModel.loadOutConfig(this)
        }
        viewModel.configFilePath.observe(this) {
            viewHolder.configPathTv.text = it ?: ""
        }
        viewModel.loadEnterConfigFilePath.observe(this) {
            viewHolder.loadEnterConfigPathTv.text = it ?: ""
        }
    }

    private fun setBalanceInfo() {
        viewModel.balanceData.observe(this) {
            mBalanceAdapter?.setDataSet(it?.dataList)
            // This runs on every new balance value, and the total gain label is recomputed from
            // the view model after the adapter gets its list.
            ULog.d("====test=====","balance gain="+it.gain)
            updateTotalGainValue()
        }
    }

    /**
     * Public so BalanceInputDialog can refresh the label after it changes the total gain.
     */
    fun updateTotalGainValue(){
        viewHolder.totalGainTv.text =viewModel.getTotalGainStr()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are passed to the shared handler after the framework's own handling.
        grantPermissionResultHandle(requestCode, grantResults)
    }
}
