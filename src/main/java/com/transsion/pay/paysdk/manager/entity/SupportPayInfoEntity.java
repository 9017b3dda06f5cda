package com.transsion.pay.paysdk.manager.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The prices one pay method supports on one SIM. payType 1 is SMS, 0 online.
 */
public class SupportPayInfoEntity implements Serializable {
    public String mcc;
    public String mnc;
    public int payType;
    public int simIndex;
    public List<PriceEntity> priceEntities;

    public boolean isSmsMode() {
        return payType == 1;
    }
}
