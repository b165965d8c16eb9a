// Stand-in for the payment SDK's APMidasMonthRequest: opening a monthly service.
package com.tencent.midas.api.request;

public class APMidasMonthRequest extends APMidasBaseRequest {

    public String serviceCode;
    public String serviceName;
    public String remark;
}
