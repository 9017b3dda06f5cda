package com.transsion.pay.mrouter;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The route table of the pay SDK: route path to class name. The "/pay/*" routes are the pay
 * methods init registers.
 */
public class MRouter {
    private static final MRouter INSTANCE = new MRouter();

    private final Map<String, String> routes = new LinkedHashMap<>();

    private MRouter() {
        routes.put("/pay/sms", "com.transsion.pay.paysdk.manager.sms.SmsPayMehod");
        routes.put("/pay/paynicorn", "com.transsion.pay.paysdk.manager.paynicorn.PayncornPayMethod");
    }

    public static MRouter getInstance() {
        return INSTANCE;
    }

    /** The table is built in, so there is nothing to load. */
    public void init(Context context) {
    }

    public Map<String, String> getRoutes() {
        return routes;
    }
}
