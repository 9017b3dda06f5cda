package lib.pay.sdk.core.manager.method;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import java.util.List;

import lib.pay.common.SdkUtils;

/**
 * A way to pay (SMS, online). Registered at init from the "/pay/*" routes and keyed by
 * {@link #getPayType()}.
 */
public abstract class BasePayMethod {

    /** Result of a pay method's init: 0 when it can pay, else an error code. */
    public interface PayMethodCallback {
        void onResult(int code);
    }

    public Dialog loadingDialog;

    /** Loads what the method needs to pay (prices, channels) and reports once. */
    public abstract void initCountrySpInfo(CountryCurrencyData countryCurrencyData, String apId, String cpId, String apiKey, boolean cacheOnly, PayMethodCallback callback);

    public abstract List<SupportPayInfoEntity> getSupportPayInfos();

    /** Whether this method can pay the entity. */
    public abstract boolean supports(StartPayEntity entity);

    /** The channel that pays the entity, or null. */
    public abstract PaynicornSpInfo getSpInfo(StartPayEntity entity);

    /** Every channel that can pay the entity, or null when none is loaded. */
    public abstract List<PaynicornSpInfo> getSpInfos(StartPayEntity entity);

    /** The channel with the amount it charges for the entity (actualAmount), or null. */
    public abstract PaynicornSpInfo findRightAmount(StartPayEntity entity, PaynicornSpInfo spInfo);

    public abstract void startPay(Activity activity, Dialog dialog, int requestCode, boolean createOrder, double amount, String version, StartPayEntity entity, StatisticsEntity statisticsEntity, PayResultListener listener);

    /** Key of the method: 0 online, 1 SMS. */
    public int getPayType() {
        return 0;
    }

    /** The pay mode the method serves: 0 online, 1 SMS. */
    public int getPayMode() {
        return 0;
    }

    /**
     * findRightAmount plus the discount a lower charged amount gives (0.2 when 80 is charged for
     * 100).
     */
    public PaynicornSpInfo matchSpInfo(StartPayEntity entity, PaynicornSpInfo spInfo) {
        PaynicornSpInfo found = findRightAmount(entity, spInfo);
        if (found != null) {
            found.discount = found.actualAmount > 0 && found.actualAmount < entity.amount
                    ? (entity.amount - found.actualAmount) / entity.amount : 0;
        }
        return found;
    }

    /**
     * Starts a payment with the chosen channel: shows the loading dialog and pays the channel's
     * actual amount when it has one, else the entity's amount.
     */
    public void pay(Activity activity, int requestCode, boolean createOrder, PaynicornSpInfo spInfo, StartPayEntity entity, StatisticsEntity statisticsEntity, PayResultListener listener) {
        double amount = spInfo != null && spInfo.actualAmount > 0 ? spInfo.actualAmount : entity.amount;
        SdkUtils.log("pay requestCode:" + requestCode + " sp:" + (spInfo != null ? spInfo.spCode : null) + " amount:" + amount);
        showLoading(activity);
        startPay(activity, loadingDialog, requestCode, createOrder, amount, SdkUtils.sdkVersion, entity, statisticsEntity, listener);
    }

    public void showLoading(Activity activity) {
        hideLoading();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        dialog.show();
        loadingDialog = dialog;
    }

    public void hideLoading() {
        Dialog dialog = loadingDialog;
        loadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                SdkUtils.log("hideLoading:" + e.getMessage());
            }
        }
    }

    /** Ends the payment in progress. */
    public void finishPay() {
        hideLoading();
    }
}
