package lib.pay.sdk.core.manager;

import android.content.Context;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.CountrySpInfo;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import lib.pay.sdk.core.manager.method.PayResultListener;

/**
 * The pay SDK's process session: the application context (set by init), the credentials, the
 * country data and channels loaded at init, and the state of the payment in progress.
 */
public class PaynicornSdkSession {
    /** Background work of the SDK (images, config files, init). */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    /** Set to 0 when a payment starts. */
    public static int version;
    private static final AtomicInteger requestCodes = new AtomicInteger();

    public Context context;
    public String apId;
    public String cpId;
    public String apiKey;
    public CountrySpInfo countrySpInfo;
    public CountryCurrencyData countryCurrencyData;
    /** The caller's result callback of the payment in progress. */
    public PayResultListener resultCallback;
    public String orderNum;
    public int payMode;
    public boolean showDialog;
    public boolean showToast;
    public int smsRetryInterval;
    public int smsRetryTime;

    public String getApId() {
        return apId;
    }

    /** A new id for each payment request. */
    public static int nextRequestCode() {
        return requestCodes.incrementAndGet();
    }

    /** The application context of the given context. */
    public static Context obtainContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    /**
     * The order reported to the caller: the SDK order number from the statistics, the caller's
     * order number and amount from the start entity.
     */
    public static OrderEntity createOrderEntity(StartPayEntity startPayEntity, StatisticsEntity statisticsEntity, int payMode, String netPaySp) {
        OrderEntity entity = new OrderEntity();
        if (statisticsEntity != null) {
            entity.orderNum = statisticsEntity.orderNum;
        }
        if (startPayEntity != null) {
            entity.cpOrderNum = startPayEntity.orderNum;
            entity.amount = startPayEntity.amount;
            entity.currency = startPayEntity.currency;
            entity.countryCode = startPayEntity.countryCode;
        }
        entity.payMode = payMode;
        entity.netPaySp = netPaySp;
        return entity;
    }

    public static final class Holder {
        public static final PaynicornSdkSession INSTANCE = new PaynicornSdkSession();
    }
}
