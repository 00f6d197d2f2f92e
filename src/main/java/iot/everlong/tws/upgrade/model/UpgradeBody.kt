/*
 * Bundles version, chip model, product id and hardware values; type defaults to 1.
 */
package iot.everlong.tws.upgrade.model

data class UpgradeBody(
    var version: String? = null,
    var type:Int = 1,
    var chipmodel: String? = null,//芯片型号
    var productId: String? = null,//product_id
    var hardware: String? = null,//硬件型号


)
