package com.cylerex.mosecret.http;

class CallBackUtil$CallBackFile$1 implements Runnable {
    final CallBackUtil.CallBackFile callBackFile;
    final long finalSum;
    final long total;

    CallBackUtil$CallBackFile$1(CallBackUtil.CallBackFile callBackFile, long finalSum, long total)
    {
        this.callBackFile = callBackFile;
        this.finalSum = finalSum;
        this.total = total;
    }

    public void run()
    {
        float progress = (((float) this.finalSum)) * 100 / this.total;
        long total = this.total;
        this.callBackFile.onProgress(progress, total);
        return;
    }
}
