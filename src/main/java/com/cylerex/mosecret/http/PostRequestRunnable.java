/*
 * Performs a POST request when run and reports the outcome to the callback on the thread that runs
 * it.
 */
package com.cylerex.mosecret.http;

import java.util.Map;

class PostRequestRunnable implements Runnable {
    final RequestUtil requestUtil;
    final String url;
    final Map paramsMap;
    final String jsonStr;
    final Map headerMap;
    final CallBackUtil callBack;

    PostRequestRunnable(RequestUtil requestUtil, String url, Map paramsMap, String jsonStr, Map headerMap, CallBackUtil callBack)
    {
        this.requestUtil = requestUtil;
        this.url = url;
        this.paramsMap = paramsMap;
        this.jsonStr = jsonStr;
        this.headerMap = headerMap;
        this.callBack = callBack;
    }

    public void run()
    {
        // The body and its content type are both derived from the same paramsMap and jsonStr
        // through requestUtil, so they describe the same payload.
        Response response = new HttpClient().postData(this.url, this.requestUtil.buildPostBody(this.paramsMap, this.jsonStr), this.requestUtil.getPostBodyType(this.paramsMap, this.jsonStr),this.headerMap);
        // Only status 200 goes to onSuccess; every other code, other 2xx included, goes to
        // onError.
        if (response.code == 200) {
            this.callBack.onSuccess(response);
        } else {
            this.callBack.onError(response);
        }
    }
}
