// Stand-in for the payment SDK's IAPMidasPayCallBack: receives the pay result.
package com.tencent.midas.api;

public interface IAPMidasPayCallBack {

    void MidasPayCallBack(APMidasResponse response);

    void MidasPayNeedLogin();
}
