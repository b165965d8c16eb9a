// Stand-in for the messenger open SDK's BaseReq: the fields common to every request.
package com.tencent.mm.opensdk.modelbase;

public class BaseReq {

    public String transaction;
}
