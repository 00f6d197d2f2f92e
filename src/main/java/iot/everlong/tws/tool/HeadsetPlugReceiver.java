/*
 * Logs each Bluetooth adapter and headset state change under the DevDebug tag. Only a headset
 * reaching the connected state starts real work: a BLE connection through BleManager and, once
 * that succeeds, a call to BleManager.sendXor. Other actions and states are only logged or
 * ignored.
 */
package iot.everlong.tws.tool;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import iot.everlong.tws.ble.BleManager;
import iot.everlong.tws.ble.ConnectStateListener;

public class HeadsetPlugReceiver extends BroadcastReceiver {
    private String TAG = "DevDebug";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
            RonyLog.e(TAG, "BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED");
        } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            RonyLog.e(TAG, "BluetoothAdapter.ACTION_STATE_CHANGED");
            // A missing extra reads as -1 and falls to the default branch, as does any unlisted
            // state; the headset switch below works the same way.
            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                case BluetoothAdapter.STATE_ON:
                    RonyLog.e(TAG, "BluetoothAdapter.STATE_ON");
                    break;
                case BluetoothAdapter.STATE_OFF:
                    RonyLog.e(TAG, "BluetoothAdapter.STATE_OFF");
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    RonyLog.e(TAG, "BluetoothAdapter.STATE_TURNING_ON");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    RonyLog.e(TAG, "BluetoothAdapter.STATE_TURNING_OFF");
                    break;
                default:
            }
        } else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
            RonyLog.e(TAG, "BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED");
            int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
            switch (state) {
                case BluetoothHeadset.STATE_CONNECTED:
                    RonyLog.e(TAG, "BluetoothProfile.STATE_CONNECTED");
                    try {
                        // The listener answers true to both isFailHint and isExecutedRemove; what
                        // those answers change is decided inside BleManager.
                        BleManager.bleConnect(new ConnectStateListener() {
                            @Override
                            public boolean isFailHint() {
                                return true;
                            }

                            @Override
                            public boolean isExecutedRemove() {
                                return true;
                            }
                            @Override
                            public void onFail(String str, Throwable e) {
                                // Failure handling is passed to the interface's shared default
                                // onFail, with this listener as the receiver.
                                ConnectStateListener.DefaultImpls.onFail(this, str, e);
                            }
                            @Override
                            public void onSuccess(BluetoothDevice device) {
                                // The XOR step runs only after the BLE link succeeds, from inside
                                // the success callback.
                                BleManager.sendXor();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case BluetoothHeadset.STATE_DISCONNECTED:
                    RonyLog.e(TAG, "BluetoothProfile.STATE_DISCONNECTED");
                    break;
                case BluetoothHeadset.STATE_CONNECTING:
                    RonyLog.e(TAG, "BluetoothProfile.STATE_CONNECTING");
                    break;
                case BluetoothHeadset.STATE_DISCONNECTING:
                    RonyLog.e(TAG, "BluetoothProfile.STATE_DISCONNECTING");
                    break;
                default:
            }
        }
    }
}
