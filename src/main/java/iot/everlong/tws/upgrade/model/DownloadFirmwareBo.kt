/*
 * Maps the JSON "app_list" field from string keys to FirmwareBo lists, null by default.
 */
package iot.everlong.tws.upgrade.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DownloadFirmwareBo(
    @SerializedName("app_list")
    var dataList: Map<String, List<FirmwareBo>>? = null
)
