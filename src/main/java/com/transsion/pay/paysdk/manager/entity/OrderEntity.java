package com.transsion.pay.paysdk.manager.entity;

import java.io.Serializable;

/**
 * The order reported to the caller. Bit 2 of completeCmd asks for the web pay page.
 */
public class OrderEntity implements Serializable {
    public String orderNum;
    public String cpOrderNum;
    public int payMode;
    public String netPaySp;
    public double amount;
    public String currency;
    public String countryCode;
    public int completeCmd;
    public String webUrl;
    public String secShortcode;
    public String secKeyword;
    public boolean isSmsSystem;
    public String netErrorMsg;
}
