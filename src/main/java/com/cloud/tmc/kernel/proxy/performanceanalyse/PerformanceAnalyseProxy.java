/*
 * Accepts a mini app's analytics events, each typed by an AnalyseType; DefaultImpl names
 * PerformanceAnalyseProxyImpl.
 */
package com.cloud.tmc.kernel.proxy.performanceanalyse;

import android.os.Bundle;

import platform.base.runtime.kernel.analyse.model.AnalyseType;
import platform.base.runtime.kernel.annotation.DefaultImpl;

/** Where the mini-app's analytics events go. */
@DefaultImpl("com.cloud.tmc.miniapp.defaultimpl.PerformanceAnalyseProxyImpl")
public interface PerformanceAnalyseProxy {
    void record(String appId, AnalyseType type, String msg);

    /**
     * The default implementation's three-argument form passes null params here.
     */
    void record(String appId, AnalyseType type, String msg, Bundle params);
}
