// Stand-in for the payment SDK's APMidasGameRequest: buying game currency.
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {

    public String acctType;

    /** Drawable resource id of the currency icon. */
    public int resId;

    /** Whether the user may change saveValue. */
    public boolean isCanChange = true;
}
