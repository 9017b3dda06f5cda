package com.transsion.pay.paysdk.manager.entity;

import java.io.Serializable;

/**
 * One price to convert: either a virtual price (AHA coins or USD) to the local currency, or a local
 * price to USD.
 */
public class ConvertPriceInfo implements Serializable {
    public String productId;
    public double virtualPrice;
    public String virtualCurrency;
    public double localPrice;
    public String localCurrency;
}
