/*
 * Runs classic Bluetooth discovery and keeps the results in mDevices, which DeviceAdapter renders
 * as rows. onCreate registers the receiver before the first startScan. Each pull-to-refresh clears
 * the list and restarts discovery, and the refresh spinner shows only while discovery runs.
 * Choosing a row stops discovery and stores the device in ConnectedDeviceUtils before finishing.
 * onDestroy stops discovery and unregisters the receiver.
 */
package iot.everlong.tws.activity

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.app.AppCompatActivity
import iot.everlong.tws.databinding.ActivityScanBinding
import iot.everlong.tws.databinding.ItemScanBinding
import iot.everlong.tws.tool.ConnectedDeviceUtils
import iot.everlong.tws.tool.StatusBarUtil

/**
 * Lists the Bluetooth devices discovery finds; "link" makes one the device the app connects to
 * and returns to the main screen, which connects on resume.
 */
@SuppressLint("MissingPermission")
class ScanActivity : AppCompatActivity() {
    private val mViewHolder by lazy { ActivityScanBinding.inflate(layoutInflater) }
    /**
     * Rows are kept in first-seen order. A rediscovered address replaces its pair in place, so a
     * row keeps its position and shows the newest RSSI.
     */
    private val mDevices = arrayListOf<Pair<BluetoothDevice, Int>>()
    private val mAdapter = DeviceAdapter()
    /**
     * Read again on each access. When it is null, scanning and cancelling are skipped.
     */
    private val mAdapterManager: BluetoothAdapter? get() = BluetoothAdapter.getDefaultAdapter()

    private val mFoundReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothDevice.ACTION_FOUND -> {
                    val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
                    // Short.MIN_VALUE marks a missing RSSI extra, so such a row shows "-32768
                    // dBm".
                    val rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE).toInt()
                    val index = mDevices.indexOfFirst { it.first.address == device.address }
                    if (index >= 0) mDevices[index] = device to rssi else mDevices.add(device to rssi)
                    updateList()
                }
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> mViewHolder.refreshLayout.setRefreshing(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBar(this)
        setContentView(mViewHolder.root)
        mViewHolder.lv.adapter = mAdapter
        mViewHolder.refreshLayout.setOnRefreshListener { startScan() }
        mViewHolder.setsystv.setOnClickListener {
            startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        }
        // Registered before startScan so that broadcasts from the first discovery pass reach the
        // list.
        registerReceiver(mFoundReceiver, IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_FOUND)
            addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        })
        startScan()
    }

    private fun startScan() {
        // The list is emptied before discovery starts, so the empty-state text shows until the
        // first device is found.
        mDevices.clear()
        updateList()
        val adapter = mAdapterManager ?: return
        if (adapter.isDiscovering) adapter.cancelDiscovery()
        // The spinner follows startDiscovery's result, so a failed start hides it at once.
        mViewHolder.refreshLayout.setRefreshing(adapter.startDiscovery())
    }

    private fun updateList() {
        mAdapter.notifyDataSetChanged()
        mViewHolder.tvEmpty.visibility = if (mDevices.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun link(device: BluetoothDevice) {
        mAdapterManager?.cancelDiscovery()
        ConnectedDeviceUtils.device = device
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdapterManager?.cancelDiscovery()
        unregisterReceiver(mFoundReceiver)
    }

    inner class DeviceAdapter : BaseAdapter() {
        override fun getCount() = mDevices.size

        override fun getItem(position: Int) = mDevices[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row view is bound again, and a new one is inflated only when there is
            // nothing to reuse.
            val binding = convertView?.let { ItemScanBinding.bind(it) }
                ?: ItemScanBinding.inflate(layoutInflater, parent, false)
            val (device, rssi) = mDevices[position]
            binding.tvName.text = device.name ?: ""
            binding.tvAddr.text = device.address
            binding.tvRssi.text = "$rssi dBm"
            // Set on every bind, so a recycled row links the device now at its position.
            binding.linkbt.setOnClickListener { link(device) }
            return binding.root
        }
    }
}
