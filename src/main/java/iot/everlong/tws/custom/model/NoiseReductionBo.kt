/*
 * Models noise-reduction settings: a fade-in/fade-out time and two gain groups, noise and
 * thorough, each with min, max, default and left/right values. The companion factory fills every
 * field from fixed byte offsets 0 through 47.
 */
package iot.everlong.tws.custom.model

import unnamed.readInt16LE
import unnamed.readInt32LE

data class NoiseReductionBo(
    var fadeInFadeOutMinTime: Short = 0,
    var fadeInFadeOutMaxTime: Short = 0,
    var fadeInFadeOutDefaultTime: Short = 0,
    var fadeInFadeOutTime: Short = 0,
    var noiseGainMin: Int = 0,
    var noiseGainMax: Int = 0,
    var noiseGainDefault: Int = 0,
    var noiseLeftGain: Int = 0,
    var noiseRightGain: Int = 0,
    var thoroughGainMin: Int = 0,
    var thoroughGainMax: Int = 0,
    var thoroughGainDefault: Int = 0,
    var thoroughLeftGain: Int = 0,
    var thoroughRightGain: Int = 0,
) {
    companion object {
        // Little-endian layout: four 16-bit fade times followed by ten 32-bit gain values.
        fun createFromByteArray(byteArray: ByteArray?): NoiseReductionBo {
            // A null buffer yields an instance with every field left at zero.
            if (byteArray == null) {
                return NoiseReductionBo()
            }
            return NoiseReductionBo().also {
                // Each read value is cut to Short with toShort, keeping its low 16 bits; offsets
                // step by 2 over bytes 0 to 7.
                it.fadeInFadeOutMinTime = byteArray.readInt16LE(0).toShort()
                it.fadeInFadeOutMaxTime = byteArray.readInt16LE(2).toShort()
                it.fadeInFadeOutDefaultTime = byteArray.readInt16LE(4).toShort()
                it.fadeInFadeOutTime = byteArray.readInt16LE(6).toShort()
                // Gains start at offset 8, just after the four 2-byte times, and step by 4, so the
                // noise group fills bytes 8 to 27.
                it.noiseGainMin = byteArray.readInt32LE(8)
                it.noiseGainMax = byteArray.readInt32LE(12)
                it.noiseGainDefault = byteArray.readInt32LE(16)
                it.noiseLeftGain = byteArray.readInt32LE(20)
                it.noiseRightGain = byteArray.readInt32LE(24)
                // The thorough group follows, ending with thoroughRightGain at bytes 44 to 47.
                it.thoroughGainMin = byteArray.readInt32LE(28)
                it.thoroughGainMax = byteArray.readInt32LE(32)
                it.thoroughGainDefault = byteArray.readInt32LE(36)
                it.thoroughLeftGain = byteArray.readInt32LE(40)
                it.thoroughRightGain = byteArray.readInt32LE(44)
            }
        }
    }
}
