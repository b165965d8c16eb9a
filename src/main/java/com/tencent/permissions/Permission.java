package com.tencent.permissions;

/**
 * Holds permission name strings and fixed groups of them as constants.
 */
public final class  Permission {

    /**
     * The {@code READ_CALENDAR} permission
     * <p>Required to be able to read the user's calendar data.
     * <p>Protection level: dangerous
     */
    public static final String READ_CALENDAR = "";
    /**
     * The {@code WRITE_CALENDAR} permission
     * <p>Required to be able to write to the user's calendar data.
     * <p>Protection level: dangerous
     */
    public static final String WRITE_CALENDAR = "";
    /**
     * The {@code CAMERA} permission
     * <p>Required to be able to access the camera device.
     * <p>Protection level: dangerous
     */
    public static final String CAMERA = "";
    /**
     * The {@code CALL_PHONE} permission
     * Required to be able to access the CALL_PHONE.
     * <p>Protection level: dangerous
     */
    public static final String CALL_PHONE = "";
    /**
     * The {@code READ_CONTACTS} permission
     * <p>Required to be able to read the user's contacts data.
     * <p>Protection level: dangerous
     */
    public static final String READ_CONTACTS = "";
    /**
     * The {@code WRITE_CONTACTS} permission
     * <p>Required to be able to write the user's contacts data.
     * <p>Protection level: dangerous
     */
    public static final String WRITE_CONTACTS = "";
    /**
     * The {@code GET_ACCOUNTS} permission
     * <p>Required to be able to get user accounts.
     * <p>Protection level: dangerous
     */
    public static final String GET_ACCOUNTS = "";
    /**
     * The {@code Manifest.permission.ACCESS_COARSE_LOCATION} permission
     * <p>Required to be able to get user location.
     * <p>Protection level: dangerous
     */
    public static final String ACCESS_COARSE_LOCATION = "";
    /**
     * The {@code ACCESS_FINE_LOCATION} permission
     * <p>Required to be able to get user location.
     * <p>Protection level: dangerous
     */
    public static final String ACCESS_FINE_LOCATION = "";
    /**
     * The {@code READ_PHONE_STATE} permission
     * <p>Required to be able to read the phone state.
     * <p>Protection level: dangerous
     */
    public static final String READ_PHONE_STATE = "";
    /**
     * The {@code READ_PHONE_NUMBERS} permission
     * <p>Required to be able to read the phone numbers.
     * <p>Protection level: dangerous
     */
    public static final String READ_PHONE_NUMBERS = "";
    /**
     * The {@code WRITE_EXTERNAL_STORAGE} permission
     * <p>Required to be able to write the user's data.
     * <p>Protection level: dangerous
     */
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * The {@code READ_EXTERNAL_STORAGE} permission
     * <p>Required to be able to read the user's data.
     * <p>Protection level: dangerous
     */
    public static final String READ_EXTERNAL_STORAGE = "";
    /**
     * The {@code PROCESS_OUTGOING_CALLS} permission, etc
     */
    public static final String PROCESS_OUTGOING_CALLS = "";
    public static final String ANSWER_PHONE_CALLS = "";
    public static final String READ_CALL_LOG = "";
    public static final String WRITE_CALL_LOG = "";
    public static final String ADD_VOICEMAIL = "";
    public static final String USE_SIP = "";
    public static final String BODY_SENSORS = "";
    public static final String SEND_SMS = "";
    public static final String RECEIVE_SMS = "";
    public static final String READ_SMS = "";
    public static final String RECEIVE_WAP_PUSH = "";
    public static final String RECEIVE_MMS = "";
    public static final String RECORD_AUDIO = "";

    /**
     * These hold the full Android permission names as they appear in the manifest.
     */
    public static final  String ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";
    public static final  String ACCESS_WIFI_STATE = "android.permission.ACCESS_WIFI_STATE";
    public static final  String INTERNET = "android.permission.INTERNET";
    public static final  String CHANGE_WIFI_STATE = "android.permission.CHANGE_WIFI_STATE";
    /**
     * On Android these two are granted from a system settings screen, not the runtime permission
     * prompt.
     */
    public static final  String REQUEST_INSTALL_PACKAGES = "android.permission.REQUEST_INSTALL_PACKAGES";
    public static final  String SYSTEM_ALERT_WINDOW = "android.permission.SYSTEM_ALERT_WINDOW";



    /**
     * same permission group;
     */
    public static final class Group {

        /**
         * Elements appear in the order listed here, so read storage comes before write storage.
         */
        public static final  String[] STORAGE = new String[]{
                Permission.READ_EXTERNAL_STORAGE,
                Permission.WRITE_EXTERNAL_STORAGE,
        };

        /**
         * Four network permissions, from plain internet access to changing the wifi state.
         */
        public static final  String[] NET = new String[]{
                Permission.INTERNET,
                Permission.ACCESS_WIFI_STATE,
                Permission.CHANGE_WIFI_STATE,
                Permission.ACCESS_NETWORK_STATE
        };

        /**
         * A one-element array gives this single permission the same type as the other groups.
         */
        public static final  String[] PHONE = new String[]{
                Permission.READ_PHONE_STATE
        };

        /**
         * A one-element array gives this single permission the same type as the other groups.
         */
        public static final  String[] INSTALL = new String[]{
                Permission.REQUEST_INSTALL_PACKAGES
        };

    }


}
