/*
 * Plain data holder for one payment SMS record. It has nine private fields, all strings except the
 * int status. Each field is set and read as is, with no checks or conversion, through setters and
 * getters, except uplink_time, which only has a setter.
 */
package com.transsion.pay.paysdk.manager.sms.bean;

/**
 * One SMS sent for a payment, as TranssionPay uploads it: the code, the body, the SIM operator and
 * the status the SMS store gave it.
 */
public class PaySmsInfo {
    private String keyword;
    private String shortcode;
    /**
     * The price is kept as text exactly as given and is never parsed as a number here.
     */
    private String price;
    /**
     * This field is written only through setUplink_time; this class gives it no getter.
     */
    private String uplink_time;
    private String sms_content;
    private String version;
    private String mcc;
    private String mnc;
    /**
     * The status stays 0 until setStatus is called, since an int field defaults to 0.
     */
    private int status;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getShortcode() {
        return shortcode;
    }

    public void setShortcode(String shortcode) {
        this.shortcode = shortcode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setUplink_time(String uplink_time) {
        this.uplink_time = uplink_time;
    }

    public String getSms_content() {
        return sms_content;
    }

    public void setSms_content(String sms_content) {
        this.sms_content = sms_content;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
