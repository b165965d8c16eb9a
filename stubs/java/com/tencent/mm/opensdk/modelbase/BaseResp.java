// Stand-in for the messenger open SDK's BaseResp: the result the messenger app sends back.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {

    public int errCode;

    public String errStr;

    @Override
    public String toString() {
        return "BaseResp{errCode=" + errCode + ", errStr=" + errStr + "}";
    }
}
