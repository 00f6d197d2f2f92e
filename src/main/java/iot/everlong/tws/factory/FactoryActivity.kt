/*
 * Screen for reading and editing three factory values held by FactoryViewModel. onCreate binds the
 * layout, gets the ViewModel, sets up observers and click listeners, then requests the current
 * values. Each LiveData update overwrites its text field, and a null value becomes empty text.
 * Save reads the three fields, trims them, and passes them with this Activity to saveHandle.
 */
package iot.everlong.tws.factory

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import iot.everlong.tws.databinding.ActivityFactsetBinding
import iot.everlong.tws.tool.StatusBarUtil

class FactoryActivity:AppCompatActivity() {
    private val mViewHolder by lazy { ActivityFactsetBinding.inflate(layoutInflater) }
    private lateinit var mViewModel: FactoryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBar(this)
        setContentView(mViewHolder.root)
        mViewModel = ViewModelProvider(this).get(FactoryViewModel::class.java)
        setObservers()
        setListeners()
        mViewModel.requestFactoryInfo()
    }

    private fun setObservers(){
        // name fills editsnl, channelName fills editsnm and afterSale fills editsnr; save reads
        // them back in the argument order snl, snm, snr.
        mViewModel.name.observe(this){
            mViewHolder.editsnl.setText(it ?: "")
        }
        mViewModel.channelName.observe(this){
            mViewHolder.editsnm.setText(it ?: "")
        }
        mViewModel.afterSale.observe(this){
            mViewHolder.editsnr.setText(it ?: "")
        }
    }
    private fun setListeners(){
        // Reloading overwrites any unsaved edits once the values arrive.
        mViewHolder.loaddata.setOnClickListener {
            mViewModel.requestFactoryInfo()
        }
        mViewHolder.ivBack.setOnClickListener {
            finish()
        }
        mViewHolder.savetv.setOnClickListener {
            val snm = mViewHolder.editsnm.text.toString().trim()
            val snl = mViewHolder.editsnl.text.toString().trim()
            val snr = mViewHolder.editsnr.text.toString().trim()
            mViewModel.saveHandle(this,snl,snm,snr)
        }
    }

}
