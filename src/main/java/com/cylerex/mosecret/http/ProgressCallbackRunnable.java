/*
 * Reports download progress to the file callback as a percentage, along with the total size.
 */
package com.cylerex.mosecret.http;

class ProgressCallbackRunnable implements Runnable {
    final CallBackUtil.CallBackFile callBackFile;
    final long finalSum;
    final long total;

    ProgressCallbackRunnable(CallBackUtil.CallBackFile callBackFile, long finalSum, long total)
    {
        this.callBackFile = callBackFile;
        this.finalSum = finalSum;
        this.total = total;
    }

    public void run()
    {
        // Example: finalSum 512 of total 2048 gives 25.0. A total of 0 yields Infinity or NaN from
        // float division instead of throwing.
        float progress = ((float) this.finalSum) * 100 / this.total;
        this.callBackFile.onProgress(progress, this.total);
    }
}
