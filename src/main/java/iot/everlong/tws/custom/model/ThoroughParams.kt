package iot.everlong.tws.custom.model

/**
 * @Description
 * 左右耳增益值可以是负数，所以最小值应设置为负数
 * 下面是默认值
 *
 */
data class ThoroughParams(
    override var max: Int = 3,
    override var min: Int = -3,
    override var default: Int = 0,
    override var leftGain: Float = 0f,
    override var rightGain: Float = 0f
) : Params
