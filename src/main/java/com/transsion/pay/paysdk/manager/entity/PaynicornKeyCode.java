package com.transsion.pay.paysdk.manager.entity;

import java.io.Serializable;

/**
 * One charge code of a price. type "sub" marks a subscription code.
 */
public class PaynicornKeyCode implements Serializable {
    public String mcc;
    public String mnc;
    public String type;
    /** SMS code: the number and keyword to send, the body template (digits, see SmsPayMehod). */
    public String shortcode;
    public String keyword;
    public String content;
    public String extraValue;
    /** Sends allowed per day and per month (0 = no limit). */
    public int dayLimit;
    public int monthLimit;
    public boolean needPhoneState;
    public int completeCmd;
    public String secShortcode;
    public String secKeyword;
}
