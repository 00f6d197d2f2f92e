/*
 * Holds the earphone's state as LiveData fields and fills them from messages that
 * MessageReceiverUtils delivers to an inner receiver. registerDataReceiver must be called with a
 * LifecycleOwner first: it registers the receiver and attaches it as a lifecycle observer, so
 * ON_DESTROY unregisters it. Incoming messages are dispatched by command code. "05" parses a byte
 * payload into SupportFuncBo and seeds several fields, while "21" to "25" each update one field
 * from the message's info string. Every update goes through postValue, so messages may arrive on
 * any thread.
 */
package iot.everlong.tws.main.model

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import iot.everlong.tws.bean.RestBean
import iot.everlong.tws.tool.MessageReceiver
import iot.everlong.tws.tool.MessageReceiverUtils

class MainModel {

    /**
     * 耳机支持功能清单
     */
    val supportFunc by lazy {
        MutableLiveData<SupportFuncBo>()
    }

    /**
     * 耳机名称
     */
    val deviceName by lazy {
        MutableLiveData<String>()
    }

    /**
     * 耳机mac地址
     */
    val macAddress by lazy {
        MutableLiveData<String>()
    }

    /**
     * 耳机电量
     * index = 0 左耳电量，index = 1 右耳电量， index = 2，盒电量
     */
    val electricQuantity by lazy {
        // The array holds whatever pieces the "#" split yields, and its length is not checked, so
        // an entry for the box may be missing.
        MutableLiveData<Array<String>>()
    }

    /**
     * 降噪模式
     */
    val noiseReduction by lazy {
        // Starts as "", and is set to "" again when a parsed status code is outside 0 to 2, so ""
        // stands for an unknown mode.
        MutableLiveData<String>("")
    }

    /**
     * 空间音频
     */
    val spatialAudio by lazy {
        MutableLiveData<String>("")
    }

    /**
     * 佩戴检测
     */
    val earDetection by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * 游戏低延迟
     */
    val gameLowLatency by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * 左耳固件版本号
     */
    val version by lazy {
        MutableLiveData<String>()
    }

    /**
     * 左耳芯片型号
     */
    val chipType by lazy {
        MutableLiveData<String>()
    }

    /**
     * 双耳机是否连接
     */
    val deviceConnectStatue by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * The receiver is a single lazy instance, so each call registers and observes that same
     * object.
     */
    fun registerDataReceiver(lifecycleOwner: LifecycleOwner) {
        MessageReceiverUtils.registerReceiver(mDataReceiver)
        lifecycleOwner.lifecycle.addObserver(mDataReceiver)
    }

    private val mDataReceiver by lazy {
        MainDataReceiver()
    }

    private inner class MainDataReceiver : MessageReceiver, LifecycleObserver {
        /**
         * 查询耳机notification list
         */
        private val mAutoInfoCmdList: ArrayList<String> by lazy {
            arrayListOf(
                "21",//电量
                "22",//降噪模式
                "23",//空间音频
                "24",//佩戴检测
                "25",//游戏低延迟
            )
        }

        private val mGainCmdList: ArrayList<String> by lazy {
            arrayListOf(
                "05",
            )
        }

        /**
         * 所有命令集合
         */
        private val mAllCmdList: ArrayList<String> by lazy {
            ArrayList<String>().apply {
                addAll(mAutoInfoCmdList)
                addAll(mGainCmdList)
            }
        }

        /**
         * The list holds notification codes 21 to 25 followed by 05, and the same list instance is
         * returned on every call.
         */
        override fun getCmdList(): ArrayList<String> {
            return mAllCmdList
        }

        override fun onReceived(oMessage: ByteArray, message: RestBean?) {
            // A null message matches no branch, so nothing is posted, and unlisted codes are
            // ignored. Only "05" reads byteData; the other branches read info.
            when (message?.cmd) {
                "05" -> {
                    //获取耳机支持功能
                    setSupportFuncInfo(message.byteData)
                }
                "21" -> {
                    //电量返回是以“#”分隔的字符串，需手动拆分
                    setElectricQuantity(message.info)
                }
                "22" -> {
                    //数据被芯片转过，只要保存01,02,目前为00,01,02
                    noiseReduction.postValue(message.info)
                }
                "23" -> {
                    //数据被芯片转过，只要保存00,01
                    spatialAudio.postValue(message.info)
                }
                "24" -> {
                    //数据被芯片转过，只要保存00,01
                    earDetection.postValue(message.info == "01")
                }
                "25" -> {
                    //数据被芯片转过，只要保存00,01
                    gameLowLatency.postValue(message.info == "01")
                }
            }
        }

        private fun setElectricQuantity(info: String?) {
            // A null info returns early. Otherwise "80#75#100" becomes ["80", "75", "100"], and an
            // empty info still yields [""], which is posted.
            val splits = info?.split("#") ?: return
            if (splits.isNullOrEmpty()) {
                return
            }
            electricQuantity.postValue(splits.toTypedArray())
        }


        private fun setSupportFuncInfo(byteArray: ByteArray) {
            // The whole SupportFuncBo is posted first. After that, only features whose funcBo flag
            // is set overwrite their field, and the others keep their previous value.
            val supportFuncBo = SupportFuncBo.createFromByteArray(byteArray)
            supportFunc.postValue(supportFuncBo)
            if (supportFuncBo.funcBo.isOpenGameMode) {
                //游戏低延迟模式
                gameLowLatency.postValue(supportFuncBo.gameModeStatue == 1)
            }

            if (supportFuncBo.funcBo.isOpenSpaceVideo) {
                //空间音频 00 关闭，01 空间音频，02 头部追踪
                val spaceAudioStatue = supportFuncBo.spaceVideoStatue
                // Maps the numeric status to the same two-digit string form that command "23"
                // posts, so observers see one format from both sources. For example, 2 becomes
                // "02".
                val humanReadSpaceAudioStatue = when (spaceAudioStatue) {
                    0 -> {
                        "00"
                    }
                    1 -> {
                        "01"
                    }
                    2 -> {
                        "02"
                    }
                    else -> {
                        ""
                    }
                }
                spatialAudio.postValue(humanReadSpaceAudioStatue)
            }

            if (supportFuncBo.funcBo.isOpenWearDetection) {
                //佩戴检测
                earDetection.postValue(supportFuncBo.wearDetectionStatue == 1)
            }

            if (supportFuncBo.funcBo.isOpenNoise) {
                //降噪模式 00 普通降噪，01 人声增强，02 场景降噪
                val noiseStatue = supportFuncBo.noiseStatue
                // Uses the same mapping as for spatial audio, so it agrees with the strings posted
                // by command "22".
                val humanReadNoiseStatue = when (noiseStatue) {
                    0 -> {
                        "00"
                    }
                    1 -> {
                        "01"
                    }
                    2 -> {
                        "02"
                    }
                    else -> {
                        ""
                    }
                }
                noiseReduction.postValue(humanReadNoiseStatue)
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Runs when the owner reaches ON_DESTROY and stops further messages from reaching this
            // model.
            MessageReceiverUtils.unregisterReceiver(this)
        }
    }
}
