/*
 * Builds a PressureModel from a device reply by reading min, max, default, left and right current
 * with readInt16LE at byte offsets 0, 2, 4, 6 and 8.
 */
package iot.everlong.tws.pressure

import unnamed.readInt16LE

data class PressureModel(
    var min: Int = 0,
    var max: Int = 0,
    var default: Int = 0,
    var leftCurrent: Int = 0,
    var rightCurrent: Int = 0
) {
    companion object {
        fun createFromByteArray(byteArray: ByteArray?): PressureModel {
            return byteArray?.run {
                PressureModel().apply {
                    min = this@run.readInt16LE(0)
                    max = this@run.readInt16LE(2)
                    default = this@run.readInt16LE(4)
                    leftCurrent = this@run.readInt16LE(6)
                    rightCurrent = this@run.readInt16LE(8)
                }
            } ?: PressureModel()
        }
    }
}
