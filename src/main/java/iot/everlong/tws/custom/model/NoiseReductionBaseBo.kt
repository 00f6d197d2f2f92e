/*
 * Holds the current fade time and four per-side gains, with no min, max or default.
 */
package iot.everlong.tws.custom.model

data class NoiseReductionBaseBo(
    var fadeInFadeOutTime: Short = 0,
    var noiseLeftGain: Int = 0,
    var noiseRightGain: Int = 0,
    var thoroughLeftGain: Int = 0,
    var thoroughRightGain: Int = 0,
)
