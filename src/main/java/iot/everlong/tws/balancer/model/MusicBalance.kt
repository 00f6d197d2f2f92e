/*
 * Holds a music EQ model and converts it to and from a flat byte layout. The layout is a 12-byte
 * header of left gain, gain and record count, followed by 16-byte records. The reader uses
 * little-endian float and int32 reads. Parsed records go only into oDataList, and the caller
 * decides what dataList holds.
 */
package iot.everlong.tws.balancer.model

import unnamed.readFloatLE
import unnamed.readInt32LE
import unnamed.toBytes

/**
 * 音乐EQ均衡模型
 */
data class MusicBalance(
        var leftGain : Float = 0F,
        override var gain : Float = 0F,
        override var num: Int = 0,
        override var dataList: List<Balance.ChildData>? = null,
        override var oDataList: List<Balance.ChildData>? = null
) : Balance {

    data class Child(
            //EQ类型
            override var type: Int = 0,
            //qValue数值
            override var qValue: Float = 0F,
            //频率
            override var frequency: Float = 0F,
            //增益数值
            override var gainValue: Float = 0F
    ) : Balance.ChildData

    companion object {
        fun createFromBytes(byteArray: ByteArray?) : MusicBalance?{
            return doCreateFromBytes(byteArray)
        }

        private fun doCreateFromBytes(bytes: ByteArray?) : MusicBalance?{
            // Fewer than 12 bytes cannot hold the header, so the result is null.
            return if(bytes == null || bytes.size < 12){
                null
            }else{
                var index = 0
                val bean = MusicBalance()
                bean.leftGain = bytes.readFloatLE(index)
                index += 4
                bean.gain = bytes.readFloatLE(index)
                index += 4
                bean.num = bytes.readInt32LE(index)
                index += 4
                //每个子项占16字节，数量须与剩余数据长度相符
                if(bean.num < 0 || bean.num > (bytes.size - index) / 16){
                    // For example, 60 bytes leave 48 after the header, so a count of 3 is accepted
                    // and 4 returns null. Bytes past the last record are ignored.
                    return null
                }

                val childList = ArrayList<Child>(bean.num)
                if(bean.num > 0){
                    // Each record is read in the order type, gain value, frequency, q value, which
                    // differs from the declaration order of Child.
                    for(i in 1..bean.num) {
                        childList.add(Child().also {
                            it.type = bytes.readInt32LE(index)
                            index += 4
                            it.gainValue = bytes.readFloatLE(index)
                            index += 4
                            it.frequency = bytes.readFloatLE(index)
                            index += 4
                            it.qValue = bytes.readFloatLE(index)
                            index += 4
                        })
                    }
                }
                // dataList stays null here.
                bean.oDataList = childList
                return bean
            }
        }

        fun toBytes(bean: MusicBalance?): ByteArray?{
            return doToBytes(bean)
        }

        private fun doToBytes(bean: MusicBalance?) : ByteArray?{
            return if(bean == null){
                null
            }else{
                val byteList = ArrayList<Byte>()
                byteList.addAll(bean.leftGain.toBytes().toList())
                byteList.addAll(bean.gain.toBytes().toList())
                // The count comes from num rather than from the size of oDataList. The two must
                // match for createFromBytes to read the result back.
                byteList.addAll(bean.num.toBytes().toList())
                // A null oDataList produces only the 12-byte header.
                bean.oDataList?.run {
                    for (data in this) {
                        // Fields are written in the same order the reader expects them.
                        byteList.addAll(data.type.toBytes().toList())
                        byteList.addAll(data.gainValue.toBytes().toList())
                        byteList.addAll(data.frequency.toBytes().toList())
                        byteList.addAll(data.qValue.toBytes().toList())
                    }
                }
                byteList.toByteArray()
            }
        }
    }
}
