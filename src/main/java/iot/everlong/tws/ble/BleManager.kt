/*
 * Keeps one process-wide Bluetooth connection to an earbud device and routes commands to it. The
 * companion object is the static entry point: init configures BTManager and registers a broadcast
 * receiver, bleConnect drives the singleton's connect, and every send variant ends in executeCmd,
 * which posts sendCommand onto one background handler thread. Connection outcomes reach
 * ConnectCallbackWrapper, which clears isConnecting and notifies cached listeners on the main
 * thread, while incoming bytes go from onRead to MessageReceiverUtils. doCheckAssignDevice builds
 * on these to connect, query a device and report a status code, restoring the previously selected
 * device when the check fails. mConnection, isConnecting, isConnectState, macAddress and
 * ConnectedDeviceUtils.device are shared across all of these paths.
 */
package iot.everlong.tws.ble

import android.app.Application
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.content.Context
import android.content.IntentFilter
import android.os.Handler
import android.os.HandlerThread
import cn.wandersnail.commons.poster.ThreadMode
import cn.wandersnail.commons.util.ToastUtils
import com.zallenex.android.ulog.ULog
import cn.wandersnail.bluetooth.BTManager
import cn.wandersnail.bluetooth.ConnectCallback
import cn.wandersnail.bluetooth.Connection
import cn.wandersnail.bluetooth.EventObserver
import iot.everlong.tws.R
import iot.everlong.tws.bean.RestBean
import iot.everlong.tws.tool.BleAdapterUtils
import iot.everlong.tws.tool.CRC8
import iot.everlong.tws.tool.Command
import iot.everlong.tws.tool.CommandType
import iot.everlong.tws.tool.ConnectedDeviceUtils
import iot.everlong.tws.tool.DisposableMessageReceiver
import iot.everlong.tws.tool.DisposableReceiverWrapper
import iot.everlong.tws.tool.HeadsetPlugReceiver
import iot.everlong.tws.tool.MessageReceiverUtils
import iot.everlong.tws.tool.ThreadPoolUtils
import iot.everlong.tws.tool.XORCrypto
import iot.everlong.tws.tool.getString
import java.util.UUID

/**
 * The constructor is private, so the lazy instance is the only object; it is also the
 * EventObserver passed to createConnection.
 */
class BleManager private constructor() : EventObserver {
    companion object {

        private const val TAG = "BleManager"

        const val TARGET_UUID = "48534300-0000-0000-0000-0058494F4E47"

        /**
         * One thread serves every queued command, so sendCommand calls run one at a time in the
         * order they come due.
         */
        private val mExecuteCmdHandler: Handler by lazy {
            val handlerThread = HandlerThread("thread-execute-cmd")
            handlerThread.start()
            Handler(handlerThread.looper)
        }

        private val instance: BleManager by lazy {
            BleManager()
        }


        /**
         * Call once at startup, before connecting, so BTManager is initialized; each call
         * registers another receiver.
         */
        @JvmStatic
        fun init(context: Application) {
            initBtManager(context)
            registerBleReceiver(context)
        }


        /**
         * 执行连接操作
         * @param connectCallback ConnectStateListener?
         */
        @JvmStatic
        @JvmOverloads
        fun bleConnect(connectCallback: ConnectStateListener? = null) {
            instance.connect(connectCallback)
        }


        /**
         * 是否已连接设备
         * @return Boolean
         */
        @JvmStatic
        fun isConnected(): Boolean {
            // False both when no Connection object exists and when one exists but its link is
            // down.
            return instance.mConnection?.isConnected() ?: false
        }

        /**
         * 断开连接
         */
        @JvmStatic
        fun disconnect() {
            // State is cleared even when not connected, and unregistering the observer stops
            // onRead and onConnectionStateChanged until connect registers it again.
            if (isConnected()) {
                instance.mConnection?.disconnect()
            }
            instance.mConnection = null
            macAddress = null
            ConnectedDeviceUtils.device = null
            ConnectedDeviceUtils.bleDevice = null
            BTManager.getInstance().unregisterObserver(instance)
        }

        /**
         * 根据UUID判断是否是目标设备
         */
        @JvmStatic
        fun isTargetDevice(device: BluetoothDevice): Boolean {
            // True if any cached service UUID of the device equals TARGET_UUID; onSuccess calls
            // this only when that list is non-empty.
            val origin = UUID.fromString(TARGET_UUID)
            return device.uuids.any {
                it.uuid == origin
            }
        }

        private fun initBtManager(context: Application) {
            Connection.setUUIDDEF(TARGET_UUID)
            val builder = BTManager.getBuilder()
                .setObserveAnnotationRequired(false)
                .setMethodDefaultThreadMode(ThreadMode.BACKGROUND)
            builder.build().initialize(context)
        }

        private fun registerBleReceiver(context: Context) {
            val intentFilter = IntentFilter().apply {
                addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
                addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
                addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                addAction("android.bluetooth.BluetoothAdapter.STATE_OFF")
                addAction("android.bluetooth.BluetoothAdapter.STATE_ON")
                addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED) //增加耳机插上拔出事件
                addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED) //增加耳机插上拔出事件
                addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)

            }
            context.registerReceiver(HeadsetPlugReceiver(), intentFilter)
        }




        @JvmStatic
        fun sendXor() {
            // Sent only in XOR mode; because sendData passes a null cmd, these bytes skip Command
            // encoding and XOR encryption.
            if (XORCrypto.isXORModel) {
                sendData(getXor(), 0)
            }
        }


        @JvmStatic
        fun getXor(): ByteArray {
            // Six bytes: five ASCII letters followed by the first key byte.
            return byteArrayOf('X'.code.toByte(), 'I'.code.toByte(), 'O'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), XORCrypto.keyBytes[0])
        }

        @JvmStatic
        @JvmOverloads
        fun sendCmd(commandType: CommandType, data: ByteArray? = null, delayed: Long = 0) {
            return sendCmd(commandType.value, data, delayed)
        }

        @JvmStatic
        @JvmOverloads
        fun sendCmd(cmd: String?, data: ByteArray? = null, delayed: Long = 0) {
            executeCmd(cmd, data, delayed)
        }

        @JvmStatic
        fun sendData(data: ByteArray, delayed: Long = 0) {
            // A null cmd makes sendCommand write data exactly as given.
            return sendCmd(null, data, delayed)
        }

        @JvmStatic
        fun sendCmdWithReceiver(cmd: String, receiver: DisposableMessageReceiver, delayed: Long = 0) {
            sendCmdWithReceiver(cmd, null, receiver, delayed)
        }

        @JvmStatic
        fun sendCmdWithReceiver(cmd: String?, data: ByteArray?, receiver: DisposableMessageReceiver, delayed: Long = 0) {
            // The receiver is registered before the command is queued, so it is in place before
            // the write happens.
            val wrapper = DisposableReceiverWrapper(receiver)
            wrapper.addCmd(cmd)
            MessageReceiverUtils.registerReceiver(wrapper)
            executeCmd(cmd, data, delayed)
        }

        private fun executeCmd(cmd: String?, data: ByteArray?, delayed: Long = 0) {
            // The delay is in milliseconds; sendCommand's Boolean result is dropped, so a command
            // that runs while disconnected is skipped without notice.
            mExecuteCmdHandler.postDelayed({ instance.sendCommand(cmd, data) }, delayed)
        }

        @JvmStatic
        var macAddress: String? = null
        /**
         * Starts true; a check sets it false only when the device's reply does not match, and
         * connect then refuses until the next check resets it.
         */
        @JvmStatic
        var isAssignDevice:Boolean = true
        @JvmStatic
        public fun checkAssignDevice(device: BluetoothDevice?, action: (Int) -> Unit) {
            // The action receives 2 if already connected to this device, 1 if the reply matched, 0
            // on timeout or connect failure, -2 on a mismatched reply, and -1 when the check is
            // not run.
            instance.doCheckAssignDevice(device, action)
        }
    }

    override fun registerObserver(observer: EventObserver) {

    }

    /**
     * Created on the first connect and reused afterwards, so listeners accumulate across attempts
     * until they ask to be removed.
     */
    private var mConnectCallback: ConnectCallbackWrapper? = null

    private var mConnection: Connection? = null


    /**
     * Mirrors library state events; sendCommand requires both this flag and
     * mConnection.isConnected.
     */
    private var isConnectState = false
    /**
     * Set at the start of an attempt and cleared only by the wrapper's onSuccess or onFail.
     */
    private var isConnecting = false

    fun connect(connectCallback: ConnectStateListener?) {
        if (mConnectCallback == null) {
            mConnectCallback = ConnectCallbackWrapper()
        }
        // The listener is added before the isConnecting check, so a caller arriving mid-attempt
        // still receives that attempt's outcome.
        mConnectCallback?.addListener(connectCallback)
        ULog.d(TAG, "isConnecting=$isConnecting")

        if (isConnecting) return
        isConnecting = true
        mConnectCallback?.targetDevice = null

        ULog.d(TAG, "isAssignDevice=$isAssignDevice")
        // Returning through onFail resets isConnecting, so a later call can try again.
        if (!isAssignDevice) {
            mConnectCallback?.onFail("不是指定设备", NullPointerException("mConnection is Null"))
            return
        }

        var bleDevice = ConnectedDeviceUtils.device
        // An existing mConnection is reused whatever ConnectedDeviceUtils.device holds, so
        // disconnect() must null it before another device can be targeted.
        if (mConnection == null && bleDevice != null) {
            ULog.d(TAG, "create connection")
            mConnection = BTManager.getInstance().createConnection(bleDevice, this)
        }

        val bleConnection = mConnection
        if (bleConnection == null) {
            ULog.d(TAG, "mConnection = null")
            mConnectCallback?.onFail("连接失败", NullPointerException("mConnection is Null"))
            return
        }
        if (!BTManager.getInstance().isObserverRegistered(this)) {
            BTManager.getInstance().registerObserver(this)
        }
        // When the link is already up, success is reported at once through the same wrapper.
        if (!bleConnection.isConnected) {
            ULog.d(TAG, "start connect")
            mConnectCallback?.targetDevice = bleDevice
            bleConnection.connect(UUID.fromString(TARGET_UUID), mConnectCallback)
        } else {
            ULog.d(TAG, "connected")
            mConnectCallback?.onSuccess()
        }
    }

    override fun onRead(device: BluetoothDevice, value: ByteArray) {
        // Each notification is passed unchanged to the dispatcher.
        MessageReceiverUtils.dispatchMessage(value)
    }

    override fun onConnectionStateChanged(device: BluetoothDevice, state: Int) {
        when (state) {
            Connection.STATE_CONNECTED -> {
                ConnectedDeviceUtils.device = device
                isConnectState = true
            }
            Connection.STATE_DISCONNECTED -> {
                isConnectState = false
            }
        }
    }
    
    inner class ConnectCallbackWrapper : ConnectCallback {
        private val mCacheListeners by lazy {
            arrayListOf<ConnectStateListener>()
        }
        
        fun addListener(connectListener: ConnectStateListener?) {
            if (connectListener == null) return
            if (!mCacheListeners.contains(connectListener)) {
                mCacheListeners.add(connectListener)
            }
        }

        var targetDevice:BluetoothDevice? = null
        
        override fun onSuccess() {
            isConnecting = false
            // The device comes from the live connection rather than from targetDevice.
            val device = mConnection?.device
            if (device == null) {
                ULog.d(TAG, "onSuccess device is null")
                onFail("设备获取失败", NullPointerException("mConnection?.device is Null"))
                return
            }
            macAddress = device.address
            val uuids = device.uuids
            // A device with no cached UUIDs passes; only a non-empty list lacking TARGET_UUID
            // fails.
            if (!uuids.isNullOrEmpty() && !isTargetDevice(device)) {
                ULog.d(TAG, "onSuccess device is no target")
                onFail("非目标设备", RuntimeException("非指定的设备"))
                return
            }

            // Bonding is started but not awaited; listeners are notified right away.
            if (device.bondState == BluetoothDevice.BOND_NONE) {
                ULog.d(TAG, "onSuccess createBound")
                device.createBond()
            }

            ThreadPoolUtils.toMain {
                // Iterating a copy lets one-shot listeners be removed from mCacheListeners inside
                // the loop without a ConcurrentModificationException.
                mCacheListeners.toMutableList().forEach {
                    it.onSuccess(device)
                    if (it.isExecutedRemove()) {
                        mCacheListeners.remove(it)
                    }
                }
            }
        }
        
        override fun onFail(errMsg: String, e: Throwable?) {
            isConnecting = false
            // Clears the adapter entry for the device this attempt targeted, which was set just
            // before connect; an attempt that failed before that targeted none.
            BleAdapterUtils.removeDevice(targetDevice)
            ULog.d(TAG, "onFail errMsg=${errMsg}")
            ThreadPoolUtils.toMain {
                // disconnect() runs before the listeners and clears the selected device, so a
                // retry needs ConnectedDeviceUtils.device set again.
                disconnect()
                mCacheListeners.toMutableList().forEach {
                    it.onFail(errMsg, e)
                    if (it.isExecutedRemove()) {
                        mCacheListeners.remove(it)
                    }
                }
            }
        }
    }
    

    /**
     * @param data cmd为空时直接发送data数据
     */
    @Synchronized
    private fun sendCommand(cmd: String?, data: ByteArray?): Boolean {
        // Returns false without writing unless both the event flag and the connection report a
        // live link.
        if (!isConnectState) return false
        if (mConnection?.isConnected != true) return false

        var newData = data
        if (!cmd.isNullOrEmpty()) {
            // The hex command string becomes bytes wrapped in a Command with an optional payload;
            // XOR is applied only to these encoded commands, never to raw data.
            val hexToByte = CRC8.hexToByte(cmd)
            val command = Command(hexToByte)
            if (data != null) command.data = data
            var encodingByte = command.toBytes()

            if (XORCrypto.isXORModel)
                encodingByte = XORCrypto.getXORCrypto().encodingByte(encodingByte)

            newData = encodingByte
        }
        // A null cmd with null data writes an empty array; the write result is only logged.
        mConnection?.write(null, newData ?: ByteArray(0)) { _, _, _, result ->
            ULog.d("=====send cmd====", "cmd: $cmd result=$result")
        }
        return true
    }

    private fun doCheckAssignDevice(device:BluetoothDevice?, action: (Int) -> Unit) {

        // Reset at the start of every check, so an earlier mismatch does not block this check's
        // connect.
        isAssignDevice = true


        // The check runs only when the app name resource equals one fixed value and a device is
        // given; otherwise the action receives -1.
        val expectProductName = getString(R.string.app_name)
        if (expectProductName == "Beehool" && device != null) {
            // The previously selected device is kept so every failure path can restore it.
            val tempDevice = ConnectedDeviceUtils.device
            ULog.d(TAG, "macAddress=${macAddress} device?.address=${device.address}")
            // Same MAC as the live link: the action receives 2 and nothing is sent.
            if (isConnected() && macAddress != null && macAddress == device.address) {
                ULog.d(TAG, "check statue=2")
                action.invoke(2)
                return
            }
            // A link to another device is dropped first, so the check connects to this one.
            if (isConnected()) disconnect()
            ConnectedDeviceUtils.device = device
            bleConnect(object : ConnectStateListener {
                override fun onSuccess(bluetoothDevice: BluetoothDevice) {
                    ULog.d(TAG, "onSuccess")
                    sendXor()

                    // The 3000 ms timeout is armed before the query; if no reply cancels it, the
                    // link is dropped, the old device restored and 0 reported.
                    ThreadPoolUtils.checkTimeout("welcomeCheckProductName", {
                        ULog.d(TAG,"onSuccess statue=0")
                        disconnect()
                        ConnectedDeviceUtils.device = tempDevice
                        action.invoke(0)
                    }, 3000)

                    // The query is queued 300 ms after the handshake, which was queued with no
                    // delay on the same handler, so in XOR mode the handshake is written first.
                    sendCmdWithReceiver("06", object : DisposableMessageReceiver {
                        override fun onReceived(oMessage: ByteArray, message: RestBean?) {
                            // Any reply cancels the timeout before its content is checked.
                            ThreadPoolUtils.removeTimeoutTask("welcomeCheckProductName", 3000)
                            // A matching info field reports 1 on the main thread and keeps the
                            // connection open.
                            if (message?.info == "\u7ea2\u8702") {
                                ULog.d(TAG,"onSuccess statue=1")
                                ThreadPoolUtils.toMain {
                                    isAssignDevice = true
                                    action.invoke(1)
                                }
                            } else {
                                ULog.d(TAG,"onSuccess statue=-2")
                                ThreadPoolUtils.toMain {
                                    disconnect()
                                    // Clearing this flag makes later connect calls fail until
                                    // another check runs.
                                    isAssignDevice = false
                                    ConnectedDeviceUtils.device = tempDevice
                                    ToastUtils.showShort("\u8bf7\u9009\u62e9\u7ea2\u8702\u8033\u673a\u540e\u518d\u8fdb\u884c\u8fde\u63a5")
                                    action.invoke(-2)
                                }
                            }
                        }
                    }, 300)
                }

                override fun onFail(errMsg: String, throwable: Throwable?) {
                    // A failed connect reports 0 and restores the previously selected device.
                    ULog.d(TAG,"onFail statue=0")
                    disconnect()
                    ConnectedDeviceUtils.device = tempDevice
                    action.invoke(0)
                }
            })
        } else {
            ULog.d(TAG,"check statue=-1")
            action.invoke(-1)
        }
    }
}
