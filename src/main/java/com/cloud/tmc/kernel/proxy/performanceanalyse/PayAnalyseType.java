/*
 * Enumerates payment analytics events, each carrying a string id in the 400 range plus English and
 * Chinese names, exposed through the AnalyseType getters.
 */
package com.cloud.tmc.kernel.proxy.performanceanalyse;

import platform.base.runtime.kernel.analyse.model.AnalyseType;

public enum PayAnalyseType implements AnalyseType {
    START_PAY("400", "start_pay", "开始支付"),
    CREATE_ORDER("401", "create_order", "创建订单"),
    PAY_SUCCESS("402", "pay_success", "支付成功"),
    PAY_FAIL("403", "pay_fail", "支付失败"),
    CONVERT_CURRENCY("404", "convert_currency", "转换货币");


    /**
     * Ids are strings, not ints, running from 400 to 404 in declaration order.
     */
    private final String objectId;
    private final String objectNameEn;
    private final String objectNameZh;

    PayAnalyseType(String objectId, String objectNameEn, String objectNameZh) {
        this.objectId = objectId;
        this.objectNameEn = objectNameEn;
        this.objectNameZh = objectNameZh;
    }

    /**
     * The getters are final, so no enum constant can override them with a body of its own.
     */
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
