package iot.everlong.tws.cmd

/**
 * Command codes are lowercase hex strings, so comparisons must use the same case; CMD_NONE is the
 * only non-hex value and marks the absence of a command.
 */
object CmdType {
    const val CMD_01 = "01"
    const val CMD_02 = "02"
    const val CMD_03 = "03"
    const val CMD_04 = "04"
    const val CMD_05 = "05"
    const val CMD_06 = "06"
    const val CMD_07 = "07"
    const val CMD_08 = "08"
    const val CMD_NONE = "none"
    const val CMD_09 = "09"
    const val CMD_0A = "0a"
    const val CMD_0B = "0b"
    const val CMD_0C = "0c"
    const val CMD_0D = "0d"
    const val CMD_0E = "0e"
    const val CMD_10 = "10"
    const val CMD_11 = "11"
    const val CMD_12 = "12"
    const val CMD_13 = "13"
    const val CMD_14 = "14"
    const val CMD_15 = "15"
    const val CMD_16 = "16"
    const val CMD_17 = "17"
    const val CMD_18 = "18"
    const val CMD_19 = "19"
    const val CMD_1A = "1a"
    const val CMD_1B = "1b"
    const val CMD_1C = "1c"
    const val CMD_1D = "1d"

    const val CMD_20 = "20"
    const val CMD_21 = "21"
    const val CMD_22 = "22"
    const val CMD_23 = "23"
    const val CMD_24 = "24"
    const val CMD_25 = "25"
    const val CMD_26 = "26"
    const val CMD_27 = "27"
    const val CMD_28 = "28"
    /**
     * Named MCD_29, not CMD_29; callers must use this exact name.
     */
    const val MCD_29 = "29"
    const val CMD_31 = "31"
    const val CMD_32 = "32"
    const val CMD_33 = "33"
    const val CMD_34 = "34"
    const val CMD_35 = "35"
    const val CMD_36 = "36"


    const val CMD_41 = "41"
    const val CMD_42 = "42"
    const val CMD_51 = "51"
    const val CMD_52 = "52"
}
