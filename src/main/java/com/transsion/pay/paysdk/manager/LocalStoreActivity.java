/*
 * Shows a floating payment-method picker and starts the chosen payment. onCreate reads the
 * StartPayEntity and StatisticsEntity from the launch intent and builds the cancel-reason list
 * once per process. setupWindow inflates and sizes the window. loadPayItems gathers provider
 * entries from every registered pay method, filtered by pay mode and amount range, and updateViews
 * renders the price, app info, gift-card banner and item list. Prices move between the local
 * currency and the virtual "AHA" currency through convertVirtualPrice and convertLocalPrice. The
 * results go into the static ahaPriceValue and ahaCurrency, which bindPayItem and bindSmsPayItem
 * read later, so the order of these calls decides which values the items show.
 */
package com.transsion.pay.paysdk.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.transsion.pay.paysdk.R;
import com.transsion.pay.paysdk.manager.entity.CardInfoRsp;
import com.transsion.pay.paysdk.manager.entity.CommonConfigResponse;
import com.transsion.pay.paysdk.manager.entity.ConvertPriceInfo;
import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.CurrencyConvertResultEntity;
import com.transsion.pay.paysdk.manager.entity.DownAppConfigRsp;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import com.transsion.pay.paysdk.manager.utils.OrderQueryUtils;
import com.transsion.pay.paysdk.manager.view.CheckListItemView;
import com.transsion.pay.paysdk.manager.view.ShopPayItem;
import com.transsion.pay.paysdk.manager.view.ShopSmsPayItem;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import lib.pay.sdk.core.manager.net.StatsModels;
import sdk.common.text.builder.TextBuilder;
import sdk.pay.core.api.impl.AddClickListener;
import sdk.pay.core.api.impl.AlternativeClickListener;
import sdk.pay.core.api.impl.AlternativeSmsClickListener;
import sdk.pay.core.api.impl.CloseButtonListener;
import sdk.pay.core.api.impl.CurrencyRequest;
import sdk.pay.core.api.impl.GiftCardClickListener;
import sdk.pay.core.api.impl.OrderResultCallback;
import lib.pay.sdk.core.manager.PaySdkManager;
import lib.pay.sdk.core.manager.PaynicornSdkSession;
import sdk.pay.core.api.impl.QuitActions;
import sdk.pay.core.api.impl.SmsAddClickListener;
import sdk.pay.core.api.impl.appinfo.AppInfoUtils;
import sdk.pay.core.api.impl.cancel.CancelReasons;
import sdk.pay.core.api.impl.cancel.ReasonCache;
import sdk.pay.core.api.impl.dialog.QuitDialog;
import lib.pay.sdk.core.manager.method.BasePayMethod;
import lib.pay.sdk.core.manager.method.PayResultListener;
import lib.pay.sdk.core.manager.method.PriceConvertListener;
import sdk.pay.core.api.impl.support.CancelClickListener;
import sdk.pay.core.api.impl.support.CloseClickListener;
import sdk.pay.core.api.impl.support.ContinueClickListener;
import sdk.pay.core.api.impl.support.PaynicornIntegratorConfig;
import sdk.pay.core.api.impl.support.ReceiveCardClickListener;
import sdk.pay.core.api.impl.support.RoundedCornersTransform;
import lib.pay.sdk.core.manager.settings.SdkSettings;
import lib.pay.common.PayUtils;

public class LocalStoreActivity extends Activity implements View.OnClickListener {
    public LinearLayout shopListLayout;
    public TextView paymentHintView;
    public ImageView appIconView;
    public TextView appNameView;
    public TextView giftCardAhaView, giftCardDescView, giftCardMoneyView;
    public RelativeLayout giftCardLayout;
    /**
     * Set in updateViews to 2.0 or 10.0, depending on whether the hard-coded package is installed.
     * It is converted for the banner and shown again in the quit dialog.
     */
    public double giftCardAmount;
    public TextView priceView;
    public View closeView;
    public Dialog dialog;
    /**
     * Filled and filtered by loadPayItems, rendered by addPayItems, and saved and restored through
     * the instance state bundle together with finalSize.
     */
    public ArrayList<PaynicornSpInfo> paynicornSpInfos = new ArrayList<>();
    /**
     * Size of paynicornSpInfos after the last full filter. loadPayItems compares it with the
     * current size to decide whether it can skip rebuilding the list.
     */
    public int finalSize = 0;
    public StartPayEntity startPayEntity;
    public List<DownAppConfigRsp.DownloadAppInfoVto> downloadAppInfos;
    public StatisticsEntity statisticsEntity;

    /**
     * The session id goes under the "mode" key, but onCreate reads only the two parcelable extras.
     */
    public static void launch(Activity activity, int sessionId, StartPayEntity startPayEntity, StatisticsEntity statisticsEntity) {
        Intent intent = new Intent(activity, LocalStoreActivity.class);
        intent.putExtra("mode", sessionId);
        intent.putExtra("startPayEntity", startPayEntity);
        intent.putExtra("statisticsEntity", statisticsEntity);
        activity.startActivity(intent);
    }

    /**
     * Copies orderNum from the statistics entity and the integrator's order number, pay mode and
     * provider code from the start entity. When either argument is null, the matching fields keep
     * their defaults.
     */
    public final OrderEntity buildOrderEntity(StartPayEntity startPayEntity, StatisticsEntity statisticsEntity) {
        OrderEntity entity = new OrderEntity();
        if (statisticsEntity != null)
            entity.orderNum = statisticsEntity.orderNum;
        if (startPayEntity != null) {
            entity.cpOrderNum = startPayEntity.orderNum;
            entity.payMode = startPayEntity.payMode;
            entity.netPaySp = startPayEntity.netPaySp;
        }
        return entity;
    }

    /**
     * payMethods is looked up with isSms as the key, so 0 selects one registered method and 1 the
     * other. The chosen method receives the same listener that addPayItems passes, the session's
     * shared result callback.
     */
    public void payWithSpInfo(final Activity activity, final int sessionId, PaynicornSpInfo info, StartPayEntity startPayEntity, StatisticsEntity statistics, int isSms, PayResultListener resultListener) {
        BasePayMethod payMethod = PaySdkManager.Holder.INSTANCE.payMethods.get(isSms);
        payMethod.pay(activity, sessionId, false, info, startPayEntity, statistics, resultListener);
    }

    /**
     * Only the first entry of the shared discount list counts. The default of 1 means no discount,
     * and callers show 1 - rate as the fraction off; for example, a rate of 0.8 shows as 0.2.
     */
    public final BigDecimal getDiscountRate() {
        BigDecimal discount = new BigDecimal(1);
        List<CommonConfigResponse.DataDTO.DiscountDetailVO> discountDetails = PaynicornIntegratorConfig.discountDetails;
        if (discountDetails != null && discountDetails.size() > 0) {
            CommonConfigResponse.DataDTO.DiscountDetailVO data = discountDetails.get(0);
            if (data != null) {
                discount = data.discount;
            }
        }
        return discount;
    }

    /**
     * Fills an AHA item with a discounted price in both currencies. Virtual-currency payments
     * convert the AHA price to local money; otherwise the local amount is converted to AHA. Either
     * way the item is updated inside the conversion callback.
     */
    public final void bindPayItem(final ShopPayItem item) {
        double actualAmount = 0;
        // Takes actualAmount from the first entry whose spCode equals the hard-coded code; it is
        // used below as a value the converted price can snap to. It stays 0 when no entry matches.
        if (paynicornSpInfos != null && paynicornSpInfos.size() > 0) {
            for (PaynicornSpInfo paynicornSpInfo : paynicornSpInfos) {
                if (paynicornSpInfo.spCode.equals("PAYNICORNPAY")) {
                    actualAmount = paynicornSpInfo.actualAmount;
                    break;
                }
            }
        }
        final double paynicornAmount = actualAmount;
        final BigDecimal discount = getDiscountRate();
        if (startPayEntity.isVirtualCurrency) {
            // The AHA price is multiplied by the discount before conversion. For example, 10 AHA
            // at a rate of 0.8 asks for the local value of 8 AHA.
            convertVirtualPrice(new BigDecimal(ahaPriceValue).multiply(discount).doubleValue(), new PriceConvertListener() {
                @Override
                public void onPricesConverted(List<CurrencyConvertResultEntity> results) {
                    double price = 0;
                    String currency = "";
                    if (results != null && results.size() > 0) {
                        price = results.get(0).toPrice;
                        currency = results.get(0).toCurrency;
                    }
                    // Worked case: a converted price of 4.95 and an actualAmount of 5.0 differ by
                    // 0.05, which is within 0.1, so 5.0 is displayed. With actualAmount 0 the snap
                    // never applies.
                    final double diff = 0.1;
                    // Prefer the Paynicorn amount when the converted price is close enough to it
                    if (paynicornAmount != 0 && Math.abs(price - paynicornAmount) <= diff)
                        price = paynicornAmount;
                    double ahaPrice = new BigDecimal(ahaPriceValue).multiply(discount).doubleValue();
                    // Arguments are the discounted AHA price, the fraction off, the AHA currency
                    // label, the local price and the local currency code.
                    item.showAhaDiscountData(ahaPrice, 1 - discount.doubleValue(), ahaCurrency, price, currency);
                }
            });
        } else {
            // Non-virtual payments start from the local amount after discount. For example, an
            // amount of 20 at a rate of 0.8 converts 16 local units to AHA.
            final double localPrice = new BigDecimal(startPayEntity.amount).multiply(discount).doubleValue();
            convertLocalPrice(localPrice, new PriceConvertListener() {
                @Override
                public void onPricesConverted(List<CurrencyConvertResultEntity> results) {
                    if (results != null && results.size() > 0) {
                        // Same ×100 rounding that loadPayItems uses, giving whole AHA units.
                        double price = new BigDecimal(results.get(0).toPrice * 100).setScale(0, BigDecimal.ROUND_UP).doubleValue();
                        // Dividing by the rate undoes the discount so ahaPriceValue holds the full
                        // price that other code multiplies by the rate again. For example, 13 at a
                        // rate of 0.8 stores 16.25.
                        double fullAhaPrice = price / discount.doubleValue();
                        ahaPriceValue = fullAhaPrice;
                        SdkSettings settings = SdkSettings.Holder.INSTANCE;
                        double scaledPrice = 0;
                        // Trim to the configured number of decimals
                        if (settings.maxDecimals != -1 && CommonUtils.decimalPlaces(fullAhaPrice) > settings.maxDecimals) {
                            scaledPrice = new BigDecimal(fullAhaPrice).setScale(settings.maxDecimals, BigDecimal.ROUND_UP).doubleValue();
                        }
                        // scaledPrice stays 0 unless trimming happened. For example, with
                        // maxDecimals 1, 16.25 becomes 16.3, because ROUND_UP rounds away from
                        // zero.
                        if (scaledPrice > 0) {
                            ahaPriceValue = scaledPrice;
                        }
                        ahaCurrency = "AHA";
                        // The item shows the discounted, untrimmed AHA price; only the stored full
                        // price is trimmed.
                        item.showAhaDiscountData(price, 1 - discount.doubleValue(), ahaCurrency, localPrice, startPayEntity.currency);
                    }
                }
            });
        }
    }

    /**
     * Reads the static ahaPriceValue and ahaCurrency as they are at call time, so it shows
     * whatever loadPayItems' or bindPayItem's conversion callbacks last stored. It makes no
     * conversion of its own.
     */
    public final void bindSmsPayItem(ShopSmsPayItem item) {
        BigDecimal discount = getDiscountRate();
        double price = new BigDecimal(ahaPriceValue).multiply(discount).doubleValue();
        double localPrice = new BigDecimal(startPayEntity.amount).multiply(discount).doubleValue();
        item.showAhaDiscountData(price, 1 - discount.doubleValue(), ahaCurrency, localPrice, startPayEntity.currency);
    }

    /**
     * Wraps a single AHA amount, with productId "0", in a one-element request and passes the
     * manager's results unchanged to the listener.
     */
    public void convertVirtualPrice(Double price, final PriceConvertListener listener) {
        ArrayList<ConvertPriceInfo> priceInfos = new ArrayList<>();
        ConvertPriceInfo info = new ConvertPriceInfo();
        info.productId = "0";
        info.virtualPrice = price;
        info.virtualCurrency = "AHA";
        priceInfos.add(info);
        PaySdkManager.Holder.INSTANCE.convertPrices(this, priceInfos, new PriceConvertListener() {
            @Override
            public void onPricesConverted(List<CurrencyConvertResultEntity> results) {
                listener.onPricesConverted(results);
            }
        });
    }

    /**
     * With currency data already in the session, the conversion runs at once and the listener
     * fires before this method returns. Otherwise the data is loaded first and the CurrencyRequest
     * delivers the results to the same callback.
     */
    public void convertLocalPrice(Double price, final PriceConvertListener listener) {
        ArrayList<ConvertPriceInfo> priceInfos = new ArrayList<>();
        ConvertPriceInfo info = new ConvertPriceInfo();
        info.productId = "0";
        info.localPrice = price;
        info.localCurrency = startPayEntity.currency;
        priceInfos.add(info);
        PaySdkManager payMethodManager = PaySdkManager.Holder.INSTANCE;
        PriceConvertListener callback = new PriceConvertListener() {
            @Override
            public void onPricesConverted(List<CurrencyConvertResultEntity> results) {
                listener.onPricesConverted(results);
            }
        };
        PaynicornSdkSession session = PaynicornSdkSession.Holder.INSTANCE;
        CountryCurrencyData countryCurrency = session.countryCurrencyData;
        if (countryCurrency != null) {
            List<CurrencyConvertResultEntity> results = payMethodManager.convertPrices(priceInfos, countryCurrency);
            callback.onPricesConverted(results);
        } else {
            // Country currency data is not loaded yet; load it first and convert afterwards
            if (session.context == null) {
                // The loader needs a context, so the session gets one from this activity if it has
                // none yet.
                session.context = PaynicornSdkSession.obtainContext(this);
            }
            if (payMethodManager.currencyLoader == null) {
                // A single loader is created lazily and kept on the manager, so later calls reuse
                // it.
                payMethodManager.currencyLoader = new CountryCurrencyLoader();
            }
            payMethodManager.currencyLoader.load(this, new CurrencyRequest(payMethodManager, callback, priceInfos));
        }
    }

    /**
     * Built once per process in onCreate and shared by every instance of this activity.
     */
    public static ArrayList<CancelReasons.CancelReason> cancelReasons;
    public static boolean showReason = true;
    public static ArrayList<StatsModels.StatsItem> reasonList;
    public static ArrayList<CancelReasons.CancelReason> cachedCancelReasons;

    /**
     * The theme is set before setContentView so that the inflated layout uses it. Every view field
     * is re-bound here, which lets onConfigurationChanged call this again after replacing the
     * content. The SMS layout is used when payMode is 1.
     */
    public final void setupWindow() {
        setTheme(R.style.select_pay_theme);
        if (isSmsMode()) {
            setContentView(R.layout.paysdk_layout_local_store_sms);
        } else {
            setContentView(R.layout.paysdk_layout_local_store);
        }
        closeView = findViewById(R.id.local_close);
        priceView = findViewById(R.id.paysdkPrice);
        shopListLayout = findViewById(R.id.paysdkShopList);
        paymentHintView = findViewById(R.id.paymenthints);
        appIconView = findViewById(R.id.app_icon);
        appNameView = findViewById(R.id.app_name);
        giftCardAhaView = findViewById(R.id.tv_giftcard_aha);
        giftCardDescView = findViewById(R.id.tv_giftcard_desc);
        giftCardMoneyView = findViewById(R.id.tv_giftcard_money);
        giftCardLayout = findViewById(R.id.rl_gift_card);

        // Sizes the window from the display. For example, 1080×2340 portrait gives 972×2106, and
        // 2340×1080 landscape gives 1872×972.
        Display d = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        double widthRatio = 0.9;
        // Wider-than-tall screens use a narrower width ratio so the panel doesn't stretch.
        if (screenWidth > screenHeight) {
            widthRatio = 0.8;
        }

        p.width = (int) (screenWidth * widthRatio);
        p.height = (int) (screenHeight * 0.9);

        getWindow().setAttributes(p);
        // Touches outside the window don't close it; leaving goes through the close button or the
        // back key.
        setFinishOnTouchOutside(false);
    }

    /**
     * These statics are shared by all instances and survive the activity. ahaPriceValue holds the
     * full, undiscounted AHA price.
     */
    public static boolean isFirstShow = true;
    public static String ahaCurrency;
    public static double ahaPriceValue;

    /**
     * Rebuilds paynicornSpInfos from the registered pay methods, except when a restored or already
     * built list still matches finalSize. An empty list always rebuilds.
     */
    public final void loadPayItems() {
        if (startPayEntity == null)
            return;
        if (paynicornSpInfos.size() > 0 && paynicornSpInfos.size() == finalSize) {
            return;
        }
        paynicornSpInfos.clear();
        if (startPayEntity.isVirtualCurrency) {
            // The payment is priced in AHA, so that value and its label are kept before
            // conversion. The callback then replaces startPayEntity.amount and currency with the
            // converted local values, trimmed to maxDecimals.
            ahaPriceValue = startPayEntity.amount;
            ahaCurrency = startPayEntity.currency;
            convertVirtualPrice(ahaPriceValue, new PriceConvertListener() {
                @Override
                public void onPricesConverted(List<CurrencyConvertResultEntity> results) {
                    if (results != null && results.size() > 0) {
                        startPayEntity.amount = results.get(0).toPrice;
                        SdkSettings settings = SdkSettings.Holder.INSTANCE;
                        // Trim to the configured number of decimals
                        if (settings.maxDecimals != -1 && CommonUtils.decimalPlaces(startPayEntity.amount) > settings.maxDecimals) {
                            startPayEntity.amount = new BigDecimal(startPayEntity.amount).setScale(settings.maxDecimals, BigDecimal.ROUND_UP).doubleValue();
                        }
                        startPayEntity.currency = results.get(0).toCurrency;
                    }
                }
            });
        }
        // In SMS mode the local amount is converted to AHA. It reads startPayEntity.amount as it
        // stands when this call is made.
        if (isSmsMode()) {
            convertLocalPrice(startPayEntity.amount, new PriceConvertListener() {
                @Override
                public void onPricesConverted(List<CurrencyConvertResultEntity> results) {
                    if (results != null && results.size() > 0) {
                        // The conversion result is multiplied by 100 and rounded up (ROUND_UP
                        // rounds away from zero). For example, 0.123 becomes 12.3, then 13. new
                        // BigDecimal(double) takes the exact binary value, so a product that lands
                        // just above a whole number moves up to the next one.
                        ahaPriceValue = new BigDecimal(results.get(0).toPrice * 100).setScale(0, BigDecimal.ROUND_UP).doubleValue();
                        ahaCurrency = "AHA";
                    }
                }
            });
        }
        StartPayEntity payEntity = startPayEntity;
        // Pay mode 1 is copied with mode 2 so the loop below accepts every method, while
        // startPayEntity keeps 1 so isSmsMode stays true. If clone returns null, the original with
        // mode 1 is used.
        if (payEntity.payMode == 1) {
            StartPayEntity copy = payEntity.clone();
            if (copy != null) {
                copy.payMode = 2;
                payEntity = copy;
            }
        }
        ArrayList<PaynicornSpInfo> spInfos = new ArrayList<>();
        for (BasePayMethod payMethod : PaySdkManager.Holder.INSTANCE.payMethods.values()) {
            int payMode = payEntity.payMode;
            // A method is kept when its mode equals the entity's mode or when the entity's mode is
            // 2. For example, entity mode 0 keeps only methods that report 0.
            if (payMethod.getPayMode() != payMode && payMode != 2) {
                continue;
            }
            List<PaynicornSpInfo> methodSpInfos = payMethod.getSpInfos(payEntity);
            if (methodSpInfos != null) {
                spInfos.addAll(methodSpInfos);
            }
        }
        paynicornSpInfos.addAll(spInfos);
        // Moves entries whose isVas() is true after the others. Collections.sort is stable, so the
        // non-VAS entries keep their collected order, which lets addPayItems put a header before
        // each group.
        Collections.sort(paynicornSpInfos, new Comparator<PaynicornSpInfo>() {
            @Override
            public int compare(PaynicornSpInfo o1, PaynicornSpInfo o2) {
                if (o1.isVas()) return 1;
                if (o2.isVas()) return -1;
                return 0;
            }
        });
        // VAS entries are kept at any amount; the rest only when the amount lies in the inclusive
        // range from minAmount to maxAmount. For example, 50 passes 10–100 but not 100–500. Null
        // entries are dropped.
        if (paynicornSpInfos.size() > 0) {
            ArrayList<PaynicornSpInfo> payVasList = new ArrayList<>();
            payVasList.clear();
            // For virtual-currency payments this is the converted local amount only if the
            // conversion callback above has already run; otherwise it is still the AHA amount.
            double realPrice = startPayEntity.amount;
            for (int i = 0; i < paynicornSpInfos.size(); i++) {
                PaynicornSpInfo spInfo = paynicornSpInfos.get(i);
                if (spInfo != null) {
                    if (spInfo.isVas()) {
                        payVasList.add(spInfo);
                    } else if (realPrice >= spInfo.minAmount && realPrice <= spInfo.maxAmount) {
                        payVasList.add(spInfo);
                    }
                }
            }
            paynicornSpInfos.clear();
            paynicornSpInfos.addAll(payVasList);
        }
        // Recorded after filtering so the next call can recognise an unchanged list.
        finalSize = paynicornSpInfos.size();
    }

    /**
     * Pay mode 1 selects the SMS layouts and the SMS ordering of sections in updateViews.
     */
    public final boolean isSmsMode() {
        return startPayEntity != null
                && startPayEntity.payMode == 1;
    }

    /**
     * Inflated without attaching, then added explicitly so it lands at the current end of the
     * list.
     */
    public final void addAhaCoinsHeader() {
        final View view = LayoutInflater.from(LocalStoreActivity.this).inflate(isSmsMode() ?
                R.layout.paysdk_widget_shop_group_sms : R.layout.paysdk_widget_shop_group, shopListLayout, false);
        TextView header = view.findViewById(R.id.name);
        header.setText(R.string.paysdk_payment_aha_coins);
        shopListLayout.addView(view);
    }

    /**
     * The header is inflated before the category check; when the category "sms" or "online" isn't
     * allowed, the method returns without adding it.
     */
    public final void addGroupHeader(boolean isSms) {
        final View view = LayoutInflater.from(LocalStoreActivity.this).inflate(isSmsMode() ?
                R.layout.paysdk_widget_shop_group_sms : R.layout.paysdk_widget_shop_group, shopListLayout, false);
        TextView header = view.findViewById(R.id.name);
        if (isSms) {
            if (!isPaymentMethodAllowed("sms")) return;
            header.setText("SMS");
        } else {
            if (!isPaymentMethodAllowed("online")) return;
            header.setText(R.string.paysdk_payment_online);
        }

        shopListLayout.addView(view);
    }

    /**
     * Adds a group header whenever isVas() changes between consecutive entries. Because
     * loadPayItems sorts VAS entries last, this usually means one online group followed by one SMS
     * group.
     */
    public final void addPayItems(String price, String currency) {
        boolean isFirst = true;
        boolean lastIsSms = false;
        for (final PaynicornSpInfo info : paynicornSpInfos) {
            boolean isSms = info.isVas();
            if (isFirst) {
                isFirst = false;
                addGroupHeader(isSms);
                lastIsSms = isSms;
            } else {
                if (lastIsSms != isSms) {
                    addGroupHeader(isSms);
                    lastIsSms = isSms;
                }
            }
            // The same category check as addGroupHeader, so a group whose header was skipped adds
            // no items either.
            if ((isSms && isPaymentMethodAllowed("sms")) || (!isSms && isPaymentMethodAllowed("online"))) {
                ShopPayItem shopPayItem = new ShopPayItem(LocalStoreActivity.this);
                shopPayItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (startPayEntity == null) {
                            showErrorDialog(getResources().getString(R.string.paysdk_no_payment_method), LocalStoreActivity.this, true);
                            return;
                        }
                        // Each tap takes a fresh request code from the session.
                        final int sessionId = PaynicornSdkSession.nextRequestCode();

                        // This chooses the key into payMethods and is taken from isSMS, not from
                        // isVas() as used for grouping.
                        final int isSms = info.isSMS ? 1 : 0;
                        // The provider code is written onto the shared startPayEntity, so
                        // buildOrderEntity and later reports carry the last tapped provider.
                        startPayEntity.netPaySp = info.spCode;
                        // The hard-coded provider first needs the authorisation dialog, and
                        // payment starts only on onAuthorized. Failure and cancel do nothing,
                        // which leaves the picker open.
                        if (startPayEntity.netPaySp.equals("PAYNICORNPAY")) {
                            PaynicornIntegratorConfig.showAuthDialog(LocalStoreActivity.this, null, true, new PaynicornIntegratorConfig.AuthCallback() {
                                @Override
                                public void onAuthorized() {
                                    payWithSpInfo(LocalStoreActivity.this, sessionId, info, startPayEntity, statisticsEntity, isSms, PaynicornSdkSession.Holder.INSTANCE.resultCallback);
                                }

                                @Override
                                public void onFailure() {
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        } else {
                            payWithSpInfo(LocalStoreActivity.this, sessionId, info, startPayEntity, statisticsEntity, isSms, PaynicornSdkSession.Holder.INSTANCE.resultCallback);
                        }
                    }
                });
                // The second argument is true only when a discount applies, meaning the rate is
                // not exactly 1.
                shopPayItem.showData(info, getDiscountRate().doubleValue() != 1);
                shopListLayout.addView(shopPayItem);
            }
        }
    }

    /**
     * Uses a substring test on the category string, and an empty or null category allows every
     * method. For example, "sms,online" allows "sms" and "online" but not "account".
     */
    public final boolean isPaymentMethodAllowed(String method) {
        if (!TextUtils.isEmpty(startPayEntity.paymentMethodCategory)) {
            return startPayEntity.paymentMethodCategory.contains(method);
        }
        return true;
    }

    /**
     * The back key opens the quit dialog instead of finishing the activity.
     */
    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    /**
     * True only when a coupon is configured and its type is exactly "GIFT_CARD".
     */
    public final boolean hasGiftCard() {
        CardInfoRsp.CouponActivityDto giftCoupon = PaynicornIntegratorConfig.giftCoupon;
        return giftCoupon != null && giftCoupon.couponType.equals("GIFT_CARD");
    }

    /**
     * setupWindow replaces the content, so listeners are re-attached and the views refilled.
     * loadPayItems normally returns early here because the list still matches finalSize.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupWindow();
        loadPayItems();
        closeView.setOnClickListener(new CloseButtonListener(this));
        if (giftCardLayout != null) {
            giftCardLayout.setOnClickListener(new GiftCardClickListener(this));
        }
        updateViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the reasons from the string array once. With four strings the ids are 1, 2, 3 and
        // 100; the last gets last and editAllowed, and id 3 also becomes editable with its own
        // hint. With three strings the ids are 1, 2 and 100, so no id 3 exists.
        if (cancelReasons == null) {
            cancelReasons = new ArrayList<>();
            String[] reasons = getResources().getStringArray(R.array.paysdk_payment_cancel);
            int i = 0;
            for (String reason : reasons) {
                CancelReasons.CancelReason cancelReason = new CancelReasons.CancelReason();
                if (i++ == reasons.length - 1) {
                    cancelReason.id = 100;
                    cancelReason.last = true;
                    cancelReason.editAllowed = true;
                } else {
                    cancelReason.id = i;
                }
                cancelReason.text = reason;
                if (cancelReason.id == 3) {
                    cancelReason.editAllowed = true;
                    cancelReason.hintResId = R.string.paysdk_payment_cancel_nopayment_edit_hint;
                }
                cancelReasons.add(cancelReason);
            }
        }
        ReasonCache.INSTANCE.initCachedReasons();
        final Intent intent = getIntent();
        if (intent != null) {
            startPayEntity = intent.getParcelableExtra("startPayEntity");
            statisticsEntity = intent.getParcelableExtra("statisticsEntity");
        }
        // Without a start entity nothing can be priced, so the activity closes before any views
        // are built.
        if (startPayEntity == null) {
            finish();
            return;
        }

        // The window feature must be requested before setContentView, which setupWindow calls;
        // Android throws if the order is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupWindow();
        // Restoring the list and finalSize lets loadPayItems skip querying the pay methods again.
        if (savedInstanceState != null) {
            paynicornSpInfos = savedInstanceState.getParcelableArrayList("paynicornSpInfos");
            finalSize = savedInstanceState.getInt("finalSize");
        }
        loadPayItems();
        closeView.setOnClickListener(new CloseButtonListener(this));
        if (giftCardLayout != null) {
            giftCardLayout.setOnClickListener(new GiftCardClickListener(this));
        }
        updateViews();
    }

    /**
     * When this running instance receives a new intent, it builds an order from the session's
     * orderNum and payMode and shows the order-result dialog for it.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OrderEntity entity = new OrderEntity();
        PaynicornSdkSession session = PaynicornSdkSession.Holder.INSTANCE;
        entity.orderNum = session.orderNum;
        entity.payMode = session.payMode;
        OrderQueryUtils.SingletonHolder.INSTANCE.showResultDialog(LocalStoreActivity.this, false, entity, new OrderResultCallback(LocalStoreActivity.this));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stored under the keys onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("finalSize", finalSize);
        outState.putParcelableArrayList("paynicornSpInfos", paynicornSpInfos);
    }

    @SuppressLint("StringFormatMatches")
    public final void updateViews() {
        if (startPayEntity == null) {
            return;
        }
        // Plain double concatenation, so 12.5 gives "12.5"; the price line uses the
        // locale-formatted amount instead.
        String price = startPayEntity.amount + "";
        // Until the country currency data is loaded, the payment's own currency is shown.
        CountryCurrencyData countryCurrency = PaynicornSdkSession.Holder.INSTANCE.countryCurrencyData;
        String currency = countryCurrency != null ? countryCurrency.currency : startPayEntity.currency;
        // Uses the default locale's grouping and separators. For example, 1234.5 shows as
        // "1,234.5" in an English locale.
        String amount = NumberFormat.getInstance().format(startPayEntity.amount);
        String currencyAmount = TextBuilder.join(amount, " ", currency);
        priceView.setText(currencyAmount);

        String appName = AppInfoUtils.getAppName(this);
        appNameView.setText(appName);
        paymentHintView.setText(getString(R.string.paysdk_pay_hint, currencyAmount, appName));

        Drawable icon = AppInfoUtils.getAppIcon(this);
        if (icon != null)
            appIconView.setImageDrawable(icon);

        // update shop list
        if (paynicornSpInfos == null || paynicornSpInfos.isEmpty()) {
            // With no usable providers the error dialog is shown. Its OK button finishes the
            // activity and reports failure code 124, and the gift-card and AHA sections are never
            // built.
            showErrorDialog(getResources().getString(R.string.paysdk_no_payment_method), LocalStoreActivity.this, true);
            return;
        }
        // Whether the hard-coded package is installed decides the banner text, the gift amount and
        // the quit dialog description.
        boolean appInstalled = PayUtils.isAppInstalled("com.paynicorn.pay", this);

        // The banner is hidden only when that package is installed and no gift card is configured.
        if (appInstalled && !hasGiftCard()) {
            giftCardLayout.setVisibility(View.GONE);
        } else {
            giftCardLayout.setVisibility(View.VISIBLE);
        }

        giftCardAmount = appInstalled ? 2.0 : 10.0;
        if (appInstalled) {
            giftCardAhaView.setText(getString(R.string.paysdk_a_free_gift_card_aha_conins, giftCardAmount + "AHA coins"));
        } else {
            giftCardAhaView.setText(getString(R.string.paysdk_a_free_gift_card_aha_conins_send, giftCardAmount + "AHA coins", appName));
        }
        giftCardDescView.setText(appInstalled ?  R.string.paysdk_paynicorn_right_now: R.string.paysdk_paynicorn_gift_card);

        // Converts the gift amount from AHA to local money for the banner. The text is the
        // currency code directly followed by the number, so "USD" and 1.5 give "USD1.5".
        convertVirtualPrice(giftCardAmount, new PriceConvertListener() {
            @Override
            public void onPricesConverted(List<CurrencyConvertResultEntity> results) {
                if (results != null && results.size() > 0) {
                    double toPrice = results.get(0).toPrice;
                    SdkSettings settings = SdkSettings.Holder.INSTANCE;
                    double scaledPrice = 0;
                    // Trim to the configured number of decimals
                    if (settings.maxDecimals != -1 && CommonUtils.decimalPlaces(toPrice) > settings.maxDecimals) {
                        scaledPrice = new BigDecimal(toPrice).setScale(settings.maxDecimals, BigDecimal.ROUND_UP).doubleValue();
                    }
                    double displayPrice = scaledPrice > 0 ? scaledPrice : toPrice;
                    String currency = results.get(0).toCurrency;
                    // Kept for showQuitDialog; it stays null until this callback has run.
                    giftCardPriceText = currency + displayPrice;
                    giftCardMoneyView.setText(giftCardPriceText);
                }
            }
        });

        // SMS mode lists provider items first and the AHA section after them; the other mode
        // reverses that order. The AHA section appears only when the "account" category is
        // allowed.
        if (isSmsMode()) {
            addPayItems(price, currency);
            if (isPaymentMethodAllowed("account")) {
                addAhaCoinsHeader();
                boolean isAppInstalled = PayUtils.isAppInstalled("com.paynicorn.pay", this);

                // The config is loaded before alternativeList is read. Each alternative entry gets
                // its own item, and an empty or missing list falls back to a single default item.
                PaynicornIntegratorConfig.loadConfig(this);
                List<CommonConfigResponse.DataDTO.AlternativeListVO> alternativeListVOSSMS = PaynicornIntegratorConfig.alternativeList;
                if (alternativeListVOSSMS != null && alternativeListVOSSMS.size() > 0) {
                    for (int i = 0; i < PaynicornIntegratorConfig.alternativeList.size(); i++) {
                        CommonConfigResponse.DataDTO.AlternativeListVO alternativeListVO = PaynicornIntegratorConfig.alternativeList.get(i);
                        final ShopSmsPayItem shopSmsPayItem = new ShopSmsPayItem(LocalStoreActivity.this, new ArrayList<>());
                        shopSmsPayItem.setOnClickListener(new AlternativeSmsClickListener(this, shopSmsPayItem));
                        shopSmsPayItem.alternativeListVO = alternativeListVO;
                        shopSmsPayItem.showAhaData(alternativeListVO, isAppInstalled);
                        bindSmsPayItem(shopSmsPayItem);
                        shopListLayout.addView(shopSmsPayItem);
                    }
                } else {
                    final ShopSmsPayItem shopSmsPayItem = new ShopSmsPayItem(LocalStoreActivity.this, new ArrayList<>());
                    shopSmsPayItem.setOnClickListener(new SmsAddClickListener(this));
                    shopSmsPayItem.showAhaData(null, isAppInstalled);
                    bindSmsPayItem(shopSmsPayItem);
                    shopListLayout.addView(shopSmsPayItem);
                }
            }
        } else {
            // Type 1 payments leave out the AHA section in non-SMS mode.
            if (startPayEntity.type != 1 && isPaymentMethodAllowed("account")) {
                addAhaCoinsHeader();
                PaynicornIntegratorConfig.loadConfig(this);
                List<CommonConfigResponse.DataDTO.AlternativeListVO> alternativeListVOS = PaynicornIntegratorConfig.alternativeList;
                if (alternativeListVOS != null && alternativeListVOS.size() > 0) {
                    for (int i = 0; i < PaynicornIntegratorConfig.alternativeList.size(); i++) {
                        CommonConfigResponse.DataDTO.AlternativeListVO alternativeListVO = PaynicornIntegratorConfig.alternativeList.get(i);
                        final ShopPayItem shopPayItem = new ShopPayItem(LocalStoreActivity.this);
                        shopPayItem.setOnClickListener(new AlternativeClickListener(this, shopPayItem));
                        shopPayItem.alternativeListVO = alternativeListVO;
                        shopPayItem.showAhaData(alternativeListVO);
                        bindPayItem(shopPayItem);
                        shopListLayout.addView(shopPayItem);
                    }
                } else {
                    final ShopPayItem shopPayItem = new ShopPayItem(LocalStoreActivity.this);
                    shopPayItem.setOnClickListener(new AddClickListener(LocalStoreActivity.this));
                    shopPayItem.showAhaData(null);
                    bindPayItem(shopPayItem);
                    shopListLayout.addView(shopPayItem);
                }
            }
            addPayItems(price, currency);
        }
    }

    /**
     * Skips destroyed activities and swallows any failure while showing the dialog. The OK button
     * finishes the activity and reports code 124 only when finishActivity is set.
     */
    public final void showErrorDialog(String message, final Activity activity, final boolean finishActivity) {
        if (activity.isDestroyed()) return;
        try {
            new AlertDialog.Builder(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (finishActivity) {
                                activity.finish();
                                PayResultListener resultCallback = PaynicornSdkSession.Holder.INSTANCE.resultCallback;
                                if (resultCallback != null) {
                                    resultCallback.onPayFailed(124, buildOrderEntity(startPayEntity, statisticsEntity));
                                }
                            }
                        }
                    }).show();
        } catch (Throwable e) {
        }
    }

    public String giftCardPriceText;

    /**
     * Builds the quit dialog from the inflated layout. The gift-card texts come from values
     * updateViews stored, so giftMoney may still be null if the price conversion has not finished.
     */
    public final void showQuitDialog() {
        boolean hasGiftCard = hasGiftCard();
        String giftMoney = giftCardPriceText;
        double giftPrice = giftCardAmount;
        QuitActions quitActions = new QuitActions(this);
        final LayoutInflater inflater = LayoutInflater.from(LocalStoreActivity.this);
        final QuitDialog dialog = new QuitDialog(LocalStoreActivity.this, R.style.payapp_dialog);
        View vPop = inflater.inflate(R.layout.dialog_quit_pay_layout, null);
        TextView tvDesc = vPop.findViewById(R.id.tv_desc);
        boolean isAppInstalled = PayUtils.isAppInstalled("com.paynicorn.pay", LocalStoreActivity.this);
        // The description depends on whether the hard-coded package is installed; only the
        // installed variant includes the app name.
        if (isAppInstalled) {
            String appName = AppInfoUtils.getAppName(this);
            tvDesc.setText(String.format(getResources().getString(R.string.paysdk_get_a_free_2), appName));
        } else {
            tvDesc.setText(R.string.paysdk_get_a_free_10);
        }
        TextView tvContinue = vPop.findViewById(R.id.tv_continue);
        TextView tvCancel = vPop.findViewById(R.id.tv_cancle);
        TextView tvRecvieCard = vPop.findViewById(R.id.tv_recive_card);
        ImageView ivClose = vPop.findViewById(R.id.iv_close);
        ImageView ivApp = vPop.findViewById(R.id.iv_app);
        TextView tvAppName = vPop.findViewById(R.id.tv_app_name);
        TextView tvLocalMoney = vPop.findViewById(R.id.tv_local_money);
        TextView tvGiftMoney = vPop.findViewById(R.id.tv_gift_money);
        LinearLayout ll_card = vPop.findViewById(R.id.ll_card);
        TextView tvPrepaeCard = vPop.findViewById(R.id.tv_prepae_card);

        // The card section and its label show only when a gift card is configured.
        ll_card.setVisibility(hasGiftCard ? View.VISIBLE : View.GONE);
        tvPrepaeCard.setVisibility(hasGiftCard ? View.VISIBLE : View.GONE);

        tvAppName.setText(AppInfoUtils.getAppName(this));
        Drawable icon = AppInfoUtils.getAppIcon(this);
        if (icon != null) {
            ivApp.setImageDrawable(icon);
        }
        /**
         * Gift card amount in AHA coins
         */
        tvGiftMoney.setText("" + giftPrice);
        /**
         * local currency cost value
         */
        tvLocalMoney.setText(giftMoney);

        // All four buttons share one QuitActions, so every path out goes through the same actions
        // object.
        tvCancel.setOnClickListener(new CancelClickListener(dialog, quitActions));
        tvContinue.setOnClickListener(new ContinueClickListener(dialog, quitActions));
        ivClose.setOnClickListener(new CloseClickListener(dialog, quitActions));
        tvRecvieCard.setOnClickListener(new ReceiveCardClickListener(quitActions));
        dialog.setContentView(vPop);
        // The back key and outside taps can't dismiss the dialog; only its buttons can.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * List adapter for cancel reasons. Every editable row reports text changes through one
     * listener that writes into the shared inputHolder.
     */
    public class CancelReasonAdapter extends BaseAdapter {
        public ArrayList<CancelReasons.CancelReason> reasons;
        public String hint;
        public CheckListItemView.TextChangeListener itemListener;
        public CancelReasonInput inputHolder = new CancelReasonInput();

        public CancelReasonAdapter(ArrayList<CancelReasons.CancelReason> cancelReasons) {
            reasons = cancelReasons;
            itemListener = new CancelReasonTextListener(inputHolder);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return reasons != null ? reasons.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return reasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated unless convertView is a CheckListItemView; the cast below
            // relies on that layout's root.
            if (convertView == null || !(convertView instanceof CheckListItemView)) {
                convertView = LayoutInflater.from(LocalStoreActivity.this).inflate(R.layout.paysdk_dialog_cancel_itemview, null);
            }

            CancelReasons.CancelReason reason = reasons.get(position);
            CheckListItemView itemView = (CheckListItemView) convertView;
            itemView.setText(reason.text);
            boolean editAllowed = reason.editAllowed;
            // The hint comes from the resource id first, then from the hint text, then from the
            // default resource.
            if (reason.hintResId != 0) {
                itemView.setEditHint(reason.hintResId);
            } else if (!TextUtils.isEmpty(reason.hintText)) {
                itemView.setEditHint(reason.hintText);
            } else {
                itemView.setEditHint(R.string.paysdk_payment_cancel_edit_hint);
            }
            itemView.setEditAllowed(editAllowed);
            // Non-editable rows get a null listener, so a recycled view doesn't keep reporting
            // text changes.
            itemView.setTextChangedListener(editAllowed ? itemListener : null);
            return convertView;
        }
    }

    /**
     * List adapter for apps offered for download. Each row shows a banner, icon, details and the
     * first download link, and tapping the row opens that link.
     */
    public class DownloadAppAdapter extends BaseAdapter {
        public List<DownAppConfigRsp.DownloadAppInfoVto> appList;

        public DownloadAppAdapter(List<DownAppConfigRsp.DownloadAppInfoVto> appList) {
            this.appList = appList;
        }

        @Override
        public int getCount() {
            return appList != null ? appList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return appList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated unless convertView is a CheckListItemView.
            if (convertView == null || !(convertView instanceof CheckListItemView)) {
                convertView = LayoutInflater.from(LocalStoreActivity.this).inflate(R.layout.paysdk_dialog_app_config_itemview, null);
            }

            ImageView iv_graphic = convertView.findViewById(R.id.iv_graphic);

            TextView tv_promotion = convertView.findViewById(R.id.tv_promotion);
            TextView tv_tips = convertView.findViewById(R.id.tv_tips);

            ImageView iv_pp_icon = convertView.findViewById(R.id.iv_pp_icon);
            TextView tv_app_name = convertView.findViewById(R.id.tv_app_name);
            TextView tv_app_gasual = convertView.findViewById(R.id.tv_app_gasual);
            TextView tv_app_size = convertView.findViewById(R.id.tv_app_size);
            final DownAppConfigRsp.DownloadAppInfoVto info = appList.get(position);
            DownAppConfigRsp.DownloadAppInfo appInfo = info.downloadAppInfo;

            LocalStoreActivity activity = LocalStoreActivity.this;
            String graphic = appInfo.graphic;
            // The transform and options are created once and stored in PayUtils statics, then
            // reused by every row. The banner gets 12dp rounding on its top corners only.
            if (PayUtils.graphicTransform == null) {
                PayUtils.graphicTransform = new RoundedCornersTransform(activity, PayUtils.dpToPx(activity, 12));
                PayUtils.graphicTransform.setRoundedCorners(true, true, false, false);
            }
            if (PayUtils.graphicOptions == null) {
                PayUtils.graphicOptions = new RequestOptions().transform(PayUtils.graphicTransform);
            }
            BaseRequestOptions graphicRequest = Glide.with(activity).load(graphic).apply(PayUtils.graphicOptions);
            // DiskCacheStrategy.ALL keeps both the original and the transformed images in Glide's
            // disk cache.
            DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;
            ((RequestBuilder) graphicRequest.diskCacheStrategy(diskCacheStrategy)).into(iv_graphic);

            // The promotion label is hidden when its text is empty.
            if (!TextUtils.isEmpty(appInfo.promotion)) {
                tv_promotion.setVisibility(View.VISIBLE);
            } else {
                tv_promotion.setVisibility(View.GONE);
            }
            tv_promotion.setText(appInfo.promotion);

            tv_tips.setText(appInfo.description);

            String iconUrl = appInfo.iconUrl;
            // The icon gets 6dp rounding on all corners and a placeholder drawable while loading,
            // shared the same way as the banner options.
            if (PayUtils.iconTransform == null) {
                PayUtils.iconTransform = new RoundedCornersTransform(activity, PayUtils.dpToPx(activity, 6));
                PayUtils.iconTransform.setRoundedCorners(true, true, true, true);
            }
            if (PayUtils.iconOptions == null) {
                PayUtils.iconOptions = new RequestOptions().placeholder(R.drawable.paysdk_default).transform(PayUtils.iconTransform);
            }
            Glide.with(activity).load(iconUrl).apply(PayUtils.iconOptions).diskCacheStrategy(diskCacheStrategy).into(iv_pp_icon);

            tv_app_name.setText(appInfo.name);
            tv_app_gasual.setText(appInfo.category);
            tv_app_size.setText(appInfo.sizeInMB);

            final TextView tv_down_url_one = convertView.findViewById(R.id.tv_down_url_one);
            List<DownAppConfigRsp.DownloadUrlVoList> urlList = info.downloadUrlVoList;
            // Only the first URL is used, and rows without URLs get no click listener.
            if (urlList != null && urlList.size() > 0) {
                final DownAppConfigRsp.DownloadUrlVoList urlVoList = urlList.get(0);
                if (urlVoList != null) {
                    tv_down_url_one.setText(urlVoList.name);
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a row whose link is missing or empty does nothing.
                        if (urlVoList == null || TextUtils.isEmpty(urlVoList.url))
                            return;
                        String url = urlVoList.url;
                        // When the app name contains the hard-coded marker text, the version is
                        // appended with its dots removed. For example, String.valueOf giving "2.5"
                        // appends "25".
                        boolean isPaynicornPay = info.downloadAppInfo.name.contains("Paynicorn Pay");
                        if (isPaynicornPay) {
                            url= TextBuilder.withPrefix(url).append(String.valueOf(PayUtils.paynicornVersion).replace(".","")).toString();
                        }
                        // If no activity can handle the URI, startActivity throws and the
                        // exception is caught and printed.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            return convertView;
        }
    }
}
