/*
 * Holds a gain range of -3 to 3, default 0, and per-side gains.
 */
package iot.everlong.tws.custom.model

data class NoiseParams(
    override var max: Int = 3,
    override var min: Int = -3,
    override var default: Int = 0,
    override var leftGain: Float = 0f,
    override var rightGain: Float = 0f,
) : Params
