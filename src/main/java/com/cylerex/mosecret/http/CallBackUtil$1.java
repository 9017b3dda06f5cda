package com.cylerex.mosecret.http;

class CallBackUtil$1 implements Runnable {
    final CallBackUtil callBack;
    final Response response;
    final String errorMessage;


    CallBackUtil$1(CallBackUtil callBack, Response response, String errorMessage)
    {
        this.callBack = callBack;
        this.response = response;
        this.errorMessage = errorMessage;
    }

    public void run()
    {
        this.callBack.onFailure(this.response.code, this.errorMessage);
        return;
    }
}
