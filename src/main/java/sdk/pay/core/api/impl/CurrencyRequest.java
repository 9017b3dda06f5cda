/*
 * Links the country-currency load to the price listener: when the loader calls back, the held
 * price list is converted by the manager with the loaded data, and the result goes to the
 * listener.
 */
package sdk.pay.core.api.impl;

import com.transsion.pay.paysdk.manager.CountryCurrencyLoader;
import com.transsion.pay.paysdk.manager.entity.ConvertPriceInfo;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;

import java.util.ArrayList;

import lib.pay.sdk.core.manager.PaySdkManager;
import lib.pay.sdk.core.manager.method.PriceConvertListener;

/**
 * Converts the prices once the country currency has been loaded (null results when it could not
 * be loaded).
 */
public class CurrencyRequest implements CountryCurrencyLoader.Callback {
    public final PaySdkManager manager;
    public final PriceConvertListener listener;
    /**
     * Held until the loader answers, because the conversion needs both the prices and the currency
     * data.
     */
    public final ArrayList<ConvertPriceInfo> priceInfos;

    public CurrencyRequest(PaySdkManager manager, PriceConvertListener listener, ArrayList<ConvertPriceInfo> priceInfos) {
        this.manager = manager;
        this.listener = listener;
        this.priceInfos = priceInfos;
    }

    @Override
    public void onLoaded(CountryCurrencyData data) {
        // Without currency data the listener gets null rather than unconverted prices; a null
        // listener would throw here.
        listener.onPricesConverted(data != null ? manager.convertPrices(priceInfos, data) : null);
    }
}
