package lib.pay.sdk.core.manager.api;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;

import java.util.List;

/**
 * The integrating app's init listener. Called on the main thread when init succeeds.
 */
public interface PayInfoCallback {
    void onPayInfoResult(List<SupportPayInfoEntity> supportPayInfos, boolean supportOnlinePay, CountryCurrencyData countryCurrencyData);
}
