/*
 * Plain data holder whose public fields are filled before an online order or subscription request
 * is sent.
 */
package com.transsion.pay.paysdk.manager.entity;

import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import java.io.Serializable;

/**
 * The body of an online order or subscription request.
 */
public class ChannelPayEntity implements Serializable {
    public String ap_id;
    public String cp_id;
    public String api_key;
    public String bill_point;
    public String countryCode;
    public String orderId;
    public String orderDescription;
    public String currency;
    public String payMethod;
    public String cpFrontPage;
    public String userId;
    public String email;
    public String phone;
    public String memo;
    public double send_money;
    /**
     * Java serialization skips transient fields, so these two related objects are never written
     * out with the request body.
     */
    public transient StatisticsEntity statisticsEntity;
    public transient StartPayEntity startPayEntity;
}
