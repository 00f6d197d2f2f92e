/*
 * Stand-in for the chip vendor's OTA SDK (no registry serves it): what the OTA service reports
 * (message codes of BesOTAConstants; 666 link up, 444 link failed).
 */
package com.talvazo.bessdk.service.base;

public interface BesServiceListener {
    void onTotaConnectState(boolean state);

    void onErrorMessage(int msgType);

    void onStateChangedMessage(int msgType, String msgStr);

    void onSuccessMessage(int msgType);
}
