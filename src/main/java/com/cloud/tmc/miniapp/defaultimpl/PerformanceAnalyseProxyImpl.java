/*
 * Serves as the analytics sink by writing each event as one debug log line under the
 * PerformanceAnalyse tag.
 */
package com.cloud.tmc.miniapp.defaultimpl;

import android.os.Bundle;

import com.cloud.tmc.kernel.log.TmcLogger;
import com.cloud.tmc.kernel.proxy.performanceanalyse.PerformanceAnalyseProxy;

import platform.base.runtime.kernel.analyse.model.AnalyseType;

/** Default analytics sink: writes each event to the log. */
public final class PerformanceAnalyseProxyImpl implements PerformanceAnalyseProxy {
    private static final String TAG = "PerformanceAnalyse";

    @Override
    public void record(String appId, AnalyseType type, String msg) {
        record(appId, type, msg, null);
    }

    @Override
    public void record(String appId, AnalyseType type, String msg, Bundle params) {
        // For example, app a1 with POINT_SHARE_SAVE and msg ok logs appId=a1 event=300/share_save
        // msg=ok; params are appended only when they are non-null.
        TmcLogger.d(TAG, "appId=" + appId + " event=" + type.getObjectId() + "/" + type.getObjectNameEn()
                + " msg=" + msg + (params != null ? " params=" + params : ""));
    }
}
