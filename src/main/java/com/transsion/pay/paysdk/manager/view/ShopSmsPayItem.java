/*
 * Shows one payment option as a row with an icon, a name, a description line and an
 * amount/discount area, plus a horizontal list of SP items seeded from the list given at
 * construction. Remote icons are downloaded and decoded on PaynicornSdkSession.executor, then
 * posted back to the UI thread to be set on the ImageView. showData fills the row from a
 * PaynicornSpInfo, using the session's country currency. showAhaData and showAhaDiscountData fill
 * it for the alternative path, with the discount figures passed in directly. Any download or
 * decode failure is swallowed, so the icon simply stays as it was.
 */
package com.transsion.pay.paysdk.manager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.entity.CommonConfigResponse;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.text.NumberFormat;
import java.util.List;

import com.transsion.pay.paysdk.manager.utils.CommonUtils;
import lib.pay.sdk.core.manager.PaynicornSdkSession;
import internal.sdk.pay.core.manager.adapter.ItemViewHolder;
import lib.pay.sdk.core.manager.settings.SdkSettings;
import internal.sdk.pay.core.manager.adapter.SpItemAdapter;
import internal.sdk.pay.core.manager.binder.ItemBinder;
import lib.pay.sdk.core.manager.util.PaynicornAmountUtils;

public class ShopSmsPayItem extends LinearLayout {
    /**
     * Set before initView runs, so only the list constructor seeds the adapter; the XML
     * constructors leave it null and the list empty.
     */
    public List<PaynicornSpInfo> spInfos;
    public ImageView iconView;
    public TextView nameText;
    public TextView descText;
    public RecyclerView payList;
    public View amountLayout;
    public TextView amountText;
    public TextView discountText;
    public CommonConfigResponse.DataDTO.AlternativeListVO alternativeListVO;

    public ShopSmsPayItem(Context context, List<PaynicornSpInfo> spInfos) {
        super(context);
        this.spInfos = spInfos;
        initView(context);
    }

    public ShopSmsPayItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShopSmsPayItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * The amount and discount views are looked up inside amountLayout, so the layout must nest
     * them there or findViewById returns null and later calls throw.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.paysdk_widget_shop_sms_item, this);
        nameText = findViewById(R.id.paysdkItemName);
        iconView = findViewById(R.id.paysdkItemView);
        amountLayout = findViewById(R.id.amount_layout);
        amountText = amountLayout.findViewById(R.id.amount);
        discountText = amountLayout.findViewById(R.id.discount);

        payList = findViewById(R.id.rv_online_pay);
        descText = findViewById(R.id.tv_desc);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        payList.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(HORIZONTAL);
        // The adapter is created once per view; spInfos is copied into its items only at
        // construction, and later changes to the list are not reflected.
        SpItemAdapter<PaynicornSpInfo> itemAdapter = new SpItemAdapter<>(R.layout.paysdk_pay_sms_item, ItemBinder.binder);
        payList.setAdapter(itemAdapter);
        if (spInfos != null) {
            itemAdapter.items.clear();
            itemAdapter.items.addAll(spInfos);
            itemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * VAS items get the bundled mobile icon and no description. Other items load their icon from
     * spInfo.icon and show the discount promo text.
     */
    public void showData(PaynicornSpInfo spInfo, boolean hideDesc) {
        nameText.setText(PaynicornAmountUtils.sanitize(spInfo.name));
        if (spInfo.isVas()) {
            iconView.setImageResource(R.drawable.mobile);
        } else {
            loadImage(iconView, spInfo.icon);
        }
        if (spInfo.isVas()) {
            descText.setVisibility(View.GONE);
        } else {

            descText.setVisibility(View.VISIBLE);
            descText.setText(R.string.paysdk_pay_with_paynicorn_can_enjoy_a_great_discount);
        }

        // Returning here leaves the amount and discount views exactly as they were, including any
        // values from an earlier call.
        if (hideDesc && spInfo.isVas()) {
            return;
        }
        // A zero actualAmount also skips the block without hiding amountLayout, so its visibility
        // stays whatever it was before.
        if (spInfo.actualAmount != 0) {
            amountLayout.setVisibility(View.VISIBLE);
            NumberFormat numberFormat = NumberFormat.getInstance();
            String amount = numberFormat.format(spInfo.actualAmount);
            PaynicornSdkSession session = PaynicornSdkSession.Holder.INSTANCE;
            // With a country currency of "NGN" and actualAmount 1500 in an English locale, this
            // yields "1,500 NGN". Without countrySpInfo, only the number is shown.
            amount = session.countrySpInfo != null ? amount + " " + session.countrySpInfo.currency : amount;
            amountText.setText(getResources().getString(R.string.paysdk_payment_pay, amount));
            // The discount is hidden when smsAmountUp is set, even if discount is non-zero.
            if (!spInfo.smsAmountUp && spInfo.discount != 0) {
                discountText.setVisibility(View.VISIBLE);
                // The percent format multiplies by 100 and keeps no fraction digits by default, so
                // with HALF_UP a discount of 0.125 shows as "13%" and 0.15 as "15%".
                NumberFormat percentFormat = NumberFormat.getPercentInstance();
                percentFormat.setMinimumFractionDigits(0);
                percentFormat.setRoundingMode(RoundingMode.HALF_UP);
                String discount = percentFormat.format(spInfo.discount);
                discountText.setText(getResources().getString(R.string.paysdk_payment_discount, discount));
            } else {
                discountText.setVisibility(View.GONE);
            }
        }

    }

    public static void bindViewHolder(int adapterPosition, ItemViewHolder helper, PaynicornSpInfo item) {
        ImageView imageView = helper.itemView.findViewById(R.id.paysdkItemView);
        TextView nameText = helper.itemView.findViewById(R.id.paysdkItemName);
        // The tag is set even for an empty icon, so a pending download for the previous item fails
        // the tag check and never lands on this row.
        imageView.setTag(item.icon);
        if (!TextUtils.isEmpty(item.icon)) {
            String icon = item.icon;
            try {
                // submit can throw if the executor refuses the task; that is logged below, while
                // network or decode errors inside the task are dropped silently.
                PaynicornSdkSession.executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Bitmap bitmap;
                            try (InputStream stream = new URL(icon).openStream()) {
                                bitmap = BitmapFactory.decodeStream(stream);
                            }
                            imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // a row rebound meanwhile keeps the icon of its new item
                                    if (icon.equals(imageView.getTag())) {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }
                            });
                        } catch (Throwable ex) {
                        }
                    }
                });
            } catch (Exception e) {
                CommonUtils.logError("loadImage error:" + e.getMessage());
            }
        }
        // An empty name leaves the previous text, so a recycled row can keep the name of the item
        // it showed before.
        if (!TextUtils.isEmpty(item.name)) {
            nameText.setText(item.name);
        }
    }

    /**
     * After recycling, the ImageView still holds the drawable. Drawing a recycled bitmap throws,
     * so the view needs a new image before it is drawn again.
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null) return;
        try {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 加载图片封装
     */
    public final void loadImage(ImageView imageView, final String url) {
        // Unlike bindViewHolder there is no tag check, so when loads overlap, the last one to
        // finish wins. A null or malformed url throws inside the task and is swallowed, leaving
        // the icon unchanged.
        try {
            PaynicornSdkSession.executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url1 = new URL(url);
                        final Bitmap bitmap;
                        try (InputStream stream = url1.openStream()) {
                            bitmap = BitmapFactory.decodeStream(stream);
                        }
                        // The view's own post runs the update on the UI thread. decodeStream
                        // returns null for undecodable data, which clears the icon.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    } catch (Throwable ex) {
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logError("loadImage error:" + e.getMessage());
        }
    }

    /**
     * Builds "amount currency = actualAmount actualCurrency" and a percent discount. Unlike
     * showData, it always shows amountLayout and never touches the name, icon or description.
     */
    public void showAhaDiscountData(double amount, double discount, String currency, double actualAmount, String actualCurrency) {

        amountLayout.setVisibility(VISIBLE);
        NumberFormat numberFormat = NumberFormat.getInstance();
        String to = numberFormat.format(amount) + " " + currency;
        SdkSettings settings = SdkSettings.Holder.INSTANCE;
        // round up to the configured scale when the amount has more decimal places than allowed
        double scaledAmount = settings.maxDecimals != -1 && CommonUtils.decimalPlaces(actualAmount) > settings.maxDecimals
                ? new BigDecimal(actualAmount).setScale(settings.maxDecimals, BigDecimal.ROUND_UP).doubleValue()
                : actualAmount;
        // The default NumberFormat keeps at most three fraction digits, so a scale above three is
        // still cut at display.
        String actualTo = numberFormat.format(scaledAmount) + " " + actualCurrency;
        String amountStr = to + " = " + actualTo;

        amountText.setText(getResources().getString(R.string.paysdk_payment_pay, amountStr));
        if (discount != 0) {
            discountText.setVisibility(VISIBLE);
            NumberFormat percentFormat = NumberFormat.getPercentInstance();
            percentFormat.setMinimumFractionDigits(0);
            percentFormat.setRoundingMode(RoundingMode.HALF_UP);
            String discountStr = percentFormat.format(discount);
            discountText.setText(getResources().getString(R.string.paysdk_payment_discount, discountStr));
        } else {
            discountText.setVisibility(GONE);
        }
    }

    /**
     * A null alternativeListVO falls back to the bundled name and icon. The amount area is left
     * untouched here and is filled by showAhaDiscountData.
     */
    public void showAhaData(CommonConfigResponse.DataDTO.AlternativeListVO alternativeListVO, boolean hideDesc) {
        if (alternativeListVO != null) {
            nameText.setText(PaynicornAmountUtils.sanitize(alternativeListVO.appName));
            loadImage(iconView, alternativeListVO.appIcon);
        } else {
            nameText.setText(R.string.paysdk_paynicorn_pay);
            iconView.setImageResource(R.drawable.ic_paynicorn_pay);
        }

        if (hideDesc) {
            descText.setVisibility(GONE);
        } else {
            descText.setVisibility(VISIBLE);
            descText.setText(R.string.paysdk_join_paynicorn_premium_account_for_games_and_get_free_giftcards);
        }

    }
}
