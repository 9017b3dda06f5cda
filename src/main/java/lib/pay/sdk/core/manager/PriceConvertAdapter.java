package lib.pay.sdk.core.manager;

import com.transsion.pay.paysdk.manager.entity.CurrencyConvertResultEntity;

import java.util.List;

import lib.pay.sdk.core.manager.method.PriceConvertListener;

/** Hands the one converted price of a virtual-currency payment to its callback; no result, no call. */
public class PriceConvertAdapter implements PriceConvertListener {
    private final VirtualPriceCallback callback;

    public PriceConvertAdapter(VirtualPriceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPricesConverted(List<CurrencyConvertResultEntity> results) {
        if (results != null && !results.isEmpty()) {
            callback.onConverted(results.get(0));
        }
    }
}
