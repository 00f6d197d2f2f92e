/*
 * Listens for Bluetooth adapter and headset connection broadcasts and logs each state it
 * recognizes under one tag. Only one case does more: when the headset profile reaches the
 * connected state, it asks the application singleton to run initconnect(true) and then sendRelink,
 * in that order. Every other path only logs.
 */
package cn.wandersnail.tws.tool;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.wandersnail.tws.MyApplication;

public class HeadsetPlugReceiver extends BroadcastReceiver {
    private String TAG = "HeadsetDebug";


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Adapter connection changes are logged without reading any state extra.
        if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)){
            RonyLog.e(TAG,"BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED");
        }else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
            RonyLog.e(TAG,"BluetoothAdapter.ACTION_STATE_CHANGED");
            // A missing extra reads as -1, which matches no case, so only the action line is
            // logged.
            int bluetoothstata =intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            switch (bluetoothstata){

                case BluetoothAdapter.STATE_TURNING_ON:
                    RonyLog.e(TAG,"BluetoothAdapter.STATE_TURNING_ON");
                    break;
                case BluetoothAdapter.STATE_ON:
                    RonyLog.e(TAG,"BluetoothAdapter.STATE_ON");
                    break;
                case BluetoothAdapter.STATE_OFF:
                    RonyLog.e(TAG,"BluetoothAdapter.STATE_OFF");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    RonyLog.e(TAG,"BluetoothAdapter.STATE_TURNING_OFF");
                    break;
            }
        }else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)){
            RonyLog.e(TAG,"BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED");
            // Headset state comes from the profile's EXTRA_STATE key; a missing value gives -1,
            // which likewise matches no case.
            int bluetoothhead =intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
            switch (bluetoothhead){
                case BluetoothProfile.STATE_CONNECTING:
                    RonyLog.e(TAG,"BluetoothProfile.STATE_CONNECTING");
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    RonyLog.e(TAG,"BluetoothProfile.STATE_CONNECTED");
                    // Any exception from the two application calls is printed and dropped, so
                    // onReceive returns normally and later broadcasts are still handled.
                    try {
                        MyApplication.getInstance().initconnect(true);
                        MyApplication.getInstance().sendRelink();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    RonyLog.e(TAG,"BluetoothProfile.STATE_DISCONNECTED");
                    break;
                case BluetoothProfile.STATE_DISCONNECTING:
                    RonyLog.e(TAG,"BluetoothProfile.STATE_DISCONNECTING");
                    break;
            }


        }
    }
}
