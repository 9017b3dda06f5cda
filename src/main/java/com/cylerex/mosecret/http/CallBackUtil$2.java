package com.cylerex.mosecret.http;

class CallBackUtil$2 implements Runnable {
    final CallBackUtil callBack;
    final Object obj;

    CallBackUtil$2(CallBackUtil callBack, Object obj)
    {
        this.callBack = callBack;
        this.obj = obj;
    }

    public void run()
    {
        this.callBack.onResponse(this.obj);
        return;
    }
}
