/*
 * Sends byte buffers through the shared BLE or SPP connector, chosen by the protocol argument. One
 * static lock lets only one send run at a time across both methods. Both return false for a null
 * context or any other protocol; otherwise they return the connector's own write result.
 */
package com.talvazo.bessdk.connect;

import android.content.Context;

import com.talvazo.sdk.utils.DeviceProtocol;

/**
 * 蓝牙服务
 */

public class BTService {
    /**
     * Static, so it serializes sends from every caller and thread, whichever transport or method
     * is used.
     */
    protected static Object mOtaLock = new Object();


    /** 发送指令*/
    public static boolean sendData(Context context, DeviceProtocol deviceProtocol, byte[] buffer) {
        if (context == null) return false;
        synchronized (mOtaLock) {
            // BLE and GATT over BR/EDR share the GATT connector; passing a null listener keeps
            // whatever listener an earlier getsConnector call stored.
            if (deviceProtocol == DeviceProtocol.PROTOCOL_BLE || deviceProtocol == DeviceProtocol.PROTOCOL_GATT_BR_EDR) {
                return BleConnector.getsConnector(context, null).write(buffer);
            } else if (deviceProtocol == DeviceProtocol.PROTOCOL_SPP) {
                return SppConnector.getsConnector(context).write(buffer);
            } else {
                return false;
            }
        }
    }

    /**发送指令无回应*/
    public static boolean sendDataWithoutResponse(Context context, DeviceProtocol deviceProtocol, byte[] buffer){
        if (context == null) return false;
        synchronized (mOtaLock) {
            if (deviceProtocol == DeviceProtocol.PROTOCOL_BLE || deviceProtocol == DeviceProtocol.PROTOCOL_GATT_BR_EDR) {
                return BleConnector.getsConnector(context, null).writeWithoutResponse(buffer);
            } else if (deviceProtocol == DeviceProtocol.PROTOCOL_SPP) {
                // SPP goes through the same write call as in sendData.
                return SppConnector.getsConnector(context).write(buffer);
            } else {
                return false;
            }
        }
    }

}
