package lib.pay.sdk.core.impl.support;

import com.transsion.pay.paysdk.manager.entity.CountrySpInfo;

/**
 * Hands the channels kept from an earlier answer (or null) to the pay method.
 */
public class LocalSpInfoListener {
    public final PaynicornSupportInfoLoader.CountrySpInfoCallback callback;

    public LocalSpInfoListener(PaynicornSupportInfoLoader.CountrySpInfoCallback callback) {
        this.callback = callback;
    }

    public void onCountrySpInfo(CountrySpInfo countrySpInfo) {
        callback.onCountrySpInfo(countrySpInfo);
    }
}
