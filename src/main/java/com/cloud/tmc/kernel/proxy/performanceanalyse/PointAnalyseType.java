/*
 * Analytics event types for the point feature, each carrying an object id plus an English and a
 * Chinese name that it returns through the AnalyseType getters.
 */
package com.cloud.tmc.kernel.proxy.performanceanalyse;

import platform.base.runtime.kernel.analyse.model.AnalyseType;

public enum PointAnalyseType implements AnalyseType {
    /**
     * PerformanceAnalyseProxyImpl logs this entry's id and English name as 300/share_save.
     */
    POINT_SHARE_SAVE("300", "share_save", "分享保存");

    private final String objectId;
    private final String objectNameEn;
    private final String objectNameZh;

    PointAnalyseType(String objectId, String objectNameEn, String objectNameZh) {
        this.objectId = objectId;
        this.objectNameEn = objectNameEn;
        this.objectNameZh = objectNameZh;
    }

    @Override
    public final String getObjectId() {
        return objectId;
    }

    @Override
    public final String getObjectNameEn() {
        return objectNameEn;
    }

    @Override
    public final String getObjectNameZh() {
        return objectNameZh;
    }
}
