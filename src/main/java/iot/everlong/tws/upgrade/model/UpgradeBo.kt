/*
 * Holds an upgrade response: a status code (-1 until set), a message, and optional Data describing
 * one firmware build, which doubles as FirmwareInfo.
 */
package iot.everlong.tws.upgrade.model

import iot.everlong.tws.tool.getCurFirmwareVersion

data class UpgradeBo(
    var code: Int = -1,
    var message: String? = null,
    var data: Data? = null
){

    data class Data(
        var type:Int = 0,
        var id: Int = 0,//升级id
        var chipmodel: String? = null,//芯片型号
        override var version: String? = null,
        override var versionInt: Int = 0,
        override var productName: String? = null,//产品型号
        override var hardware: String? = null,//硬件型号
        override var productId: String? = null,//产品id
        override var url: String? = null,//文件地址
        override var describe: String? = null
    ) : FirmwareInfo{
        /**
         * Call this after version is assigned, since versionInt is a plain field and does not
         * follow later changes to version.
         */
        fun init(){
            versionInt = version.getCurFirmwareVersion()
        }
    }
}
