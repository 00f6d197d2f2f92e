/*
 * Plugs the call-mode balance into FuncBalanceBuss. It parses bytes into a CallBalance and
 * converts back only CallBalance instances, returning null for other types. The title and the
 * command strings identify this mode.
 */
package iot.everlong.tws.balancer.model

import android.content.Context
import iot.everlong.tws.R
import iot.everlong.tws.tool.getString

class CallFuncBalanceBuss: FuncBalanceBuss {
    override fun setGain(balance: Balance?, gain: Float) {
        balance?.gain = gain
    }

    override fun getBalanceData(byteArray: ByteArray?): Balance {
        return CallBalance.createFromByteArray(byteArray).apply {
            // Only type 0x08 entries are exposed as dataList. Serialization writes oDataList, so
            // entries of other types survive a round trip.
            dataList = oDataList?.filter { it.type == 0x08 }
        }
    }

    override fun balanceToBytes(balance: Balance?): ByteArray? {
        return if (balance is CallBalance) CallBalance.toByteArray(balance) else null
    }

    override val title: String get() {
        return R.string.custom_call.getString()
    }

    override val dataCmd: String get() {
        return "35"
    }

    override val reverseCmd: String get() {
        return "34"
    }

    override val saveCmd: String get() {
        return "36"
    }

    companion object {
        fun launchCallBalance(context: Context) {
            FuncBalanceBuss.launchBalance(context, CallFuncBalanceBuss())
        }
    }
}
