/*
 * Delivers a failure to the callback when run, passing the response's status code and the message;
 * the response must not be null.
 */
package com.cylerex.mosecret.http;

class FailureCallbackRunnable implements Runnable {
    final CallBackUtil callBack;
    final Response response;
    final String errorMessage;


    FailureCallbackRunnable(CallBackUtil callBack, Response response, String errorMessage)
    {
        this.callBack = callBack;
        this.response = response;
        this.errorMessage = errorMessage;
    }

    public void run()
    {
        this.callBack.onFailure(this.response.code, this.errorMessage);
    }
}
