/*
 * Stand-in for the chip vendor's OTA SDK (no registry serves it): one firmware transfer.
 */
package com.talvazo.sdk.ota;

import com.talvazo.sdk.utils.OTAStatus;

public interface OTATask {
    interface StatusListener {
        void onOTAStatusChanged(OTAStatus newStatus);

        void onOTAProgressChanged(int progress);
    }

    void setOtaConfig(RemoteOTAConfig config);

    boolean startDataTransfer(OTADfuInfo dfuInfo, StatusListener listener);

    boolean stopDataTransfer();

    OTAStatus getOTAStatus();

    void unregisterOTAStatusListener(StatusListener listener);
}
