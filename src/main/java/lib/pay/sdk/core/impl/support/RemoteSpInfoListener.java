package lib.pay.sdk.core.impl.support;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.CountrySpInfo;

/**
 * The server's channels: kept for offline use, then handed to the pay method. Without an answer the
 * kept ones are used.
 */
public class RemoteSpInfoListener {
    public final PaynicornSupportInfoLoader loader;
    public final CountryCurrencyData countryCurrencyData;
    public final PaynicornSupportInfoLoader.CountrySpInfoCallback callback;

    public RemoteSpInfoListener(PaynicornSupportInfoLoader loader, CountryCurrencyData countryCurrencyData,
                                PaynicornSupportInfoLoader.CountrySpInfoCallback callback) {
        this.loader = loader;
        this.countryCurrencyData = countryCurrencyData;
        this.callback = callback;
    }

    public void onCountrySpInfo(CountrySpInfo countrySpInfo, String json) {
        loader.saveLocal(countryCurrencyData, json);
        callback.onCountrySpInfo(countrySpInfo);
    }

    public void onFailed() {
        loader.loadLocal(countryCurrencyData, new LocalSpInfoListener(callback));
    }
}
