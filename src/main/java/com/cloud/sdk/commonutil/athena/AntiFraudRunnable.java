/*
 * Adapts AntiFraudHelper.execute to Runnable for submission to a thread or executor.
 */
package com.cloud.sdk.commonutil.athena;

import platform.base.sdk.common.security.AntiFraudHelper;

public class AntiFraudRunnable implements Runnable {
    @Override
    public void run() {
        AntiFraudHelper.execute();
    }
}
