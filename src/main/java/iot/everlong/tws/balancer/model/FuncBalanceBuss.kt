/*
 * Describes one kind of equalizer adjustment as a serializable contract: the command codes for
 * changing, writing and reading back gains, the conversion between raw bytes and a Balance model,
 * and a gain setter. The companion's launchBalance opens the next screen and hands it this object,
 * the chosen EqBo and a modify flag as intent extras.
 */
package iot.everlong.tws.balancer.model

import android.content.Context
import iot.everlong.tws.R
import iot.everlong.tws.balancer.view.BalanceActivity
import iot.everlong.tws.balancer.view.EqSelectActivity
import iot.everlong.tws.tool.Constants
import iot.everlong.tws.tool.getString
import iot.everlong.tws.tool.launchWithTwsStatue
import java.io.Serializable

interface FuncBalanceBuss: Serializable {

    val title : String
        get() = getString(R.string.custom_balancer)
    //需要修改设置增益的命令
    val dataCmd : String
    //需要写入设置增益的命令
    val saveCmd : String
    //需要逆序读取dsp数据的命令
    val reverseCmd : String

    /**
     * 只保存到数据库中，不操作耳机
     */
    val isOnlySaveToDatabase : Boolean
        get() = false

    //初始数据命令，默认0x04
    val connectStatueCmd : String get() = "04"

    /**
     * 设置绝对值增益
     */
    fun setGain(balance: Balance?,gain: Float)

    //dsp数据转模型
    fun getBalanceData(byteArray: ByteArray?): Balance?

    fun balanceToBytes(balance: Balance?): ByteArray?

    companion object{
        /**
         * 开始均衡器设置
         * 仅保存到数据库且未指定EQ时，先进入EQ选择页面
         */
        fun launchBalance(context: Context,
                          funcBalanceBuss: FuncBalanceBuss,
                          eqBo: EqBo? = null,isModify: Boolean = false) {
            // When the contract saves only to the database and no EqBo is given, the EQ selection
            // screen opens; every other case goes straight to the balance screen.
            context.launchWithTwsStatue(
                    if(!funcBalanceBuss.isOnlySaveToDatabase || eqBo != null){
                        BalanceActivity::class.java
                    }else{
                        EqSelectActivity::class.java
                    }) {
                putExtra(Constants.EQ_OBJ,eqBo)
                putExtra(Constants.IS_MODIFY_EQ,isModify)
                // The contract travels as a Serializable extra, so every implementation and its
                // fields must be serializable.
                putExtra(Constants.BALANCE_FUNC_CMD,funcBalanceBuss)
            }
        }
    }
}
