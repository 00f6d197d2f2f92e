/*
 * Serializable firmware metadata implemented by FirmwareBo, where versionInt holds the integer
 * form FirmwareBo derives from version text.
 */
package iot.everlong.tws.upgrade.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
interface FirmwareInfo : Serializable {
    var hardware: String?
    var productName: String?
    var productId: String?
    var url: String?
    var describe: String?
    var version: String?
    var versionInt: Int
}
