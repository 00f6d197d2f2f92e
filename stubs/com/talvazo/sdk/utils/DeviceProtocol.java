/*
 * Stand-in for the chip vendor's OTA SDK (no registry serves it): the link the upgrade runs over.
 */
package com.talvazo.sdk.utils;

public enum DeviceProtocol {
    PROTOCOL_BLE,
    PROTOCOL_SPP
}
