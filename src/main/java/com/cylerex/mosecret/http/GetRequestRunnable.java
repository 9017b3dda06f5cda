/*
 * Performs a GET request when run: the query is built from the parameters, the headers are sent as
 * given, and the outcome goes to the callback on the thread that runs it.
 */
package com.cylerex.mosecret.http;

import java.util.Map;

class GetRequestRunnable implements Runnable {
    final RequestUtil requestUtil;
    final String url;
    final Map paramsMap;
    final  Map headerMap;
    final CallBackUtil callBack;

    GetRequestRunnable(RequestUtil requestUtil, String url, Map paramsMap, Map headerMap, CallBackUtil callBack)
    {
        this.requestUtil = requestUtil;
        this.url = url;
        this.paramsMap = paramsMap;
        this.headerMap = headerMap;
        this.callBack = callBack;
    }

    public void run()
    {
        // requestUtil turns the url and paramsMap into the full request URL.
        Response response = new HttpClient().getData(this.requestUtil.buildGetUrl(this.url, this.paramsMap),this.headerMap);
        // Only status 200 counts as success; any other code, including other 2xx codes, goes to
        // onError.
        if (response.code == 200) {
            this.callBack.onSuccess(response);
        } else {
            this.callBack.onError(response);
        }
    }
}
