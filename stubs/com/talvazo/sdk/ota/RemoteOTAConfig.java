/*
 * Stand-in for the chip vendor's OTA SDK (no registry serves it): where the image file is.
 */
package com.talvazo.sdk.ota;

public class RemoteOTAConfig {
    private String localPath;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
