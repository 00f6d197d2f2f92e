/*
 * Names the command codes sent to or received from the earbuds, each as a two-character text
 * value.
 */
package iot.everlong.tws.tool

/**
 * Values are lowercase strings, so "1A" does not equal MCD_1A.value; the declaration order does
 * not follow the numeric order of the codes, so ordinal cannot stand in for the code.
 */
enum class CommandType(val value: String) {
    CMD_01("01"), //        耳机电量查询                              //
    CMD_02("02"), //        音量调节，音量加减                           //
    CMD_03("03"), //        切换上一首                                 //
    CMD_04("04"), //        切换下一首                                 //
    CMD_05("05"), //        播放/暂停                                 //
    CMD_06("06"), //        PWS   ／ARC 功能                         //
    CMD_07("07"), //        切换模式                                //
    CMD_08("08"), //        读取芯片型号                               //
    CMD_09("09"), //        升级模式                                 /
    CMD_10("10"), //        从机电量                                  //
    CMD_11("11"), //        音乐的播放与暂停                             //
    CMD_12("12"), //        响应长按三秒切换模式通知                       //
    CMD_13("13"), //        响应后台取硬件信息                            //
    CMD_14("14"), //        响应后台的指令10分钟没有通信                   //
    CMD_15("15"), //        键功能 UI 同步                            //
    CMD_16("16"), //        响应后台太太状态同步                         //
    CMD_17("17"), //        响应后台的退出ANC/PWS模式
    CMD_18("18"), //        降噪模式设置                                //
    MCD_19("19"), //        透传层设备版本控制                            //
    MCD_20("20"), //        L/R信息查询                               //
    CMD_21("21"), //        L/R信息设置                               //
    CMD_22("22"), //        降噪模式的查询                               //
    CMD_23("23"), //        ANC/通透情景模式的设置                        //
    CMD_24("24"), //        左右耳Neo放音模式的设置                       //
    CMD_25("25"), //        ANC情景模式滤波系数的动态调节                   //
    CMD_26("26"), //        多ANC情景模式滤波系数的动态调节                 //
    CMD_27("27"), //        ANC/通透的自适应增益调节                       //
    CMD_28("28"), //        MEQData参数查询                           //
    MCD_29("29"), //        左右耳的通透模式设置                           //
    CMD_31("31"), //        左右耳的通透模式回读                          //
    CMD_32("32"), //        自定义滤波器数据                             //
    CMD_33("33"), //        左右耳的心率开启设置                          //
    /**
     * Letter codes are in lowercase hex form, like the 0a–0e entries below.
     */
    MCD_1A("1a"), //        指令回复给APP给以判断当前的运行状态               //
    MCD_1B("1b"), //        OTA期间需要获取的一些State                   //
    MCD_1C("1c"), //        OTA期间播放指定低电量提示音                   //
    MCD_1D("1d"), //        对端查询                                 //
    CMD_0A("0a"), //        OTA升级包传递（给从机下载升级包）                //
    CMD_0B("0b"), //        获取灰度提示音索引                           //
    CMD_0C("0c"), //        获取降噪和通透模式                          //
    CMD_0D("0d"), //        获取DENM state                          //
    /**
     * Shares "1d" with MCD_1D, so code that matches on value alone cannot tell these two apart.
     */
    CMD_1D("1d"), //        获取主机电量                             //
    CMD_0E("0e")  //        游戏模式设置
}
