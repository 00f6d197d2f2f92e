/*
 * Declares a gain range with a default, plus left and right gains.
 */
package iot.everlong.tws.custom.model

interface Params {
    var max: Int
    var min: Int
    var default: Int
    var leftGain: Float
    var rightGain: Float
}
