package iot.everlong.tws.upgrade.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import iot.everlong.tws.R
import iot.everlong.tws.tool.getCurFirmwareVersion
import iot.everlong.tws.tool.getString

/**
 * Transient fields are skipped by Gson, so fileName and checked never come from or go to JSON.
 */
@Keep
data class FirmwareBo(
    @Transient
    var fileName: String? = null,
    @Transient
    var checked: Boolean = false,
    override var version: String? = null,
    override var versionInt: Int = 0,
    override var hardware: String? = null,
    override var productId: String? = null,
    override var productName: String? = null,
    @SerializedName("downloadUrl")
    override var url: String? = null,
    override var describe: String? = null,
) : FirmwareInfo {
    var name: String? = null

    fun initInfo() {
        this.versionInt = version.getCurFirmwareVersion()
    }

    // Derives hardware, product id/name and version from the underscore-separated firmware name.
    fun initFirmwareInfo() {
        // Without a name nothing is derived and the existing fields stay as they are.
        val name = name ?: return
        val split = name.split("_")
        // Names with fewer than five parts derive nothing.
        if (split.size < 5) return
        // Hardware is the first five segments, e.g. "a_b_c_p2_e_f" gives "a_b_c_p2_e" and
        // productId "2".
        hardware = split.subList(0, 5).joinToString("_")
        productId = split[3].substring(1)

        // The bracketed suffix keeps the text after "yx" in segment 6; without that marker, or on
        // any failure, it is empty.
        val new = if (split.size > 7 && !name.contains("_anc_") && split[6].contains("yx")) {
            try {
                val new = if (name.contains("_new_")) getString(R.string.upgrade_opening) else ""

                "(" + split[6].let { it.substring(it.indexOf("yx") + 2) } + new + ")"
            } catch (e: Exception) {
                ""
            }
        } else ""

        // A productId that is not numeric takes the else branch.
        productName = when (productId?.toIntOrNull()) {
            2 -> getString(R.string.second_pods) + new
            3 -> getString(R.string.third_pro) + new
            4 -> getString(R.string.four_pods) + new + if (name.contains("_anc_")) getString(R.string.noise_version) else ""
            else -> productId + getString(R.string.product_type_suffix) + new
        }
        // Version comes from the last segment up to its first dot.
        versionInt = split.lastOrNull()?.split(".")?.get(0).getCurFirmwareVersion()
    }
}
