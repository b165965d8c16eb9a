/*
 * Plain holder for device and network attributes, all stored as strings and filled by code
 * elsewhere.
 */
package com.tencent.community_sns;

public class TelephonyIdentity
{
    /**
     * imei 设备识别码，imsi 国际移动用户识别码，simId sim卡序列号，androidId 设备软唯一标识，macAddress 无线mac，
     * phoneModel 手机型号，networkType 网络类型，networkOperatorName 网络运营商，systemSoftware 系统版本，
     * screenWidth 屏幕宽度，screenHight 屏幕高度，density 屏幕密度，cpuHardware 处理器型号，memory 内存
     */
    public String imei;

    public String imsi;

    public String simId;

    public String androidId;

    public String macAddress;

    public String phoneModel;

    public String networkType;

    public String networkOperatorName;

    public String systemSoftware;

    public String screenWidth;

    public String screenHight;

    public String density;

    public String cpuHardware;

    public String memory;

    public String gLRender;

    public String gLVersion;

    /**
     * Joins all sixteen fields in declaration order with commas and no escaping; a null field
     * prints as "null", e.g. "null,null,...".
     */
    public String toString()
    {
        return imei + "," + imsi + "," + simId + "," + androidId + "," + macAddress + ","
                + phoneModel + "," + networkType + "," + networkOperatorName + "," + systemSoftware
                + "," + screenWidth + "," + screenHight + "," + density + "," + cpuHardware + ","
                + memory + "," + gLRender + "," + gLVersion;
    }
}
