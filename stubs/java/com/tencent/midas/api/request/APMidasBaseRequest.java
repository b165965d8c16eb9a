// Stand-in for the fields the payment SDK's request classes share.
package com.tencent.midas.api.request;

public abstract class APMidasBaseRequest {

    public String offerId;
    public String openId;
    public String openKey;
    public String sessionId;
    public String sessionType;
    public String zoneId;
    public String pf;
    public String pfKey;
    public String saveValue;
}
