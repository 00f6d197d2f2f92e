package cn.wandersnail.tws.tool

/**
 * 数据常量
 */
object FinalData {
    /** 工厂模式 */
    val factoryMode = "工厂模式"

    /**渠道模式*/
    val channelMode = "渠道模式"
}
