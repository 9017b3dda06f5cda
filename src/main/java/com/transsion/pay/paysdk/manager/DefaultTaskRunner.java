package com.transsion.pay.paysdk.manager;

import android.content.Context;

import lib.pay.sdk.core.manager.PaynicornSdkSession;

/**
 * Runs the SDK's init work in the background.
 */
public class DefaultTaskRunner {
    public void execute(Context context, Runnable task) {
        PaynicornSdkSession.executor.execute(task);
    }
}
