/*
 * Logs the outcome of PolyGamma SDK initialization at debug level, through one shared stateless
 * instance.
 */
package com.cloud.hisavana.sdk.common.util

import com.cloud.hisavana.sdk.SdkLogger
import polygamma.SdkInitResult

/**
 * PolyGamma SDK 初始化结果回调，记录初始化成功或失败的日志
 */
internal class PolyGammaInitCallback : (SdkInitResult, Throwable?) -> Unit {
    override fun invoke(result: SdkInitResult, error: Throwable?) {
        // The result argument is never read: a non-null error alone marks failure and is handed to
        // the logger.
        if (error != null) {
            SdkLogger.getInstance().d("PolyGamma", "PolyGamma SDK initialization failed", error)
        } else {
            SdkLogger.getInstance().d("PolyGamma", "PolyGamma SDK initialized successfully")
        }
    }

    companion object {
        /**
         * Exposed as a static field so Java code can reach the shared instance directly.
         */
        @JvmField
        val INSTANCE = PolyGammaInitCallback()
    }
}
