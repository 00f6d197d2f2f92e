/*
 * Response wrapper with code defaulting to -1, optional message and FirmwareBo list data.
 */
package iot.everlong.tws.upgrade.model

import androidx.annotation.Keep

@Keep
data class ForcedUpgradeBo(
    var code: Int = -1,
    var message: String? = null,
    var data: List<FirmwareBo>? = null
)
