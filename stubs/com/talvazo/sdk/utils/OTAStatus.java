/*
 * Stand-in for the chip vendor's OTA SDK (no registry serves it): where a transfer stands.
 */
package com.talvazo.sdk.utils;

public enum OTAStatus {
    STATUS_UNKNOWN,
    STATUS_STARTED,
    STATUS_UPDATING,
    STATUS_SUCCEED,
    STATUS_FAILED,
    STATUS_CANCELED
}
