/*
 * Stand-in for the chip vendor's OTA SDK (no registry serves it): the image id and whether the
 * transfer may resume (breakpoint 1) or starts over (0).
 */
package com.talvazo.sdk.ota;

public class OTADfuInfo {
    private final String uuid;
    private final int breakpoint;

    public OTADfuInfo(String uuid, int breakpoint) {
        this.uuid = uuid;
        this.breakpoint = breakpoint;
    }

    public String getUuid() {
        return uuid;
    }

    public int getBreakpoint() {
        return breakpoint;
    }
}
