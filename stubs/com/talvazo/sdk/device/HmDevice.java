/*
 * Stand-in for the chip vendor's OTA SDK (no registry serves it): the device to upgrade.
 */
package com.talvazo.sdk.device;

import java.io.Serializable;

public class HmDevice implements Serializable {
    private String deviceName;
    private String deviceMAC;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceMAC() {
        return deviceMAC;
    }

    public void setDeviceMAC(String deviceMAC) {
        this.deviceMAC = deviceMAC;
    }
}
