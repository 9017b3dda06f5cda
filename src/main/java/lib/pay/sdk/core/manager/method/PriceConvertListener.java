package lib.pay.sdk.core.manager.method;

import com.transsion.pay.paysdk.manager.entity.CurrencyConvertResultEntity;

import java.util.List;

public interface PriceConvertListener {
    /** results is null when the country currency could not be loaded. */
    void onPricesConverted(List<CurrencyConvertResultEntity> results);
}
