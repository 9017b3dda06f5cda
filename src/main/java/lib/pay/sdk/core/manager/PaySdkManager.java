package lib.pay.sdk.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.widget.Toast;

import com.transsion.pay.paysdk.manager.DefaultTaskRunner;
import com.transsion.pay.paysdk.manager.CountryCurrencyLoader;
import com.transsion.pay.paysdk.manager.entity.ConvertPriceInfo;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.CurrencyConvertResultEntity;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.PriceEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lib.pay.common.PayUtils;
import lib.pay.common.SdkUtils;
import lib.pay.sdk.core.manager.method.BasePayMethod;
import lib.pay.sdk.core.manager.method.PriceConvertListener;
import lib.pay.sdk.core.manager.net.http.HttpClient;
import lib.pay.sdk.core.manager.settings.PrefsManager;
import okhttp3.Call;

/**
 * The pay SDK's engine: the registered pay methods, the init state, the threads tasks run on,
 * orders and price conversion.
 */
public class PaySdkManager {
    /** One AHA coin is worth this many US dollars. */
    public static final double AHA_USD = 0.01;

    public static long lastInitTime;
    public static long lastPayTime;

    public Context appContext;
    public DefaultTaskRunner taskRunner;
    public final ArrayMap<Integer, BasePayMethod> payMethods = new ArrayMap<>();
    /** The methods init waits for in pay mode 2 (all). */
    public final Collection<BasePayMethod> pendingInfos = payMethods.values();
    public volatile boolean initialized;
    public CountryCurrencyLoader currencyLoader;
    public List<SupportPayInfoEntity> smsItems = new ArrayList<>();
    public List<PriceEntity> smsPrices = new ArrayList<>();
    public Map<String, List<PriceEntity>> smsGroups = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void runOnMain(Runnable task) {
        mainHandler.post(task);
    }

    /** Runs the task on the activity's UI thread (the main thread without an activity). */
    public void runTask(Activity activity, Runnable task) {
        if (activity != null) {
            activity.runOnUiThread(task);
        } else {
            runOnMain(task);
        }
    }

    /** Runs the task in the background. */
    public void execute(Runnable task) {
        PaynicornSdkSession.executor.execute(task);
    }

    /** The prices of every registered method. */
    public List<SupportPayInfoEntity> getSupportPayInfos() {
        List<SupportPayInfoEntity> list = new ArrayList<>();
        for (BasePayMethod method : payMethods.values()) {
            List<SupportPayInfoEntity> infos = method.getSupportPayInfos();
            if (infos != null) {
                list.addAll(infos);
            }
        }
        return list;
    }

    public OrderEntity createOrder(StartPayEntity entity, StatisticsEntity statisticsEntity) {
        return PaynicornSdkSession.createOrderEntity(entity, statisticsEntity,
                entity != null ? entity.payMode : 0, entity != null ? entity.netPaySp : null);
    }

    /** Shows the text of a result code (msg when given) over the activity. */
    public void notifyResult(int code, String msg, Activity activity) {
        String text = !TextUtils.isEmpty(msg) ? msg : PayUtils.getErrorMessage(code, activity != null ? activity : appContext);
        SdkUtils.log("notifyResult code:" + code + " msg:" + text);
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Converts the prices with the session's country currency, loading it first when missing.
     * The listener gets null when it cannot be loaded.
     */
    public void convertPrices(Context context, final List<ConvertPriceInfo> priceInfos, final PriceConvertListener listener) {
        CountryCurrencyData data = PaynicornSdkSession.Holder.INSTANCE.countryCurrencyData;
        if (data != null) {
            listener.onPricesConverted(convertPrices(priceInfos, data));
            return;
        }
        if (currencyLoader == null) {
            currencyLoader = new CountryCurrencyLoader();
        }
        currencyLoader.load(context, new CountryCurrencyLoader.Callback() {
            @Override
            public void onLoaded(CountryCurrencyData loaded) {
                listener.onPricesConverted(loaded != null ? convertPrices(priceInfos, loaded) : null);
            }
        });
    }

    /**
     * A virtual price (AHA coins, US dollars or the local currency) becomes a local price; a local
     * price becomes US dollars. Nothing is converted without a rate.
     */
    public List<CurrencyConvertResultEntity> convertPrices(List<ConvertPriceInfo> priceInfos, CountryCurrencyData data) {
        List<CurrencyConvertResultEntity> results = new ArrayList<>();
        if (priceInfos == null || data == null || data.rate <= 0) {
            return results;
        }
        for (ConvertPriceInfo info : priceInfos) {
            CurrencyConvertResultEntity result = new CurrencyConvertResultEntity();
            result.productId = info.productId;
            if (!TextUtils.isEmpty(info.virtualCurrency)) {
                double usd;
                if ("AHA".equalsIgnoreCase(info.virtualCurrency)) {
                    usd = info.virtualPrice * AHA_USD;
                } else if (info.virtualCurrency.equalsIgnoreCase(data.currency)) {
                    usd = info.virtualPrice / data.rate;
                } else {
                    usd = info.virtualPrice;
                }
                result.toPrice = usd * data.rate;
                result.toCurrency = data.currency;
            } else {
                result.toPrice = info.localPrice / data.rate;
                result.toCurrency = "USD";
            }
            results.add(result);
        }
        return results;
    }

    public static void applySmsItems(PaySdkManager manager, List<SupportPayInfoEntity> list) {
        manager.smsItems = new ArrayList<>(list);
    }

    /** Every SMS price of every SIM. */
    public static void applySmsPrices(PaySdkManager manager, List<SupportPayInfoEntity> list) {
        List<PriceEntity> prices = new ArrayList<>();
        for (SupportPayInfoEntity entity : list) {
            if (entity.priceEntities != null) {
                prices.addAll(entity.priceEntities);
            }
        }
        manager.smsPrices = prices;
    }

    /** The SMS prices by operator (mcc + mnc). */
    public static void applySmsGroups(PaySdkManager manager, List<SupportPayInfoEntity> list) {
        Map<String, List<PriceEntity>> groups = new LinkedHashMap<>();
        for (SupportPayInfoEntity entity : list) {
            String key = entity.mcc + entity.mnc;
            List<PriceEntity> prices = groups.get(key);
            if (prices == null) {
                prices = new ArrayList<>();
                groups.put(key, prices);
            }
            if (entity.priceEntities != null) {
                prices.addAll(entity.priceEntities);
            }
        }
        manager.smsGroups = groups;
    }

    public static void finishInit(PaySdkManager manager) {
        SdkUtils.log("init finished, methods:" + manager.payMethods.size() + " sms prices:" + manager.smsPrices.size());
    }

    /**
     * Sends the statistics of an order to the pay server. A failed send keeps the order in the
     * polling prefs with its count raised (PollingQueryTask sends it again); a sent one drops it.
     */
    public static void sendStatistics(PaySdkManager manager, String orderId, StatisticsEntity statistics) {
        JSONObject object = new JSONObject();
        try {
            object.put("orderId", orderId);
            object.put("statistics", new JSONObject(SdkUtils.converter.toJson(statistics)));
        } catch (Exception e) {
            SdkUtils.log("sendStatistics:" + e.getMessage());
        }
        HttpClient.request(ApiUrls.statisticsUrl, object.toString(), new ObjectCallBack<String>() {
            @Override
            public void onFailed(Call call, int code, String msg) {
                SdkUtils.log("sendStatistics failed order:" + orderId + " code:" + code);
                SharedPreferences prefs = PrefsManager.getInstance().prefs;
                prefs.edit().putInt(orderId, prefs.getInt(orderId, 0) + 1).apply();
            }

            @Override
            public void onSuccess(Call call, String response) {
                SdkUtils.log("sendStatistics order:" + orderId + " reply:" + response);
                PrefsManager.getInstance().prefs.edit().remove(orderId).apply();
            }
        });
    }

    public static final class Holder {
        public static final PaySdkManager INSTANCE = new PaySdkManager();
    }
}
