package com.transsion.pay.paysdk.manager.entity;

import java.io.Serializable;

/**
 * The result of converting one ConvertPriceInfo.
 */
public class CurrencyConvertResultEntity implements Serializable {
    public String productId;
    public double toPrice;
    public String toCurrency;
}
