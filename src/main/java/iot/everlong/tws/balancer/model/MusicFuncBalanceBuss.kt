/*
 * Implements the music EQ variant with command codes 32, 31 and 33 for changing, reading back and
 * writing gains. It delegates byte conversion to MusicBalance and marks itself as saved to the
 * database only, so launching without an EqBo opens EQ selection first.
 */
package iot.everlong.tws.balancer.model

import android.content.Context

/**
 * 音乐EQ调整
 */
class MusicFuncBalanceBuss : FuncBalanceBuss {

    /**
     * Any other Balance type is left unchanged. Left gain and gain always receive the same value.
     */
    override fun setGain(balance: Balance?, gain: Float) {
        if(balance is MusicBalance){
            balance.leftGain = gain
            balance.gain = gain
        }
    }

    override fun getBalanceData(byteArray: ByteArray?): Balance? {
        return MusicBalance.createFromBytes(byteArray)?.apply {
            // dataList and oDataList end up referring to the same list.
            dataList = oDataList
        }
    }

    override fun balanceToBytes(balance: Balance?): ByteArray? {
        return if(balance is MusicBalance){
            MusicBalance.toBytes(balance)
        }else{
            null
        }
    }

    override val dataCmd: String
        get() = "32"
    override val reverseCmd: String
        get() = "31"
    override val saveCmd: String
        get() = "33"
    override val isOnlySaveToDatabase: Boolean
        get() = true

    companion object{
        fun launchMusicBalance(context: Context){
            // No EqBo is passed, so this always opens the EQ selection screen.
            FuncBalanceBuss.launchBalance(context,MusicFuncBalanceBuss())
        }
    }
}
