package com.transsion.pay.paysdk.manager.entity;

import java.io.Serializable;

/**
 * Country, its currency and the amount range the pay server accepts there. rate is the number of
 * currency units for one US dollar, used to convert prices.
 */
public class CountryCurrencyData implements Serializable {
    public String countryCode;
    public String currency;
    public double minAmount;
    public double maxAmount;
    public double rate;
}
