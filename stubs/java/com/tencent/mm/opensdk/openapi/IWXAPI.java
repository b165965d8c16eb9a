// Stand-in for the messenger open SDK's IWXAPI: the three calls the app makes, plus the Intent
// extra keys this stand-in uses to pass requests to the messenger app and to read responses back.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    /** Package name of the messenger app. */
    String WX_PACKAGE = "com.tencent.mm";

    /** Extra keys of the Intent that sendReq starts. */
    String EXTRA_TRANSACTION = "wxapi_req_transaction";
    String EXTRA_TITLE = "wxapi_req_title";
    String EXTRA_DESCRIPTION = "wxapi_req_description";
    String EXTRA_THUMB_DATA = "wxapi_req_thumb_data";
    String EXTRA_WEBPAGE_URL = "wxapi_req_webpage_url";
    String EXTRA_SCENE = "wxapi_req_scene";

    /** Extra keys of a response Intent read by handleIntent: int errCode and optional errStr. */
    String EXTRA_ERR_CODE = "wxapi_resp_err_code";
    String EXTRA_ERR_STR = "wxapi_resp_err_str";

    /** True when the messenger package is installed. */
    boolean isWXAppInstalled();

    /** Starts the messenger app with the request's fields; false when it cannot be started. */
    boolean sendReq(BaseReq req);

    /** Passes a response carried by the intent to handler.onResp; false when there is none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
