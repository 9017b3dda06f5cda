package lib.pay.sdk.core.manager;

import com.transsion.pay.paysdk.manager.entity.CurrencyConvertResultEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;

/** Puts the local price of a virtual-currency payment into its entity. */
public class VirtualPriceCallback {
    private final StartPayEntity entity;

    public VirtualPriceCallback(StartPayEntity entity) {
        this.entity = entity;
    }

    public void onConverted(CurrencyConvertResultEntity result) {
        entity.amount = result.toPrice;
        entity.currency = result.toCurrency;
    }
}
