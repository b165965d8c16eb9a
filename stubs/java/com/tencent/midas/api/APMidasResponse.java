// Stand-in for the payment SDK's APMidasResponse: the outcome handed to the pay callback.
package com.tencent.midas.api;

public class APMidasResponse {

    /** The purchase did not happen (the stand-in's only answer). */
    public static final int RESULT_NOT_PAID = 2;

    public int resultCode = RESULT_NOT_PAID;

    public String resultMsg;
}
