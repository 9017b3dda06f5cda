package com.cylerex.mosecret.http;

import java.util.Map;

class RequestUtil$1 implements Runnable {
    final RequestUtil requestUtil;
    final String url;
    final Map paramsMap;
    final  Map headerMap;
    final CallBackUtil callBack;

    RequestUtil$1(RequestUtil requestUtil, String url, Map paramsMap, Map headerMap, CallBackUtil callBack)
    {
        this.requestUtil = requestUtil;
        this.url = url;
        this.paramsMap = paramsMap;
        this.headerMap = headerMap;
        this.callBack = callBack;
    }

    public void run()
    {
        HttpClient client = new HttpClient();
        Response result = client.getData(this.requestUtil.buildGetUrl(this.url, this.paramsMap),this.headerMap);
        Response response = result;
        if (response.code == 200) {
            this.callBack.onSuccess(response);
        } else {
            this.callBack.onError(response);
        }
        return;
    }
}
