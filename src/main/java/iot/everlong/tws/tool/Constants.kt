package iot.everlong.tws.tool

object Constants {

    /**
     * These strings are Intent extra or Bundle keys; changing one breaks the sender and receiver
     * that use it.
     */
    const val UPGRADE_CONTENT = "upgradeContent"
    //设备品牌名字
    const val BRAND_NAME = "brandName"
    //设备品牌别名
    const val BRAND_ALIAS = "brandAlias"
    //均衡器数据
    const val EQ_OBJ = "eqObj"
    //均衡器数据类型
    const val CHIP_TYPE = "chipType"
    //平衡性功能cmd
    const val BALANCE_FUNC_CMD = "balanceFuncCmd"
    //是否是均衡器调音模式
    const val IS_MODIFY_EQ = "isModifyQu"
    //传递bundle包键值
    const val BUNDLE_DATA = "bundleData"
    //传递APP固件列表集合键值
    const val FIRMWARE_LIST = "firmwareList"
    //传递APP 是否需要下载固件
    const val DOWNLOAD_FIRMWARE = "isNeedDownloadFirmware"
    //传递APP 在线固件版本名
    const val NEW_FIRMWARE_VERSION = "newFirmwareVersion"
    //传递APP 设备固件版本名
    const val FIRMWARE_VERSION = "firmwareVersion"
    //传递APP 本地固件名
    const val FIRMWARE_NAME = "firmwareName"
    //传递APP是否需要显示平衡功能
    const val SHOW_BALANCE = "showBalance"
    //传递APP退出activity
    const val EXIT_ACTIVITY = "exitActivity"
    //传递OTA 服务配置数据
    const val OTA_SERVICE_CONFIG = "otaServiceConfig"
}
