package com.transsion.pay.paysdk.manager.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The online channels (sp infos) of one country, in its currency.
 */
public class CountrySpInfo implements Serializable {
    public String currency;
    public List<PaynicornSpInfo> spInfos;
}
