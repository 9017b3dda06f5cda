/*
 * Hands a result object to the callback's onResponse when run, on whatever thread runs it.
 */
package com.cylerex.mosecret.http;

class ResponseCallbackRunnable implements Runnable {
    final CallBackUtil callBack;
    final Object obj;

    ResponseCallbackRunnable(CallBackUtil callBack, Object obj)
    {
        this.callBack = callBack;
        this.obj = obj;
    }

    public void run()
    {
        this.callBack.onResponse(this.obj);
    }
}
