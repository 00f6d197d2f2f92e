/*
 * Stand-in for the chip vendor's OTA SDK (no registry serves it): the image id and whether a
 * transfer may resume. The stand-in always sends the whole image, so neither is read.
 */
package com.talvazo.sdk.ota;

public class OTADfuInfo {
    public OTADfuInfo(String uuid, int breakpoint) {
    }
}
