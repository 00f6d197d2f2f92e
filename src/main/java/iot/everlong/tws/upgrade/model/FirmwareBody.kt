/*
 * Single-field body holding an integer type that defaults to zero.
 */
package iot.everlong.tws.upgrade.model

import androidx.annotation.Keep

@Keep
data class FirmwareBody(
    var type: Int = 0
)
