/*
 * Stand-in for the chip vendor's OTA SDK (no registry serves it): the device and link settings
 * of one upgrade.
 */
package com.talvazo.bessdk.service.base;

import com.talvazo.sdk.device.HmDevice;
import com.talvazo.sdk.utils.DeviceProtocol;

import java.io.Serializable;

public class BesServiceConfig implements Serializable {
    private DeviceProtocol deviceProtocol;
    private HmDevice device;
    private boolean totaConnect;
    private Integer USER_FLAG;
    private boolean isWithoutResponse;

    public DeviceProtocol getDeviceProtocol() {
        return deviceProtocol;
    }

    public void setDeviceProtocol(DeviceProtocol deviceProtocol) {
        this.deviceProtocol = deviceProtocol;
    }

    public HmDevice getDevice() {
        return device;
    }

    public void setDevice(HmDevice device) {
        this.device = device;
    }

    public void setTotaConnect(boolean totaConnect) {
        this.totaConnect = totaConnect;
    }

    public Integer getUSER_FLAG() {
        return USER_FLAG;
    }

    public void setUSER_FLAG(Integer userFlag) {
        USER_FLAG = userFlag;
    }

    /** Segments go out without waiting for each one's acknowledgement. */
    public void setIsWithoutResponse(boolean withoutResponse) {
        isWithoutResponse = withoutResponse;
    }

    public boolean isWithoutResponse() {
        return isWithoutResponse;
    }
}
