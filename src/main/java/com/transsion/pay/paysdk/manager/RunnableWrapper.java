/*
 * Runs the wrapped task directly on the calling thread; the manager argument is not stored.
 */
package com.transsion.pay.paysdk.manager;

import lib.pay.sdk.core.manager.PaySdkManager;

public class RunnableWrapper implements Runnable {
    public final Runnable task;

    public RunnableWrapper(PaySdkManager manager, Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
