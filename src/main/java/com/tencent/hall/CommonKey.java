/*
 * Holds the shared string keys used across the program: intent extra names for login session
 * tokens, keys for game version, access type, current account and password, resource base and feed
 * URL, storage record names for saved accounts and server lists, and the install-origin key with
 * its three possible values.
 */
package com.tencent.hall;

public class CommonKey {
    public final static String KEY_INTENT_WT_UIN = "KEY_WTLOGINACCOUNT";
    public final static String KEY_INTENT_MSF_SID = "sid";
    public final static String KEY_INTENT_MSF_A8 = "a8";
    public final static String KEY_INTENT_MSF_D3_ST = "d3_st";
    public final static String KEY_INTENT_MSF_D3A_ST = "d3a_st";
    public final static String KEY_INTENT_MSF_D3_GTKEY_ST = "d3_gtkey_st";
    public final static String KEY_INTENT_MSF_D3A_GTKEY_ST = "d3a_gtkey_st";
    public final static String KEY_INTENT_MSF_D3_SvcType = "d3_SvcType";
    public final static String KEY_INTENT_A2A2KEY = "a2_a2key";

    public final static String KEY_INTENT_MSF_ENCRYPT_AUTH = "encrypt_auth";
    public final static String KEY_INTENT_MSF_ENCRYPT_D3_AUTH = "encrypt_d3_auth";


    public final static String KEY_GAME_VERSION = "KEY_GAMEVERSION";

    public final static String KEY_ACCESSTYPE = "KEY_ACCESSTYPE";
    public final static String KEY_CUR_ACCOUNT = "KEY_CURACCOUNT";
    public final static String KEY_CUR_PWD = "KEY_CUR_PWD";
    public final static String KEY_RESBASE = "KEY_RESBASE";
    public final static String KEY_FEED_URL = "KEY_FEEDURL";
    /**
     * Unlike the keys around it, this and the two server-list record names are not final, so any
     * code can reassign them at run time.
     */
    public static String RMS_UinPwd = "QQGame_UinPwd_v1";//最大保存3个uin和对应pwd
    public static String RMS_ServerList = "QQRMS_ServerList";
    public static String RMS_ServerList_Own = "QQRMS_ServerList_Own";


    /**
     * Caps the saved account list at three entries, the same limit the comment on RMS_UinPwd
     * gives.
     */
    public final static byte UIN_PWD_LIST_MAX = 3;

    public final static String KEY_GAME_INSTALL_ORIGIN = "GAME_INSTALL_ORIGIN";
    /**
     * The origin values are strings, so readers must compare them as text, with "0" for unknown.
     */
    public final static String VALUE_GAME_INSTALL_ORIGIN_GAMEHALL = "1";
    public final static String VALUE_GAME_INSTALL_ORIGIN_PCHELPER = "2";
    public final static String VALUE_GAME_INSTALL_ORIGIN_UNKNOWN = "0";

    public final static String KEY_START_FROM_HALL = "KEY_START_FROM_HALL";
}
