/*
 * Enumerates app variants, each pairing a numeric value with an app name.
 */
package iot.everlong.tws

enum class AppType constructor(val value : Int, val appName: String) {

    MAIN(1,"caishen"), //主包

    BEE_HOOL(2,"beehool"),

    BLUE_SKY(3,"bluesky"),

    /**
     * BLUE_SKY, IDB, LUO and EAGLE share value 3, so value alone does not tell them apart.
     */
    IDB(3,"ibd"),

    LUO(3,"luo"),

    EAGLE(3,"eagle")
}
