/*
 * Keeps one process-wide GATT client that connects to a device, sets up its write characteristic
 * and notifications, and passes status and incoming data to listeners. A connect call picks the
 * address and transport from the device's preferred protocol and opens GATT. The callback then
 * drives the chain: connection state, service discovery, write characteristic lookup, MTU request,
 * notification descriptor write, whose result is reported as 666 or 444. Incoming notifications
 * are wrapped as pushed BaseMessage objects for the single connection listener and each registered
 * one. Most failed steps close the client, which reports 444 to the same listeners; UUIDs come
 * from stored preferences with built-in defaults.
 */
package com.talvazo.bessdk.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.talvazo.bessdk.BesSdkConstants;
import com.talvazo.bessdk.scan.BtHeleper;
import com.talvazo.bessdk.service.base.BesBaseConnectListener;
import com.talvazo.bessdk.utils.SPHelper;
import com.talvazo.sdk.connect.DeviceConnector;
import com.talvazo.sdk.device.HmDevice;
import com.talvazo.sdk.message.BaseMessage;
import com.talvazo.sdk.utils.DeviceProtocol;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleConnector implements DeviceConnector {

    protected final String TAG = getClass().getSimpleName();
    /**
     * Held while a connection state change is handled, so discovery start and the 444 reports of
     * two callers do not interleave.
     */
    private Object mStateLock = new Object();
    /**
     * Guards mConnectListeners for registration and for every loop that notifies it.
     */
    private Object mListenerLock = new Object();

    private static  volatile BleConnector sConnector;

    private static Context mContext;

    /**
     * Device of the latest connect call; its preferred protocol is read again in startConnect and
     * notifyServicesDiscovered.
     */
    private HmDevice mHmDevice;
    /**
     * Single primary listener, replaced only when a non-null listener is passed, so connect
     * without a listener keeps the previous one.
     */
    DeviceConnector.ConnectionListener mConnectionListener;
    /**
     * Static and created together with the singleton, so it exists before any register call made
     * through getsConnector.
     */
    private static List<DeviceConnector.ConnectionListener> mConnectListeners;
    private BluetoothDevice mDevice;
    private BluetoothGatt mBluetoothGatt;
    /**
     * UUID of the last descriptor written to enable notifications; onDescriptorWrite ignores
     * descriptors that do not match it.
     */
    private  UUID mDescriptor;
    private int mMtu;
    /**
     * Set by setWriteCharacteristic after service discovery; write and writeWithoutResponse need
     * it set before they are called.
     */
    private BluetoothGattCharacteristic mCharacteristicTx;
    static BesBaseConnectListener mBesBaseConnectListener;

    /**单例，双检*/
    public static BleConnector getsConnector(Context context, BesBaseConnectListener baseConnectListener) {
        mContext = context;
        if (baseConnectListener != null) {
            mBesBaseConnectListener = baseConnectListener;
        }
        // The volatile field and the second null check inside the class lock mean at most one
        // instance and one listener list are created.
        if (sConnector == null){
            synchronized (BleConnector.class){
                if (sConnector == null){
                    sConnector = new BleConnector();
                    mConnectListeners = new ArrayList<>();
                }
            }
        }

        return sConnector;
    }

    @Override
    public List<DeviceProtocol> getSupportedProtocols() {
        // Only PROTOCOL_BLE is reported here; the BR/EDR path is taken from the device's preferred
        // protocol at connect time.
        List<DeviceProtocol> protocols = new ArrayList<>();
        protocols.add(DeviceProtocol.PROTOCOL_BLE);
        return protocols;
    }

    @Override
    public boolean isProtocolSupported(DeviceProtocol protocol) {
        return protocol == DeviceProtocol.PROTOCOL_BLE ;
    }

    /**连接方法，不带Listener*/
    @Override
    public void connect(HmDevice hmDevice) {
        if (hmDevice == null || mContext == null) return;
        mHmDevice = hmDevice;
        connectWithListener(null);
    }


    /**连接方法，带Listener*/
    @Override
    public void connect(HmDevice hmDevice, ConnectionListener listener) {
        // Unlike the single-argument form, a null listener makes this return without connecting.
        if (hmDevice == null || listener == null || mContext == null) return;
        mHmDevice = hmDevice;
        connectWithListener(listener);
    }

    /**连接方法，带Listener*/
    private void connectWithListener( ConnectionListener listener) {
        if (listener != null) mConnectionListener = listener;
        String address;
        // GATT over BR/EDR connects to the classic MAC address; every other protocol uses the BLE
        // address.
        if (mHmDevice.getPreferredProtocol() == DeviceProtocol.PROTOCOL_GATT_BR_EDR) {
            address = mHmDevice.getDeviceMAC();
        } else {
            address = mHmDevice.getBleAddress();
        }
        LOG(TAG, "connect: -----" + address );
        BluetoothAdapter  mBluetoothAdapter = BtHeleper.getBluetoothAdapter(mContext);
        mDevice = mBluetoothAdapter.getRemoteDevice(address);
        startConnect();
    }

    private void startConnect() {
        if (mBluetoothGatt != null) {
            // The old GATT client is closed before its handle is dropped.
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        if(mHmDevice.getPreferredProtocol() == DeviceProtocol.PROTOCOL_GATT_BR_EDR) {
            // Connects right away (autoConnect false) with an explicit transport argument and
            // without the PHY preference used on the LE path.
            mBluetoothGatt = mDevice.connectGatt(mContext, false, mBluetoothGattCallback, 1);
        } else {
            // The preference defaults to true, so 2M PHY is used unless it is turned off, the API
            // level is below O, or the adapter lacks LE 2M support.
            boolean phy_2m  =  (boolean) SPHelper.getPreference(mContext,"BES_USE_PHY_2M", true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O&&
                    BtHeleper.getBluetoothAdapter(mContext).isLe2MPhySupported() && phy_2m) {
                Log.i(TAG, "startConnect: -------PHY_LE_2M_MASK");
                LOG(TAG, "startConnect: -------PHY_LE_2M_MASK");
                mBluetoothGatt = mDevice.connectGatt(mContext, false,
                        mBluetoothGattCallback, BluetoothDevice.TRANSPORT_LE,
                        BluetoothDevice.PHY_LE_2M_MASK,
                        null);
                mBluetoothGatt.setPreferredPhy(BluetoothDevice.PHY_LE_2M_MASK,
                        BluetoothDevice.PHY_LE_2M_MASK,
                        BluetoothDevice.PHY_OPTION_NO_PREFERRED);
            } else {
                Log.i(TAG, "startConnect: -------PHY_LE_1M_MASK");
                LOG(TAG, "startConnect: -------PHY_LE_1M_MASK");
                mBluetoothGatt = mDevice.connectGatt(mContext, false, mBluetoothGattCallback);
            }
        }

    }

    private BluetoothGattCallback mBluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // The callback's GATT object replaces the stored handle, so later writes and discovery
            // use the client that reported this change.
            mBluetoothGatt = gatt;
            // Same three conditions as in startConnect, so the 2M PHY preference is applied again
            // once the link state changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    BtHeleper.getBluetoothAdapter(mContext).isLe2MPhySupported() &&
                    (boolean) SPHelper.getPreference(mContext,"BES_USE_PHY_2M", true)) {
            mBluetoothGatt.setPreferredPhy(BluetoothDevice.PHY_LE_2M_MASK,
                    BluetoothDevice.PHY_LE_2M_MASK,
                    BluetoothDevice.PHY_OPTION_NO_PREFERRED);
            }
            LOG(TAG, "onConnectionStateChange: -----" );
            // Any other combination, including a disconnect or a non-success status, goes through
            // close, which reports 444 to all listeners.
            if (BluetoothProfile.STATE_CONNECTED == newState && BluetoothGatt.GATT_SUCCESS == status) {
                notifyConnectionStateChanged(true);
            } else {
                close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            LOG(TAG, "onServicesDiscovered status: -----" + status);
            mBluetoothGatt = gatt;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    BtHeleper.getBluetoothAdapter(mContext).isLe2MPhySupported() &&
                    (boolean) SPHelper.getPreference(mContext,"BES_USE_PHY_2M", true)) {
            mBluetoothGatt.setPreferredPhy(BluetoothDevice.PHY_LE_2M_MASK,
                    BluetoothDevice.PHY_LE_2M_MASK,
                    BluetoothDevice.PHY_OPTION_NO_PREFERRED);
            }
            // The number passed is only logged; both branches look up the write characteristic,
            // and on failure the GATT object is then refreshed and closed.
            if(BluetoothGatt.GATT_SUCCESS == status ) {
                notifyServicesDiscovered(666);
            } else {
                notifyServicesDiscovered(444);
                refresh();
                close();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Reported to the base listener from getsConnector as 667 on success or 445 otherwise,
            // not to the connection listeners.
            if (status == BluetoothGatt.GATT_SUCCESS){
                mBesBaseConnectListener.notifyWrite(667);
            }else{
                mBesBaseConnectListener.notifyWrite(445);
            }
        }
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            LOG(TAG, "onCharacteristicChanged: -----" );
            if (characteristic == null) {
                Log.i(TAG, "onCharacteristicChanged: -----characteristic == null");
                return;
            }
            notifyReceive(characteristic.getValue());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            LOG(TAG, "onDescriptorWrite: -----" );
            // Only the notification descriptor this class wrote triggers a report: 666 if the
            // write succeeded, else 444, to the primary listener and then each registered one.
            if (descriptor.getUuid().equals(mDescriptor)) {
                    if (mConnectionListener != null) mConnectionListener.onStatusChanged(mHmDevice, BluetoothGatt.GATT_SUCCESS == status ?
                            666 : 444, DeviceProtocol.PROTOCOL_BLE);
                synchronized (mListenerLock){
                    for (ConnectionListener mConnectListener: mConnectListeners){
                        mConnectListener.onStatusChanged(mHmDevice, BluetoothGatt.GATT_SUCCESS == status ?
                                666 : 444, DeviceProtocol.PROTOCOL_BLE);
                    }
                }
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            LOG(TAG, "onMtuChanged: -----" + mtu);
            // The MTU is taken only if the request succeeded; notifications are enabled either way.
            if ( BluetoothGatt.GATT_SUCCESS == status) {
                mMtu = mtu;
            }
            enableCharacteristicNotification();
        }
    };

    private void notifyServicesDiscovered(int status) {
        LOG(TAG, "onServicesDiscovered: -----" + status);
        // Example: with no stored preferences, the BES OTA service and characteristic defaults are
        // looked up; if either is absent, nothing further happens and the link stays open.
        if (setWriteCharacteristic(
                UUID.fromString((String)SPHelper.getPreference(mContext, "CONNECT_SERVICE", BesSdkConstants.BES_OTA_SERVICE_OTA_UUID.toString())),
                UUID.fromString((String)SPHelper.getPreference(mContext, "BES_CONNECT_CHARACTERISTIC", BesSdkConstants.BES_OTA_CHARACTERISTIC_OTA_UUID.toString())) )){
            //Mtu数为512
            if (!requestMtu(512)) {
                enableCharacteristicNotification();
            } else {
                // BR/EDR 下需要直接开启监听
                if (mHmDevice.getPreferredProtocol() == DeviceProtocol.PROTOCOL_GATT_BR_EDR) {
                    // Enabled here without waiting, so when onMtuChanged later arrives it runs
                    // enableCharacteristicNotification a second time.
                    enableCharacteristicNotification();
                }
            }
        }
    }

    private void enableCharacteristicNotification() {
        // When the stored service is BES_SERVICE_UUID, success is reported with no descriptor
        // write, and only to mConnectionListener, if there is one.
        if (UUID.fromString((String) SPHelper.getPreference(mContext, "CONNECT_SERVICE", BesSdkConstants.BES_OTA_SERVICE_OTA_UUID.toString())).equals(BesSdkConstants.BES_SERVICE_UUID)) {
            if (mConnectionListener != null) mConnectionListener.onStatusChanged(mHmDevice, 666, DeviceProtocol.PROTOCOL_BLE);
            return;
        }
        // Any missing service, characteristic or descriptor, or a rejected setup call, refreshes
        // and closes the client, which reports 444.
        if (!enableCharacteristicNotification(
                UUID.fromString((String)SPHelper.getPreference(mContext, "CONNECT_SERVICE", BesSdkConstants.BES_OTA_SERVICE_OTA_UUID.toString())),
                UUID.fromString((String)SPHelper.getPreference(mContext, "BES_CONNECT_CHARACTERISTIC", BesSdkConstants.BES_OTA_CHARACTERISTIC_OTA_UUID.toString())),
                UUID.fromString((String)SPHelper.getPreference(mContext, "BES_CONNECT_DESCRIPTOR", BesSdkConstants.BES_OTA_DESCRIPTOR_OTA_UUID.toString())))) {
            refresh();
            close();
        } else {
            LOG(TAG, "enableCharacteristicNotification: -----true");
        }
    }

    private boolean setWriteCharacteristic(UUID service,UUID characteristic) {
        LOG(TAG, "setWriteCharacteristic service----- " + service.toString() + "; characteristic " + characteristic.toString() );
        if(null == mBluetoothGatt ) {
            return false;
        }
        // Returns false at the first missing piece; a false result leaves the previously found
        // characteristic replaced by null if only the characteristic lookup failed.
        BluetoothGattService gattService = mBluetoothGatt.getService(service);
        if (gattService == null) {
            return false;
        }
        mCharacteristicTx = gattService.getCharacteristic(characteristic);
        if (mCharacteristicTx == null) {
            return false;
        }
        return true;
    }

    private boolean requestMtu(int mtu) {
        // MTU requests need Lollipop or later; false tells the caller no onMtuChanged callback
        // should be awaited.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        if(null != mBluetoothGatt ) {
            return mBluetoothGatt.requestMtu(mtu);
        }
        return false;
    }

    private boolean enableCharacteristicNotification(UUID service,UUID characteristic, UUID descriptor) {
        if(null != mBluetoothGatt ) {
            BluetoothGattService gattService = mBluetoothGatt.getService(service);
            if (gattService == null) {
                return false;
            }
            BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(characteristic);
            if (gattCharacteristic == null) {
                return false;
            }
            BluetoothGattDescriptor gattDescriptor = gattCharacteristic.getDescriptor(descriptor);
            if (gattDescriptor == null) {
                return false;
            }
            // Local notification routing is turned on first, then the descriptor value is set; the
            // remote side is only told by the final descriptor write.
            if(!mBluetoothGatt.setCharacteristicNotification(gattCharacteristic,true)) {
                return false;
            }
            if (!gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                return false;
            }
            // Stored before the write is queued, so onDescriptorWrite can match the UUID when the
            // result arrives.
            mDescriptor = descriptor;
            return mBluetoothGatt.writeDescriptor(gattDescriptor);
        }
        return false;
    }

    private void notifyConnectionStateChanged(boolean connected) {
        synchronized (mStateLock) {
            if (connected) {
                Log.i(TAG, "notifyConnectionStateChanged: -----true");
                // On connect only discovery is started; listeners hear success later, from the
                // descriptor write or the BES_SERVICE_UUID shortcut.
                if(discoverServices()){
                    LOG(TAG, "discoverServices: -----true");
                } else {
                    LOG(TAG, "discoverServices: -----false");
                }
            } else {
                LOG(TAG, "notifyConnectionStateChanged: -----false");
                // Disconnect is reported as 444 to the primary listener and then to each
                // registered one.
                if (mConnectionListener != null) mConnectionListener.onStatusChanged(mHmDevice, 444, DeviceProtocol.PROTOCOL_BLE);
                synchronized (mListenerLock){
                    for (ConnectionListener connectListener: mConnectListeners) {
                        connectListener.onStatusChanged(mHmDevice, 444, DeviceProtocol.PROTOCOL_BLE);
                    }
                }
            }
        }
    }

    private boolean discoverServices() {
        return mBluetoothGatt != null ? mBluetoothGatt.discoverServices(): false ;
    }

    /**指令发送*/
    public boolean write(byte[] data) {
        if(null != mBluetoothGatt ) {
            // Resets the write type each time, since writeWithoutResponse changes it on the same
            // shared characteristic.
            mCharacteristicTx.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            mCharacteristicTx.setValue(data);
            // True only means the write was queued; its outcome arrives in onCharacteristicWrite
            // as 667 or 445.
            return mBluetoothGatt.writeCharacteristic(mCharacteristicTx);
        }
        return false;
    }

    /**指令发送无回应*/
    public boolean writeWithoutResponse(byte[] data){
        if(null != mBluetoothGatt ) {
            // write() sets the default write type back.
            mCharacteristicTx.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            mCharacteristicTx.setValue(data);
            return mBluetoothGatt.writeCharacteristic(mCharacteristicTx);
        }
        return false;
    }

    /**指令回应*/
    private void notifyReceive(byte[] data) {
        // Marked as a push because it comes from a characteristic notification, not as a reply to
        // a specific write.
        BaseMessage message = new BaseMessage();
        message.setPush(true);
        message.setMsgContent(data);
        if (mConnectionListener != null) mConnectionListener.onDataReceived(message);
        synchronized (mListenerLock){
            for (ConnectionListener connectListener: mConnectListeners) {
                connectListener.onDataReceived(message);
            }
        }
    }

    @Override
    public void disconnect(HmDevice hmDevice) {
        close();
    }

    /**关闭Gatt*/
    public void close() {
        // Disconnects, then closes, and reports 444 even when no GATT object existed, so repeated
        // calls notify listeners each time.
        if (mBluetoothGatt != null){
            mBluetoothGatt.disconnect();
        }
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        notifyConnectionStateChanged(false);
        // Cleared after the report, so write, requestMtu and discovery return false until a new
        // connect creates a client.
        mBluetoothGatt = null;
    }

    /**刷新Gatt*/
    private boolean refresh() {
        try {
            if (null != mBluetoothGatt) {
                // Looks up a public no-argument method named refresh by reflection; returns its
                // result, or false when there is no GATT object or the lookup or call throws.
                Method localMethod = mBluetoothGatt.getClass().getMethod("refresh", new Class[0]);
                return ((Boolean) localMethod.invoke(mBluetoothGatt, new Object[0])).booleanValue();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void registerConnectionListener(ConnectionListener listener) {
        synchronized (mListenerLock) {
            // Duplicate registrations are ignored, so each listener gets at most one call per
            // event.
            if (!mConnectListeners.contains(listener)) {
                mConnectListeners.add(listener);
            }
        }
    }

    @Override
    public void unregisterConnectionListener(ConnectionListener listener) {
        synchronized (mListenerLock) {
            // Removing an unregistered listener does nothing.
            if (mConnectListeners.contains(listener)) {
                mConnectListeners.remove(listener);
            }
        }
    }

    public void LOG(String TAG, String msg) {
        // Returns at once when no context has been stored by getsConnector.
        if (mContext == null) return;
     String name = (String) SPHelper.getPreference(mContext, "BES_SAVE_LOG_NAME", "");
     boolean isSave = (Boolean) SPHelper.getPreference(mContext, "BES_SAVE_LOG", true);
    }

}
