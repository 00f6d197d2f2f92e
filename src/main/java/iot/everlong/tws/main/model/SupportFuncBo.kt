/*
 * Turns a device status byte array into a SupportFuncBo. Byte 0 is a bitmask that
 * FuncBo.createFromInt splits into switch flags. The slice starting at byte 1 goes to
 * ElectricityBo for the left, right and box charge. Bytes 4 to 8 are copied as raw mode values. An
 * optional byte 9 then sets the pressure flag on the FuncBo already built.
 */
package iot.everlong.tws.main.model

import unnamed.readByteArrayLE
import unnamed.readInt8

data class SupportFuncBo(
    /**
     * 功能开关情况
     */
    var funcBo: FuncBo = FuncBo(),

    /**
     * 电池电量情况
     */
    var electricity: ElectricityBo = ElectricityBo(),

    /**
     * 正在使用的降噪模式
     */
    var noiseStatue: Int = 0,

    /**
     * 正在使用的空间视频模式
     */
    var spaceVideoStatue: Int = 0,

    /**
     * 佩戴检测是否开启
     */
    var wearDetectionStatue: Int = 0,

    /**
     * 游戏模式是否开启
     */
    var gameModeStatue: Int = 0,

    /**
     * 边充变模式开关
     */
    var popupSwitchStatue: Int = 0,

    ) {
    companion object {
        @JvmStatic
        fun createFromByteArray(byteArray: ByteArray?): SupportFuncBo {
            val bo = SupportFuncBo()
            if (byteArray == null) {
                return bo
            }
            bo.funcBo = FuncBo.createFromInt(byteArray.readInt8(0))
            // The slice taken at offset 1 is indexed from 0 by ElectricityBo, so its three reads
            // map to bytes 1, 2 and 3 of the packet, just ahead of the noise value at byte 4.
            bo.electricity = ElectricityBo.createFromByteArray(byteArray.readByteArrayLE(1, 3))
            bo.noiseStatue = byteArray.readInt8(4)
            bo.spaceVideoStatue = byteArray.readInt8(5)
            bo.wearDetectionStatue = byteArray.readInt8(6)
            bo.gameModeStatue = byteArray.readInt8(7)
            bo.popupSwitchStatue = byteArray.readInt8(8)
            // 压力模式字节可能不存在，读取失败时忽略
            runCatching {
                // This has to run after funcBo is assigned, because it changes that object, and a
                // later reassignment would drop the flag. Any exception is swallowed, so a packet
                // without byte 9 leaves isOpenPressure false. Only a value of exactly 1 turns it
                // on.
                bo.funcBo.isOpenPressure = byteArray.readInt8(9) == 1
            }

            return bo
        }
    }


    data class ElectricityBo(
        /**
         * 左耳电量
         */
        var left: Int = 0,

        /**
         * 右耳电量
         */
        var right: Int = 0,

        /**
         * 充电仓电量
         */
        var box: Int = 0,
    ) {
        companion object {
            /**
             * A null slice gives zero for all three charges instead of failing.
             */
            fun createFromByteArray(info: ByteArray?): ElectricityBo {
                val bo = ElectricityBo()
                if (info == null) {
                    return bo
                }
                bo.left = info.readInt8(0)
                bo.right = info.readInt8(1)
                bo.box = info.readInt8(2)
                return bo
            }
        }
    }

    /**
     * 功能开关
     */
    data class FuncBo(
        /**
         * 是否开启了降噪
         */
        var isOpenNoise: Boolean = false,
        /**
         * 是否开启了空间视频
         */
        var isOpenSpaceVideo: Boolean = false,

        /**
         * 是否开启了佩戴检测
         */
        var isOpenWearDetection: Boolean = false,

        /**
         * 是否开启了游戏模式
         */
        var isOpenGameMode: Boolean = false,

        /**
         * 是否开启了边充边变模式
         */
        var isOpenPopupSwitch: Boolean = false,

        /**
         * 是否开启了坐立平衡
         */
        var isOpenBalance: Boolean = false,

        /**
         * 是否开启了立体声降噪
         */
        var isOpenNoiseReduction: Boolean = false,

        /**
         * 是否开启了上行通话平衡
         */
        var isOpenUplinkCallBalancing: Boolean = false,


        /**
         * 是否开启了压力模式
         */
        var isOpenPressure: Boolean = false
    ) {
        companion object {
            /**
             * Each flag is one bit, counted from the least significant. For example, func = 41
             * (binary 00101001) sets noise (bit 0), game mode (bit 3) and balance (bit 5). Bits
             * above 7 are ignored, and isOpenPressure is left for the caller to set.
             */
            fun createFromInt(func: Int): FuncBo {
                val bo = FuncBo()
                bo.isOpenNoise = func and 1 == 1
                bo.isOpenSpaceVideo = func shr 1 and 1 == 1
                bo.isOpenWearDetection = func shr 2 and 1 == 1
                bo.isOpenGameMode = func shr 3 and 1 == 1
                bo.isOpenPopupSwitch = func shr 4 and 1 == 1

                bo.isOpenBalance = func shr 5 and 1 == 1

                bo.isOpenNoiseReduction = func shr 6 and 1 == 1

                bo.isOpenUplinkCallBalancing = func shr 7 and 1 == 1

                return bo
            }
        }
    }
}
