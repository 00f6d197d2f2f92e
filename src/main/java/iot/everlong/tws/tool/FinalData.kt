/*
 * Resource strings read once, when FinalData is first accessed; the values never change
 * afterwards.
 */
package iot.everlong.tws.tool

import iot.everlong.tws.R

// 恒定值
object FinalData {
    val factoryMode = R.string.Factory_mode.getString()
    val channelMode = R.string.channel_mode.getString()
    val upgrade = R.string.firmware_upgrade_title.getString()
    val availableFirmware = R.string.usable_firmware.getString()
    val modifyBrandName = R.string.dialog_modify_brand_name.getString()
}
