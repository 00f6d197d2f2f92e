/*
 * Parses a binary block into a CallBalance and rebuilds bytes from one. The block is a 12-byte
 * little-endian header of pass, gain and entry count, followed by 24-byte entries.
 * createFromByteArray fills only oDataList and leaves dataList for callers to derive. toByteArray
 * appends pass, gain, num and then each child's fields in the order they are read.
 */
package iot.everlong.tws.balancer.model

import unnamed.readFloatLE
import unnamed.readInt16LE
import unnamed.readInt32LE
import unnamed.toBytes

data class CallBalance(
    var pass: Int = 0,
    override var gain: Float = 0f,
    override var num: Int = 0,
    override var dataList: List<Balance.ChildData>? = null,
    override var oDataList: List<Balance.ChildData>? = null
) : Balance {
    data class Child(
        override var type: Int = 0,
        override var qValue: Float = 0f,
        override var frequency: Float = 0f,
        override var gainValue: Float = 0f,
        var b1: Float = 0f,
        var b2: Float = 0f
    ) : Balance.ChildData

    companion object {
        @JvmStatic
        fun createFromByteArray(byteArray: ByteArray?): CallBalance {
            // Fewer than 12 bytes cannot hold the header, so an all-default object with no entries
            // is returned.
            if (byteArray == null || byteArray.size < 12) {
                return CallBalance()
            }
            var offset = 0
            return CallBalance().apply {
                pass = byteArray.readInt32LE(offset)
                gain = byteArray.readFloatLE(offset + 4)
                num = byteArray.readInt32LE(offset + 8)
                offset += 12
                // Clamps the declared count to the whole 24-byte entries left. For example, 70
                // bytes leave 58 after the header, so at most 2 entries are read even if the
                // header says 5.
                num = minOf(num, (byteArray.size - offset) / 24)

                val oDataList = mutableListOf<Balance.ChildData>()
                for (i in 0 until num) {
                    val child = Child()
                    // The type is read as a 16-bit value, and the two bytes before offset + 4 are
                    // skipped.
                    child.type = byteArray.readInt16LE(offset)
                    child.frequency = byteArray.readFloatLE(offset + 4)
                    child.gainValue = byteArray.readFloatLE(offset + 8)
                    child.qValue = byteArray.readFloatLE(offset + 12)
                    child.b1 = byteArray.readFloatLE(offset + 16)
                    child.b2 = byteArray.readFloatLE(offset + 20)
                    offset += 24
                    oDataList.add(child)
                }
                // Every parsed entry is kept here in file order; nothing is filtered at this
                // stage.
                this.oDataList = oDataList
            }
        }

        fun toByteArray(data: CallBalance?): ByteArray? {
            data ?: return null
            return try {
                mutableListOf<Byte>().apply {
                    addAll((data.pass).toBytes().toList())
                    addAll((data.gain).toBytes().toList())
                    // num is written as stored, not recomputed from the size of oDataList.
                    addAll((data.num).toBytes().toList())
                    data.oDataList?.forEach {
                        // Any entry that is not a Child makes this cast throw, and the catch then
                        // turns the whole result into null.
                        val child = it as Child
                        addAll((child.type).toBytes().toList())
                        addAll((child.frequency).toBytes().toList())
                        addAll((child.gainValue).toBytes().toList())
                        addAll((child.qValue).toBytes().toList())
                        addAll((child.b1).toBytes().toList())
                        addAll((child.b2).toBytes().toList())
                    }
                }.toByteArray()
            } catch (e: Exception) {
                null
            }
        }
    }
}
