/*
 * Completion callback for one init run: onFinish logs the time since the owning InitTask started,
 * then posts an InitDataCallbackTask carrying the success flag to the main thread.
 */
package com.transsion.pay.paysdk.manager;

import lib.pay.common.SdkUtils;
import lib.pay.sdk.core.manager.BaseCallback;

public class InitCallback extends BaseCallback<Integer> {

    public final InitTask task;

    public InitCallback(InitTask task, int total) {
        super(total);
        this.task = task;
    }

    @Override
    public void onFinish(boolean success) {
        SdkUtils.log("initAriesData onFinish DONE:" + (System.currentTimeMillis() - task.startTime));
        task.manager.runOnMain(new InitDataCallbackTask(this, success));
    }
}
