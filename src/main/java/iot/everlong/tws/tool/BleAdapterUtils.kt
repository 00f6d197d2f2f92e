/*
 * Picks a connected or bonded Bluetooth device and its battery level, using BTManager's adapter or
 * the system default. getBluetoothDeviceBattery first looks for a bonded device that reports
 * connected and passes the filter; otherwise it falls back to a bonded filter match with state 0.
 * getBleDeviceBattery filters by service UUID and stores the match in ConnectedDeviceUtils.device,
 * which that fallback reads.
 */
package iot.everlong.tws.tool

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import cn.wandersnail.bluetooth.BTManager
import cn.wandersnail.bluetooth.BlueDevice
import iot.everlong.tws.ble.BleManager
import java.util.UUID

object BleAdapterUtils {
    private val DEFAULT_UUID = UUID.fromString(BleManager.TARGET_UUID)
    /**
     * Evaluated on every access; null only when both BTManager's adapter and the default adapter
     * are null.
     */
    private val bleAdapter
        get() =
            when (BTManager.getInstance().bluetoothAdapter) {
                null -> BluetoothAdapter.getDefaultAdapter()
                else -> BTManager.getInstance().bluetoothAdapter
            }

    /**
     * 获取系统已连接的设备
     */
    @JvmOverloads
    @JvmStatic
    fun getBluetoothDeviceBattery(
        filterAction: ((device: BluetoothDevice) -> Boolean)? = null
    ): BlueDevice? {
        // Any exception in the block, including a failed cast of a runMethod result, becomes a
        // null return through getOrNull.
        return bleAdapter?.runCatching {
            // A null result counts as 0, which is not STATE_CONNECTED, so the connected scan is
            // skipped.
            val connectState = runMethod<Any>("getConnectionState") as Int? ?: 0
            val dev: BlueDevice? = run {
                when (connectState == BluetoothProfile.STATE_CONNECTED) {
                    true -> {
                        val devices = (bondedDevices ?: hashSetOf())
                        devices.forEach { device ->
                            val isConnected = device.runMethod<Any>("isConnected") as Boolean? ?: false
                            if (isConnected) {
                                // With no filter, every connected device passes and the first one
                                // in bondedDevices iteration order wins.
                                val filter = filterAction?.let { it(device) } ?: true
                                if (filter) {
                                    val battery = device.runMethod<Any>("getBatteryLevel") as Int? ?: 0
                                    return@run BlueDevice().apply {
                                        bluetoothDevice = device
                                        this.battery = battery
                                        state = 1
                                    }
                                }
                            }
                        }
                        null
                    }
                    else -> null
                }
            }
            when {
                // The fallback needs a filter: when filterAction is null the comparison with true
                // fails, so the result is null.
                dev == null -> {
                    (bondedDevices ?: hashSetOf()).forEach { bondedDevice ->
                        if (filterAction?.let { it(bondedDevice) } == true) {
                            return@runCatching BlueDevice().apply {
                                // Under getBleDeviceBattery's filter this equals bondedDevice,
                                // because the filter stores the device just before returning true.
                                bluetoothDevice = ConnectedDeviceUtils.device
                                state = 0
                            }
                        }
                    }
                    null
                }
                else -> dev
            }
        }?.getOrNull()
    }

    @JvmStatic
    fun getBleDeviceBattery(): BluetoothDevice? {
        // Only the filter's side effect is used; the returned BlueDevice is dropped.
        getBluetoothDeviceBattery {
            var filter = false
            for (value in it.uuids ?: emptyArray()) {
                if (value.uuid == DEFAULT_UUID) {
                    ConnectedDeviceUtils.device = it
                    filter = true
                    break
                }
            }
            filter
        }
        // If no device matched, this still holds whatever an earlier call stored, or null.
        return ConnectedDeviceUtils.device
    }

    /**
     * A null device returns at once; a null isConnected result counts as not connected.
     */
    fun removeDevice(device: BluetoothDevice?) {
        val isConnected = (device ?: return).runMethod<Any>("isConnected") as Boolean? ?: false
        // 移除已配对但未连接的设备
        if (!isConnected && device.bondState == BluetoothDevice.BOND_BONDED) device.runMethod<Any>("removeBond")
    }
}
