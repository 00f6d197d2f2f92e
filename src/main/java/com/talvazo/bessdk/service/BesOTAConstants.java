/*
 * Gathers the fixed values of an OTA update flow in one class. These are string keys, a short
 * opcode, int codes grouped by hex range, two confirm bytes and default flags. The class has no
 * state or methods; every member is a compile-time constant, so any use of one is inlined into the
 * code that reads it.
 */
package com.talvazo.bessdk.service;

/**
 * Description:// 变量类
 */

public class BesOTAConstants {

    /**
     * Unlike the keys below, this key and the two random-code keys use their own constant name as
     * their text.
     */
    public final static String BES_OTA_CURRENT_MTU = "BES_OTA_CURRENT_MTU";

    /**
     * Each key's text is its constant name, minus the KEY_ prefix, in lower case; the _VALUE keys
     * pair with the flag keys above them.
     */
    public final static String KEY_OTA_CONFIG_UPDATE_BLE_NAME = "ota_config_update_ble_name";
    public final static String KEY_OTA_CONFIG_UPDATE_BLE_ADDRESS = "ota_config_update_ble_address";
    public final static String KEY_OTA_CONFIG_UPDATE_BT_NAME = "ota_config_update_bt_name";
    public final static String KEY_OTA_CONFIG_UPDATE_BT_ADDRESS = "ota_config_update_bt_address";
    public final static String KEY_OTA_CONFIG_CLEAR_USER_DATA = "ota_config_clear_user_data";
    public final static String KEY_OTA_CONFIG_UPDATE_BLE_NAME_VALUE = "ota_config_update_ble_name_value";
    public final static String KEY_OTA_CONFIG_UPDATE_BLE_ADDRESS_VALUE = "ota_config_update_ble_address_value";
    public final static String KEY_OTA_CONFIG_UPDATE_BT_NAME_VALUE = "ota_config_update_bt_name_value";
    public final static String KEY_OTA_CONFIG_UPDATE_BT_ADDRESS_VALUE = "ota_config_update_bt_address_value";


    public final static String BES_OTA_RANDOM_CODE_LEFT = "BES_OTA_RANDOM_CODE_LEFT";
    public final static String BES_OTA_RANDOM_CODE_RIGHT = "BES_OTA_RANDOM_CODE_RIGHT";


    // TO side
    public static final short OP_TOTA_OTA = (short) 0x9000;

    /**
     * The codes here run from 0x0900 to 0x0919 and are not in numeric order in the source. Since
     * they are hex, 0x0910 follows 0x0909 with 0x090A to 0x090F left unassigned.
     */
    public static final int OTA_CMD_RETURN = 0x0900;
    /**
     * the TO-OTA command to send protocol version
     */
    public static final int OTA_CMD_GET_PROTOCOL_VERSION = 0x0901;
    /**
     * the TO-OTA command to send set ota user
     */
    public static final int OTA_CMD_SET_OAT_USER_OK = 0x0902;
    /**
     * the TO-OTA command to get hw info
     */
    public static final int OTA_CMD_GET_HW_INFO = 0x0903;
    /**
     * the TO-OTA command set to normal
     */
    public static final int OTA_CMD_SET_UPGRADE_TYPE_NORMAL = 0x0904;
    /**
     * the TO-OTA command set to fast
     */
    public static final int OTA_CMD_SET_UPGRADE_TYPE_FAST = 0x0905;
    /**
     * the TO-OTA command select side
     */
    public static final int OTA_CMD_SELECT_SIDE_OK = 0x0907;
    /**
     * the TO-OTA command get randomId
     */
    public static final int OTA_CMD_ROLESWITCH_GET_RANDOMID = 0x0906;

    public static final int OTA_CMD_BREAKPOINT_CHECK_80 = 0x0908;
    public static final int OTA_CMD_BREAKPOINT_CHECK = 0x0909;

    public static final int OTA_CMD_SEND_CONFIGURE_OK = 0x0910;
    public static final int OTA_CMD_DISCONNECT = 0x0911;
    public static final int OTA_CMD_SEND_OTA_DATA = 0x0912;
    public static final int OTA_CMD_CRC_CHECK_PACKAGE = 0x0913;
    public static final int OTA_CMD_CRC_CHECK_PACKAGE_OK = 0x0914;
    public static final int OTA_CMD_WHOLE_CRC_CHECK = 0x0915;
    public static final int OTA_CMD_WHOLE_CRC_CHECK_OK = 0x0916;

    public static final int OTA_CMD_ROLESWITCH_COMPLETE = 0x0919;

    public static final int OTA_SEND_DATA_PROGRESS = 0x0918;


    public static final int OTA_CMD_IMAGE_OVER_CONFIRM = 0x0917;


    /**
     * Error codes take the 0x0940 to 0x0946 range, so no int code in this class has the same value
     * as another.
     */
    public static final int OTA_START_OTA_ERROR = 0x0940;
    public static final int OTA_CMD_SELECT_SIDE_ERROR = 0x0941;
    public static final int OTA_CMD_SEND_CONFIGURE_ERROR = 0x0942;

    public static final int OTA_CMD_CRC_CHECK_PACKAGE_ERROR = 0x0943;
    public static final int OTA_CMD_WHOLE_CRC_CHECK_ERROR = 0x0944;
    public static final int OTA_CMD_IMAGE_OVER_CONFIRM_ERROR = 0x0945;
    public static final int OTA_CMD_SET_OAT_USER_ERROR = 0x0946;

    /**
     * Pass and fail are single bytes, 0x01 and 0x00.
     */
    public static final byte CONFIRM_BYTE_PASS = 0x01;
    public static final byte CONFIRM_BYTE_FAIL = 0x00;


    /**
     * Written without a leading zero, 0x950 is the same value as 0x0950; these codes fill 0x0950
     * to 0x0957.
     */
    public static final int MSG_GET_VERSION_TIME_OUT = 0x950;
    public static final int MSG_GET_RANDOMID_TIME_OUT = 0x951;
    public static final int MSG_OTA_OVER_RECONNECT = 0x952;
    public static final int MSG_GET_PROTOCOL_VERSION_TIME_OUT = 0x953;
    public static final int MSG_GET_UPGRATE_TYPE_TIME_OUT = 0x954;
    public static final int MSG_GET_SELECT_SIDE_TIME_OUT = 0x955;
    public static final int MSG_GET_CRC_CHECK_PACKAGE_TIME_OUT = 0x956;
    public static final int MSG_SET_USER_TIME_OUT = 0x957;


    /**
     * Device types use 0x0930 to 0x0932, which falls between the command range and the error
     * range.
     */
    public static final int DEVICE_TYPE_STEREO = 0x930;
    public static final int DEVICE_TYPE_TWS_CONNECT_LEFT = 0x931;
    public static final int DEVICE_TYPE_TWS_CONNECT_RIGHT = 0x932;

    /**
     * Each default is false and lines up by name with one of the five flag keys that open the key
     * list.
     */
    public final static boolean DEFAULT_UPDATE_BLE_NAME = false;
    public final static boolean DEFAULT_UPDATE_BLE_ADDRESS = false;
    public final static boolean DEFAULT_UPDATE_BT_NAME = false;
    public final static boolean DEFAULT_UPDATE_BT_ADDRESS = false;
    public final static boolean DEFAULT_CLEAR_USER_DATA = false;

}
