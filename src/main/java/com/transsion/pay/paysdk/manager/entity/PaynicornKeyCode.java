package com.transsion.pay.paysdk.manager.entity;

import java.io.Serializable;

/**
 * One charge code of a price. type "sub" marks a subscription code.
 */
public class PaynicornKeyCode implements Serializable {
    public String mcc;
    public String mnc;
    public String type;
}
